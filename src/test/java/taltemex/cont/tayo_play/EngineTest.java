/*
 * Drives HSSoundManager the way the engine calls it, under Robolectric, and checks through shadow
 * media players and the page's child views what each call leaves behind. The first test keeps
 * every player shadow in creation order, then checks that a second background-music call ends the
 * first player and that setVolume scales the requested gain by the music stream's share of its
 * maximum. The second test checks that releasing the current page destroys its video view, that a
 * video posted by the next page survives the delayed cleanup, and that a seek after the surface is
 * gone does not throw.
 */
package taltemex.cont.tayo_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static taltemex.cont.tayo_play.AppHarness.idle;
import static taltemex.cont.tayo_play.AppHarness.idleFor;

import Bluepin.lib.HSSoundManager;
import Bluepin.lib.NDKVarDefine;
import Bluepin.lib.VideoView_;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The engine's sound and video services, called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void soundsKeepTheirTypeMusicIsReplacedAndVolumeIsAGain() {
        MainActivity activity = AppHarness.start();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are added in creation order, so the last element is the player made by the most
        // recent call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HSSoundManager sound = new HSSoundManager(activity, new FrameLayout(activity));

        // With nothing playing yet, these three calls only have to return without throwing.
        sound.playSingleSound("sound/bgm.mp3", 7, false);
        sound.StopNarration();
        sound.stopAllSound(NDKVarDefine.SoundStopMode_None);

        sound.playBackgroundMusic("sound/bgm.mp3");
        // Read before the second call, because that call adds a newer player to the list.
        ShadowMediaPlayer firstPage = players.get(players.size() - 1);
        sound.playBackgroundMusic("sound/bgm.mp3");
        // END is the shadow state after release(), so the old player is released and not only
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, firstPage.getState());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        sound.setVolume(0.5f, "sound/bgm.mp3");
        // Worked example: for a maximum of 20, share is 10 / 20 = 0.5, and the expected left gain
        // is 0.5 * 0.5 = 0.25.
        float share = 10f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(0.5f * share, players.get(players.size() - 1).getLeftVolume(), 0.001f);
    }

    @Test
    public void pageChangeDestroysOnlyItsOwnVideoAndLateSeekIsIgnored() {
        MainActivity activity = AppHarness.start();
        FrameLayout page = new FrameLayout(activity);
        HSSoundManager sound = new HSSoundManager(activity, page);
        sound.playVideo("movie/a.mp4", 0, 0, 100, 100, 1, false, 1);
        idle();
        VideoView_ first = sound.videoview_;
        assertNotNull(first);

        // The host's release name ("15") has no dot: the video is destroyed, not only hidden.
        sound.removeCurrentRes();
        idle();
        assertNull(sound.videoview_);

        // The next page's video, posted before the 10 ms cleanup, stays.
        sound.playVideo("movie/b.mp4", 0, 0, 100, 100, 1, false, 2);
        idle();
        VideoView_ second = sound.videoview_;
        // Advancing 50 ms runs the 10 ms cleanup, so both child checks see the page after it has
        // run.
        idleFor(50);
        // indexOfChild returns -1 once the first video view has been removed from the page.
        assertEquals(-1, page.indexOfChild(first));
        assertTrue(page.indexOfChild(second) >= 0);

        // The surface is destroyed first so that the seek reaches a video without a surface; the
        // test passes as long as neither the seek nor the following idle throws.
        second.surfaceDestroyed(second.getHolder());
        sound.seekVideo(50);
        idle();
    }
}
