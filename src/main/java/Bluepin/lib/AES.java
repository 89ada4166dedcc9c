package Bluepin.lib;

import Utill.FileManager;
import Utill.Utility;

import java.io.InputStream;

/**
 * Decrypts the viewer's saved data with the app's AES key, the same cipher FileManager uses for
 * its data files. The key comes from the native library.
 */
public class AES {

	public static InputStream inputsreamcrypt(InputStream source) {
		return FileManager.inputsreamcrypt(source, NativeMethod.getAESKey(Utility.AppHashKey()));
	}
}
