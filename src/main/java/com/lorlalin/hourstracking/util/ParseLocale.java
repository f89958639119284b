package com.lorlalin.hourstracking.util;

import java.util.Locale;

public class ParseLocale {

	/**
	 * Turns a stored Locale.toString() value back into a Locale: "en_US" gives language en and
	 * country US, a third part such as the "#Latn" of "sr_BA_#Latn" becomes the variant. A null
	 * value throws, which CommanDAO.getCurrency uses to reload the settings.
	 */
	public static Locale parseLocale(String locale) {
		String[] parts = locale.split("_");
		if (parts.length == 1) {
			return new Locale(parts[0]);
		} else if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		} else {
			return new Locale(parts[0], parts[1], parts[2]);
		}
	}
}
