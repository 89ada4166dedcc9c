/*
 * Robolectric tests of the content list and its download and lock rules. Each test gets a fresh
 * content server before it and, after it, the harness tears down the activity before that server
 * is stopped. Most tests start the app behind the licence, click rows through their holders and
 * read each row's state from which marker is visible. Downloads run off the main thread, so
 * waitFor keeps pumping the main looper until the expected state appears. Tests that need a slow
 * or failing server first stop the shared one, then bind their own HttpServer to the same port.
 */
package taltemex.cont.tayo_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taltemex.cont.tayo_play.AppHarness.holder;
import static taltemex.cont.tayo_play.AppHarness.holders;
import static taltemex.cont.tayo_play.AppHarness.idle;
import static taltemex.cont.tayo_play.AppHarness.idleFor;
import static taltemex.cont.tayo_play.AppHarness.state;
import static taltemex.cont.tayo_play.AppHarness.waitFor;

import Utill.DownloadListener;
import Utill.DownloadManager;
import Utill.FileManager;
import Utill.SharePreferences;
import Utill.SafeLayout;

import ViewAdapter.MainViewRecyclerAdapter;
import ViewAdapter.SubViewRecyclerAdapter;

import ViewFragment.BwkFragment;
import ViewFragment.MainFragment;

import ViewItem.SubIconItem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The content list behind the licence, and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class ContentListTest {

    private Process contentServer;

    @Before
    public void startServer() throws Exception {
        contentServer = AppHarness.startContentServer();
    }

    @After
    public void stopServer() throws Exception {
        // The activity is destroyed before the server goes, so nothing still downloading meets a
        // vanished server after the test.
        AppHarness.tearDown();
        AppHarness.stop(contentServer);
    }

    @Test
    public void listShowsOneIconPerItemWithLockAndColour() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        List<SubViewRecyclerAdapter.ViewHolder> rows = holders(activity);
        // The served list has seven items, and nothing is on storage yet.
        assertEquals(7, rows.size());
        for (SubViewRecyclerAdapter.ViewHolder h : rows) {
            // Only items under that part key start locked; with no file present every other row
            // offers a download.
            boolean locked = h.subIconItem.getPartKey().equals("tayo_play_part1");
            assertEquals(h.subIconItem.getContentName(), locked ? "LOCK" : "DOWNLOADABLE", state(h));
        }
        ColorDrawable background = (ColorDrawable) activity.subFragment.getMainView().getBackground();
        assertEquals(Color.rgb(246, 105, 20), background.getColor());
        ViewGroup action = activity.subFragment.getMainView().findViewById(R.id.ActionLayout);
        // The action bar is expected to hold exactly two children.
        assertEquals(2, action.getChildCount());

        // The download bar lies over the icon: nothing drawn at progress 0, a see-through fill after.
        SubViewRecyclerAdapter.ViewHolder row = rows.get(1);
        assertEquals(PixelFormat.TRANSPARENT, row.progressBar.getProgressDrawable().getOpacity());
        // Progress(1, 40) leaves the bar at 60: it shows the part still to come, 100 - 40, over
        // row 1's icon.
        activity.subFragment.Progress(1, 40);
        assertEquals(60, row.progressBar.getProgress());
        assertEquals(PixelFormat.TRANSLUCENT, row.progressBar.getProgressDrawable().getOpacity());
    }

    @Test
    public void downloadQueuesSecondItemAndBothComplete() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        SubViewRecyclerAdapter.ViewHolder first = holder(activity, 0);
        SubViewRecyclerAdapter.ViewHolder second = holder(activity, 3);
        first.DownNormal.performClick();
        // The second tap lands while the first item is downloading, so it is queued, yet its row
        // already shows the cancel mark.
        second.DownNormal.performClick();
        assertEquals("DOWNLOADING", state(second));
        assertTrue(waitFor(() -> state(first).equals("DOWNLOADED") && state(second).equals("DOWNLOADED"), 10000));
        assertTrue(new File(first.subIconItem.getPath()).isFile());
        assertTrue(new File(second.subIconItem.getPath()).isFile());
        // Both finished and the manager has nothing left queued or running.
        assertFalse(activity.subFragment.getDownloadManager().isDownloading());
    }

    @Test
    public void serverFailureDropsTheQueue() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        // Stopped before any tap, so the first request is refused at once.
        AppHarness.stop(contentServer);
        SubViewRecyclerAdapter.ViewHolder first = holder(activity, 0);
        SubViewRecyclerAdapter.ViewHolder second = holder(activity, 1);
        first.DownNormal.performClick();
        second.DownNormal.performClick();
        assertTrue(waitFor(() -> !activity.subFragment.getDownloadManager().isDownloading(), 15000));
        // The rows are reset by work posted after the manager goes idle, so the looper runs a
        // little longer before checking.
        idleFor(100);
        assertEquals("DOWNLOADABLE", state(holder(activity, 0)));
        assertEquals("DOWNLOADABLE", state(holder(activity, 1)));
    }

    @Test
    public void deleteThroughSafeLayout() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        SubViewRecyclerAdapter.ViewHolder h = holder(activity, 0);
        h.DownNormal.performClick();
        assertTrue(waitFor(() -> state(h).equals("DOWNLOADED"), 10000));

        // A long press on a downloaded icon asks for confirmation; yes brings up the SafeLayout
        // over the list.
        h.contentsIconbtn.performLongClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SafeLayout safe = AppHarness.child(activity.subFragment.getMainView(), SafeLayout.class);
        assertNotNull(safe);
        ViewGroup buttons = (ViewGroup) safe.getChildAt(1);
        // A long press on the second button inside the layout's second child confirms the delete.
        buttons.getChildAt(1).performLongClick();
        idleFor(200);
        // The layout removes itself, the file is gone and the row offers a download again.
        assertNull(AppHarness.child(activity.subFragment.getMainView(), SafeLayout.class));
        assertFalse(new File(h.subIconItem.getPath()).exists());
        assertEquals("DOWNLOADABLE", state(holder(activity, 0)));
    }

    @Test
    public void backShowsToastThenExitsAndIsIgnoredDuringSplash() throws Exception {
        MainActivity splashing = AppHarness.start();
        // During the splash, back is ignored and the activity stays open.
        splashing.onBackPressed();
        assertFalse(splashing.isFinishing());

        MainActivity activity = AppHarness.startBehindLicence();
        // The first back only shows the toast; the second one finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.backkey_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unmountBroadcastReachesTheFragment() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        // Robolectric registers the manifest receiver by its actions alone (no data scheme), so
        // the broadcast carries no file: URI here.
        Intent unmount = new Intent(Intent.ACTION_MEDIA_UNMOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(unmount);
        idle();
        assertEquals(activity.getString(R.string.sdcard_removed), ShadowToast.getTextOfLatestToast());
        // The unmount turns the SD setting off.
        assertFalse(FileManager.sharedFileManager().getSdCardOn());

        // A mount with no card to be found leaves the SD switch refused.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        idle();
        assertEquals(activity.getString(R.string.sdcard_inserted), ShadowToast.getTextOfLatestToast());
        // With no card found, turning SD back on is refused and returns false.
        assertFalse(FileManager.sharedFileManager().setSdCardOn(true));
    }

    @Test
    public void mainMenuOpensSeasonAndBackReturns() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        // The other branch of SubSetting.SingleScene, as InitView would take it.
        Method deep = MainActivity.class.getDeclaredMethod("InitViewDeepType");
        deep.setAccessible(true);
        deep.invoke(activity);
        idleFor(500);
        MainFragment main = activity.mainFragmentView;
        assertSame(main, activity.mCurrentFragMent);
        Field banner = BwkFragment.class.getDeclaredField("mWifiMessage");
        banner.setAccessible(true);
        View firstBanner = (View) banner.get(main);
        RecyclerView buttons = main.getMainView().findViewById(R.id.recycler_view);
        // The menu is expected to bind three buttons.
        assertEquals(3, buttons.getChildCount());

        // Button 1 opens nothing, so the menu stays current.
        buttons.getChildAt(1).findViewById(R.id.main_button).performClick();
        assertSame(main, activity.mCurrentFragMent);
        // Button 0 switches to the list fragment loaded with the "sublist_1" array.
        buttons.getChildAt(0).findViewById(R.id.main_button).performClick();
        idleFor(500);
        assertSame(activity.subFragment, activity.mCurrentFragMent);
        assertEquals("sublist_1", activity.subFragment.getjsonArrayName());

        activity.DeepBackPressed();
        idleFor(500);
        assertSame(main, activity.mCurrentFragMent);
        // The menu's view is new, and so is its Wi-Fi banner.
        View wifi = (View) banner.get(main);
        assertNotSame(firstBanner, wifi);
        assertSame(main.getMainView(), wifi.getParent());

        // A button rebound from an action item to the other kind opens nothing.
        RecyclerView again = main.getMainView().findViewById(R.id.recycler_view);
        Field data = MainViewRecyclerAdapter.class.getDeclaredField("mDatalist");
        data.setAccessible(true);
        // Swapping the first two data items rebinds button 0 to the kind that opens nothing.
        Collections.swap((List<?>) data.get(again.getAdapter()), 0, 1);
        again.getAdapter().notifyDataSetChanged();
        idleFor(100);
        again.getChildAt(0).findViewById(R.id.main_button).performClick();
        idleFor(500);
        assertSame(main, activity.mCurrentFragMent);
    }

    @Test
    public void readingAnEmptyJsonFileEnds() throws Exception {
        AppHarness.start();
        File empty = new File(FileManager.sharedFileManager().getEMContentsFullPath("empty.json"));
        empty.getParentFile().mkdirs();
        assertTrue(empty.createNewFile());
        // A daemon thread keeps a hang from holding the JVM open; the test only needs the read to
        // end within 5 s.
        Thread reader = new Thread(() -> FileManager.JobReadFile(empty.getPath(), ""));
        reader.setDaemon(true);
        reader.start();
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void downloadQueueRules() throws Exception {
        MainActivity activity = AppHarness.start();
        final List<String> events = new ArrayList<>();
        DownloadManager manager = new DownloadManager(activity);
        manager.setDownloadListener(new DownloadListener() {
            public void DownloadStart(int id) { events.add("start " + id); }
            public void DownloadComplete(int id) { events.add("done " + id); }
            public void Error(int downloadId, int id) { events.add("error " + id); }
            public void Progress(int id, Integer progress) { }
            public void AddDownlad(int id) { events.add("add " + id); }
        });
        String target = FileManager.sharedFileManager().getEMContentsFullPath("x.roh");
        // Nothing listens on port 9, so these requests never complete. The second add repeats an
        // already queued URL under id 5 and leaves no event.
        manager.AddDownloadItem("http://127.0.0.1:9/a.roh", target, 0);
        manager.AddDownloadItem("http://127.0.0.1:9/a.roh", target, 5);
        manager.AddDownloadItem("http://127.0.0.1:9/b.roh", target, 1);
        manager.AddDownloadItem("http://127.0.0.1:9/c.roh", target, 2);
        idle();
        // Only three adds are reported, in queue order; the repeated URL did not add a fourth.
        assertEquals(Arrays.asList("add 0", "add 1", "add 2"), events);
        // Returns the item's index in the queue, or -1 when absent; b is second, at 1.
        assertEquals(1, manager.isDownloadScheduled("http://127.0.0.1:9/b.roh"));

        // While the worker unpacks the head item, cancelling it is refused.
        Field unzip = DownloadManager.class.getDeclaredField("DOWNLOAD_START_UNZIP");
        unzip.setAccessible(true);
        // Sending the unpack message puts the head item in its unpack step without any real
        // download.
        manager.sendEmptyMessage(unzip.getInt(manager));
        idle();
        assertFalse(manager.cancelDownload("http://127.0.0.1:9/a.roh", activity));
        assertEquals(activity.getString(R.string.no_unzip_cancel), ShadowToast.getTextOfLatestToast());

        // A waiting item can be cancelled; it leaves the queue and c moves up from 2 to 1.
        assertTrue(manager.cancelDownload("http://127.0.0.1:9/b.roh", activity));
        assertEquals(-1, manager.isDownloadScheduled("http://127.0.0.1:9/b.roh"));
        assertEquals(1, manager.isDownloadScheduled("http://127.0.0.1:9/c.roh"));

        // Nothing listens on port 9: the failure drops the whole queue.
        manager.StartDownload();
        assertTrue(waitFor(() -> !manager.isDownloading(), 15000));
        // The failing head reports its error with id -1, and the whole queue is dropped, c with
        // it.
        assertEquals("error -1", events.get(events.size() - 1));
        assertEquals(-1, manager.isDownloadScheduled("http://127.0.0.1:9/c.roh"));
    }

    @Test
    public void lockRuleFreeOnAnyKeyUnlocks() {
        MainActivity activity = AppHarness.start();
        View row = LayoutInflater.from(activity).inflate(R.layout.sub_icon_view, null);
        SubViewRecyclerAdapter.ViewHolder h = new SubViewRecyclerAdapter.ViewHolder(row);
        // Each row is part key, two further keys, then the expected state; "free" in any of the
        // three keys unlocks the item.
        String[][] cases = {
                {"tayo_play_part1", "none", "none", "LOCK"},
                {"free", "none", "none", "DOWNLOADABLE"},
                {"tayo_play_part1", "free", "none", "DOWNLOADABLE"},
                {"tayo_play_part1", "none", "free", "DOWNLOADABLE"}};
        for (String[] c : cases) {
            h.subIconItem = new SubIconItem("MOVIE", "http://x/a.roh", "/nowhere/a.roh", "/nowhere/sd/a.roh",
                    "never_downloaded.roh", "n", "p", c[0], c[1], c[2]);
            h.setContentsState();
            assertEquals(String.join(",", c), c[3], state(h));
        }
        // Once the part key is stored as bought, the same locked item becomes downloadable.
        SharePreferences.setIabItemState("tayo_play_part1", true);
        h.subIconItem = new SubIconItem("MOVIE", "u", "p", "s", "never_downloaded.roh", "n", "p",
                "tayo_play_part1", "none", "none");
        h.setContentsState();
        assertEquals("DOWNLOADABLE", state(h));
    }

    @Test
    public void cancelRunningDownloadNoResumesYesStops() throws Exception {
        AppHarness.stop(contentServer);
        // True means this server answers a Range request with only the remaining bytes.
        HttpServer slow = slowServer(true);
        try {
            MainActivity activity = AppHarness.startBehindLicence();
            SubViewRecyclerAdapter.ViewHolder first = holder(activity, 0);
            startThenTapCancel(first);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.download_cancel), shadowOf(alert).getMessage().toString());
            // No lets the download continue; the file ends at the full 40960 bytes, so the resumed
            // part joined the earlier bytes without a gap or a duplicate.
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(waitFor(() -> state(holder(activity, 0)).equals("DOWNLOADED"), 20000));
            assertEquals(SLOW_SIZE, new File(first.subIconItem.getPath()).length());

            ShadowAlertDialog.reset();
            SubViewRecyclerAdapter.ViewHolder second = holder(activity, 1);
            startThenTapCancel(second);
            // Yes stops the download, deletes the partial file and returns the row to
            // DOWNLOADABLE.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(() -> !activity.subFragment.getDownloadManager().isDownloading(), 10000));
            assertEquals("DOWNLOADABLE", state(holder(activity, 1)));
            assertFalse(new File(second.subIconItem.getPath()).exists());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void cancelWhilePausedOrQueuedAgainstAServerIgnoringRanges() throws Exception {
        AppHarness.stop(contentServer);
        // False means every request gets the whole body from byte 0 with status 200.
        HttpServer slow = slowServer(false);
        try {
            MainActivity activity = AppHarness.startBehindLicence();
            // No: the download goes on, and the whole body sent again replaces the partial bytes.
            SubViewRecyclerAdapter.ViewHolder first = holder(activity, 0);
            startThenTapCancel(first);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(waitFor(() -> state(holder(activity, 0)).equals("DOWNLOADED"), 20000));
            // The file holds exactly 40960 bytes, not the partial bytes plus a second full body.
            assertEquals(SLOW_SIZE, new File(first.subIconItem.getPath()).length());

            // The dialog closed without an answer leaves the download paused; it can still be cancelled.
            SubViewRecyclerAdapter.ViewHolder second = holder(activity, 1);
            startThenTapCancel(second);
            // Dismissed without an answer; the reset clears the old dialog so the check below sees
            // only a new one.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            ShadowAlertDialog.reset();
            // Taps are refused until the worker has stopped; then the paused download offers the dialog.
            assertTrue(waitFor(() -> {
                // Tapped again on every pass, since taps are refused until the worker stops; the
                // loop ends as soon as one tap opens the dialog.
                second.DownCancel.performClick();
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }, 10000));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(() -> !activity.subFragment.getDownloadManager().isDownloading(), 10000));
            assertEquals("DOWNLOADABLE", state(holder(activity, 1)));

            // Yes on the running item while another waits: only the waiting one is written.
            ShadowAlertDialog.reset();
            SubViewRecyclerAdapter.ViewHolder running = holder(activity, 1);
            SubViewRecyclerAdapter.ViewHolder third = holder(activity, 2);
            startThenTapCancel(running, third);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(waitFor(() -> !activity.subFragment.getDownloadManager().isDownloading(), 10000));
            // Extra time lets any late write for the cancelled item happen before the files are
            // checked.
            idleFor(1000);
            // The queued third item downloads in full while the cancelled running item leaves no
            // file.
            assertEquals(SLOW_SIZE, new File(third.subIconItem.getPath()).length());
            assertEquals("DOWNLOADED", state(holder(activity, 2)));
            assertFalse(new File(running.subIconItem.getPath()).exists());
        } finally {
            slow.stop(0);
        }
    }

    /**
     * Starts the row's download, queues the other rows behind it, and taps the row's cancel mark
     * once its first bytes have arrived from the slow server.
     */
    private static void startThenTapCancel(SubViewRecyclerAdapter.ViewHolder row,
            SubViewRecyclerAdapter.ViewHolder... queued) throws InterruptedException {
        row.DownNormal.performClick();
        for (SubViewRecyclerAdapter.ViewHolder waiting : queued) {
            waiting.DownNormal.performClick();
        }
        assertTrue(waitFor(() -> row.progressBar.getProgress() > 0, 10000));
        row.DownCancel.performClick();
    }

    /**
     * 40 KiB, sent as 40 chunks of 1 KiB at 50 ms each, so a full body takes about 2 s.
     */
    private static final int SLOW_SIZE = 40 * 1024;

    /** Serves every movie slowly (1 KiB each 50 ms) on the content port, honouring Range or not. */
    private static HttpServer slowServer(boolean honoursRange) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", AppHarness.CONTENT_PORT), 0);
        // A thread pool lets a resumed request be served while an earlier response is still being
        // written.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = honoursRange ? exchange.getRequestHeaders().getFirst("Range") : null;
            // Takes the first number of the header: "bytes=10240-" gives 10240, so sending starts
            // at byte 10240.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            // A fresh request gets 200 and 40960 bytes; a resume from 10240 gets 206 and the
            // remaining 30720.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, SLOW_SIZE - from);
            try (OutputStream os = exchange.getResponseBody()) {
                for (int sent = from; sent < SLOW_SIZE; sent += 1024) {
                    os.write(new byte[Math.min(1024, SLOW_SIZE - sent)]);
                    os.flush();
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        return server;
    }
}
