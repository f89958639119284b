package com.lorlalin.hourstracking.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The rules clocking and entries rest on: a job's round time, weekly overtime tiers, the flat
 * deduction and the day an overnight shift counts for, on a device whose locale writes decimal
 * commas.
 */
@RunWith(RobolectricTestRunner.class)
public class CommanDAORulesTest {

	private Context context;

	@Before
	public void openDatabase() {
		Locale.setDefault(Locale.GERMANY);
		context = RuntimeEnvironment.getApplication();
		DatabaseUtil.destroy();
		DatabaseUtil.init(context, "shifttracker", 1, new DatabaseConfig() {
			@Override
			public void onUpgrade(SQLiteDatabase database) throws Exception {
			}

			@Override
			public void onCreate(SQLiteDatabase database) throws Exception {
			}
		});
		SettingDAO.SaveSetting("1", "0", "en_US", "0", "0", "0", "0", 0, "0", "35", context);
		SettingDAO.getSetting(context);
	}

	@After
	public void closeDatabase() {
		Locale.setDefault(Locale.US);
		DatabaseUtil.destroy();
	}

	@Test
	public void roundTimeRoundsUpDownOrToTheHourByTheJobsSetting() {
		// Round time code, then 7 h 37 min and 7 min, both with no seconds, as rounded
		int[][] cases = { { 0, 7, 37, 0, 7 }, { 7, 7, 45, 0, 15 }, { 8, 7, 30, 0, 0 }, { 11, 8, 0, 1, 0 },
				{ 12, 7, 0, 0, 0 } };
		for (int[] rule : cases) {
			String job = saveJob("Round " + rule[0], "" + rule[0], "0", "0");
			String expected = Arrays.toString(new int[] { rule[1], rule[2], rule[3], rule[4] });
			Integer[] longShift = CommanDAO.applyRoundTime(7, 37, 0, job, context);
			Integer[] shortShift = CommanDAO.applyRoundTime(0, 7, 0, job, context);
			assertEquals("code " + rule[0], expected, Arrays.toString(new int[] { longShift[0], longShift[1], shortShift[0], shortShift[1] }));
		}
		// A minute step counts any seconds left over as a minute
		assertArrayEquals(new Integer[] { 7, 38 }, CommanDAO.applyRoundTime(7, 37, 20, saveJob("Minute", "1", "0", "0"), context));
	}

	@Test
	public void weeklyOvertimeTiersCountTheEarlierDaysOfThePayWeekButNotOvertimeFreeEntries() {
		// 20 an hour; 1.5 times past 600 minutes a week, 2 times past 900; weeks from Monday
		String job = saveJob("Weekly", "0", "600", "900");
		saveEntry(job, "2024-03-04", "08:00", "16:00", 480, 0);
		saveEntry(job, "2024-03-04", "18:00", "20:00", 120, 1);
		saveEntry(job, "2024-03-05", "08:00", "16:00", 480, 0);
		saveEntry(job, "2024-03-06", "08:00", "16:00", 480, 0);

		List<HashMap<String, String>> week = JobEntryDAO.getSameDayId("2024-03-04", "2024-03-10", job, context);
		assertEquals("0", week.get(1).get("ot_duration"));
		// Tuesday passes 600 after Monday's 480: 300 minutes at 10 more, 60 at 20 more
		assertEquals("360", week.get(2).get("ot_duration"));
		assertEquals("70.00", week.get(2).get("weekly_overtime"));
		// Wednesday is all past 900
		assertEquals("480", week.get(3).get("ot_duration"));
		assertEquals("160.00", week.get(3).get("weekly_overtime"));
	}

	@Test
	public void flatDeductionComesOffOnlyAJobsFirstEntryAndOvernightShiftsCountForTheDayHoldingMost() throws Exception {
		// 10 % tax and 5 off; the last argument is the job's count of entries before this one
		assertEquals(Arrays.asList(175.0, 5.0), CommanDAO.getDeductionWithMoney(10, 5, 200, 0, 0));
		assertEquals(Arrays.asList(180.0, 0.0), CommanDAO.getDeductionWithMoney(10, 5, 200, 0, 1));
		assertEquals(Arrays.asList(180.0, 0.0), CommanDAO.getDeductionWithMoney(10, 5, 200, 0, 2));
		// Editing entry 7 when it is the only one keeps its deduction
		assertEquals(Arrays.asList(175.0, 5.0), CommanDAO.getDeductionWithMoney(10, 5, 200, 7, 1));
		assertEquals(Arrays.asList(200.0, 0.0), CommanDAO.getDeductionWithMoney(0, 0, 200, 0, 0));

		assertEquals("2024-03-04", countDay("2024-03-04 22:30:00", "2024-03-05 01:00:00"));
		assertEquals("2024-03-05", countDay("2024-03-04 22:30:00", "2024-03-05 02:00:00"));
		assertEquals("2024-03-04", countDay("2024-03-04 08:00:00", "2024-03-04 17:00:00"));
	}

	private String saveJob(String title, String roundTime, String weeklyFirst, String weeklySecond) {
		JobDAO.SaveJobs("0", title, 20.0, roundTime, "0", "0", "0", "0", weeklyFirst, "1.5", weeklySecond, "2", "0", 0.0, "0",
				"0", "0", "", "", "0", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", context);
		for (HashMap<String, String> job : JobDAO.getSpinnerJobs(context)) {
			if (job.get("title").equals(title)) {
				return job.get("id");
			}
		}
		return null;
	}

	/** Saved and its overtime worked out as AddEditJobEntryActivity does. */
	private void saveEntry(String job, String day, String start, String end, int minutes, int overtimeFree) {
		CommanDAO.getOverTimeDetail(job, context);
		CommanDAO.saveDataFromJobEntry(0, job, 20.0, day, day + " " + start + ":00", day + " " + end + ":00", 0, "" + minutes,
				overtimeFree, minutes / 3.0, "0", 0.0, 0.0, 0.0, "", 0, 1, minutes / 3.0, "0", 0.0, context);
		CommanDAO.updateTabelwithOT(day, job, context);
	}

	private static String countDay(String start, String end) throws Exception {
		return DateUtil.setCountTimeForDay(DateUtil.dbFullDateFormat.parse(start), DateUtil.dbFullDateFormat.parse(end),
				Calendar.getInstance());
	}
}
