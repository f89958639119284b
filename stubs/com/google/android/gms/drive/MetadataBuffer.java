// Stand-in for the Drive Android API's com.google.android.gms.drive.MetadataBuffer: the files a query found.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public final class MetadataBuffer implements Iterable<Metadata> {
	private final List<Metadata> metadata;

	MetadataBuffer(List<Metadata> metadata) {
		this.metadata = metadata;
	}

	public int getCount() {
		return metadata.size();
	}

	public void release() {
		metadata.clear();
	}

	@Override
	public Iterator<Metadata> iterator() {
		return metadata.iterator();
	}
}
