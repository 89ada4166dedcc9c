/*
 * Tests the screens reached from the main fragment: the bundle viewer opened from a downloaded
 * interaction item, the option menu panel, the FAQ list and the kids news web view. Tests that
 * need content start local servers through AppHarness and stop them in finally blocks, so a failed
 * wait does not leave them running. Results are read from Robolectric shadows: started intents,
 * the latest toast, audio focus requests and the URLs a WebView loaded. pressBack sends a full
 * down-and-up back key to the viewer and then runs pending main-thread work.
 */
package taltemex.cont.tayo_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taltemex.cont.tayo_play.AppHarness.holder;
import static taltemex.cont.tayo_play.AppHarness.idle;
import static taltemex.cont.tayo_play.AppHarness.idleFor;
import static taltemex.cont.tayo_play.AppHarness.state;
import static taltemex.cont.tayo_play.AppHarness.waitFor;

import Bluepin.lib.FileWriteRead;
import Bluepin.lib.Splash;

import MenuOption.InfoFramlayout;
import MenuOption.MenuOptionLayout;

import RalviTor.KidsWebView;
import RalviTor.RequestNewInfo;

import Utill.FileManager;
import Utill.SharePreferences;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The interaction viewer, the option menu, the FAQ and the kids news. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void interactionItemOpensViewerWithSplashAndBackTwiceCloses() throws Exception {
        // The content server has to be running before the download click, because the download
        // reads from it.
        Process server = AppHarness.startContentServer();
        Intent started;
        try {
            MainActivity activity = AppHarness.startBehindLicence();
            holder(activity, 3).DownNormal.performClick();
            // Polls for up to 15 s until the item at index 3 reports DOWNLOADED; only then does
            // its content icon start the viewer.
            assertTrue(waitFor(() -> state(holder(activity, 3)).equals("DOWNLOADED"), 15000));
            holder(activity, 3).contentsIconbtn.performClick();
            started = shadowOf(activity).getNextStartedActivity();
        } finally {
            // Everything after this point uses only the recorded intent and files already on disk,
            // so the server can stop here.
            AppHarness.stop(server);
        }
        assertEquals(BmaViewer.class.getName(), started.getComponent().getClassName());
        // The intent carries the downloaded bundle's path and no wide-viewer extra.
        assertTrue(started.getStringExtra("bundlename").endsWith("/tayo_play01.bundle"));
        assertFalse(started.hasExtra("iswideviwercontents"));
        // The click also sets this static splash path as a side effect, which the viewer reads
        // when it starts.
        assertEquals("loading.png", FileWriteRead.SPLASHPATH);

        // setup() takes the activity through create, start and resume, so its audio focus request
        // and splash exist before the checks.
        BmaViewer viewer = Robolectric.buildActivity(BmaViewer.class, started).setup().get();
        ShadowAudioManager audio = shadowOf((AudioManager) viewer.getSystemService(Context.AUDIO_SERVICE));
        // The listener from the viewer's last audio focus request; a non-null value shows focus
        // was requested with a callback.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        assertNotNull(focus);
        assertNotNull(Splash.getinstance());
        assertTrue(Splash.getinstance().getBackground() != null);
        // After 1200 ms the splash has removed itself and its static instance is cleared.
        idleFor(1200);
        assertNull(Splash.getinstance());

        pressBack(viewer);
        // The first back press only shows the "again to close" toast and leaves the viewer
        // running.
        assertEquals(viewer.getString(R.string.backkey_again_to_close_player), ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.isFinishing());
        pressBack(viewer);
        // The second press finishes the viewer after a short delay, so 1100 ms pass before the
        // check.
        idleFor(1100);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void unmountOfTheBundleStorageClosesTheViewer() throws Exception {
        MainActivity activity = AppHarness.start();
        // The host has no SD card for FileManager to find: this is the path a device's card gives.
        Field sdPath = FileManager.class.getDeclaredField("externalCachePath");
        sdPath.setAccessible(true);
        sdPath.set(null, "/storage/sdcard1/Android/data/" + activity.getPackageName());
        String bundle = FileManager.sharedFileManager().getExternalCachePath() + "/Contents/tayo_play01.bundle";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BmaViewer.class).putExtra("bundlename", bundle);
        BmaViewer viewer = Robolectric.buildActivity(BmaViewer.class, intent).setup().get();
        ShadowAudioManager audio = shadowOf((AudioManager) viewer.getSystemService(Context.AUDIO_SERVICE));
        // An unmount broadcast for the storage has to make the viewer finish within 50 ms.
        viewer.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///mnt/sdcard")));
        idleFor(50);
        assertTrue(viewer.isFinishing());
        // assertSame compares identity, so the viewer must abandon the same focus listener it
        // requested.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void optionMenuPanelMusicAndStorage() throws Exception {
        // start() on a player that is still preparing is an invalid call (a device answers it
        // with error -38 and the music never plays); the host reports it.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        MainActivity activity = AppHarness.startBehindLicence();
        View main = activity.subFragment.getMainView();
        View panel = main.findViewById(R.id.menu_bglayout);
        // Optionbtn toggles the panel: it shows here and is hidden again by the second click
        // further down.
        main.findViewById(R.id.Optionbtn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        assertTrue(activity.subFragment.IsBGMPlay());
        // The first click stops the background music and the second restarts it; idleFor(100) lets
        // the restart run before the check.
        main.findViewById(R.id.menu_Bgmbtn).performClick();
        assertFalse(activity.subFragment.IsBGMPlay());
        main.findViewById(R.id.menu_Bgmbtn).performClick();
        idleFor(100);
        assertTrue(activity.subFragment.IsBGMPlay());

        // With no card on the host, the storage button only shows the no_sdcard toast and leaves
        // the card flag off.
        main.findViewById(R.id.menu_Storagebtn).performClick();
        assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        assertFalse(FileManager.sharedFileManager().getSdCardOn());

        main.findViewById(R.id.Optionbtn).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // The utility form of the menu, with no fragment behind it.
        MenuOptionLayout utility = new MenuOptionLayout(activity);
        utility.setViewManager(activity.subFragment);
        utility.getMainLayout().findViewById(R.id.Optionbtn).performClick();
        assertEquals(View.VISIBLE, utility.getMainLayout().findViewById(R.id.menu_bglayout).getVisibility());
        utility.getMainLayout().findViewById(R.id.menu_Infobtn).performClick();
        InfoFramlayout info = AppHarness.child((ViewGroup) main, InfoFramlayout.class);
        // Child 2 of the info layout is its close control, and clicking it removes the
        // InfoFramlayout from the main view.
        info.getChildAt(2).performClick();
        assertNull(AppHarness.child((ViewGroup) main, InfoFramlayout.class));
    }

    @Test
    public void faqOpensAnswerClosesItMailsAndGoesBack() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        ViewGroup main = activity.subFragment.getMainView();
        main.findViewById(R.id.Optionbtn).performClick();
        main.findViewById(R.id.menu_Infobtn).performClick();
        InfoFramlayout info = AppHarness.child(main, InfoFramlayout.class);
        assertNotNull(info);
        // Child 1 of the info layout is the question list.
        ListView list = (ListView) info.getChildAt(1);
        int rows = list.getAdapter().getCount();

        // Clicking row 2 inserts its answer as row 3, so the count grows by one; clicking it again
        // removes the answer and the count returns to rows.
        list.performItemClick(null, 2, 2);
        assertEquals(rows + 1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.info_answer_item3),
                ((MenuOption.InfoIconTextItem) list.getAdapter().getItem(3)).getData(0));
        list.performItemClick(null, 2, 2);
        assertEquals(rows, list.getAdapter().getCount());

        // The last row starts mail: a chooser intent wrapping an ACTION_SEND intent, recorded on
        // the application shadow.
        list.performItemClick(null, rows - 1, rows - 1);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        info.getChildAt(2).performClick();
        assertNull(AppHarness.child(main, InfoFramlayout.class));
    }

    @Test
    public void kidsNewsOpensPageFromHostAndFollowsJsCallback() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        ViewGroup main = activity.subFragment.getMainView();
        // The news server starts after the activity and stops in finally once the web view has
        // appeared or the wait has failed.
        Process news = AppHarness.startNewsServer();
        try {
            main.findViewById(R.id.kiodsNewAndBackbtn).performClick();
            // The KidsWebView is added only after the request succeeds, so the test polls for it
            // for up to 15 s.
            assertTrue(waitFor(() -> AppHarness.child(main, KidsWebView.class) != null, 15000));
        } finally {
            AppHarness.stop(news);
        }
        KidsWebView kids = AppHarness.child(main, KidsWebView.class);
        WebView web = (WebView) kids.getChildAt(0);
        // The first page URL is built from the news host and the app's package name.
        String page = "https://" + AppHarness.newsHost() + "/brand/kidsnews/page/" + activity.getPackageName();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The test calls the JavaScript bridge the same way page script would, through the
        // interface registered under "JsInterface".
        KidsWebView.JsInterface js = (KidsWebView.JsInterface) shadowOf(web).getJavascriptInterface("JsInterface");
        // The JSON has a hashs key, a url and target _self; the web view is expected to load that
        // url itself, as checked below.
        js.JsCallback("{\"hashs\":\"n1\",\"url\":\"https://" + AppHarness.newsHost() + "/brand/kidsnews/page/more\",\"target\":\"_self\"}");
        idle();
        assertEquals("https://" + AppHarness.newsHost() + "/brand/kidsnews/page/more", shadowOf(web).getLastLoadedUrl());

        // Both language keys must hold these exact stored values after the news request has run.
        assertEquals("20261201", SharePreferences.LoadValue(RequestNewInfo.SHARE_TIME_STAMP_KOR_KEY, activity));
        assertEquals("20261202", SharePreferences.LoadValue(RequestNewInfo.SHARE_TIME_STAMP_ENG_KEY, activity));

        // Child 1 of the KidsWebView is its close control, and clicking it removes the view from
        // the main view.
        kids.getChildAt(1).performClick();
        assertNull(AppHarness.child(main, KidsWebView.class));

        // A click report to a plain http address is a form POST too.
        List<String> hits = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port; the handler records the method and body, then
        // replies 200 with no body (length -1).
        HttpServer hitServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hitServer.createContext("/", exchange -> {
            // The handler runs on the server's own thread while the test thread reads the list,
            // which is why the list is copy-on-write.
            hits.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        hitServer.start();
        try {
            // The third argument sends click reports to the local plain-http server rather than to
            // the news host.
            KidsWebView plain = new KidsWebView(activity, "https://" + AppHarness.newsHost() + "/brand/kidsnews/page",
                    "http://127.0.0.1:" + hitServer.getAddress().getPort() + "/hit");
            WebView plainWeb = (WebView) plain.getChildAt(0);
            ((KidsWebView.JsInterface) shadowOf(plainWeb).getJavascriptInterface("JsInterface"))
                    .JsCallback("{\"hashs\":\"n2\",\"url\":\"https://" + AppHarness.newsHost() + "/brand/kidsnews/page/more\",\"target\":\"_self\"}");
            assertTrue(waitFor(() -> !hits.isEmpty(), 5000));
            // The report is a POST whose form-encoded body carries only the hashs value from the
            // callback.
            assertEquals("POST hashs=n2", hits.get(0));
        } finally {
            hitServer.stop(0);
        }
    }

    @Test
    public void kidsNewsWithoutNetworkShowsToast() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline, so the news button only
        // shows the network_error toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.subFragment.getMainView().findViewById(R.id.kiodsNewAndBackbtn).performClick();
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }


    /**
     * Sends a down event and then an up event, as a real key press does, then runs the work the
     * viewer posted.
     */
    private static void pressBack(BmaViewer viewer) {
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
