/*
 * True only when external storage is mounted for reading and writing.
 */
package com.pelmevex.android.service.mdos.local;

import android.os.Environment;

public class Utils {
	public static boolean isSdCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
