package Bluepin.lib;

import Utill.FileManager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * State shared between the viewer and its video views, the engine's log, and reading of files
 * either from storage or from the app's assets.
 */
public class FileWriteRead {

	/** Image shown while the viewer loads: an asset name or a file path. */
	public static String SPLASHPATH = "";
	/** Set while the app is paused, so a video resumes from videoseek. */
	public static boolean m_isPause = false;
	/** Position in ms a video resumes from. */
	public static int videoseek = 0;

	public static void Log(String level, String tag, String msg) {
		switch (level) {
			case "e": android.util.Log.e(tag, msg); break;
			case "w": android.util.Log.w(tag, msg); break;
			case "i": android.util.Log.i(tag, msg); break;
			case "v": android.util.Log.v(tag, msg); break;
			default: android.util.Log.d(tag, msg); break;
		}
	}

	/**
	 * Through FileManager: a URL, a file on storage, or an asset. Null when it can't be read.
	 */
	public static InputStream read(String path) {
		return FileManager.readFile(path);
	}

	/**
	 * A file on storage when one exists at the path, else the asset of that name. Null when
	 * neither can be opened.
	 */
	public static InputStream read(String path, Context context) {
		try {
			if (new File(path).isFile()) {
				return new FileInputStream(path);
			}
			return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
		} catch (IOException e) {
			return null;
		}
	}
}
