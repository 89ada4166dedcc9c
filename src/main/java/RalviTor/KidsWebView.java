/*
 * Fills its parent with a WebView whose page reports taps through a JavaScript bridge as JSON. A
 * tap either opens a Play listing or an installed app, navigates in place, or opens an external
 * link, and is then posted as a click record to a traffic URL. The one-argument constructor gets
 * the page and traffic URLs through RequestNewInfo, and its Result callback loads the page and
 * adds the view to the ViewManager given to setViewListener. The three-argument constructor takes
 * both URLs and loads the page at once. Bridge calls arrive off the UI thread, so in-place
 * navigation goes through UiHandler, and Clear tears down the web view and must be the last call.
 */
package RalviTor;

import Utill.CustomDialog;
import Utill.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import taltemex.cont.tayo_play.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class KidsWebView extends FrameLayout implements JsListner , View.OnTouchListener ,RequestNewInfo.RequestListener{

    /**
     * Query parameter of a Play listing URL that holds the package name; read in PassOverMessage.
     */
    private static final String APPID_KEY="id";
    /**
     * Prefix for the market link; the listing URL's whole query string is appended to it.
     */
    private static final String GOOGLE_MARKET_HOST="market://details?";
    /**
     * Only links whose host equals this exactly are treated as app listings instead of web pages.
     */
    private static final String GOOGLE_HOST="play.google.com";
    /**
     * Every bridge message must carry these three keys; if one is missing, getString throws and
     * the message is dropped.
     */
    private static final String JOB_URL_KEY="url";
    private static final String JOB_HASHS_KEY="hashs";
    private static final String JOB_TARGET_KEY="target";
    /**
     * A link with this target loads inside this web view; any other target value opens it through
     * Utility.Link.
     */
    private static final String TARGET_SELF="_self";
    private static final String TARGET_BLINK="_blank";

    /**
     * The caller's context, used for system services, dialogs and package lookups, while the view
     * itself is built on the application context.
     */
    private Context m_Context = null;
    /**
     * Container that Result adds this view to and that the home button removes it from; while it
     * is null, neither happens.
     */
    private ViewManager mViewListener = null;
    private RequestNewInfo mRequestNewInfo =null;
    private JsInterface jsInterface =null;

    /**
     * Created in each constructor and nulled by Clear, so no method that uses it may run after
     * Clear.
     */
    private WebView m_Web = null;
    /**
     * Set from outside; while it is true, onBackPressed does not enter the exit state.
     */
    public boolean m_isPopupshow=false;
    /**
     * Becomes true once onBackPressed has disabled the page for exit.
     */
    public boolean m_isAdvertising_Exit = false;

    /**
     * Loading dialog, shown only by the one-argument constructor and dismissed when any page
     * finishes or on exit.
     */
    private CustomDialog progreDialog=null;
    /**
     * The page URL and the click-report URL both end in /<package name>; they are set by the
     * three-argument constructor or by Result.
     */
    private String m_WebUrl=null;
    private String m_postURl=null;

    /**
     * Lets the home button's listener refer to this view, since inside the listener this means the
     * listener itself.
     */
    KidsWebView kidsWebView=null;

    public KidsWebView(Context context)
    {
        // The view and its button use the application context, while m_Context keeps the caller's
        // context.
        super(context.getApplicationContext());
        kidsWebView=this;

        m_Context = context;
        // Translucent white backdrop behind the page.
        this.setBackgroundColor(Color.argb(200,255,255,255));
        jsInterface = new JsInterface(this);

        /* WebView Size Setting */
        Display display = ((WindowManager)m_Context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int Height = metrics.heightPixels;
        int Width = metrics.widthPixels;
        double Ratio = (Height)/ 550.0;
        int MAX_Width = (int)(700 * Ratio);

        FrameLayout.LayoutParams webView_layout;
        webView_layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView_layout.gravity= Gravity.CENTER;
        // Here the WebView is built on the caller's context, unlike in the three-argument
        // constructor.
        m_Web  = new WeakReference<WebView>(new WebView(m_Context)).get();
        addView(m_Web, webView_layout);
        // Added after the web view so the button draws on top of the page.
        addView(addHomeButton());
        // Runs before layout, so getScale sees a zero width and takes its 1024-pixel fallback.
        m_Web.setInitialScale(getScale());
        m_Web.setOnTouchListener(this);
        // No-cache mode together with clearing the cache makes every load go to the network.
        m_Web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        m_Web.getSettings().setJavaScriptEnabled(true);
        m_Web.clearCache(true);
        // Exposes JsCallback to page script as window.JsInterface.JsCallback(message); the calls
        // arrive on a WebView background thread, not on the UI thread.
        m_Web.addJavascriptInterface(jsInterface, "JsInterface");
        m_Web.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes text zoom at 100 percent so page text keeps its designed size; it is applied
            // only above API level 14.
            m_Web.getSettings().setTextZoom(100);
        }

        m_Web.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Runs after every finished page, including later navigations; the null check
                // covers the time after onBackPressed has dropped the dialog.
                if(progreDialog!=null)
                    progreDialog.dismiss();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onLoadResource (WebView view, String url)
            {
                super.onLoadResource(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // The default handling cancels the load on any certificate error.
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Fetch the current page URL; the page is loaded and the view added once it arrives.
        mRequestNewInfo = new RequestNewInfo((Activity) m_Context);
        // The listener is set before the fetch starts, so the result message can never find it
        // missing.
        mRequestNewInfo.setRequestListener(this);
        // Starts a background fetch and needs m_Context to be an Activity. Result or Error is
        // delivered later on the thread that built this view, so a setViewListener call made right
        // after construction on that thread still comes before Result.
        mRequestNewInfo.RequsetJsonData();

        progreDialog = new CustomDialog(m_Context);
        // Shown until the first page finishes; meanwhile onTouch swallows all touches on the page.
        progreDialog.DialogShow(R.string.nowloading);
    }

    public KidsWebView(Context context,String url,String _postURl) {
        super(context.getApplicationContext());
        kidsWebView=this;
        String AppPack=context.getPackageName();
        StringBuilder webUrl;
        StringBuilder hashUrl;

        webUrl= new StringBuilder();
        hashUrl= new StringBuilder();
        webUrl.append(url).append("/").append(AppPack);
        hashUrl.append(_postURl).append("/").append(AppPack);
        m_WebUrl=webUrl.toString();
        m_postURl=hashUrl.toString();

        // Translucent dark backdrop.
        this.setBackgroundColor(Color.argb(150,0,0,0));
        jsInterface = new JsInterface(this);
        m_Context = context;
        // Created but not shown in this constructor, so onTouch passes page touches through.
        progreDialog=new CustomDialog(m_Context);

        /* WebView Size Setting */
        Display display = ((WindowManager)m_Context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int Height = metrics.heightPixels;
        int Width = metrics.widthPixels;
        double Ratio = (Height)/ 550.0;
        int MAX_Width = (int)(700 * Ratio);

        FrameLayout.LayoutParams webView_layout;
        webView_layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView_layout.gravity=Gravity.CENTER;
        // Here the WebView is built on the application context.
        m_Web  = new WeakReference<WebView>(new WebView(context.getApplicationContext())).get();

        addView(m_Web, webView_layout);
        addView(addHomeButton());
        m_Web.setInitialScale(getScale());
        m_Web.setOnTouchListener(this);
        m_Web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        m_Web.getSettings().setJavaScriptEnabled(true);
        m_Web.clearCache(true);
        m_Web.addJavascriptInterface(jsInterface, "JsInterface");
        m_Web.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            m_Web.getSettings().setTextZoom(100);
        }
        m_Web.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if(progreDialog!=null)
                    progreDialog.dismiss();


            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onLoadResource (WebView view, String url)
            {
                super.onLoadResource(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                super.onReceivedSslError(view, handler, error);
            }
        });
        // Loads immediately, with no remote lookup.
        m_Web.loadUrl(m_WebUrl);
    }
    
    /**
     * Only stores the URL and does not start a load.
     */
    public void setURL(String Url){
        m_WebUrl=Url;
    }
    
    /**
     * Must be set before Result arrives for the view to be shown, and before the home button is
     * used for the view to close.
     */
    public void setViewListener(ViewManager mViewListener){
        this.mViewListener=mViewListener;
    }

    private void LoadURL(String url)
    {
        m_Web.loadUrl(url);
    }

    @Override
    public void Result(RequestNewInfo info) {
        String AppPack=m_Context.getPackageName();
        StringBuilder webUrl=new StringBuilder();
        StringBuilder hashUrl=new StringBuilder();
        String url=info.getURL(Utility.isCountry_Kor());
        String posturl=info.getPostURL(Utility.isCountry_Kor());
        webUrl.append(url).append("/").append(AppPack);
        hashUrl.append(posturl).append("/").append(AppPack);
        m_WebUrl=webUrl.toString();
        m_postURl=hashUrl.toString();
        LoadURL(m_WebUrl);

        if(mViewListener!=null)
            mViewListener.addView(this,null);
    }

    @Override
    public void Error(RequestNewInfo info) {

    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);

    }

    // Reports a click to the traffic URL on a background thread.
    private synchronized void PostBrandTraffic(final String _url,final String key,final String value){
        // synchronized covers only starting the thread, so requests from taps in quick succession
        // run at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String postURl=_url;
                StringBuilder completeBuilder= new StringBuilder();
                StringBuilder sendBuilder= new StringBuilder();
                // The form body is exactly key=value as passed, for example hashs=<hash>, and is
                // sent as UTF-8.
                sendBuilder.append(key).append("=").append(value);

                // Any failure, including a timeout or an error status from getInputStream, is
                // dropped silently with no retry.
                try{

                    URL url = new URL(postURl);
                    HttpURLConnection connection;

                    // HTTPS gets a 20-second connect timeout and disabled caches, while plain HTTP
                    // keeps the connection defaults.
                    if(url.getProtocol().toLowerCase().equals("https"))
                    {
                        HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                        https.setDoInput(true);
                        https.setRequestMethod("POST");
                        https.setConnectTimeout(20000);
                        https.setUseCaches(false);
                        https.setDefaultUseCaches(false);
                        https.setDoOutput(true);
                        https.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection=https;
                    }
                    else
                    {
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    }
                    if(connection!=null) {
                        String temp=null;
                        String message=sendBuilder.toString();

                        OutputStream opstrm = connection.getOutputStream();

                        PrintWriter pw = new PrintWriter(new OutputStreamWriter(opstrm, "UTF-8"));
                        pw.write(message);
                        pw.flush();

                        // Waits for the server's response, which is read to its end before
                        // disconnecting.
                        BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

                        while ((temp = bf.readLine()) != null) {
                            completeBuilder.append(temp);
                        }
                        connection.disconnect();
                    }
                }catch (Exception e){

                }
            }
        }).start();

    }

    /**
     * Returns true only when the page has no history, is visible and no popup is flagged. In that
     * case it marks the exit, disables touch, focus and JavaScript, and drops the loading dialog.
     * Going back in history returns false, as does doing nothing.
     */
    public boolean onBackPressed()
    {
        boolean flag = false;
        if (m_Web.canGoBack()) {
            m_Web.goBack();
        }
        else if(m_Web.getVisibility() == View.VISIBLE && !m_isPopupshow) {

            m_isAdvertising_Exit = true;
            m_Web.setClickable(false);
            m_Web.setFocusable(false);
            m_Web.setLongClickable(false);
            m_Web.setFocusableInTouchMode(false);
            m_Web.getSettings().setJavaScriptEnabled(false);
            if (progreDialog != null) {
                progreDialog.dismiss();
                // Nulled so that onPageFinished and onTouch skip the dialog from now on.
                progreDialog = null;
            }
            flag = true;
        }
        return flag;
    }
        /**
         * Builds an 84 by 84 button, sized to the screen through Utility, with a 15-unit margin
         * from the top-left corner.
         */
        private Button addHomeButton()
        {
            Button btn_home= new Button(getContext().getApplicationContext());
            FrameLayout.LayoutParams homeRtn_layout = new FrameLayout.LayoutParams(Utility.getXByScreenSize(84),Utility.getYByScreenSize(84));
            homeRtn_layout.gravity = Gravity.TOP | Gravity.LEFT;
            homeRtn_layout.setMargins(Utility.getXByScreenSize(15), Utility.getYByScreenSize(15), 0, 0);
            btn_home.setBackgroundResource(R.drawable.kidsnews_btn);

            btn_home.setLayoutParams(homeRtn_layout);
            // Go back in the page history, or close the view when there is none.
            btn_home.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Takes the same history step as onBackPressed; with no history it removes
                    // this view from mViewListener, or does nothing if no listener is set.
                    if (m_Web.canGoBack()) {
                        m_Web.goBack();
                    }
                    else{
                        if(mViewListener!=null)
                            mViewListener.removeView(kidsWebView);
                    }
                }
            });

            return btn_home;
        }

    /**
     * Releases the bridge object, the fetcher and the web view; since m_Web is null afterwards,
     * this must be the last call on the view.
     */
    public  void Clear()
    {
            jsInterface=null;
            mRequestNewInfo=null;

            // A queued _self link would otherwise reach the cleared web view.
            UiHandler.removeCallbacksAndMessages(null);
            // Child views are removed before the web view is destroyed, and the field is then
            // nulled.
            m_Web.removeAllViews();
            m_Web.destroy();
            m_Web = null;
    }

    /**
     * Returns the web view's width as a percentage of the screen width, so 540 of 1080 pixels
     * gives 50. Before layout the width is 0, so it scales as if for a 1024-pixel page: a
     * 1280-pixel screen gives 1280/1024*100 = 125, and intValue truncates 1080 to 105.
     */
    private int getScale(){
        Display display = ((WindowManager)m_Context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int Width = metrics.widthPixels;
        int PIC_WIDTH=m_Web.getRight()-m_Web.getLeft();
        Double val = new Double(PIC_WIDTH)/new Double(Width);
        val = val * 100d;

        if(val==0){ // not laid out yet: scale as if the page were 1024 pixels wide
            val = (Width/1024.0)*100d;
        }

        return val.intValue();
    }

    public class JsInterface
    {
        private JsListner javaScriptListner;
        public JsInterface(JsListner jl)
        {
            javaScriptListner = jl;
        }
        @JavascriptInterface
        public void JsCallback(String message)
        {
            javaScriptListner.PassOverMessage(message);
        }
    }

    /**
     * Bound to the looper of the thread that constructs this view, so loadUrl runs there;
     * PassOverMessage relies on it because WebView calls must not come from the bridge thread.
     */
    Handler UiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The URL travels in the message bundle under the key URL.
            String url= msg.getData().getString("URL");
            m_Web.loadUrl(url);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(progreDialog!=null && progreDialog.isShowing())
            return true;
        else
            return false;
    }

    @Override
    public void PassOverMessage(String msg) {

        try {
            JSONObject job = new JSONObject(msg);
            String hash = job.getString(JOB_HASHS_KEY);
            String url = job.getString(JOB_URL_KEY);
            String target=job.getString(JOB_TARGET_KEY);

            Uri uri = Uri.parse(url);
            // For a Play listing, it launches the app if that app is installed and is not this
            // one, shows a toast if it is this one, and otherwise opens the store listing.
            if (uri.getHost().equals(GOOGLE_HOST)) {
                String AppPackageName = uri.getQueryParameter(APPID_KEY);
                if (Utility.checkInstallApp(m_Context, AppPackageName)) {
                    String CurrentPackge = m_Context.getPackageName();
                    if (!CurrentPackge.equalsIgnoreCase(AppPackageName))
                        Utility.StartApp(AppPackageName);
                    else
                        Utility.showToast(m_Context.getResources().getString(R.string.nowApp));
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(GOOGLE_MARKET_HOST).append(uri.getQuery());
                    Utility.Link(sb.toString());
                }

                // The click is reported right after the open is started, in both branches, without
                // waiting for the outcome.
                PostBrandTraffic(m_postURl,JOB_HASHS_KEY,hash);
            }
            else {
                if(target.equals(TARGET_SELF)) {
                    // Posted to UiHandler instead of loaded here, because this code runs on the
                    // bridge thread.
                    Message handlemessage=UiHandler.obtainMessage();
                    handlemessage.getData().putString("URL",url);
                    UiHandler.sendMessage(handlemessage);
                }
                else{
                    Utility.Link(url);
                }
                PostBrandTraffic(m_postURl,JOB_HASHS_KEY,hash);
            }
        }catch (Exception e){

        }
    }
}
