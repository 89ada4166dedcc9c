/*
 * Two Robolectric checks. Launching MainActivity must show the noneRealeseApp alert, whose OK
 * finishes the activity. Each tap on SubActivity's safeLayout must toggle the animation of its
 * last child image.
 */
package taltemex.cont.tayo_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The release check refuses the stand-in's key; SubActivity's animated image. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsNotReleaseAlertAndOkFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during setup, which is where the alert is expected to
        // appear.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noneRealeseApp), shadowOf(alert).getMessage().toString());

        // The positive button must finish the activity, not only dismiss the alert.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subActivityTapStopsAndRestartsTheAnimation() {
        SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();
        // The image is taken to be the layout's last child, and its drawable must be an
        // AnimationDrawable or the casts fail.
        ImageView image = (ImageView) activity.safeLayout.getChildAt(activity.safeLayout.getChildCount() - 1);
        AnimationDrawable animation = (AnimationDrawable) image.getDrawable();
        assertTrue(animation.isRunning());
        activity.safeLayout.performClick();
        assertFalse(animation.isRunning());
        activity.safeLayout.performClick();
        assertTrue(animation.isRunning());
    }
}
