/*
 * Drives the three export screens end to end. Each test seeds jobs and entries through StartedApp
 * after launch. It then opens the screen that starts an export activity and builds that activity
 * from the started intent. After setting the export's options, it lets send press Send and wait
 * for the background export task. The resulting ACTION_SEND intent carries the text in EXTRA_TEXT
 * and, unless no attachment is chosen, a CSV content URI that attachment reads back through the
 * content resolver.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlalin.hourstracking.dao.JobDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Jobs 11 and 12: entries exported from a job, from a pay period and from the settings, as
 * message text or with a CSV file shared through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportEntriesTest {

	/**
	 * Nine quoted column names shared by every CSV. The job export puts "Job Title","Access Date"
	 * before them, the by-day settings export "Access Date","Job Title".
	 */
	private static final String CSV_HEADER = "\"Clock In\",\"Clock Out\",\"Rate\",\"Break Time\",\"Duration\",\"Earning\","
			+ "\"Overtime\",\"Overtime Earning\",\"Note\"";

	/** Presses Send and returns the message the export hands to the chooser. */
	private static Intent send(Activity export) throws Exception {
		// Menu item id 1 is clicked as Send. The AsyncTask it starts is read from the private
		// exportTask field by reflection, so the wait below can follow its status.
		Shadows.shadowOf(export).clickMenuItem(1);
		Field task = export.getClass().getDeclaredField("exportTask");
		task.setAccessible(true);
		AsyncTask<?, ?, ?> running = (AsyncTask<?, ?, ?>) task.get(export);
		// Polls at most 500 times at 10 ms, about 5 seconds, idling the main looper each round so
		// work posted back to the main thread is delivered; if the task never finishes, the loop
		// just ends and the assertions below fail.
		for (int i = 0; i < 500 && running.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// The message comes wrapped in a chooser, so the ACTION_SEND intent is taken from the
		// chooser's EXTRA_INTENT.
		Intent chooser = Shadows.shadowOf(export).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, message.getAction());
		return message;
	}

	private static String attachment(Intent message) throws Exception {
		// The CSV must arrive as a content URI under the app's FileProvider authority, with read
		// permission granted to whichever app receives the message.
		Uri csv = message.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.lorlalin.hourstracking.fileprovider", csv.getAuthority());
		assertTrue((message.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Left open: closing it reaches into java.io by reflection, which this JVM refuses
		InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(csv);
		// Decoded as UTF-8 text; callers split it on "\n", so each element is one CSV row and a
		// header-only file gives length 1.
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void jobExportSendsTheLastWeeksEntriesWithACsvFile() throws Exception {
		Intent launched = StartedApp.launch();
		String cafe = StartedApp.saveJob("Cafe");
		String shop = StartedApp.saveJob("Shop");
		String yesterday = LocalDate.now().minusDays(1).toString();
		// The entry is 270 minutes, 90.0 earned, with a 30-minute break and note "late". The row
		// below runs from 08:00 to 13:00, which is 300 minutes; less the 30-minute break, that
		// gives the 4:30 duration checked.
		StartedApp.saveEntry(cafe, yesterday, 270, 90.0, 30, "late");
		// This seven-day-old Cafe entry must be left out of the export's starting range; the
		// header plus one row gives the csv.length of 2.
		StartedApp.saveEntry(cafe, LocalDate.now().minusDays(7).toString(), 60, 20.0, 0, "");
		// Shop's entry shares yesterday's date but belongs to another job, so it must not reach
		// Cafe's export.
		StartedApp.saveEntry(shop, yesterday, 90, 30.0, 0, "");
		Robolectric.buildActivity(ShifttrackerHomeActivity.class, launched).setup();
		ScreenHelp.bindScheduleService();
		JobEntryActivity entries = ScreenHelp.open(cafe).get();
		// Menu item id 21 on Cafe's entries screen starts ExportEntriesActivity, which is expected
		// to open with Cafe already selected.
		Shadows.shadowOf(entries).clickMenuItem(21);
		ExportEntriesActivity export = Robolectric.buildActivity(ExportEntriesActivity.class,
				Shadows.shadowOf(entries).getNextStartedActivity()).setup().get();
		assertEquals("Cafe", ((Spinner) export.findViewById(R.id.exp_spnJobEntry_name)).getSelectedItem());

		Intent message = send(export);
		String text = message.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// "(4:30)" is the 270 minutes of yesterday's entry; its break and note appear in the text
		// as well.
		assertTrue(text, text.startsWith("Cafe:") && text.contains("(4:30)") && text.contains("Break time: 0:30") && text.contains("Note: late"));
		String[] csv = attachment(message).split("\n");
		assertEquals("\"Job Title\",\"Access Date\"," + CSV_HEADER, csv[0]);
		assertEquals(2, csv.length);
		// Money comes with the currency's symbol
		assertTrue(csv[1], csv[1].matches("\"Cafe\",\"" + yesterday + "\",\"" + yesterday + " 08:00:00\",\"" + yesterday
				+ " 13:00:00\",\"\\D*20\\.00\",\"0:30\",\"4:30\",\"\\D*90\\.00\",\"0:00\",\"\\D*0\\.00\",\"late\""));
	}

	@Test
	public void periodExportOfAllJobsByDaySendsTheEntriesAsText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launched = StartedApp.launch();
		String cafe = StartedApp.saveJob("Cafe");
		String shop = StartedApp.saveJob("Shop");
		// The 4 and 10 March entries fall inside the 4 to 10 March period set below, and 11 March
		// falls just outside it.
		StartedApp.saveEntry(cafe, "2024-03-04", 60, 20.0, 0, "");
		StartedApp.saveEntry(shop, "2024-03-10", 120, 40.0, 0, "");
		StartedApp.saveEntry(shop, "2024-03-11", 180, 60.0, 0, "");
		Robolectric.buildActivity(ShifttrackerHomeActivity.class, launched).setup();
		// The extras match what the pay period screen reads: job id, job title and period bounds,
		// keyed by app string resources.
		Intent period = new Intent(app, PayPeriodJobEntryListActivity.class)
				.putExtra(app.getString(R.string.JOB_INTENT_ACT_KEY), cafe)
				.putExtra(app.getString(R.string.pay_job_title), "Cafe")
				.putExtra(app.getString(R.string.pay_start_date), "2024-03-04")
				.putExtra(app.getString(R.string.pay_end_date), "2024-03-10");
		PayPeriodJobEntryListActivity entries = Robolectric.buildActivity(PayPeriodJobEntryListActivity.class, period).setup().get();
		// Menu item id 11 starts the export from the period screen, which shows the period's ISO
		// dates in dd MMM yyyy form.
		Shadows.shadowOf(entries).clickMenuItem(11);
		ExportEntriesActivity export = Robolectric.buildActivity(ExportEntriesActivity.class,
				Shadows.shadowOf(entries).getNextStartedActivity()).setup().get();
		assertEquals("04 Mar 2024", ((TextView) export.findViewById(R.id.exp_startDate)).getText().toString());
		assertEquals("10 Mar 2024", ((TextView) export.findViewById(R.id.exp_endDate)).getText().toString());

		((Spinner) export.findViewById(R.id.exp_spnJobEntry_name)).setSelection(0);
		// Lets the spinner's selection callback run before the options are set. Position 0 must
		// cover every job, since Shop's entry is expected in the text alongside Cafe's.
		ShadowLooper.idleMainLooper();
		((RadioButton) export.findViewById(R.id.exp_org_day)).setChecked(true);
		((RadioButton) export.findViewById(R.id.exp_attach_none)).setChecked(true);
		Intent message = send(export);
		// With "none" chosen as the attachment, the message carries no EXTRA_STREAM.
		assertNull(message.getParcelableExtra(Intent.EXTRA_STREAM));
		String text = message.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// Newest day first, each entry under its day with its job
		assertTrue(text, text.matches("(?s)2024-03-10:\\s+Shop, 10-03-2024 08:00:00 to 10:00:00 \\(2:00\\).*"
				+ "2024-03-04:\\s+Cafe, 04-03-2024 08:00:00 to 09:00:00 \\(1:00\\).*"));
		// The 11 March entry lies past the period's end date, so it must not appear.
		assertTrue(text, !text.contains("2024-03-11"));
	}

	@Test
	public void settingsExportSendsTheChosenJobsByDayForThePickedRange() throws Exception {
		Intent launched = StartedApp.launch();
		String cafe = StartedApp.saveJob("Cafe");
		// Ids are not reused: Bar, listed first, gets id 10, which holds Cafe's 1
		for (int i = 2; i < 10; i++) {
			// Eight extra jobs take ids 2 to 9 and are deleted at once, leaving only Cafe before
			// Bar is saved.
			JobDAO.deleteJob(StartedApp.saveJob("Gone " + i), RuntimeEnvironment.getApplication());
		}
		// Guards the setup that the job list's order and the " Bar, Cafe" label below depend on.
		assertEquals("10", StartedApp.saveJob("Bar"));
		String shop = StartedApp.saveJob("Shop");
		LocalDate today = LocalDate.now();
		// Cafe has entries 1 and 5 days back and Shop has one 1 day back. Once Shop is unticked
		// and the range starts 3 days back, only Cafe's entry from yesterday remains, hence the
		// single CSV row.
		StartedApp.saveEntry(cafe, today.minusDays(1).toString(), 60, 20.0, 0, "");
		StartedApp.saveEntry(cafe, today.minusDays(5).toString(), 120, 40.0, 0, "");
		StartedApp.saveEntry(shop, today.minusDays(1).toString(), 180, 60.0, 0, "");
		ShifttrackerHomeActivity home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, launched).setup().get();
		// Drawer position 3 shows ShiftSettingFragment; its list row 3 starts
		// SettingExportActivity.
		home.selectItem(3);
		ShadowLooper.idleMainLooper();
		ListView settings = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(android.R.id.list);
		// getChildAt needs the rows laid out, which the looper idle above allows.
		settings.performItemClick(settings.getChildAt(3), 3, 3);
		SettingExportActivity export = Robolectric.buildActivity(SettingExportActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		TextView jobs = export.findViewById(R.id.exp_spnJobEntry_name);
		assertEquals("All Jobs", jobs.getText().toString());

		// Every job starts ticked; untick Shop
		jobs.performClick();
		Intent pick = Shadows.shadowOf(export).getNextStartedActivity();
		ExportMultiJobSelectActivity select = Robolectric.buildActivity(ExportMultiJobSelectActivity.class, pick).setup().get();
		ListView jobList = select.findViewById(R.id.multiListview);
		// Four rows start checked; clicking row 3 unticks Shop.
		assertEquals(4, jobList.getCheckedItemCount());
		jobList.performItemClick(jobList.getChildAt(3), 3, 3);
		// The picker's result is handed to the export screen by hand, because activities built as
		// separate controllers do not pass results to each other.
		Shadows.shadowOf(export).receiveResult(pick, Shadows.shadowOf(select).getResultCode(),
				Shadows.shadowOf(select).getResultIntent());
		assertEquals(" Bar, Cafe", jobs.getText().toString());

		// Start the range three days back, by the date picker
		export.findViewById(R.id.exp_startDate).performClick();
		// The date picker opens as an AlertDialog whose view is the DatePicker; updateDate takes a
		// zero-based month, hence the minus one.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		LocalDate start = today.minusDays(3);
		((DatePicker) Shadows.shadowOf(picker).getView()).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
		// The positive button applies the date, and the idle lets the field's text update.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(start.format(DateTimeFormatter.ofPattern("dd MMM yyyy")),
				((TextView) export.findViewById(R.id.exp_startDate)).getText().toString());

		((RadioButton) export.findViewById(R.id.exp_org_day)).setChecked(true);
		// No attachment option is set here, yet a CSV is expected with the day grouping's column
		// order.
		String[] csv = attachment(send(export)).split("\n");
		assertEquals("\"Access Date\",\"Job Title\"," + CSV_HEADER, csv[0]);
		assertEquals(2, csv.length);
		// With the by-day grouping, the first column is the date as dd MMM yyyy, while the
		// clock-in column keeps ISO date plus time.
		assertTrue(csv[1], csv[1].startsWith("\"" + today.minusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
				+ "\",\"Cafe\",\"" + today.minusDays(1) + " 08:00:00\""));
	}

	@Test
	public void jobPickerOpensOnADeletedJobAndTakesTheTenthRow() throws Exception {
		StartedApp.launch();
		// Keeps the id of the tenth and last saved job.
		String last = null;
		for (int i = 0; i < 10; i++) {
			last = StartedApp.saveJob("Job " + i);
		}
		// "99" under "Select Job" matches no saved job, so no row should start checked.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), ExportMultiJobSelectActivity.class).putExtra("Select Job", "99");
		ExportMultiJobSelectActivity select = Robolectric.buildActivity(ExportMultiJobSelectActivity.class, pick).setup().get();
		ListView jobList = select.findViewById(R.id.multiListview);
		assertEquals(0, jobList.getCheckedItemCount());
		// Position 10 must return the tenth saved job, so jobs are expected from row 1 onward; a
		// null view is accepted by performItemClick.
		jobList.performItemClick(null, 10, 10);
		assertEquals(last, Shadows.shadowOf(select).getResultIntent().getStringExtra("id"));
	}
}
