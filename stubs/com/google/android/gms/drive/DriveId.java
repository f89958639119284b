// Stand-in for the Drive Android API's com.google.android.gms.drive.DriveId: names a file or folder of the
// local Drive stand-in (see DriveApi) by its resource id and the local folder that holds it.
package com.google.android.gms.drive;

import java.io.File;

public final class DriveId {
	private final String resourceId;
	private final File folder;

	DriveId(String resourceId, File folder) {
		this.resourceId = resourceId;
		this.folder = folder;
	}

	public String getResourceId() {
		return resourceId;
	}

	public DriveFolder asDriveFolder() {
		return new DriveFolder(this);
	}

	public DriveFile asDriveFile() {
		return new DriveFile(this);
	}

	File getFolder() {
		return folder;
	}

	/** The local file of a Drive file: the one file in its folder, or null once deleted. */
	File file() {
		File[] files = folder.listFiles();
		return files != null && files.length == 1 ? files[0] : null;
	}
}
