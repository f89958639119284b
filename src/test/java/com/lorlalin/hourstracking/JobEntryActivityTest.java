/*
 * Exercises the job entries screen against the database built at launch. A setting is stored
 * through SettingDAO and reloaded, a job is saved with two overtime tiers, and clock times are
 * picked through ScreenHelp's dialogs. The first test follows one shift from clock-in to saved
 * entry, overtime, list row, totals and deletion, closing each screen before the next opens. The
 * second switches the default locale around a running clock-in and restores it in finally.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.util.DateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Job 6: a job's entries screen clocks in and out at picked times, asks for a comment and keeps
 * to one job at a time when those settings are on, lists the shift with its overtime and
 * deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobEntryActivityTest {

	@Test
	public void shiftClockedAtPickedTimesIsSavedWithCommentAndOvertimeThenDeleted() throws Exception {
		StartedApp.launch();
		ScreenHelp.bindScheduleService();
		Application app = RuntimeEnvironment.getApplication();
		// One job at a time and comment on clock-out
		SettingDAO.SaveSetting("1", "1", SystemPreference.currency, "1", "0", "0", "0", 1, "0", SystemPreference.version, app);
		// Reads the stored settings back, so the one-job and comment rules are in force before any
		// screen opens.
		SettingDAO.getSetting(app);
		// 20 an hour; 1.5 times after 480 minutes a day, 2 times after 600
		JobDAO.SaveJobs("0", "Cafe", 20.0, "0", "480", "1.5", "600", "2", "0", "0", "0", "0", "0", 0.0, "0", "0", "0", "", "",
				"0", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		// Cafe is the only job so far, so the spinner's first row holds its id.
		String cafe = JobDAO.getSpinnerJobs(app).get(0).get("id");
		String shop = StartedApp.saveJob("Shop");

		ActivityController<JobEntryActivity> entries = ScreenHelp.open(cafe);
		entries.get().findViewById(R.id.jobEntry_btnclockStartAt).performClick();
		// Clocks in at 08:00 yesterday through the "start at" button's time picker.
		ScreenHelp.pickClockTime(ScreenHelp.day(-1), 8, 0);
		assertEquals("Since 08:00 am", text(entries, R.id.jobEntry_txtSInceTime));
		assertEquals(View.VISIBLE, entries.get().findViewById(R.id.jobEntry_btnclockOut).getVisibility());
		// The Cafe screen is closed before Shop's opens, so the refusal below must come from the
		// stored clock-in.
		entries.pause().stop().destroy();

		ActivityController<JobEntryActivity> other = ScreenHelp.open(shop);
		other.get().findViewById(R.id.jobEntry_btnclockIn).performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_for_onejob), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
		// The refused clock-in must leave no clock-in entry for Shop.
		assertEquals(0, JobEntryDAO.getClockInJobEntries(shop, app).size());
		other.pause().stop().destroy();

		entries = ScreenHelp.open(cafe);
		// A reopened Cafe screen still shows the stored clock-in time.
		assertEquals("Since 08:00 am", text(entries, R.id.jobEntry_txtSInceTime));
		entries.get().findViewById(R.id.jobEntry_btnclockOutStartAt).performClick();
		// Clocking out at 19:00 yesterday gives 08:00 to 19:00, 660 minutes; with clock-out
		// comments on, a note dialog follows.
		ScreenHelp.pickClockTime(ScreenHelp.day(-1), 19, 0);
		AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) comment.findViewById(R.id.edtJbEntry_clockout_note)).setText("late delivery");
		comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button saves the shift with the note; idling lets the screen refresh.
		ShadowLooper.idleMainLooper();

		List<HashMap<String, String>> saved = JobEntryDAO.getJobEntries(null, null, cafe, app);
		assertEquals(1, saved.size());
		JSONObject shift = JobEntryDAO.getJobEntryDetail(saved.get(0).get("entryid"), app);
		assertEquals(DateUtil.df.format(ScreenHelp.day(-1).getTime()), shift.optString("access_date"));
		// 660 minutes at 20 an hour is 220.0; the 180 overtime minutes (660 less 480) are priced
		// apart in overtime_money.
		assertEquals("660", shift.optString("duration"));
		assertEquals(220.0, shift.optDouble("total_money"), 0);
		// 120 minutes at 10 and 60 at 20 more an hour
		assertEquals("180", saved.get(0).get("ot_duration"));
		// The two tiers give 20 plus 20, making 40, kept out of total_money.
		assertEquals(40.0, shift.optDouble("overtime_money"), 0);
		assertEquals("late delivery", shift.optString("note"));
		ListView list = entries.get().findViewById(R.id.jobEntry_ListView);
		ScreenHelp.frame();
		// The list row shows the 180 overtime minutes as 3:00.
		assertEquals("3:00 OT", ((TextView) list.getChildAt(0).findViewById(R.id.txt_ot)).getText().toString());
		assertEquals("11:00", text(entries, R.id.jobEntry_txtTotalHour));
		// Only the end is checked, since a currency symbol comes before the amount.
		assertTrue(text(entries, R.id.jobEntry_txtTotalEarning).endsWith("220.00"));

		list.getChildAt(0).findViewById(R.id.pay_bottombar).performLongClick();
		// Action id 110 in the long-press menu starts a delete, which the confirm dialog's
		// positive button carries out.
		ScreenHelp.tapAction(entries.get().getWindow().getDecorView(), 110);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The count is polled up to 100 times at 20 ms before the looper is idled, so the screen
		// shows its empty-list message.
		for (int i = 0; i < 100 && JobEntryDAO.getcount(cafe, app) > 0; i++) {
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertEquals(0, JobEntryDAO.getcount(cafe, app));
		assertEquals(View.VISIBLE, entries.get().findViewById(R.id.jobEntry_txtnoJobEntryAlert).getVisibility());
		entries.pause().stop().destroy();
	}

	@Test
	public void liveEarningsCountWhereTheDecimalSeparatorIsAComma() throws Exception {
		StartedApp.launch();
		ScreenHelp.bindScheduleService();
		ActivityController<JobEntryActivity> entries = ScreenHelp.open(StartedApp.saveJob("Cafe"));
		Locale locale = Locale.getDefault();
		// German formatting uses a comma as the decimal separator; the clock-in runs under it.
		Locale.setDefault(Locale.GERMANY);
		try {
			entries.get().findViewById(R.id.jobEntry_btnclockStartAt).performClick();
			ScreenHelp.pickClockTime(ScreenHelp.day(-1), 8, 0);
			// After a wait of over a second and an idle, the earning shown for a shift started
			// yesterday must differ from zero in this locale's format.
			Thread.sleep(1100);
			ShadowLooper.idleMainLooper();
			assertNotEquals(CommanDAO.getCurrencyWithSymbol(0.0, entries.get()), text(entries, R.id.jobEntry_btnearning));
			entries.pause().stop().destroy();
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(locale);
		}
	}

	private static String text(ActivityController<JobEntryActivity> screen, int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}
}
