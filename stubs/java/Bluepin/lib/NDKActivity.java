package Bluepin.lib;

import android.os.Handler;

/**
 * Stand-in for the engine's native activity: only the members HSSoundManager and VideoView_ use.
 * There is no GL thread, so work posted to it runs at once; sleep locks and the camera are absent.
 */
public class NDKActivity {

	public static NDKActivity BSC_Activity = new NDKActivity();
	public static boolean isWideViewer = false;
	public static boolean isAudioFocus = true;

	private static final PathInfo pathInfo = new PathInfo();
	private static final NDKCamera camera = new NDKCamera();

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}

	public static void locksleep() {
	}

	public static void unlocksleep() {
	}

	public static PathInfo getNDKPathinfo() {
		return pathInfo;
	}

	public static NDKCamera getNDKCamera() {
		return camera;
	}

	public static class PathInfo {
		/** No extra SD card path is known to the engine here. */
		public String getExsdcard() {
			return "";
		}
	}

	public static class NDKCamera {
		public CameraPreview getPreView() {
			return null;
		}

		public Handler getCameraHandler() {
			return null;
		}
	}

	public static class CameraPreview {
		public Object mCamera;
	}
}
