/*
 * Tests the movie player over downloaded items under Robolectric: setup downloads the items at
 * indexes 0 and 1 from a local content server, and each test opens or builds a BWKVideoView over
 * them. openPlayer clicks the first item and waits until the player has loaded and knows its
 * duration. The fragment's private mVideoView field is read by reflection; its turning null is how
 * the tests detect that the player has closed. Together the tests cover playing through to the
 * next movie and closing, the controls and back key, skipping a missing file, the two direct
 * constructors, and the limits on seeking.
 */
package taltemex.cont.tayo_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static taltemex.cont.tayo_play.AppHarness.holder;
import static taltemex.cont.tayo_play.AppHarness.idleFor;
import static taltemex.cont.tayo_play.AppHarness.state;
import static taltemex.cont.tayo_play.AppHarness.waitFor;

import CustomVideo.BWKVideoView;
import CustomVideo.CustomSeekbar;
import CustomVideo.Video_Control_Frame;

import ViewFragment.SubFragment;

import ViewItem.SubIconItem;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The movie player over downloaded items, and the seek rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The server process is kept in a field so tearDown can stop it after the harness has been
     * reset.
     */
    private Process contentServer;
    private MainActivity activity;

    @Before
    public void downloadTwoMovies() throws Exception {
        contentServer = AppHarness.startContentServer();
        activity = AppHarness.startBehindLicence();
        holder(activity, 0).DownNormal.performClick();
        holder(activity, 1).DownNormal.performClick();
        // Both downloads must finish, within 15 s, before any test runs.
        assertTrue(waitFor(() -> state(holder(activity, 0)).equals("DOWNLOADED")
                && state(holder(activity, 1)).equals("DOWNLOADED"), 15000));
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.tearDown();
        AppHarness.stop(contentServer);
    }

    private BWKVideoView openPlayer() throws Exception {
        holder(activity, 0).contentsIconbtn.performClick();
        BWKVideoView video = video();
        assertNotNull(video);
        // The seek tests need the duration, so the wait requires both that loading has ended and
        // that the duration is positive.
        assertTrue(waitFor(() -> !video.nowLoading && video.mExoPlayer.getDuration() > 0, 10000));
        return video;
    }

    private BWKVideoView video() throws Exception {
        Field field = SubFragment.class.getDeclaredField("mVideoView");
        field.setAccessible(true);
        return (BWKVideoView) field.get(activity.subFragment);
    }

    @Test
    public void playsThroughTheDownloadedMoviesThenCloses() throws Exception {
        // Background music plays before the movie opens, is off while it plays, and must be back
        // on after the player closes.
        assertTrue(activity.subFragment.IsBGMPlay());
        BWKVideoView video = openPlayer();
        assertFalse(activity.subFragment.IsBGMPlay());
        String first = video.video_Path;
        assertTrue(first.endsWith("tayo_ep01.roh"));

        // A progress value above 0 shows that the control frame's seek bar follows playback.
        assertTrue(waitFor(() -> video.getVideoControlFram().mMovie_Progress_SeekBar.getProgress() > 0, 10000));

        // After the first movie ends the player moves on to the second, and after that it closes
        // itself.
        assertTrue(waitFor(() -> video.video_Path.endsWith("tayo_ep02.roh"), 20000));
        assertTrue(waitFor(() -> {
            try {
                return video() == null;
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a reflection failure is rethrown
                // as an AssertionError.
                throw new AssertionError(e);
            }
        }, 20000));
        idleFor(500);
        assertTrue(activity.subFragment.IsBGMPlay());
    }

    @Test
    public void controlsAndVolumeKeyThenBackCloses() throws Exception {
        BWKVideoView video = openPlayer();
        Video_Control_Frame controls = video.getVideoControlFram();
        // The play/pause button is reached by child positions, so changing the control layout
        // changes this path.
        ImageView playPause = (ImageView) ((ViewGroup) ((ViewGroup) controls.getChildAt(0)).getChildAt(2)).getChildAt(1);
        playPause.performClick();
        assertFalse(video.mExoPlayer.getPlayWhenReady());
        playPause.performClick();
        assertTrue(video.mExoPlayer.getPlayWhenReady());

        // A volume-up key press shows the volume seek bar.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(View.VISIBLE, controls.mVolume_SeekBar.getVisibility());

        activity.onBackPressed();
        idleFor(500);
        assertNull(video());
        // Closing the player also clears its timer.
        assertNull(video.timer);
        assertTrue(activity.subFragment.IsBGMPlay());
    }

    @Test
    public void nextMovieSkipsOneNotOnDiskWithItsOwnUrl() throws Exception {
        holder(activity, 2).DownNormal.performClick();
        assertTrue(waitFor(() -> state(holder(activity, 2)).equals("DOWNLOADED"), 15000));
        // Deleting the second item's file makes the player skip from the first movie straight to
        // the third; the message argument prints url_path if the check fails.
        assertTrue(new File(holder(activity, 1).subIconItem.getPath()).delete());
        BWKVideoView video = openPlayer();
        assertTrue(waitFor(() -> video.video_Path.endsWith("tayo_ep03.roh"), 20000));
        assertTrue(video.url_path, video.url_path.endsWith("/tayo_ep03.roh"));
        video.EXIT();
    }

    @Test
    public void playerFromANameListOrBeforeItsFileIsOnDisk() throws Exception {
        SubIconItem ep01 = holder(activity, 0).subIconItem;
        // Built from single paths and URLs with an empty first string; finishing with
        // videocomplete(true) leaves its path list empty.
        BWKVideoView byNames = new BWKVideoView(activity, "", ep01.getPath(), ep01.getUrl(), ep01.getPath(), ep01.getUrl());
        assertTrue(waitFor(() -> !byNames.nowLoading, 10000));
        byNames.videocomplete(true);
        assertTrue(byNames.getPathList().isEmpty());

        SubIconItem ep03 = holder(activity, 2).subIconItem;
        // Setup downloads only the first two items; the checks below require the player built over
        // the third item to play from its path and leave the file on disk.
        BWKVideoView first = new BWKVideoView(activity, list(ep03.getPath()), list(ep03.getSDPath()),
                list(ep03.getUrl()), ep03.getPath(), ep03.getUrl());
        assertTrue(waitFor(() -> !first.nowLoading, 10000));
        assertEquals(ep03.getPath(), first.video_Path);
        assertTrue(new File(ep03.getPath()).isFile());
        first.EXIT();
    }

    private static ArrayList<String> list(String entry) {
        return new ArrayList<>(Arrays.asList(entry));
    }

    @Test
    public void seekRules() throws Exception {
        BWKVideoView video = openPlayer();
        // Seeks outside the movie are accepted and clamped: -100000 lands at 0 and 100000 at
        // MOVIE_MS - 1.
        assertTrue(video.Seek_Position(-100000));
        idleFor(100);
        assertEquals(0, video.mExoPlayer.getCurrentPosition());
        assertTrue(video.Seek_Position(100000));
        idleFor(100);
        assertEquals(AppHarness.MOVIE_MS - 1, video.mExoPlayer.getCurrentPosition());

        // A download that has only its first bytes on disk refuses points beyond them.
        video.DownloadModule.moviefilesize = 50L * 1024 * 1024;
        assertFalse(video.iscanseek(AppHarness.MOVIE_MS / 2));

        String first = video.video_Path;
        // Going back from the first movie keeps the same path and leaves the player open.
        video.PreMoive();
        assertEquals(first, video.video_Path);
        assertNotNull(video());

        // A bar whose range starts above 0 puts its minimum at the start of the track.
        Bitmap track = Bitmap.createBitmap(110, 10, Bitmap.Config.ARGB_8888);
        CustomSeekbar bar = new CustomSeekbar(activity, track, track, track, null, CustomSeekbar.SEEKBARMODE_HOR);
        // With the range 10 to 20, a progress of 10 is the minimum, so the thumb sits at x 0; a
        // progress of 15 must read back unchanged.
        bar.setMinValue(10);
        bar.setMaxValue(20);
        bar.setProgress(10);
        assertEquals(0, bar.mThumbX);
        bar.setProgress(15);
        assertEquals(15, bar.getProgress());
    }
}
