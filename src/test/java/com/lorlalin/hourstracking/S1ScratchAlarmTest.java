package com.lorlalin.hourstracking;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class S1ScratchAlarmTest {
	@Test
	public void alarm() throws Exception {
		DatabaseUtil.destroy();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.init(app);
		SharedPreferenceUtil.putValue(app.getString(R.string.KEY_HELP_VIEWED), true);
		SharedPreferenceUtil.save();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ScheduleService.class), Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		SplashAcitivy splash = Robolectric.buildActivity(SplashAcitivy.class).setup().get();
		System.out.println("target " + app.getApplicationInfo().targetSdkVersion);
		try { PendingIntent.getService(app, 0, new Intent(app, NotifyService.class), 0); System.out.println("flag0 ok"); } catch (Exception e) { System.out.println("flag0 " + e); }
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "10", 5.0, "0", "0", "0", "", "", "1", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		Intent open = new Intent(app, JobEntryActivity.class).putExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "1");
		ActivityController<JobEntryActivity> ec = Robolectric.buildActivity(JobEntryActivity.class, open).setup();
		ShadowLooper.idleMainLooper();
		ec.get().findViewById(R.id.jobEntry_btnclockIn).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		System.out.println("alarms " + am.getScheduledAlarms().size() + " done " + SharedPreferenceUtil.getLong("doneAlertAfter1", -1));
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) System.out.println("  " + a.getTriggerAtMs() + " " + Shadows.shadowOf(a.operation).getSavedIntent());
	}
}
