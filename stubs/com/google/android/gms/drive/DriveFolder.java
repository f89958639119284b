// Stand-in for the Drive Android API's com.google.android.gms.drive.DriveFolder: a folder of the local Drive
// stand-in (see DriveApi). createFile gives the file a new resource id and stores the contents under the title.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.util.UUID;

public final class DriveFolder implements DriveResource {

	public static final class DriveFileResult implements Result {
		private final Status status;

		DriveFileResult(Status status) {
			this.status = status;
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	private final DriveId driveId;

	DriveFolder(DriveId driveId) {
		this.driveId = driveId;
	}

	public DriveId getDriveId() {
		return driveId;
	}

	public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
		File folder = new File(driveId.getFolder(), UUID.randomUUID().toString());
		if (changeSet.getTitle() != null && folder.mkdirs()
				&& contents.getFile().renameTo(new File(folder, changeSet.getTitle()))) {
			return new PendingResult<DriveFileResult>(new DriveFileResult(Status.SUCCESS));
		}
		folder.delete();
		return new PendingResult<DriveFileResult>(new DriveFileResult(Status.ERROR));
	}
}
