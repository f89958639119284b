/*
 * Fills the currency table from the JVM's available locales, saving each distinct currency display
 * name once, with its locale-specific symbol and the locale string. When a name starts with "US
 * Dollar", the first such locale is also written into the settings row, together with the current
 * SystemPreference values and the version passed in, and the settings are then reloaded.
 */
package com.lorlalin.hourstracking.util;

import android.content.Context;

import com.lorlalin.hourstracking.dao.CurrencyDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class CurrencyRunnable implements Runnable {
	private ArrayList<String> nameList = new ArrayList<String>();
	/**
	 * This field is static, so creating another instance replaces the context used by every
	 * instance.
	 */
	private static Context con;
	String version;

	public CurrencyRunnable(String version, Context con) {
		this.version = version;
		CurrencyRunnable.con = con;
	}

	@Override
	public void run() {
		nameList.clear();
		for (int i = 0; i < Locale.getAvailableLocales().length; i++) {
			// Currency.getInstance throws for locales without a supported country; the empty catch
			// skips those locales and the loop continues.
			try {
				Locale locale = Locale.getAvailableLocales()[i];
				String name = Currency.getInstance(locale).getDisplayName();
				if (!nameList.contains(name)) {
					if (name.startsWith("US Dollar")) {
						SettingDAO.SaveSetting(
								"1",
								String.valueOf(SystemPreference.onejobattime),
								String.valueOf(locale),
								String.valueOf(SystemPreference.commentonclockout),
								String.valueOf(SystemPreference.elapsedtimedisplay),
								String.valueOf(SystemPreference.calendarweekstarton),
								String.valueOf(SystemPreference.counttimeforday),
								1,
								String.valueOf(SystemPreference.inappPlan),
								version, con);
						SettingDAO.getSetting(con);
					}
					nameList.add(name);
					LogUtil.printLog(
							"Currency Symbol",
							Currency.getInstance(locale).getSymbol(locale)
									+ NumberFormat.getCurrencyInstance(locale)
											.getCurrency().getSymbol(locale));
					CurrencyDAO.saveCurrency(name,
							Currency.getInstance(locale).getSymbol(locale),
							locale.toString(), con);
				}
			} catch (Exception e) {
			}
		}

	}
}
