// Stand-in for the Drive Android API's com.google.android.gms.drive.MetadataChangeSet: the title (and MIME
// type) to give a file. The local Drive stand-in stores the title as the file name and keeps no MIME type.
package com.google.android.gms.drive;

public final class MetadataChangeSet {
	private final String title;

	private MetadataChangeSet(String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	public static final class Builder {
		private String title;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMimeType(String mimeType) {
			return this;
		}

		public MetadataChangeSet build() {
			return new MetadataChangeSet(title);
		}
	}
}
