// Stand-in for the Drive Android API's com.google.android.gms.drive.DriveApi (Drive.DriveApi), a small
// working replacement over a local folder. The app folder is the folder named by the system property
// gms.drive.folder, by default gdrive/appDataFolder under the app's files directory. Each file in it is a
// folder named by the file's resource id holding one file named by its title, so the title, size and
// contents are those of that file. Each call does its work when it is made; the result then reaches
// a ResultCallback on the main looper.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DriveApi {

	public static final class DriveContentsResult implements Result {
		private final Status status;
		private final DriveContents driveContents;

		DriveContentsResult(Status status, DriveContents driveContents) {
			this.status = status;
			this.driveContents = driveContents;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public DriveContents getDriveContents() {
			return driveContents;
		}
	}

	public static final class MetadataBufferResult implements Result {
		private final Status status;
		private final MetadataBuffer metadataBuffer;

		MetadataBufferResult(Status status, MetadataBuffer metadataBuffer) {
			this.status = status;
			this.metadataBuffer = metadataBuffer;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public MetadataBuffer getMetadataBuffer() {
			return metadataBuffer;
		}
	}

	static File appFolder(GoogleApiClient client) {
		String path = System.getProperty("gms.drive.folder");
		File folder = path != null ? new File(path)
				: new File(client.getContext().getFilesDir(), "gdrive" + File.separator + "appDataFolder");
		folder.mkdirs();
		return folder;
	}

	/** The local folder is the only copy, so there is nothing to bring up to date. */
	public PendingResult<Status> requestSync(GoogleApiClient client) {
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public DriveFolder getAppFolder(GoogleApiClient client) {
		return new DriveFolder(new DriveId("appDataFolder", appFolder(client)));
	}

	/** New contents are written to a file in the cache directory until DriveFolder.createFile takes them. */
	public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
		try {
			File file = File.createTempFile("drive", ".contents", client.getContext().getCacheDir());
			return new PendingResult<DriveContentsResult>(new DriveContentsResult(Status.SUCCESS, new DriveContents(file)));
		} catch (IOException e) {
			return new PendingResult<DriveContentsResult>(new DriveContentsResult(Status.ERROR, null));
		}
	}

	/** Lists the files of the app folder that the query matches. */
	public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
		List<Metadata> matches = new ArrayList<Metadata>();
		File[] folders = appFolder(client).listFiles();
		if (folders != null) {
			for (File folder : folders) {
				DriveId driveId = new DriveId(folder.getName(), folder);
				File file = driveId.file();
				if (file != null) {
					Metadata metadata = new Metadata(driveId, file);
					if (query.matches(metadata)) {
						matches.add(metadata);
					}
				}
			}
		}
		return new PendingResult<MetadataBufferResult>(new MetadataBufferResult(Status.SUCCESS, new MetadataBuffer(matches)));
	}
}
