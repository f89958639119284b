package com.lorlalin.hourstracking;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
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
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "10", 5.0, "0", "0", "0", "", "", "90", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		Intent open = new Intent(app, JobEntryActivity.class).putExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "1");
		ActivityController<JobEntryActivity> ec = Robolectric.buildActivity(JobEntryActivity.class, open).setup();
		ShadowLooper.idleMainLooper();
		ec.get().findViewById(R.id.jobEntry_btnclockIn).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long done = SharedPreferenceUtil.getLong("doneAlertAfter1", -1);
		System.out.println("alarms " + am.getScheduledAlarms().size() + " done " + done + " in " + (done - System.currentTimeMillis()) / 60000.0);
		ShadowAlarmManager.ScheduledAlarm a = am.getNextScheduledAlarm();
		Intent notify = Shadows.shadowOf(a.operation).getSavedIntent();
		System.out.println("  " + a.getTriggerAtMs() + " " + notify + " " + notify.getDataString());
		// boot: clear alarms, new process: receiver
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
		System.out.println("alarms after cancel " + am.getScheduledAlarms().size());
		new StartAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		for (int i = 0; i < 20; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
		System.out.println("alarms after boot " + am.getScheduledAlarms().size());
		NotifyService ns = Robolectric.buildService(NotifyService.class, notify).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) System.out.println("notif " + Shadows.shadowOf(n).getContentTitle() + " / " + Shadows.shadowOf(n).getContentText() + " " + n.getChannelId());
		System.out.println("done after " + SharedPreferenceUtil.getLong("doneAlertAfter1", -1));
	}
}
