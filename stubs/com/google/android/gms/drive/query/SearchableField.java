// Stand-in for the Drive Android API's com.google.android.gms.drive.query.SearchableField: the file fields a
// query can test. The title is the one the app uses.
package com.google.android.gms.drive.query;

public final class SearchableField {
	public static final SearchableField TITLE = new SearchableField();

	private SearchableField() {
	}
}
