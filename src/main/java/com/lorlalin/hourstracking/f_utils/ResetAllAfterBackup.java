package com.lorlalin.hourstracking.f_utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lorlalin.hourstracking.AlaramReciever;
import com.lorlalin.hourstracking.AlarmTask;
import com.lorlalin.hourstracking.dao.ScheduleDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Clears the app's state before a restore and reloads it afterwards.
 */
public class ResetAllAfterBackup
{

	/**
	 * Cancels the alarms the app set: the done-after alerts (AlarmTask to NotifyService, stored as
	 * doneAlertAfter times that StartAlarmReceiver re-arms after boot) and the scheduled clock-ins
	 * (AlaramReciever, one per schedule_jobs row and JobEntryActivity's "job" one). Then removes
	 * the notifications and empties every table. The database stays open, because DbTool.json2db
	 * goes on with the same instance.
	 */
	public static void deleteAllRecordsAndPendingIntents(Context context)
	{
		SharedPreferenceUtil.init(context);
		for (String key : SharedPreferenceUtil.getAll().keySet())
		{
			if (key.startsWith("doneAlertAfter"))
			{
				try
				{
					new AlarmTask(context, Calendar.getInstance(), 1, key.substring(14)).run();
				}
				catch (Exception e)
				{
				}
				SharedPreferenceUtil.putValue(key, 0L);
			}
		}
		SharedPreferenceUtil.save();

		List<HashMap<String, String>> schedules = ScheduleDAO.getClockInOutDate("");
		for (int i = 0; i < schedules.size(); i++)
		{
			cancelClockInAlarm(context, schedules.get(i).get("jobid"));
		}
		cancelClockInAlarm(context, "job");

		try
		{
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

			SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
			db.delete(DatabaseUtil.TABLE_JOBS_ENTRIES, null, null);
			db.delete(DatabaseUtil.TABLE_SCHEDULE_JOBS, null, null);
			db.delete(DatabaseUtil.TABLE_JOBS, null, null);
			db.delete(DatabaseUtil.TABLE_SETTINGS, null, null);
			db.delete(DatabaseUtil.TABLE_CURRENCY, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same PendingIntent as ShiftJobsFragment and JobEntryActivity, so the alarm set
	 * with it is the one cancelled.
	 */
	public static void cancelClockInAlarm(Context context, String data)
	{
		try
		{
			Intent intent = new Intent(context, AlaramReciever.class);
			intent.setData(Uri.parse(data));
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Closes the database and opens it again, as the launch does, so that the file on disk is the
	 * one read.
	 */
	public static void reInitDatabase(Context context)
	{
		DatabaseUtil.destroy();
		DatabaseUtil.init(context, DatabaseUtil.DATABASE_NAME, DatabaseUtil.DATABASE_VERSION, new DatabaseConfig()
		{

			@Override
			public void onUpgrade(SQLiteDatabase database) throws Exception
			{
			}

			@Override
			public void onCreate(SQLiteDatabase database) throws Exception
			{
			}
		});
	}

	/**
	 * After a restore or a revert: opens the database again and loads the settings it holds.
	 * Returns false when they cannot be read, and the caller then reverts.
	 */
	public static boolean resetAll(Context context)
	{
		try
		{
			reInitDatabase(context);
			return SettingDAO.getSetting(context) == 1;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
