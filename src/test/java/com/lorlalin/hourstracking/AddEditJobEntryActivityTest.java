/*
 * Drives one job entry through its editor under Robolectric. A job is saved and its entries screen
 * opened, then an entry is added by filling the date, time and break dialogs, and the stored row
 * is read back. The same entry is then reopened from its list row, marked paid and unpaid, and
 * finally deleted just before an editor for it is created. openEditor and backTo hand the
 * foreground between the two screens, pausing one controller before the other runs. dialogPicker
 * and ok act on the latest alert dialog Robolectric recorded, so each must follow the click that
 * opened it.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 7: an entry added from a job's entries screen with its day, times and break is paid at the
 * job's rate less tax and deduction; editing it marks it paid, which locks it, and unpaid again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEditJobEntryActivityTest {

	@Test
	public void entryAddedWithBreakIsTaxedThenMarkedPaidAndUnpaid() throws Exception {
		StartedApp.launch();
		ScreenHelp.bindScheduleService();
		Application app = RuntimeEnvironment.getApplication();
		// 12.50 an hour, 10 % tax and 5 deducted
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "10", 5.0, "0", "0", "0", "", "",
				"0", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		// Only one job exists, so the first spinner row is Shop; its id keys the screen, the entry
		// lookup and every later check.
		String shop = JobDAO.getSpinnerJobs(app).get(0).get("id");
		ActivityController<JobEntryActivity> entries = ScreenHelp.open(shop);

		// Menu item 1 on the entries screen starts the editor; openEditor then picks up that
		// started Intent.
		Shadows.shadowOf(entries.get()).clickMenuItem(1);
		AddEditJobEntryActivity editor = openEditor(entries);
		// A new entry has no paid toggle; it appears only for an entry being edited.
		assertEquals(View.GONE, editor.findViewById(R.id.btnJBEntryPaid).getVisibility());
		editor.findViewById(R.id.edtJbEntry_startdate).performClick();
		((DatePicker) dialogPicker()).updateDate(2024, 2, 5);
		ok();
		editor.findViewById(R.id.edtJbEntry_starttime).performClick();
		((TimePicker) dialogPicker()).setCurrentHour(9);
		((TimePicker) dialogPicker()).setCurrentMinute(0);
		ok();
		editor.findViewById(R.id.edtJbEntry_endtime).performClick();
		((TimePicker) dialogPicker()).setCurrentHour(17);
		((TimePicker) dialogPicker()).setCurrentMinute(30);
		ok();
		editor.findViewById(R.id.edtJbEntry_breaktime).performClick();
		((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.jobEntry_minutePicker)).setValue(30);
		ok();
		// 09:00 to 17:30 is 8h 30m, and the 30-minute break brings it to 8h 0m.
		assertEquals("8h 0m", ((EditText) editor.findViewById(R.id.edtJbEntry_duration)).getText().toString());
		// Menu item 1 in the editor saves the entry and finishes the editor.
		Shadows.shadowOf(editor).clickMenuItem(1);
		assertTrue(editor.isFinishing());

		String entryId = JobEntryDAO.getJobEntries(null, null, shop, app).get(0).get("entryid");
		JSONObject entry = JobEntryDAO.getJobEntryDetail(entryId, app);
		assertEquals("2024-03-05", entry.optString("access_date"));
		assertEquals("2024-03-05 09:00:00", entry.optString("start_time"));
		assertEquals("2024-03-05 17:30:00", entry.optString("end_time"));
		assertEquals("30", entry.optString("break_time"));
		// Duration is stored in minutes: 8 hours gives 480, and 8 hours at 12.50 gives the 100
		// earned below.
		assertEquals("480", entry.optString("duration"));
		// 100 earned, 10 tax and 5 deducted
		assertEquals(85.0, entry.optDouble("total_money"), 0);
		assertEquals(10.0, entry.optDouble("taxrate"), 0);

		// The entry's row opens it for editing, where it is marked paid
		backTo(entries);
		ListView list = entries.get().findViewById(R.id.jobEntry_ListView);
		// The list row shows the entry's net money, so its text ends with 85.00.
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txt_money)).getText().toString().endsWith("85.00"));
		list.getChildAt(0).findViewById(R.id.pay_bottombar).performClick();
		editor = openEditor(entries);
		// An unpaid entry hides the top paid label.
		assertEquals(View.GONE, editor.findViewById(R.id.txtJobEntryTopPaid).getVisibility());
		editor.findViewById(R.id.btnJBEntryPaid).performClick();
		Shadows.shadowOf(editor).clickMenuItem(1);
		assertEquals("1", JobEntryDAO.getJobEntryDetail(entryId, app).optString("ispaid"));

		// A paid entry opens locked, and is marked unpaid again
		backTo(entries);
		list.getChildAt(0).findViewById(R.id.pay_bottombar).performClick();
		editor = openEditor(entries);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.txtJobEntryTopPaid).getVisibility());
		// A paid entry's fields are locked, shown here by the disabled start time, and its toggle
		// offers to mark it unpaid.
		assertFalse(editor.findViewById(R.id.edtJbEntry_starttime).isEnabled());
		assertEquals(app.getString(R.string.jobentry_unpaid), ((TextView) editor.findViewById(R.id.btnJBEntryPaid)).getText().toString());
		editor.findViewById(R.id.btnJBEntryPaid).performClick();
		Shadows.shadowOf(editor).clickMenuItem(1);
		entry = JobEntryDAO.getJobEntryDetail(entryId, app);
		assertEquals("0", entry.optString("ispaid"));
		// Toggling paid changes only ispaid; total_money stays at 85.
		assertEquals(85.0, entry.optDouble("total_money"), 0);

		// An entry deleted before its editor opens closes the editor
		backTo(entries);
		// The row click only queues the editor's Intent, so the entry can be deleted before the
		// editor is built from it.
		list.getChildAt(0).findViewById(R.id.pay_bottombar).performClick();
		JobEntryDAO.deleteJobSingleEntry(entryId, app);
		Intent intent = Shadows.shadowOf(entries.get()).getNextStartedActivity();
		// create() alone is enough for the editor to find its entry gone and finish.
		assertTrue(Robolectric.buildActivity(AddEditJobEntryActivity.class, intent).create().get().isFinishing());
	}

	/**
	 * getNextStartedActivity removes the Intent it returns, so each call needs a fresh start from
	 * the entries screen. The entries screen is paused and stopped as it would be when covered.
	 * The editor is then fully set up, and the main looper is idled so work the editor posted at
	 * start has run before any assertion.
	 */
	private static AddEditJobEntryActivity openEditor(ActivityController<JobEntryActivity> entries) {
		Intent intent = Shadows.shadowOf(entries.get()).getNextStartedActivity();
		entries.pause().stop();
		AddEditJobEntryActivity editor = Robolectric.buildActivity(AddEditJobEntryActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return editor;
	}

	/**
	 * Restarts, starts and resumes the stopped entries screen so its list shows the saved changes,
	 * then lets ScreenHelp.frame run before rows are read.
	 */
	private static void backTo(ActivityController<JobEntryActivity> entries) {
		entries.restart().start().resume();
		ScreenHelp.frame();
	}

	/** The picker the editor's date or time dialog holds. */
	private static View dialogPicker() {
		// android.R.id.custom is the frame where AlertDialog puts a view set with setView; the
		// picker is its first child.
		return ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
	}

	/**
	 * Idling after the click lets the dialog's listener write the picked value into the editor's
	 * field before the next step reads it.
	 */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
