package taltemex.cont.tayo_play;

import static org.robolectric.Shadows.shadowOf;

import PurchaseView.PurchaseManager;

import Utill.FileManager;

import ViewAdapter.SubViewRecyclerAdapter;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.billing.IabHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helper: starts the app as Robolectric starts MainActivity and, behind the licence, sets up
 * the state onCreate reaches past its key check; runs the stand-in servers from stubs/servers.
 */
public final class AppHarness {

    public static final int MOVIE_MS = 4000;
    private static final int SOUND_MS = 30 * 60 * 1000;
    public static final int CONTENT_PORT = 18321;

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppHarness() {
    }

    /** Starts MainActivity as the host does; tearDown() destroys it. */
    public static MainActivity start() {
        installMediaBackend();
        IabHelper.ownedSkus.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** Destroys what the test started, so its looping animations stop before the next test. */
    public static void tearDown() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the test
            }
        }
        started.clear();
        IabHelper.ownedSkus.clear();
        FileManager.deleteFolder(new File(Environment.getExternalStorageDirectory(), "Android").getPath());
    }

    /**
     * The host's media backend: a file is a movie of MOVIE_MS; a sound opened from an asset
     * descriptor (the looping music) lasts longer than any test. Robolectric's player posts two
     * events each time a looping sound wraps, so a short looping sound doubles its queued events
     * every lap and slows the main looper down.
     */
    public static void installMediaBackend() {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset sound");
        DataSource assetSound = DataSource.toDataSource("asset sound");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource ->
                new ShadowMediaPlayer.MediaInfo(dataSource.equals(assetSound) ? SOUND_MS : MOVIE_MS, 10));
    }

    public static MainActivity startBehindLicence() throws Exception {
        MainActivity activity = start();
        idle();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        if (refusal != null) {
            refusal.dismiss();
        }
        Field key = MainActivity.class.getDeclaredField("AES_KEY");
        key.setAccessible(true);
        key.set(activity, "0123456789abcdef");
        activity.mPurchaseManager = new PurchaseManager(activity, "0123456789abcdef");
        activity.mPurchaseManager.IabStart(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds or the wall-clock time is up. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    public static List<SubViewRecyclerAdapter.ViewHolder> holders(MainActivity activity) {
        RecyclerView list = activity.subFragment.getMainView().findViewById(R.id.recycler_view);
        List<SubViewRecyclerAdapter.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            holders.add((SubViewRecyclerAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        return holders;
    }

    public static SubViewRecyclerAdapter.ViewHolder holder(MainActivity activity, int position) {
        RecyclerView list = activity.subFragment.getMainView().findViewById(R.id.recycler_view);
        return (SubViewRecyclerAdapter.ViewHolder) list.findViewHolderForLayoutPosition(position);
    }

    public static String state(SubViewRecyclerAdapter.ViewHolder h) {
        if (h.LockImage.getVisibility() == View.VISIBLE) return "LOCK";
        if (h.DownNormal.getVisibility() == View.VISIBLE) return "DOWNLOADABLE";
        if (h.DownCancel.getVisibility() == View.VISIBLE) return "DOWNLOADING";
        return "DOWNLOADED";
    }

    /** python3's http.server over stubs/servers/content on CONTENT_PORT. */
    public static Process startContentServer() throws Exception {
        File root = new File(System.getProperty("stubs.root"), "servers/content");
        Process p = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(CONTENT_PORT),
                "--bind", "127.0.0.1", "--directory", root.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        awaitPort(CONTENT_PORT);
        return p;
    }

    /** stubs/servers/news_server.py for the fixed news host, on 443 of this machine. */
    public static Process startNewsServer() throws Exception {
        String dir = System.getProperty("stub.dir");
        Process p = new ProcessBuilder("python3", new File(System.getProperty("stubs.root"), "servers/news_server.py").getPath(),
                newsHost(), "443", dir + "/cert.pem", dir + "/key.pem")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        awaitPort(443);
        return p;
    }

    /** The fixed news host, as the build's host file maps it to this machine. */
    public static String newsHost() throws Exception {
        File hosts = new File(System.getProperty("stub.dir"), "hosts");
        return new String(java.nio.file.Files.readAllBytes(hosts.toPath())).split("\\s+")[2];
    }

    /** The first direct child of the given type, or null. */
    public static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) return type.cast(group.getChildAt(i));
        }
        return null;
    }

    public static void stop(Process p) throws InterruptedException {
        if (p != null) {
            p.destroy();
            p.waitFor();
        }
    }

    private static void awaitPort(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("server on port " + port + " did not start");
    }
}
