/*
 * Holds constants for the main screen's JSON settings and, on construction, builds the list of
 * normal and pressed image paths for the main sub-buttons.
 */
package Setting;

import java.util.ArrayList;

public class MainSetting
{
    public static final String TYPE_ACTION = "ACTION";
    public static final String TYPE_NONE = "NONEACTION";


    public static final String gMainJson = "maininfo.json";

    public static final String MAIN_JSON_TYPE_KEY = "type";
    public static final String MAIN_JSON_SUBJSON_KEY= "subjsonarray_name";


    private  ArrayList<SubBtnImgName> mSubbtnNamelist;
    private String[] mSubBtnArray;


    public ArrayList<SubBtnImgName> getmSubbtnNamelist()
    {
        return mSubbtnNamelist;
    }
    public MainSetting()
    {
        setSubBtnlist();
    }

    private void setSubBtnlist()
    {
        String mainbtnDir = "mainbtn/";
        mSubbtnNamelist = new ArrayList<>();

        // Each entry is "normal:push", and the resulting list keeps this array's order.
        mSubBtnArray= new String[]{"s1_img.png:s1_img.png",
                "btn1.png:btn1.png",
                "btn2.png:btn2.png",
                "btn3.png:btn3.png",
                "btn4.png:btn4.png",
                "btn5.png:btn5.png",
                "s2_img.png:s2_img.png",
                "btn6.png:btn6.png",
                "btn7.png:btn7.png"};

        for(String s:mSubBtnArray)
        {
            // Index 0 is the normal image and index 1 the pressed one, both prefixed with
            // "mainbtn/", e.g. "btn1.png:btn1.png" gives "mainbtn/btn1.png" for both; an entry
            // without ':' would throw on str[1].
            String[] str = s.split(":");
            SubBtnImgName subBtnImgName = new SubBtnImgName();
            subBtnImgName.Normal = mainbtnDir+str[0];
            subBtnImgName.Push = mainbtnDir+str[1];
            mSubbtnNamelist.add(subBtnImgName);
        }
    }

    public class SubBtnImgName
    {
        public String Normal;
        public String Push;
    }

}
