package com.lorlalin.hourstracking;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.core.content.FileProvider;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.CurrencyDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.CurrencyRunnable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app started as the launcher starts it, past the help slides, for tests that then make
 * their own jobs and entries.
 */
public class StartedApp {

	/** Runs SplashAcitivy on a fresh database and returns the intent it starts home with. */
	public static Intent launch() throws Exception {
		DatabaseUtil.destroy();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.init(app);
		SharedPreferenceUtil.putValue(app.getString(R.string.KEY_HELP_VIEWED), true);
		SharedPreferenceUtil.save();
		// As in a new process, where no settings were read yet and FileProvider has not yet cached
		// the paths of an earlier test's data directory
		SystemPreference.version = "";
		Field paths = FileProvider.class.getDeclaredField("sCache");
		paths.setAccessible(true);
		((Map<?, ?>) paths.get(null)).clear();
		SplashAcitivy splash = Robolectric.buildActivity(SplashAcitivy.class).setup().get();
		// The currency table is filled on its own thread, which also stores the currency setting:
		// wait for it so it does not change the setting under a test.
		for (int i = 0; i < 500 && (CurrencyDAO.getCurrency(app).isEmpty() || currencyThreadRuns()); i++) {
			Thread.sleep(20);
		}
		return Shadows.shadowOf(splash).getNextStartedActivity();
	}

	/** True while the thread that fills the currency table runs. */
	static boolean currencyThreadRuns() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement element : stack) {
				if (element.getClassName().equals(CurrencyRunnable.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** One column of the jobs table, in id order. */
	public static List<String> column(String name) {
		List<String> values = new ArrayList<>();
		try (Cursor cursor = DatabaseUtil.getDatabaseInstance().rawQuery("SELECT " + name + " FROM jobs ORDER BY Job_Id", null)) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return values;
	}

	/** A job at 20 an hour with no overtime, paid weekly; returns its id. */
	public static String saveJob(String title) {
		Application app = RuntimeEnvironment.getApplication();
		JobDAO.SaveJobs("0", title, 20.0, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", 0.0, "0", "0", "0", "", "",
				"0", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		for (HashMap<String, String> job : JobDAO.getSpinnerJobs(app)) {
			if (job.get("title").equals(title)) {
				return job.get("id");
			}
		}
		return null;
	}

	/** A clocked-out entry from 08:00 of date, as AddEditJobEntryActivity saves one. */
	public static void saveEntry(String jobId, String date, int minutes, double money, int breakMinutes, String note) {
		String end = String.format("%s %02d:%02d:00", date, 8 + (minutes + breakMinutes) / 60, (minutes + breakMinutes) % 60);
		CommanDAO.saveDataFromJobEntry(0, jobId, 20.0, date, date + " 08:00:00", end, breakMinutes, "" + minutes, 0, money,
				"0", 0.0, 0.0, 0.0, note, 0, 1, 0.0, "0", 0.0, RuntimeEnvironment.getApplication());
	}
}
