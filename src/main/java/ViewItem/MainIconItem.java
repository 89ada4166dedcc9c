/*
 * Immutable holder for one main-screen icon: a type, a season JSON name and two image strings kept
 * as normal and push, all set once in the constructor and read through getters.
 * MainActivity.LoadSubFragment uses the season name to choose which SubFragment data to load.
 */
package ViewItem;

public class MainIconItem {

    // 타입 ( 단품 or Multi)
    private String mType ;
    public String getType() {return mType;}

    // 단품인 경우 1 단품인데도 나눠서 노출할 경우 1~n
    private String mSeasonJsonName;
    public String getSeasonJsonName() {return mSeasonJsonName;}

    private String mNormal ;
    public String getNormal() {return mNormal;}

    private String mPush ;
    public String getPush() {return mPush;}



    /**
     * Arguments are stored as given, with no null checks. LoadSubFragment calls equals on the
     * season name, so a null name would throw there.
     */
    public MainIconItem (String _Type , String _SeasonName, String _normal , String _push) {

        mType = _Type;
        mSeasonJsonName = _SeasonName;
        mNormal = _normal;
        mPush = _push;

    }

    @Override
    public String toString() {
        return "MainIconItem{" +
                "mType='" + mType + '\'' +
                ", mSeasonJsonName='" + mSeasonJsonName + '\'' +
                ", mNormal='" + mNormal + '\'' +
                ", mPush='" + mPush + '\'' +
                '}';
    }
}
