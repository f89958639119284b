package com.lorlalin.hourstracking.f_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorlalin.hourstracking.AlarmTask;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ResetAllAfterBackupTest {

	@After
	public void closeDatabase() {
		DatabaseUtil.destroy();
	}

	@Test
	public void restoreCancelsTheJobAlarmsAndLoadsTheBackup() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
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
		JobDAO.SaveJobs("0", "Cafe", 20.0, "0", "0", "0", "0", "0", "0", "0", "0", "0",
				"0", 0.0, "0", "0", "0", "", "", "30", "2024-03-04 07:00:00", "2024-03-04 07:00:00", "0", "1", context);
		JSONObject backup = DbTool.db2json(DatabaseUtil.getDatabaseInstance(), "shifttracker.sql", context);

		// A later change: another job with a done-after alert armed, as JobEntryActivity arms it
		JobDAO.SaveJobs("0", "Bar", 15.0, "0", "0", "0", "0", "0", "0", "0", "0", "0",
				"0", 0.0, "0", "0", "0", "", "", "30", "2024-03-05 07:00:00", "2024-03-05 07:00:00", "0", "1", context);
		Calendar alert = Calendar.getInstance();
		alert.add(Calendar.MINUTE, 30);
		SharedPreferenceUtil.init(context);
		SharedPreferenceUtil.putValue("doneAlertAfter2", alert.getTimeInMillis());
		SharedPreferenceUtil.save();
		new AlarmTask(context, alert, 0, "2").run();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

		// As BackupUtil replaces the database from a backup
		assertEquals(5, DbTool.json2db(context, DatabaseUtil.getDatabaseInstance(), backup, 0));
		assertTrue(ResetAllAfterBackup.resetAll(context));

		assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
		assertEquals(0L, SharedPreferenceUtil.getLong("doneAlertAfter2", -1L));
		assertEquals(1, JobDAO.getSpinnerJobs(context).size());
		assertEquals("Cafe", JobDAO.getSpinnerJobs(context).get(0).get("title"));
		assertEquals("en_US", SystemPreference.currency);
	}
}
