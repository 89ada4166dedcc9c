/*
 * Builds MainActivity with the media backend installed and advances the main looper by simulated
 * time. It then renders the decor view, plus any showing alert, into one PNG and prints the alert,
 * the toast and the finishing state.
 */
package taltemex.cont.tayo_play;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher (not part of the test run): starts MainActivity as the host would, runs its main
 * looper a few seconds, prints what the screen shows and saves it as target/screen.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.installMediaBackend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 30 steps of 100 ms give 3 seconds of looper time, so posts delayed by up to that much
        // run before the capture.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view still has zero width or height at this point.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("[screen] alert: " + shadowOf(alert).getMessage());
            View dialog = alert.getWindow().getDecorView();
            // The dialog has its own window and is drawn separately, centred by half the size
            // difference. For example, a 480 wide screen and a 320 wide dialog shift it right by
            // 80.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("[screen] activity finishing: " + activity.isFinishing());

        // The path is relative to the working directory, and opening the stream fails if the
        // target folder does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] saved " + png.getAbsolutePath());
    }
}
