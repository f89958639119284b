// Stand-in for the Drive Android API's com.google.android.gms.drive.Metadata: a file's title, size and
// DriveId in the local Drive stand-in (see DriveApi). Local files have no web link.
package com.google.android.gms.drive;

import java.io.File;

public final class Metadata {
	private final DriveId driveId;
	private final String title;
	private final long fileSize;

	Metadata(DriveId driveId, File file) {
		this.driveId = driveId;
		this.title = file.getName();
		this.fileSize = file.length();
	}

	public DriveId getDriveId() {
		return driveId;
	}

	public String getTitle() {
		return title;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getAlternateLink() {
		return null;
	}
}
