/*
 * Tests the jobs list on a screen 900 dp tall, so every row is laid out and getChildAt can reach
 * it. Three jobs are sorted with menu item 21, Shop is clocked in from the entries screen its row
 * opens, and the list then shows it under an "On the Clock" header with a timer that changes. Menu
 * item 22 flips the order of the others; selection mode selects all, drops Shop and deletes the
 * rest; clocking Shop out moves it back under "Off the Clock". The schedule service is bound first
 * because ScheduleClient keeps the service it gets in a static.
 */
package com.lorlalin.hourstracking.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.hourstracking.JobEntryActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.ScreenHelp;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;
import com.lorlalin.hourstracking.StartedApp;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Job 4: the jobs list puts a job clocked in on the entries screen its row opens on top, with a
 * running timer, sorts the others and deletes the jobs selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ShiftJobsFragmentTest {

	@Test
	public void clockedInJobTicksOnTopAndOthersSortSelectAndDelete() throws Exception {
		Intent start = StartedApp.launch();
		ScreenHelp.bindScheduleService();
		String shop = StartedApp.saveJob("Shop");
		StartedApp.saveJob("Bar");
		StartedApp.saveJob("Cafe");
		ActivityController<ShifttrackerHomeActivity> home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, start).setup();
		ShiftJobsFragment jobs = (ShiftJobsFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView list = jobs.getView().findViewById(android.R.id.list);
		// Menu item 21 gives A to Z order; the header sits at row 0, so Shop ends up at child 3.
		Shadows.shadowOf(home.get()).clickMenuItem(21);
		// Lets the list lay out its rebuilt rows before they are read.
		ScreenHelp.frame();
		assertEquals(Arrays.asList("Off the Clock", "Bar", "Cafe", "Shop"), jobs.jobNameList);

		// Shop's row opens its entries, where it is clocked in
		list.getChildAt(3).findViewById(R.id.pay_bottombar).performClick();
		Intent open = Shadows.shadowOf(home.get()).getNextStartedActivity();
		assertEquals(shop, open.getStringExtra(RuntimeEnvironment.getApplication().getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY)));
		// Home is stopped while the entries screen is in front; it shows the clock-in only after
		// it comes back through restart, start and resume.
		home.pause().stop();
		ActivityController<JobEntryActivity> entries = Robolectric.buildActivity(JobEntryActivity.class, open).setup();
		entries.get().findViewById(R.id.jobEntry_btnclockIn).performClick();
		entries.pause().stop().destroy();
		// Nothing stored as the clocked-in job's since text
		SharedPreferenceUtil.putValue(RuntimeEnvironment.getApplication().getString(R.string.start_clock_out_text) + shop, "");
		home.restart().start().resume();
		ScreenHelp.frame();
		assertEquals(Arrays.asList("On the Clock", "Shop", "Off the Clock", "Bar", "Cafe"), jobs.jobNameList);
		// Child 1 is Shop's row, directly under the "On the Clock" header.
		TextView timer = list.getChildAt(1).findViewById(R.id.txt_time_duration);
		String shown = timer.getText().toString();
		// Just clocked in, so hours and minutes read 00 and only the two-digit seconds vary.
		assertTrue(shown, shown.matches("00h 00m \\d\\ds"));
		// Waits past one second of real time so the timer's next tick shows a different value.
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper();
		assertNotEquals(shown, timer.getText().toString());

		// Menu item 22 reverses the off-the-clock order to Cafe, Bar; the clocked-in job stays on
		// top.
		Shadows.shadowOf(home.get()).clickMenuItem(22);
		ScreenHelp.frame();
		assertEquals(Arrays.asList("On the Clock", "Shop", "Off the Clock", "Cafe", "Bar"), jobs.jobNameList);

		// Long press, select all, then leave out the clocked-in job and delete the rest
		list.getChildAt(4).findViewById(R.id.pay_bottombar).performLongClick();
		ShadowLooper.idleMainLooper();
		// Action 1211 selects every job row; the header rows at 0 and 2 stay false.
		ScreenHelp.tapAction(home.get().getWindow().getDecorView(), 1211);
		assertEquals(Arrays.asList(false, true, false, true, true), jobs.jobEntryCheckedList);
		// In selection mode a tap toggles a row, so this unselects Shop before action 110 asks to
		// delete.
		list.getChildAt(1).findViewById(R.id.pay_bottombar).performClick();
		ScreenHelp.tapAction(home.get().getWindow().getDecorView(), 110);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list is rebuilt once the delete task is done, after it deleted the jobs
		for (int i = 0; i < 100 && jobs.jobNameList.size() > 2; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Arrays.asList("On the Clock", "Shop"), jobs.jobNameList);
		// Shop was left out of the delete, so its single clocked-in entry remains.
		assertEquals(1, JobEntryDAO.getClockInJobEntries(shop, home.get()).size());

		// Its row opens its entries again, where it is clocked out
		list.getChildAt(1).findViewById(R.id.pay_bottombar).performClick();
		home.pause().stop();
		entries = Robolectric.buildActivity(JobEntryActivity.class, Shadows.shadowOf(home.get()).getNextStartedActivity()).setup();
		entries.get().findViewById(R.id.jobEntry_btnclockOut).performClick();
		entries.pause().stop().destroy();
		home.restart().start().resume();
		ScreenHelp.frame();
		// After clocking out, Shop moves back under "Off the Clock".
		assertEquals(Arrays.asList("Off the Clock", "Shop"), jobs.jobNameList);
	}
}
