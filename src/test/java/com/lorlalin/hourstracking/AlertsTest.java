/*
 * Checks the alarms the app sets and what they lead to, with Robolectric's alarm and notification
 * managers recording them. A clock-in stores a done-after time under a preference keyed by the job
 * id, schedules an alarm for NotifyService at that time, and clocking out removes it. At boot,
 * StartAlarmReceiver schedules the alarm again from the stored preference. A clock-in picked for a
 * later time is kept as a ScheduleDAO row with its own alarm. AlaramReciever handles that alarm's
 * Intent and turns the row into a clock-in entry. Each test drives the screens directly and then
 * reads the database, the preferences and the alarm manager.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.ScheduleDAO;
import com.lorlalin.hourstracking.fragments.ShiftJobsFragment;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Arrays;

/**
 * Job 8: the done-after alert a clock-in sets and the notification it posts, the alerts set again
 * after a boot, and scheduled clock-ins reached on the entries screen and on the jobs list or
 * cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	@Test
	public void clockInSetsTheDoneAfterAlertWhichPostsTheNotification() throws Exception {
		StartedApp.launch();
		ScreenHelp.bindScheduleService();
		Application app = RuntimeEnvironment.getApplication();
		// Alert after 90 minutes on the clock
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", 0.0, "0", "0", "0", "", "",
				"90", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		String shop = JobDAO.getSpinnerJobs(app).get(0).get("id");
		ActivityController<JobEntryActivity> entries = ScreenHelp.open(shop);
		entries.get().findViewById(R.id.jobEntry_btnclockIn).performClick();

		String start = JobEntryDAO.getClockInJobEntries(shop, app).get(0).get("start_time");
		// The alert is the clock-in start plus 90 minutes, 5,400,000 ms; a start of 09:00:00 gives
		// 10:30:00.
		long alertAt = DateUtil.dbFullDateFormat.parse(start).getTime() + 90 * 60 * 1000;
		// The preference key is "doneAlertAfter" followed by the job id, so each job has its own
		// stored alert time.
		assertEquals(alertAt, SharedPreferenceUtil.getLong("doneAlertAfter" + shop, 0L));
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(alertAt, alarm.triggerAtTime);
		// The alarm's PendingIntent carries the job id as the Intent's data string, which is how
		// the service knows which job to report.
		Intent notify = Shadows.shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotifyService.class.getName(), notify.getComponent().getClassName());
		assertEquals(shop, notify.getDataString());

		// When it goes off, the notification opens the job's entries
		Robolectric.buildService(NotifyService.class, notify).create().startCommand(0, 1);
		// The notification id is the job id parsed as an int, so each job has at most one
		// notification.
		Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(Integer.parseInt(shop));
		assertEquals("Hours Tracking!", Shadows.shadowOf(shown).getContentTitle());
		// The 90 minutes are spelled out in hours and minutes, followed by the job's title.
		assertEquals("1 hour 30 minutes worked today for Shop", Shadows.shadowOf(shown).getContentText());
		ShadowPendingIntent tap = Shadows.shadowOf(shown.contentIntent);
		// The tap Intent holds several Intents; the second one opens the entries screen with the
		// job id as an extra.
		assertEquals(JobEntryActivity.class.getName(), tap.getSavedIntents()[1].getComponent().getClassName());
		assertEquals(shop, tap.getSavedIntents()[1].getStringExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY)));
		// Reading with a default of -1 shows the key was written as 0 after posting, rather than
		// removed.
		assertEquals(0L, SharedPreferenceUtil.getLong("doneAlertAfter" + shop, -1L));

		// Clocking out takes the alert off
		entries.get().findViewById(R.id.jobEntry_btnclockOut).performClick();
		// Clocking out leaves no alarm scheduled at all.
		assertNull(alarms.peekNextScheduledAlarm());
		entries.pause().stop().destroy();
	}

	@Test
	public void bootSetsTheStoredDoneAfterAlertsAgain() throws Exception {
		StartedApp.launch();
		Application app = RuntimeEnvironment.getApplication();
		// As after a boot: the schedule service can be bound but is not yet
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class),
				Robolectric.setupService(ScheduleService.class).onBind(null));
		String shop = StartedApp.saveJob("Shop");
		// What a clock-in stored for the alert
		long alertAt = (System.currentTimeMillis() / 1000 + 3600) * 1000;
		SharedPreferenceUtil.putValue("doneAlertAfter" + shop, alertAt);
		SharedPreferenceUtil.save();

		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The manifest must register StartAlarmReceiver as the first receiver for the boot
		// broadcast.
		assertEquals(StartAlarmReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
		new StartAlarmReceiver().onReceive(app, boot);
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The alarm is not always set by the time onReceive returns, so this polls up to 100 times
		// at 20 ms, about two seconds.
		for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(alertAt, alarms.peekNextScheduledAlarm().triggerAtTime);
		Intent notify = Shadows.shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(NotifyService.class.getName(), notify.getComponent().getClassName());
		assertEquals(shop, notify.getDataString());
		// Runs anything the receiver posted to the main looper before the test ends.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void scheduledClockInsAreReachedOnTheEntriesScreenAndOnTheJobsList() throws Exception {
		Intent start = StartedApp.launch();
		ScreenHelp.bindScheduleService();
		ScreenHelp.newLocalBroadcastManager();
		Application app = RuntimeEnvironment.getApplication();
		String cafe = StartedApp.saveJob("Cafe");
		String shop = StartedApp.saveJob("Shop");
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		// Reached while Cafe's entries are shown, paused and resumed in split screen: clocked in then
		ActivityController<JobEntryActivity> entries = ScreenHelp.open(cafe);
		entries.get().findViewById(R.id.jobEntry_btnclockStartAt).performClick();
		// Picks 12:30 tomorrow as the clock-in time; this stores one schedule row and sets its
		// alarm.
		ScreenHelp.pickClockTime(ScreenHelp.day(1), 12, 30);
		entries.pause().resume();
		assertEquals(1, ScheduleDAO.getClockInOutDate(cafe).size());
		Intent reached = Shadows.shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		// handleIntent runs the service's work directly with the Intent the alarm would have sent.
		Robolectric.buildIntentService(AlaramReciever.class, reached).handleIntent();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ScheduleDAO.getClockInOutDate(cafe).size());
		String clockIn = JobEntryDAO.getClockInJobEntries(cafe, app).get(0).get("start_time");
		// Reached before its time, Cafe is clocked in at or before now, not at 12:30 tomorrow.
		assertTrue(DateUtil.dbFullDateFormat.parse(clockIn).getTime() <= System.currentTimeMillis());
		entries.pause().stop().destroy();

		// Reached while the jobs list is shown: Shop clocked in at its time
		entries = ScreenHelp.open(shop);
		entries.get().findViewById(R.id.jobEntry_btnclockStartAt).performClick();
		ScreenHelp.pickClockTime(ScreenHelp.day(1), 12, 30);
		entries.pause().stop().destroy();
		// The jobs list is built with the Intent StartedApp.launch returned, with the entries
		// screen already destroyed.
		ActivityController<ShifttrackerHomeActivity> home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, start).setup();
		ShadowLooper.idleMainLooper();
		reached = Shadows.shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		// The next alarm must be Shop's, since Cafe's schedule row was already used up.
		assertEquals(shop, reached.getDataString());
		Robolectric.buildIntentService(AlaramReciever.class, reached).handleIntent();
		ShadowLooper.idleMainLooper();
		ShiftJobsFragment jobs = (ShiftJobsFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The jobs list refreshes, putting the "On the Clock" heading first and then both jobs.
		assertEquals(Arrays.asList("On the Clock", "Cafe", "Shop"), jobs.jobNameList);
		assertEquals(0, ScheduleDAO.getClockInOutDate(shop).size());
		// Reached with the jobs list shown, Shop's clock-in keeps the picked time of tomorrow at
		// 12:30:00.
		assertEquals(DateUtil.df.format(ScreenHelp.day(1).getTime()) + " 12:30:00",
				JobEntryDAO.getClockInJobEntries(shop, app).get(0).get("start_time"));
		// The clock-out text is stored under start_clock_out_text followed by the job id.
		assertEquals("Since 12:30 pm", SharedPreferenceUtil.getString(app.getString(R.string.start_clock_out_text) + shop, ""));
	}

	@Test
	public void scheduledClockInPassedWhileAwayCountsOnItsDay() throws Exception {
		StartedApp.launch();
		ScreenHelp.bindScheduleService();
		Application app = RuntimeEnvironment.getApplication();
		String cafe = StartedApp.saveJob("Cafe");
		String yesterday = DateUtil.df.format(ScreenHelp.day(-1).getTime());
		// As the entries screen stores a clock-in picked for a later time
		ScheduleDAO.inserData(cafe, yesterday + " 12:30:00", "");
		// Opening the entries screen finds the passed schedule row and makes the clock-in entry
		// from it, dated yesterday rather than today.
		ActivityController<JobEntryActivity> entries = ScreenHelp.open(cafe);
		String entry = JobEntryDAO.getClockInJobEntries(cafe, app).get(0).get("entryid");
		assertEquals(yesterday, JobEntryDAO.getJobEntryDetail(entry, app).optString("access_date"));
		entries.pause().stop().destroy();
	}

	@Test
	public void cancelledScheduledClockInLeavesNoAlarmToClockIn() throws Exception {
		Intent start = StartedApp.launch();
		ScreenHelp.bindScheduleService();
		ScreenHelp.newLocalBroadcastManager();
		String cafe = StartedApp.saveJob("Cafe");
		ActivityController<JobEntryActivity> entries = ScreenHelp.open(cafe);
		entries.get().findViewById(R.id.jobEntry_btnclockStartAt).performClick();
		ScreenHelp.pickClockTime(ScreenHelp.day(1), 12, 30);
		// The entries screen is only stopped, not destroyed, so it can be restarted after the jobs
		// list has run.
		entries.pause().stop();
		// The jobs list sets the job's own alarm, then the job is opened again and clocked out
		ActivityController<ShifttrackerHomeActivity> home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, start).setup();
		ShadowLooper.idleMainLooper();
		home.pause().stop();
		entries.restart().start().resume();
		ShadowLooper.idleMainLooper();
		entries.get().findViewById(R.id.jobEntry_btnclockOut).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(0, ScheduleDAO.getClockInOutDate(cafe).size());
		// Every alarm still scheduled must be a NotifyService alert; none may still lead to the
		// clock-in. With no alarms left, the loop checks nothing.
		for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			assertEquals(NotifyService.class.getName(), Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
	}
}
