/*
 * Robolectric tests drive the Reports screen of the home activity. Each test stores jobs and dated
 * entries through StartedApp, then calls openReports, which keeps the shown fragment in report.
 * The tap, text and rows helpers all read that fragment's views, so openReports must run first.
 * Every click is followed by idling the main looper, so queued main-thread work has run before any
 * view is read. Expected dates are computed from today, so the labels change with the day of the
 * run, while the entries always fall at the edges of the periods under test.
 */
package com.lorlalin.hourstracking.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;
import com.lorlalin.hourstracking.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 10: the drawer's Reports screen shares each job's hours or money out over a week, month,
 * quarter or year, stepped back and forth.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftReportFragementTest {

	private ShifttrackerHomeActivity home;
	private ShiftReportFragement report;

	private void openReports(Intent launched) {
		// setup() takes the activity through create, start, resume and visible. It uses the intent
		// StartedApp.launch returned, so any data saved before this call is already stored when
		// the screen opens.
		home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, launched).setup().get();
		// The cast at the end throws ClassCastException unless drawer position 2 puts a
		// ShiftReportFragement in content_frame.
		home.selectItem(2);
		// Idling lets the fragment transaction commit, so findFragmentById can see the new
		// fragment.
		ShadowLooper.idleMainLooper();
		report = (ShiftReportFragement) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private void tap(int id) {
		report.getView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String text(int id) {
		return ((TextView) report.getView().findViewById(id)).getText().toString();
	}

	/** Each list row as title, share and hours or money; its legend colour must be its slice's. */
	private List<String> rows() {
		ListView list = report.getView().findViewById(R.id.rep_chartListView);
		ListAdapter adapter = list.getAdapter();
		// The legend colours are indexed like the list rows, so row i is checked against slice i.
		int[] sliceColors = ((com.github.mikephil.charting.charts.PieChart) report.getView().findViewById(R.id.rep_pieChart))
				.getLegend().getColors();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// The cast assumes the legend view's background is a plain ColorDrawable.
			assertEquals(sliceColors[i], ((ColorDrawable) row.findViewById(R.id.txt_rep_jobLegend).getBackground()).getColor());
			// The share shown in a row must equal the pie entry value with two decimals, so 75.0
			// must read "75.00%".
			assertEquals(((TextView) row.findViewById(R.id.txt_rep_percentage)).getText(),
					String.format("%.2f%%", report.pieEntries.get(i).getVal()));
			rows.add(((TextView) row.findViewById(R.id.txt_rep_jobTitle)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txt_rep_percentage)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txt_rep_hours_amount)).getText());
		}
		return rows;
	}

	@Test
	public void weekSharesHoursOrMoneyAndStepsBackAndForth() throws Exception {
		// Gives today when today is Sunday, otherwise the latest Sunday before it; the label check
		// below expects the week to run from that Sunday through the following Saturday.
		LocalDate sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		Intent launched = StartedApp.launch();
		String cafe = StartedApp.saveJob("Cafe");
		String shop = StartedApp.saveJob("Shop");
		// Cafe 270 min and Shop 90 min make 360 min, so Cafe has 75% and Shop 25%. The hours show
		// as 4:30, 1:30 and a total of 6:00, and the money as 90 + 30 = 120.
		StartedApp.saveEntry(cafe, sunday.toString(), 270, 90.0, 0, "");
		StartedApp.saveEntry(shop, sunday.toString(), 90, 30.0, 0, "");
		// The Saturday before belongs to the previous week only
		StartedApp.saveEntry(cafe, sunday.minusDays(1).toString(), 60, 20.0, 0, "");
		openReports(launched);
		DateTimeFormatter label = DateTimeFormatter.ofPattern("dd MMM, yyyy");

		assertEquals(sunday.format(label) + " - " + sunday.plusDays(6).format(label), text(R.id.rep_txtDateView));
		assertEquals(Arrays.asList("Cafe 75.00% 4:30", "Shop 25.00% 1:30"), rows());
		assertEquals("6:00", text(R.id.rep_txtTotalHOur));

		tap(R.id.rep_tabAmount);
		List<String> money = rows();
		assertEquals(2, money.size());
		// Only the row's start and end are fixed, so any text between the share and 90.00 still
		// passes.
		assertEquals(true, money.get(0).startsWith("Cafe 75.00% ") && money.get(0).endsWith("90.00"));
		assertEquals(true, text(R.id.rep_txtTotalHOur).endsWith("120.00"));

		// The previous week runs from Sunday minus 7 through Saturday and holds only the 60-minute
		// Cafe entry: 100% and 20.00.
		tap(R.id.rep_imgPrev);
		assertEquals(sunday.minusDays(7).format(label) + " - " + sunday.minusDays(1).format(label), text(R.id.rep_txtDateView));
		assertEquals(1, rows().size());
		assertEquals(true, rows().get(0).startsWith("Cafe 100.00% ") && rows().get(0).endsWith("20.00"));

		// Stepping forward and switching back to duration must give the same week and 6:00 again.
		tap(R.id.rep_imgNext);
		tap(R.id.rep_tabDuration);
		assertEquals(sunday.format(label) + " - " + sunday.plusDays(6).format(label), text(R.id.rep_txtDateView));
		assertEquals("6:00", text(R.id.rep_txtTotalHOur));
	}

	@Test
	public void monthQuarterAndYearTakeTheirFirstAndLastDaysAndNothingPast() throws Exception {
		LocalDate today = LocalDate.now();
		LocalDate month = today.withDayOfMonth(1);
		// Finds the first month of the quarter: August (8) gives (8-1)/3 = 2, then 2*3+1 = 7,
		// which is July.
		LocalDate quarter = month.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1);
		LocalDate year = today.withDayOfYear(1);
		Intent launched = StartedApp.launch();
		// Each boundary day gets its own power of two minutes, so a total names the days it holds
		LocalDate[] days = { month, month.plusMonths(1).minusDays(1), month.minusDays(1), quarter,
				quarter.plusMonths(3).minusDays(1), quarter.minusDays(1), year, year.plusYears(1).minusDays(1),
				year.minusDays(1) };
		String cafe = StartedApp.saveJob("Cafe");
		for (int i = 0; i < days.length; i++) {
			// Entry i gets 2^i minutes, so the year's last day gets 128. When two boundaries fall
			// on the same day, both entries are stored and both count; total() counts them the
			// same way because it walks the array rather than the distinct dates.
			StartedApp.saveEntry(cafe, days[i].toString(), 1 << i, 1.0, 0, "");
		}
		openReports(launched);

		tap(R.id.rep_tabMonth);
		assertEquals(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")), text(R.id.rep_txtDateView));
		assertEquals(total(days, month, month.plusMonths(1).minusDays(1)), text(R.id.rep_txtTotalHOur));
		tap(R.id.rep_imgPrev);
		// The previous month ends the day before this month's first day, so that entry (4 min)
		// counts and this month's first day does not.
		assertEquals(total(days, month.minusMonths(1), month.minusDays(1)), text(R.id.rep_txtTotalHOur));

		tap(R.id.rep_tabQuarter);
		// The quarter label names only its first month and its last month with the year, for
		// example "July - September" plus the year.
		assertEquals(quarter.format(DateTimeFormatter.ofPattern("MMMM")) + " - "
				+ quarter.plusMonths(2).format(DateTimeFormatter.ofPattern("MMMM yyyy")), text(R.id.rep_txtDateView));
		assertEquals(total(days, quarter, quarter.plusMonths(3).minusDays(1)), text(R.id.rep_txtTotalHOur));
		tap(R.id.rep_imgPrev);
		assertEquals(total(days, quarter.minusMonths(3), quarter.minusDays(1)), text(R.id.rep_txtTotalHOur));

		tap(R.id.rep_tabYear);
		assertEquals(String.valueOf(year.getYear()), text(R.id.rep_txtDateView));
		assertEquals(total(days, year, year.plusYears(1).minusDays(1)), text(R.id.rep_txtTotalHOur));
		tap(R.id.rep_imgPrev);
		assertEquals(total(days, year.minusYears(1), year.minusDays(1)), text(R.id.rep_txtTotalHOur));
		// Two years back holds no entry: the chart gives way to the no-report text
		tap(R.id.rep_imgPrev);
		assertEquals(String.valueOf(year.getYear() - 2), text(R.id.rep_txtDateView));
		assertEquals(View.GONE, report.getView().findViewById(R.id.rep_pieChart).getVisibility());
		assertEquals(true, report.getView().findViewById(R.id.rep_txtCenterNoJobAlert).isShown());
		assertEquals(home.getString(R.string.rep_noreport_found), text(R.id.rep_txtCenterNoJobAlert));
	}

	/** The hours and minutes of the entries from first to last, both days included. */
	private static String total(LocalDate[] days, LocalDate first, LocalDate last) {
		int minutes = 0;
		for (int i = 0; i < days.length; i++) {
			// Both ends count because a day on first or last is neither before nor after the
			// range.
			if (!days[i].isBefore(first) && !days[i].isAfter(last)) {
				minutes += 1 << i;
			}
		}
		// Hours are not padded and minutes are padded to two digits: 263 min gives "4:23" and 5
		// min gives "0:05".
		return minutes / 60 + ":" + String.format("%02d", minutes % 60);
	}
}
