package Bluepin.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the BMA5 viewer engine (not served anywhere). It plays nothing: it shows the
 * loading Splash on an empty frame, removes it as a finished load would, and keeps the running
 * viewer so that destoryViewer() can close it.
 */
public class BMA5 extends Activity {

	private static BMA5 runningViewer = null;

	protected FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runningViewer = this;
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);

		Splash splash = new Splash(this);
		mFrameLayout.addView(splash);
		splash.removeSplashForLibrary();
	}

	@Override
	protected void onDestroy() {
		if (runningViewer == this) {
			runningViewer = null;
		}
		super.onDestroy();
	}

	public static void destoryViewer() {
		if (runningViewer != null) {
			runningViewer.finish();
		}
	}
}
