// Stand-in for the Drive Android API's com.google.android.gms.drive.DriveContents: the contents of a file of
// the local Drive stand-in, read from or written to a local file (see DriveApi).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveContents {
	private final File file;

	DriveContents(File file) {
		this.file = file;
	}

	File getFile() {
		return file;
	}

	public InputStream getInputStream() {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public OutputStream getOutputStream() {
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** Contents opened for reading are the stored file itself, which reading leaves as it was: nothing to undo. */
	public void discard(GoogleApiClient client) {
	}
}
