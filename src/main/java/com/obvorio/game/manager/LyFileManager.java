/*
 * Writes plain text to an absolute path, and reads text through the Des helper, logging the
 * result.
 */
package com.obvorio.game.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obvorio.frame.util.Des;
import com.obvorio.frame.util.Logger;

public class LyFileManager {
	public static void writeFile(String file, String conent) {
		FileHandle out = Gdx.files.absolute(file);
		// Overwrites the file rather than appending to it.
		out.writeString(conent, false);
	}

	/**
	 * Returns the string Des.decrypt produces for the given name, or null when the call throws.
	 */
	public static String readFile(String file) {
		String str = null;
		try {
			str = Des.getInstance().decrypt(file, 0);
			Logger.i("str:" + str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
