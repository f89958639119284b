package com.lorlalin.hourstracking.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The schema in assets/shifttracker.sql, opened as SplashAcitivy opens it, under the DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftTrackerSchemaTest {

	private Context context;

	@Before
	public void openDatabase() {
		context = RuntimeEnvironment.getApplication();
		// The helper is static: drop the one an earlier test opened.
		DatabaseUtil.destroy();
		DatabaseUtil.init(context, "shifttracker", 1, new DatabaseConfig() {
			@Override
			public void onUpgrade(SQLiteDatabase database) throws Exception {
			}

			@Override
			public void onCreate(SQLiteDatabase database) throws Exception {
			}
		});
	}

	@After
	public void closeDatabase() {
		DatabaseUtil.destroy();
	}

	@Test
	public void settingsComeBackInTheirFieldsAfterInsertAndUpdate() {
		SettingDAO.SaveSetting("1", "1", "en_US", "0", "1", "3", "2", 0, "2", "35", context);
		assertEquals(1, SettingDAO.getSetting(context));
		assertEquals(1, SystemPreference.onejobattime);
		assertEquals("en_US", SystemPreference.currency);
		assertEquals(0, SystemPreference.commentonclockout);
		assertEquals(1, SystemPreference.elapsedtimedisplay);
		assertEquals(3, SystemPreference.calendarweekstarton);
		assertEquals(2, SystemPreference.counttimeforday);
		assertEquals(2, SystemPreference.inappPlan);
		assertEquals("35", SystemPreference.version);

		SettingDAO.SaveSetting("1", "0", "chr_US", "1", "0", "3", "2", 1, "2", "35", context);
		SettingDAO.getSetting(context);
		assertEquals(0, SystemPreference.onejobattime);
		assertEquals(1, SystemPreference.commentonclockout);
		assertEquals(0, SystemPreference.elapsedtimedisplay);
		assertEquals(2, SettingDAO.getInAppPlanFromSetting(context));

		// With no currency in memory the settings are read again for it
		SystemPreference.currency = null;
		assertEquals(new Locale("chr", "US"), CommanDAO.getCurrency(context));
	}

	@Test
	public void jobAndItsEntriesComeBackWithTheDailyOvertimeOfTheirDay() {
		SettingDAO.SaveSetting("1", "0", "en_US", "0", "0", "0", "0", 0, "0", "35", context);
		SettingDAO.getSetting(context);
		// 20 an hour, time and a half after 480 minutes a day, 10 % tax, 5 deduction, weekly pay
		assertTrue(JobDAO.SaveJobs("0", "Cafe", 20.0, "0", "480", "1.5", "0", "0", "0", "0", "0", "0",
				"10", 5.0, "0", "0", "0", "", "", "30", "2024-03-04 07:00:00", "2024-03-04 07:00:00", "0", "1", context));
		String jobId = JobDAO.getSpinnerJobs(context).get(0).get("id");
		JSONObject job = JobDAO.getJobDetail(jobId, context);
		assertEquals("Cafe", job.optString("title"));
		assertEquals("$ 20.00", job.optString("rateperhour"));
		assertEquals("480", job.optString("dot1hour"));
		assertEquals("1.5", job.optString("dot1xrate"));
		assertEquals(5.0, job.optDouble("deduction"), 0);
		assertEquals("30", job.optString("doneafterAlert"));

		// Two five-hour entries of one day, saved as AddEditJobEntryActivity saves them, the later
		// one first
		for (String[] times : new String[][] { { "14:00", "19:00" }, { "08:00", "13:00" } }) {
			assertTrue(CommanDAO.saveDataFromJobEntry(0, jobId, 20.0, "2024-03-04", "2024-03-04 " + times[0] + ":00",
					"2024-03-04 " + times[1] + ":00", 0, "300", 0, 90.0, "0", 0.0, 0.0, 0.0, "shift", 0, 1, 100.0,
					"10.0", 5.0, context));
		}
		CommanDAO.getOverTimeDetail(jobId, context);
		CommanDAO.updateTabelwithOT("2024-03-04", jobId, context);

		List<HashMap<String, String>> day = JobEntryDAO.getSameDayId("2024-03-04", null, jobId, context);
		assertEquals(2, day.size());
		assertEquals("2024-03-04 08:00:00", day.get(0).get("start_time"));
		assertEquals("0.00", day.get(0).get("daily_overtime"));
		// The 120 minutes past 480 go to the later entry at 10 an hour more
		assertEquals("20.00", day.get(1).get("daily_overtime"));
		assertEquals("120", day.get(1).get("ot_duration"));

		JSONObject entry = JobEntryDAO.getJobEntryDetail(day.get(1).get("entryid"), context);
		assertEquals("2024-03-04 19:00:00", entry.optString("end_time"));
		assertEquals(20.0, entry.optDouble("overtime_money"), 0);
		assertEquals("shift", entry.optString("note"));
		assertEquals(10.0, entry.optDouble("taxrate"), 0);

		HashMap<String, String> period = JobEntryDAO.getDatesBetweenEntries("2024-03-01", "2024-03-31", context).get(0);
		assertEquals("600", period.get("Total Hours"));
		assertEquals("180.00", period.get("Total Money"));
		assertEquals("120", period.get("Total OT Hours"));
	}

	@Test
	public void schemaLinesParseIntoTheTablesARestoreChecks() {
		DatabaseUtil.addCompulsoryTables("android");
		assertEquals(5, DatabaseUtil.myTablesListCompulsory.size());
		assertEquals(4, DatabaseUtil.fields_CURRENCY.size());
		assertEquals(3, DatabaseUtil.fields_SCHEDULE_JOBS.size());
		assertEquals(24, DatabaseUtil.fields_JOBS.size());
		assertEquals(21, DatabaseUtil.fields_JOBS_ENTRIES.size());
		assertEquals(9, DatabaseUtil.fields_SETTINGS.size());
	}
}
