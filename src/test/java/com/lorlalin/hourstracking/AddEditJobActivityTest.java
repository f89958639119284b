/*
 * Tests AddEditJobActivity through the screens that open it. The home menu item 1 starts the
 * editor; the test builds it from that recorded intent, fills its fields and saves with the
 * editor's menu item 1. Robolectric does not run started activities by itself, so home is paused
 * while the editor is built and resumed afterwards before jobNameList is read. Schedules are
 * checked by loading the saved job with CommanDAO.getOverTimeDetail and then asking
 * getCurrent_PayWeek for the period around a date. Dates are set in the editor's date dialog,
 * whose picker is found by walking the dialog's view tree.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.fragments.ShiftJobsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the job editor, as the jobs list and a job's entries screen open it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEditJobActivityTest {

	private Application app;
	private ActivityController<ShifttrackerHomeActivity> homeController;
	private ShiftJobsFragment jobs;

	/**
	 * Starts the app past the help slides to the jobs list, with the schedule service bindable as
	 * on a device.
	 */
	@Before
	public void startJobsList() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Intent home = StartedApp.launch();
		ScreenHelp.bindScheduleService();
		homeController = Robolectric.buildActivity(ShifttrackerHomeActivity.class, home).setup();
		ShadowLooper.idleMainLooper();
		// The home screen opens on the jobs list, so the content frame holds a ShiftJobsFragment.
		jobs = (ShiftJobsFragment) homeController.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void addedJobShowsInListAndEditChangesIt() throws Exception {
		AddEditJobActivity editor = openAddFromJobsList();
		assertEquals("Add Job", ((TextView) editor.findViewById(R.id.toolbarNavTitle)).getText().toString());
		((EditText) editor.findViewById(R.id.edtJob_title)).setText("Night shift");
		((EditText) editor.findViewById(R.id.edtJob_ratePerHour)).setText("12.5");
		// Menu item 1 saves. A finishing editor means the input passed its checks.
		shadowOf(editor).clickMenuItem(1);
		assertTrue(editor.isFinishing());
		backToJobsList();
		assertTrue(jobs.jobNameList.contains("Night shift"));

		// A row opens the job's entries, whose edit action opens the editor on that job.
		ListView list = jobs.getView().findViewById(android.R.id.list);
		// The position is the job's index in jobNameList. The call passes null for the view and 0
		// for the id.
		list.performItemClick(null, jobs.jobNameList.indexOf("Night shift"), 0);
		homeController.pause();
		JobEntryActivity entries = Robolectric.buildActivity(JobEntryActivity.class,
				shadowOf(homeController.get()).getNextStartedActivity()).setup().get();
		// Menu item 22 of the entries screen starts the editor for a result on this job.
		shadowOf(entries).clickMenuItem(22);
		Intent edit = shadowOf(entries).getNextStartedActivityForResult().intent;
		editor = Robolectric.buildActivity(AddEditJobActivity.class, edit).setup().get();
		EditText title = editor.findViewById(R.id.edtJob_title);
		assertEquals("Night shift", title.getText().toString());
		// The rate typed as 12.5 comes back with two decimals.
		assertEquals("12.50", ((EditText) editor.findViewById(R.id.edtJob_ratePerHour)).getText().toString());
		title.setText("Day shift");
		((EditText) editor.findViewById(R.id.edtJob_ratePerHour)).setText("14");
		shadowOf(editor).clickMenuItem(1);

		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Robolectric does not deliver results by itself, so the editor's result is handed to the
		// entries screen, which then shows the new title and rate.
		shadowOf(entries).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Day shift", ((TextView) entries.findViewById(R.id.jobEntry_txtjobName)).getText().toString());
		assertTrue(((TextView) entries.findViewById(R.id.jobEntry_txtratePerHour)).getText().toString().contains("14.00"));
		backToJobsList();
		assertTrue(jobs.jobNameList.contains("Day shift"));
		// The edit replaced the job rather than adding a second one.
		assertFalse(jobs.jobNameList.contains("Night shift"));
	}

	@Test
	public void emptyTitleAndASecondPeriodEndingFirstAreRefusedUntilCorrected() {
		AddEditJobActivity editor = openAddFromJobsList();
		// Saving with an empty title must keep the editor open, mark the field, show the alert and
		// store no job.
		shadowOf(editor).clickMenuItem(1);

		assertFalse(editor.isFinishing());
		assertNotNull(((EditText) editor.findViewById(R.id.edtJob_title)).getError());
		assertEquals("Please enter the job title.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, JobDAO.getJobCount());

		// Twice a month, the second period ending on the 10th, before the first one's 20th
		((EditText) editor.findViewById(R.id.edtJob_title)).setText("Cafe");
		((Spinner) editor.findViewById(R.id.spnJob_paySchedule)).setSelection(2);
		// Position 2 is twice a month, as payPeriodsEndOnTheChosenDates confirms. Idling lets the
		// spinner's posted selection callback run before the dates are picked.
		ShadowLooper.idleMainLooper();
		pickDate(editor.findViewById(R.id.edtJob_pay1EndDate), date(2024, 0, 20));
		EditText secondEnd = editor.findViewById(R.id.edtJob_pay2EndDate);
		// The 10th falls before the first period's 20th, so saving must fail with an error on this
		// field.
		pickDate(secondEnd, date(2024, 0, 10));
		shadowOf(editor).clickMenuItem(1);
		assertFalse(editor.isFinishing());
		assertNotNull(secondEnd.getError());

		// Picking the 31st clears the error at once, before saving.
		pickDate(secondEnd, date(2024, 0, 31));
		assertNull(secondEnd.getError());
		shadowOf(editor).clickMenuItem(1);
		assertTrue(editor.isFinishing());
	}

	/**
	 * The chosen end dates become the period numbers that CommanDAO turns back into pay periods;
	 * each schedule must give periods that end on the chosen days.
	 */
	@Test
	public void payPeriodsEndOnTheChosenDates() {
		// Weekly, ending on Saturdays: periods start on Sunday.
		String id = saveJobWithSchedule(0, date(2024, 0, 13), null);
		// getOverTimeDetail loads the job's schedule for getCurrent_PayWeek. Saturday 2024-01-13
		// as the end makes the week around Wednesday 2024-01-17 run from Sunday 2024-01-14, at
		// index 0, to Saturday 2024-01-20, at index 6.
		CommanDAO.getOverTimeDetail(id, app);
		List<String> week = CommanDAO.getCurrent_PayWeek(0, 1, "2024-01-17");
		assertEquals("2024-01-14", week.get(0));
		assertEquals("2024-01-20", week.get(6));

		// Twice a month, ending on the 15th and the 31st.
		id = saveJobWithSchedule(2, date(2024, 0, 15), date(2024, 0, 31));
		CommanDAO.getOverTimeDetail(id, app);
		// 2024-01-20 lies in the second half, yet the list gives both halves, each as a start and
		// an end.
		assertEquals(Arrays.asList("2024-01-01", "2024-01-15", "2024-01-16", "2024-01-31"),
				CommanDAO.getCurrent_PayWeek(0, 1, "2024-01-20"));

		// Every two weeks from an end on the 5th, whose leading zero the number column drops.
		id = saveJobWithSchedule(1, date(2024, 0, 5), null);
		CommanDAO.getOverTimeDetail(id, app);
		// Periods are 14 days long. The one after the end on 2024-01-05 runs from 2024-01-06 to
		// 2024-01-19, which contains 2024-01-10.
		assertEquals(Arrays.asList("2024-01-06", "2024-01-19"), CommanDAO.getCurrent_PayWeek(0, 1, "2024-01-10"));
	}

	private AddEditJobActivity openAddFromJobsList() {
		shadowOf(homeController.get()).clickMenuItem(1);
		// The intent must name AddEditJobActivity. Home is then paused, as on a device, before the
		// editor is built.
		Intent add = shadowOf(homeController.get()).getNextStartedActivity();
		assertEquals(AddEditJobActivity.class.getName(), add.getComponent().getClassName());
		homeController.pause();
		return Robolectric.buildActivity(AddEditJobActivity.class, add).setup().get();
	}

	private void backToJobsList() {
		homeController.resume();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Saves a job titled "Job " plus the schedule number and finds its id by that title in
	 * JobDAO.getSpinnerJobs. The last match wins, and null means none was found.
	 */
	private String saveJobWithSchedule(int schedule, Calendar end1, Calendar end2) {
		AddEditJobActivity editor = openAddFromJobsList();
		((EditText) editor.findViewById(R.id.edtJob_title)).setText("Job " + schedule);
		((Spinner) editor.findViewById(R.id.spnJob_paySchedule)).setSelection(schedule);
		// Lets the spinner's posted selection callback run before the end dates are picked.
		ShadowLooper.idleMainLooper();
		pickDate(editor.findViewById(R.id.edtJob_pay1EndDate), end1);
		if (end2 != null) {
			pickDate(editor.findViewById(R.id.edtJob_pay2EndDate), end2);
		}
		shadowOf(editor).clickMenuItem(1);
		assertTrue(editor.isFinishing());
		backToJobsList();
		String id = null;
		for (HashMap<String, String> job : JobDAO.getSpinnerJobs(app)) {
			if (job.get("title").equals("Job " + schedule)) {
				id = job.get("id");
			}
		}
		return id;
	}

	/**
	 * Clicks the field to open its date dialog, sets the day in the picker and confirms. Idling
	 * then runs what the confirm posts.
	 */
	private static void pickDate(View field, Calendar day) {
		field.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = findDatePicker(dialog.getWindow().getDecorView());
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Searches the view tree depth first and returns the first DatePicker, or null if there is
	 * none.
	 */
	private static DatePicker findDatePicker(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				DatePicker picker = findDatePicker(((ViewGroup) view).getChildAt(i));
				if (picker != null) {
					return picker;
				}
			}
		}
		return null;
	}

	/**
	 * Months are zero-based as in Calendar, so date(2024, 0, 20) is 20 January 2024. The time of
	 * day stays the current one.
	 */
	private static Calendar date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		return calendar;
	}
}
