// Stand-in for the Drive Android API's com.google.android.gms.drive.query.Filters: builds query conditions.
package com.google.android.gms.drive.query;

public final class Filters {
	/** SearchableField.TITLE is the only field there is, so this is a title filter. */
	public static Filter eq(SearchableField field, String value) {
		return new Filter(value);
	}
}
