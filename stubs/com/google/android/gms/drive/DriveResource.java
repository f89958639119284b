// Stand-in for the Drive Android API's com.google.android.gms.drive.DriveResource: a file or folder, and the
// result of reading its metadata.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface DriveResource {

	final class MetadataResult implements Result {
		private final Status status;
		private final Metadata metadata;

		MetadataResult(Status status, Metadata metadata) {
			this.status = status;
			this.metadata = metadata;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public Metadata getMetadata() {
			return metadata;
		}
	}
}
