package org.bma5.lib;

import java.io.File;

/**
 * Stand-in for the BMA5 engine's movie codec: a plain pass-through. The file is left as it is,
 * or moved to the target name when that differs.
 */
public class encrypt {

	public static void movie(String dir, String sourceName, String targetName, int mode) {
		if (!sourceName.equals(targetName)) {
			new File(dir, sourceName).renameTo(new File(dir, targetName));
		}
	}
}
