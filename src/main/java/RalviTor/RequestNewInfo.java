/*
 * Fetches a JSON document holding a Korean and an English entry, each with a page URL, a traffic
 * URL and a timestamp. It caches each language's URL and timestamp in shared preferences and
 * reports the outcome to one RequestListener. The fetch runs on its own thread and posts
 * SELECT_RESULT or SELECT_ERROR to this object, which as a Handler delivers Result or Error on the
 * thread that constructed it. Cached values are loaded in the constructor, so getURL can answer
 * before any fetch, while the traffic URL exists only after a successful fetch.
 */
package RalviTor;

import Utill.SharePreferences;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class RequestNewInfo extends Handler{

    private static final String HOST_URL = "https://cdn.studio.example/brand/kidsnews/version";
    /**
     * The top-level object of the document; it holds the KO and EN entries.
     */
    private static final String JSON_OBJECT_KEY = "GOOGLE";

    /**
     * Preference keys for each language's cached timestamp and page URL; the traffic URL is not
     * cached.
     */
    public static final String SHARE_TIME_STAMP_KOR_KEY = "TIME_STAMP_KOR";
    public static final String SHARE_TIME_STAMP_ENG_KEY = "TIME_STAMP_ENG";

    public static final String SHARE_URL_KOR_KEY = "URL_KOR";
    public static final String SHARE_URL_ENG_KEY = "URL_ENG";

    /**
     * Message codes that the fetch thread sends to handleMessage.
     */
    private static final int SELECT_RESULT=0;
    private static final int SELECT_ERROR=1;

    private RequestListener mRequestListener;
    private RequestNewInfo mNewsInfoinstance;

    public Activity activity;

    /**
     * Korean and English entries, filled from preferences at construction and overwritten by each
     * fetch; both are cleared on failure.
     */
    public Jsoninfo KorJson;
    public Jsoninfo EngJson;

    /**
     * Because this is a Handler, it must be built on a thread with a Looper; the preference reads
     * happen synchronously here.
     */
    public RequestNewInfo(Activity ac){
        activity=ac;
        KorJson=new Jsoninfo();
        KorJson.Timestamp= SharePreferences.LoadValue(SHARE_TIME_STAMP_KOR_KEY,ac);
        KorJson.Url=SharePreferences.LoadValue(SHARE_URL_KOR_KEY,ac);
        EngJson=new Jsoninfo();
        EngJson.Timestamp= SharePreferences.LoadValue(SHARE_TIME_STAMP_ENG_KEY,ac);
        EngJson.Url=SharePreferences.LoadValue(SHARE_URL_ENG_KEY,ac);
        mNewsInfoinstance=this;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int select = msg.what;
        switch(select)
        {
            case SELECT_RESULT:
                mRequestListener.Result(mNewsInfoinstance);
                break;
            case SELECT_ERROR:
                mRequestListener.Error(mNewsInfoinstance);
                break;
        }
    }

    public void setRequestListener(RequestListener mRequestListener){
        this.mRequestListener=mRequestListener;
    }

    /**
     * Each call starts a new thread, and concurrent calls write the same two entries.
     */
    public void RequsetJsonData(){

        new Thread(new Runnable() {
            @Override
            public void run(){try {
                URL url = new URL(HOST_URL);
                URLConnection cn = url.openConnection();
                // Only the connect step has a 3-second limit; reading keeps the connection's
                // default timeout.
                cn.setConnectTimeout(3000);
                cn.connect();
                InputStream input = cn.getInputStream();
                InputStreamReader inputreader = new InputStreamReader(input);
                BufferedReader bufferedReader = new BufferedReader(inputreader);
                StringBuilder sb = new StringBuilder();
                String JsonData;

                while (true) {
                    String data = bufferedReader.readLine();
                    if (data == null)
                        break;
                    sb.append(data);
                }
                bufferedReader.close();
                JsonData = sb.toString();

                // Expects {"GOOGLE":{"KO":{"TIMESTAMP","URL","HIT"},"EN":{...}}} with string
                // values; any missing key throws into the catch.
                JSONObject Job = new JSONObject(JsonData).getJSONObject(JSON_OBJECT_KEY);
                JSONObject KJob = Job.getJSONObject("KO");
                JSONObject EJob = Job.getJSONObject("EN");

                KorJson.Timestamp = KJob.getString("TIMESTAMP");
                KorJson.Url=KJob.getString("URL");
                KorJson.Hit=KJob.getString("HIT");
                KorJson.toString();
                // The Korean values are saved before English is parsed, so a failure in EN leaves
                // the new Korean pair in preferences even though both in-memory entries are
                // cleared.
                saveTimeStamp(KorJson);

                EngJson.Timestamp = EJob.getString("TIMESTAMP");
                EngJson.Url=EJob.getString("URL");
                EngJson.Hit=EJob.getString("HIT");

                saveTimeStamp(EngJson);

                // Posted only after both entries are filled and saved.
                Message msg = obtainMessage();
                msg.what = SELECT_RESULT;
                sendMessage(msg);

            } catch (Exception e) {
                // After clearing, getURL and getPostURL return null and isNewPopup always returns
                // true.
                KorJson.Clear();
                EngJson.Clear();
                e.printStackTrace();
                Message msg = obtainMessage();
                msg.what = SELECT_ERROR;
                sendMessage(msg);
            }
            }
        }).start();


    }

    /**
     * Both callbacks run on the thread that constructed the RequestNewInfo.
     */
    public interface RequestListener{
        public void Result(RequestNewInfo info);
        public void Error(RequestNewInfo info);
    }


    /**
     * Returns true unless the stored timestamp for the chosen language equals the in-memory one,
     * and true when nothing is stored. After a successful fetch both hold the fetched value,
     * because RequsetJsonData saves it.
     */
    public boolean isNewPopup(boolean LangauKor) {
        boolean flag = true;

        String currentTs_K = SharePreferences.LoadValue(SHARE_TIME_STAMP_KOR_KEY, activity);
        String currentTs_E = SharePreferences.LoadValue(SHARE_TIME_STAMP_ENG_KEY, activity);

        if (LangauKor)
        {
            if(currentTs_K !=null)
            {
                if (currentTs_K.equals(KorJson.Timestamp))
                {
                    flag = false;
                }
            }
        }
        else
        {
            if(currentTs_E !=null)
            {
                if (currentTs_E.equals(EngJson.Timestamp))
                {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Returns the cached or fetched page URL, or null if there is neither.
     */
    public String getURL(boolean LangauKor)
    {
        String currentUrl_K = KorJson.Url;
        String currentUrl_E = EngJson.Url;
        if (LangauKor)
        {
            return currentUrl_K;
        }
        else
        {
            return currentUrl_E;
        }
    }

    /**
     * Null until a fetch succeeds, because Hit is never loaded from preferences.
     */
    public String getPostURL(boolean LangauKor)
    {
        if(LangauKor) {
            return KorJson.Hit;
        }
        else {
            return  EngJson.Hit;
        }
    }

    /**
     * Writes each language whose timestamp is known; a null timestamp also skips that language's
     * URL.
     */
    public void saveTimeStamp(){

        if(KorJson.Timestamp != null) {
            SharePreferences.StringCommit(SHARE_TIME_STAMP_KOR_KEY, KorJson.Timestamp, activity);
            SharePreferences.StringCommit(SHARE_URL_KOR_KEY, KorJson.Url, activity);
        }
        if(EngJson.Timestamp != null) {
            SharePreferences.StringCommit(SHARE_TIME_STAMP_ENG_KEY, EngJson.Timestamp, activity);
            SharePreferences.StringCommit(SHARE_URL_ENG_KEY, EngJson.Url, activity);
        }
    }

    public void saveTimeStamp(Jsoninfo jsi){
        // Keys are chosen by identity: any instance other than EngJson is saved under the Korean
        // keys.
        boolean kor = jsi != EngJson;
        SharePreferences.StringCommit(kor ? SHARE_TIME_STAMP_KOR_KEY : SHARE_TIME_STAMP_ENG_KEY,jsi.Timestamp, activity);
        SharePreferences.StringCommit(kor ? SHARE_URL_KOR_KEY : SHARE_URL_ENG_KEY,jsi.Url, activity);
    }

    /**
     * Holder for one language's entry; the fetch thread writes its fields before it sends the
     * result message.
     */
    class Jsoninfo{
        public String Url=null;
        public String Timestamp=null;
        public String Hit=null;

        public void Clear(){
            Url=null;
            Timestamp=null;
            Hit=null;
        }

        @Override
        public String toString() {
            return "Jsoninfo{" +
                    "Url='" + Url + '\'' +
                    ", Timestamp='" + Timestamp + '\'' +
                    ", Hit='" + Hit + '\'' +
                    '}';
        }
    }


}
