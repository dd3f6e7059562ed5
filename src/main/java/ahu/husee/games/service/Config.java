/*
 * Holds a download folder under external storage, a file path inside it, and two mutable version
 * counters that start at zero.
 */
package ahu.husee.games.service;

import android.os.Environment;

public class Config {
	public final static String savePath = Environment.getExternalStorageDirectory() + "/husee/";
	public final static String saveFileName = savePath + "test";

	public static int localVersion = 0;
	public static int serverVersion = 0;
}
