package com.lorlalin.hourstracking.util;

import android.os.Environment;

import java.io.File;

/**
 * The folder HoursTracking on external storage, which the export screens make and empty. The
 * exports themselves are written under the app's files directory.
 */
public class FileUtil {

	private static final String FOLDER_NAME = "HoursTracking";

	/**
	 * Creates the folder when it is missing.
	 */
	public static void createPDFFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * Removes the files in the folder. The folder itself stays.
	 */
	public static void deleteFiles() {
		File[] files = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
