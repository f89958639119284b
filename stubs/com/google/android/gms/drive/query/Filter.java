// Stand-in for the Drive Android API's com.google.android.gms.drive.query.Filter: one condition of a query,
// here a file title that must be equal.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public final class Filter {
	private final String title;

	Filter(String title) {
		this.title = title;
	}

	boolean matches(Metadata metadata) {
		return title.equals(metadata.getTitle());
	}
}
