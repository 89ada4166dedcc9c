/*
 * Provides the sub-content screen's button image pairs, background color and season index,
 * selected by the list name passed to the constructor. The constructor fills three maps under the
 * single key "sublist_1", and each getter looks up that same name, so any other name makes all
 * three getters return null.
 */
package Setting;

import android.content.Context;
import android.util.ArrayMap;

import java.util.ArrayList;

public class SubSetting
{
    /**
     * Key names and the file name used by sub-screen JSON handling; SingleJsonName equals the one
     * key registered below.
     */
    public static final String KEY_FULL_PACKAGE = "FULL_PACKAGE_KEY";
    public static final String KEY_SEASON = "SEASON_KEY";
    public static final String KEY_PART = "PART_KEY";

    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_NAME = "NAME";
    public static final String KEY_URL = "URL";


    public static final String gSubJson = "subinfo.json";

    public static final String SingleJsonName = "sublist_1";

    public static final boolean SingleScene = true;

    private Context mContext;

    private String subtnimgJson;

    private ArrayMap<String, SubInfo> mSubInfoMap;
    private ArrayMap<String, BGColor> mBgColorMap;
    private ArrayMap<String, ArrayList<Contentsbtn>> mbuttonIconMap;

    private String subJsonName;


    public SubSetting(Context context,String _subJsonName)
    {
        mContext = context;
        subJsonName = _subJsonName;
        setContentsbtnlist();


    }

    /**
     * All three maps are rebuilt together under one key, so a name found in one map is found in
     * all three.
     */
    private void setContentsbtnlist()
    {
        mbuttonIconMap = new ArrayMap<>();
        mBgColorMap = new ArrayMap<>();
        mSubInfoMap = new ArrayMap<>();

        String key = "sublist_1";
        // Background color stored as 0-255 channels in BGColor.
        int bgRed = 246;
        int bgGreen = 105;
        int bgBlue = 20;
        int seaonIndex = 0;

        //여기서 경로 변경 해주면 됨
        String dir = "subcontentsbtn/";


        // setBtnArray adds "subcontentsbtn/" to both halves of each entry, and buttons keep this
        // array's order.
        String[] btnlist =  new String[]{
                "1.png:1.png",
                "2.png:2.png",
                "3.png:3.png",
                "4.png:4.png",
                "5.png:5.png",
                "6.png:6.png",
                "7.png:7.png",
                "8.png:8.png"};

        mbuttonIconMap.put(key,setBtnArray(dir,btnlist));
        mBgColorMap.put(key,new BGColor(bgRed,bgGreen,bgBlue));
        mSubInfoMap.put(key,new SubInfo(seaonIndex));




    }

    /**
     * Returns null unless subJsonName is "sublist_1"; the same holds for getBGRGB and getSubInfo.
     */
    public ArrayList<Contentsbtn> getCurrntBtnlist()
    {
        return  mbuttonIconMap.get(subJsonName);
    }
    public BGColor getBGRGB()
    {
        return mBgColorMap.get(subJsonName);
    }

    public SubInfo getSubInfo()
    {
        return mSubInfoMap.get(subJsonName);
    }
    private ArrayList<Contentsbtn> setBtnArray(String dir,String[] btnArray)
    {
        ArrayList<Contentsbtn> list = new ArrayList<>();
        for(String s:btnArray)
        {
            // Splits "normal:push", e.g. "3.png:3.png" becomes Normal and Push both
            // "subcontentsbtn/3.png" with SeasonIndex 0; an entry without ':' throws on str[1].
            String[] str = s.split(":");
            Contentsbtn contentsbtn = new Contentsbtn(dir+str[0],dir+str[1]);
            list.add(contentsbtn);
        }
        return list;
    }

    public class SubInfo{
        private int SesaonIndex;

        public SubInfo(int sesaonIndex)
        {
            SesaonIndex = sesaonIndex;
        }

        public int getSesaonIndex()
        {
            return SesaonIndex;
        }

    }
    public class BGColor
    {
        public int Red;
        public int Green;
        public int Blue;

        public BGColor(int red,int green,int blue){

            Red = red;
            Green = green;
            Blue = blue;
        }
    }

    /**
     * Pair of image paths for one content button plus its season index, which the two-argument
     * constructor sets to 0; toString leaves the index out.
     */
    public class Contentsbtn
    {
        public String Normal;
        public String Push;
        public int SeasonIndex;

        public Contentsbtn(String normal, String push) {
            Normal = normal;
            Push = push;
            SeasonIndex = 0;
        }
        public Contentsbtn(String normal, String push,int _SeasonIndex) {
            Normal = normal;
            Push = push;
            SeasonIndex = _SeasonIndex;
        }

        @Override
        public String toString() {
            return "Contentsbtn{" +
                    "Normal='" + Normal + '\'' +
                    ", Push='" + Push + '\'' +
                    '}';
        }
    }


}
