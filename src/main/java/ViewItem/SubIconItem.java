/*
 * Holds one content item: its part, season and package keys, web URL, internal and external
 * storage paths, type, name and two thumbnail strings, plus three string lists that never hold the
 * same string twice. Position and both paths can change through setters; the other single values
 * are fixed at construction. The constructor creates all three lists empty, so the Add methods
 * work right away. The list getters return the live lists, so a caller that adds to them directly
 * skips the duplicate check.
 */
package ViewItem;

import java.util.ArrayList;

public class SubIconItem
{


    //파트 키값
    private String mPartKey;
    public String getPartKey() {return mPartKey;}

    // 시즌 키값
    private String mSeasonKey;
    public String getSeasonKey() {return mSeasonKey;}

    // 패키지 키값
    private String mPackageKey;
    public String getPackageKey() {return mPackageKey;}

    // 인덱스
    private int mPosition;
    public int getPosition() {return mPosition;}
    public void setPosition(int position) {mPosition = position;}


    // 웹서버 페스
    private String mUrl ;
    public String getUrl() {return mUrl;}


    // 내부 저장소 패스
    private String mPath ;
    public String getPath() {return mPath;}

    // 외부 저장소 패스
    private String mSD_Path ;
    public String getSDPath() {return mSD_Path;}


    //콘텐츠 타입
    private String mType ;
    public String getType() {return mType;}


    //콘텐츠 명
    private String mContentName ;
    public String getContentName() {return mContentName;}


    // 썸네일 노말
    private String mIconNormal ;
    public String getIconNormal() {return mIconNormal;}


    // 썸네일 푸쉬
    private String mIconPush ;
    public String getmIconPush() {return mIconPush;}

    private ArrayList<String> mEMPathlist;
    public ArrayList<String> getEMPathlist() {
        return mEMPathlist;
    }


    private ArrayList<String> mSDPathlist;
    public ArrayList<String> getSDPathlist() {
        return mSDPathlist;
    }


    private ArrayList<String> mUrllist;
    public ArrayList<String> getUrllist() {
        return mUrllist;
    }

    /**
     * Appends only when no equal string is already present, keeping insertion order. For example,
     * adding "a", "b", "a" leaves ["a", "b"]. The contains check is a linear scan of the list. The
     * other two Add methods follow the same rule.
     */
    public void AddEMContentPath(String _Path) {
        if ( !mEMPathlist.contains(_Path) ) {
            mEMPathlist.add(_Path);
        }
    }

    public void AddSDContentPath(String _Path) {
        if ( !mSDPathlist.contains(_Path) ) {
            mSDPathlist.add(_Path);
        }
    }

    public void AddContentUrl(String Url) {
        if ( !mUrllist.contains(Url) ) {
            mUrllist.add(Url);
        }
    }





    public void setPath(String path) {
        mPath = path;
    }

    public void setSDPath(String path) {
        mSD_Path = path;
    }

    /**
     * Argument order differs from assignment order: the external path comes fourth but is stored
     * last. Swapping the path and _sd_path arguments would swap the two storage locations without
     * any error.
     */
    public SubIconItem(String _Type, String Url, String path, String _sd_path,
                       String _ContentName, String _Normal, String _Push, String PartKey,
                       String SeasonKey, String PackageKey) {

        mType = _Type;
        mUrl = Url;
        mPath =  path;
        mContentName = _ContentName;
        mIconNormal = _Normal;
        mIconPush = _Push;

        mPartKey = PartKey;
        mSeasonKey = SeasonKey;
        mPackageKey = PackageKey;

        mSD_Path = _sd_path;

        // Each item gets its own three lists, so path and URL lists are never shared between
        // items.
        mEMPathlist = new ArrayList<String>();
        mSDPathlist = new ArrayList<String>();
        mUrllist = new ArrayList<String>();
    }


    public enum DOWN_STATE {
        LOCK,RESUME,WAIT,PAUSE,COMPLTE
    }
}
