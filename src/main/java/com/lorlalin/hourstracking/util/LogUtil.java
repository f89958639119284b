package com.lorlalin.hourstracking.util;

import android.util.Log;

public class LogUtil {

	/**
	 * Debug log line. A null message is logged as "null".
	 */
	public static void printLog(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}
