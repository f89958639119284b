// Stand-in for the Drive Android API's com.google.android.gms.drive.DriveFile: a file of the local Drive
// stand-in (see DriveApi). Opening reads the stored file; a metadata update renames it to the new title;
// delete removes it. A call on a file that is gone answers with a failed status.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public final class DriveFile implements DriveResource {
	public static final int MODE_READ_ONLY = 1;

	/** Would be told of download progress; the local file is there at once, so it is not called. */
	public interface DownloadProgressListener {
		void onProgress(long bytesDownloaded, long bytesExpected);
	}

	private final DriveId driveId;

	DriveFile(DriveId driveId) {
		this.driveId = driveId;
	}

	public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
		File file = driveId.file();
		if (file == null) {
			return new PendingResult<DriveApi.DriveContentsResult>(new DriveApi.DriveContentsResult(Status.ERROR, null));
		}
		return new PendingResult<DriveApi.DriveContentsResult>(new DriveApi.DriveContentsResult(Status.SUCCESS, new DriveContents(file)));
	}

	public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
		File file = driveId.file();
		if (file == null) {
			return new PendingResult<MetadataResult>(new MetadataResult(Status.ERROR, null));
		}
		return new PendingResult<MetadataResult>(new MetadataResult(Status.SUCCESS, new Metadata(driveId, file)));
	}

	public PendingResult<MetadataResult> updateMetadata(GoogleApiClient client, MetadataChangeSet changeSet) {
		File file = driveId.file();
		if (file == null) {
			return new PendingResult<MetadataResult>(new MetadataResult(Status.ERROR, null));
		}
		if (changeSet.getTitle() != null) {
			File renamed = new File(file.getParentFile(), changeSet.getTitle());
			if (!file.renameTo(renamed)) {
				return new PendingResult<MetadataResult>(new MetadataResult(Status.ERROR, null));
			}
			file = renamed;
		}
		return new PendingResult<MetadataResult>(new MetadataResult(Status.SUCCESS, new Metadata(driveId, file)));
	}

	public PendingResult<Status> delete(GoogleApiClient client) {
		File file = driveId.file();
		if (file != null && file.delete() && driveId.getFolder().delete()) {
			return new PendingResult<Status>(Status.SUCCESS);
		}
		return new PendingResult<Status>(Status.ERROR);
	}
}
