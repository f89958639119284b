/*
 * Drives the settings screens as a user would and checks what they change. From the home drawer's
 * settings list it opens the preferences screen, flips two switches, picks one option on each of
 * three sub-screens, then picks Euro from the currency list. It then zeroes SystemPreference's
 * static fields and reloads them through SettingDAO.getSetting, so each assert proves a value came
 * back from storage, and reads the report's total first in hours and then in money. The second
 * test stores a job with weekly overtime and reruns the overtime pass under each week start to see
 * which days share a week.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/**
 * Job 13: the preferences, each stored through SettingDAO, and what they change.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPreferenceActivityTest {

	/**
	 * Passes the row's laid-out child view with position and id both set to row; getChildAt counts
	 * only rows on screen, so row must be visible.
	 */
	private static void tapRow(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void preferencesAreStoredAndChangeWhatReportsShow() throws Exception {
		// Starts from a fresh database, so this entry of 270 minutes (4 h 30 min) and 90.0 in
		// money is the only one the report can total.
		Intent launched = StartedApp.launch();
		StartedApp.saveEntry(StartedApp.saveJob("Cafe"),
				LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).toString(), 270, 90.0, 0, "");
		ShifttrackerHomeActivity home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, launched).setup().get();
		// Drawer item 3 puts the settings list in content_frame; idling the main looper lets that
		// fragment commit before its view is read.
		home.selectItem(3);
		ShadowLooper.idleMainLooper();
		ListView settings = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(android.R.id.list);
		// Settings row 1 starts the preferences screen, which is built from the intent home
		// recorded as started.
		tapRow(settings, 1);
		ActivityController<SettingPreferenceActivity> preferences = Robolectric.buildActivity(SettingPreferenceActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup();
		ListView rows = preferences.get().findViewById(android.R.id.list);
		((Switch) rows.getChildAt(0).findViewById(R.id.prefSwitch)).performClick();
		((Switch) rows.getChildAt(1).findViewById(R.id.prefSwitch)).performClick();
		// Elapsed time: decimal hours; week starts on Monday; count time for the end day
		int[] choices = { 1, 1, 2 };
		// Rows 2 to 4 each open a sub-screen; choices[row - 2] is the position tapped there, so
		// row 2 takes 1, row 3 takes 1 and row 4 takes 2.
		for (int row = 2; row <= 4; row++) {
			tapRow(rows, row);
			// The preferences screen is paused while a sub-screen is in front and resumed after it
			// closes, as switching screens on a device does.
			preferences.pause();
			ActivityController<PreferenceSubItemActivity> sub = Robolectric.buildActivity(PreferenceSubItemActivity.class,
					Shadows.shadowOf(preferences.get()).getNextStartedActivity()).setup();
			tapRow((ListView) sub.get().findViewById(android.R.id.list), choices[row - 2]);
			sub.pause().stop().destroy();
			preferences.resume();
		}
		preferences.pause().stop().destroy();

		// Currency, from its own settings row
		tapRow(settings, 2);
		ActivityController<PreferenceSubItemActivity> currencies = Robolectric.buildActivity(PreferenceSubItemActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup();
		ListView currencyList = currencies.get().findViewById(android.R.id.list);
		int euro = 0;
		// Goes by the item's text, so the test does not rest on Euro's position in the currency
		// list.
		while (!String.valueOf(currencyList.getItemAtPosition(euro)).startsWith("Euro (")) {
			euro++;
		}
		// Unlike tapRow, this passes no view, so the Euro row need not be laid out on screen.
		currencyList.performItemClick(null, euro, euro);
		currencies.pause().stop().destroy();

		// With every field zeroed or null first, the asserts below only pass if getSetting reads
		// the choices back from storage.
		SystemPreference.onejobattime = SystemPreference.commentonclockout = SystemPreference.elapsedtimedisplay = 0;
		SystemPreference.calendarweekstarton = SystemPreference.counttimeforday = 0;
		SystemPreference.currency = null;
		SettingDAO.getSetting(RuntimeEnvironment.getApplication());
		assertEquals(1, SystemPreference.onejobattime);
		assertEquals(1, SystemPreference.commentonclockout);
		assertEquals(1, SystemPreference.elapsedtimedisplay);
		assertEquals(1, SystemPreference.calendarweekstarton);
		assertEquals(2, SystemPreference.counttimeforday);
		// Read through java.util.Currency, so only the ISO code of the stored currency has to
		// match.
		assertEquals("EUR", java.util.Currency.getInstance(CommanDAO.getCurrency(RuntimeEnvironment.getApplication())).getCurrencyCode());

		home.selectItem(2);
		ShadowLooper.idleMainLooper();
		View report = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		// Decimal hours turn the entry's 270 minutes into 270 / 60 = 4.5, shown as "4.50".
		assertEquals("4.50", ((TextView) report.findViewById(R.id.rep_txtTotalHOur)).getText().toString());
		report.findViewById(R.id.rep_tabAmount).performClick();
		ShadowLooper.idleMainLooper();
		// The amount tab shows the same entry's 90.0 with the Euro sign chosen above.
		assertEquals("€90.00", ((TextView) report.findViewById(R.id.rep_txtTotalHOur)).getText().toString());
	}

	@Test
	public void weekStartDecidesWhichDaysShareWeeklyOvertime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartedApp.launch();
		// Time and a half past 60 minutes a week, paid weekly from Wednesday
		JobDAO.SaveJobs("0", "Cafe", 20.0, "0", "0", "0", "0", "0", "60", "1.5", "0", "0", "0", 0.0, "0", "2", "0", "", "",
				"0", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		// The database was fresh, so Cafe is the only job and get(0) is its row.
		String cafe = JobDAO.getSpinnerJobs(app).get(0).get("id");
		// Sunday 3 and Monday 4 March 2024, an hour each
		StartedApp.saveEntry(cafe, "2024-03-03", 60, 20.0, 0, "");
		StartedApp.saveEntry(cafe, "2024-03-04", 60, 20.0, 0, "");
		String[] overtime = new String[2];
		for (int weekStart = 0; weekStart <= 1; weekStart++) {
			// Set on the static directly, so each pass needs no trip through the settings screens.
			SystemPreference.calendarweekstarton = weekStart;
			// Overtime details are read before the table is updated, the same order the CommanDAO
			// rules test follows when it saves entries.
			CommanDAO.getOverTimeDetail(cafe, app);
			CommanDAO.updateTabelwithOT("2024-03-04", cafe, app);
			overtime[weekStart] = JobEntryDAO.getSameDayId("2024-03-04", null, cafe, app).get(0).get("ot_duration");
		}
		// Weeks from Sunday put both days in one week; from Monday, Monday starts a new one
		assertEquals("60", overtime[0]);
		// From Sunday, 60 + 60 = 120 minutes pass the 60-minute limit by 60, all of them on
		// Monday; from Monday, Monday's 60 minutes stand alone and none pass it.
		assertEquals("0", overtime[1]);
	}
}
