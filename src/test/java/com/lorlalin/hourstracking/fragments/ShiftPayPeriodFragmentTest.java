/*
 * Saves clocked-out entries of two weekly jobs across two weeks that start on Monday, opens the
 * drawer's Pay Periods screen and reads its expandable list: one header per week, newest first,
 * and under each header one row per job with its totals. It then taps a row, checks the intent
 * built for PayPeriodJobEntryListActivity, and opens that screen under a German locale to check
 * its total.
 */
package com.lorlalin.hourstracking.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorlalin.hourstracking.ExpandableListAdapter;
import com.lorlalin.hourstracking.PayPeriodJobEntryListActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;
import com.lorlalin.hourstracking.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Job 9: the drawer's Pay Periods screen groups clocked-out entries by their job's pay period.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftPayPeriodFragmentTest {

	@Test
	public void entriesOfTwoJobsShowUnderTheirWeekAndOpenThatPeriod() throws Exception {
		Intent next = StartedApp.launch();
		// Two jobs paid weekly, weeks starting on Monday
		String cafe = StartedApp.saveJob("Cafe");
		String shop = StartedApp.saveJob("Shop");
		// Tuesday 5 and Sunday 10 March fall in the week of Monday 4 March, as does Shop's entry
		// on the 6th; Monday 11 March starts the next week.
		StartedApp.saveEntry(cafe, "2024-03-05", 300, 100.0, 0, "");
		StartedApp.saveEntry(cafe, "2024-03-10", 300, 100.0, 0, "");
		StartedApp.saveEntry(shop, "2024-03-06", 300, 50.0, 0, "");
		StartedApp.saveEntry(cafe, "2024-03-11", 300, 100.0, 0, "");

		ShifttrackerHomeActivity home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, next).setup().get();
		home.selectItem(1);
		ShadowLooper.idleMainLooper();
		ShiftPayPeriodFragment fragment = (ShiftPayPeriodFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ExpandableListView list = fragment.getView().findViewById(R.id.payPeriodList);
		ExpandableListAdapter adapter = (ExpandableListAdapter) list.getExpandableListAdapter();

		// Weeks are keyed by their start date, with the newest week first.
		assertEquals(Arrays.asList("2024-03-11", "2024-03-04"), adapter._listDataHeader);
		List<HashMap<String, String>> week = adapter._listDataChild.get("2024-03-04");
		assertEquals(2, week.size());
		// The order of the two jobs within a week is not assumed; Cafe's row is picked by its
		// title.
		HashMap<String, String> cafeWeek = week.get(0).get("JobTitle").equals("Cafe") ? week.get(0) : week.get(1);
		assertEquals("2", cafeWeek.get("Total Entries"));
		// The two Cafe entries give 300 + 300 = 600 minutes and 100 + 100 = 200.00 in money.
		assertEquals("600", cafeWeek.get("Total Hours"));
		assertEquals("200.00", cafeWeek.get("Total Money"));
		// The period ends on Sunday, six days after its Monday start.
		assertEquals("2024-03-10", cafeWeek.get("End Date"));
		assertEquals(1, adapter._listDataChild.get("2024-03-11").size());

		// The second group's first child: positions count the expanded groups' rows
		int position = 1 + adapter._listDataChild.get("2024-03-11").size() + 1;
		HashMap<String, String> tapped = week.get(0);
		// No view is passed; the list resolves the tap from the position alone.
		list.performItemClick(null, position, 0);
		Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(PayPeriodJobEntryListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(tapped.get("JobId"), opened.getStringExtra(home.getString(R.string.JOB_INTENT_ACT_KEY)));
		assertEquals(tapped.get("JobTitle"), opened.getStringExtra(home.getString(R.string.pay_job_title)));
		assertEquals("2024-03-04", opened.getStringExtra(home.getString(R.string.pay_start_date)));
		assertEquals("2024-03-10", opened.getStringExtra(home.getString(R.string.pay_end_date)));

		// The period opens with its total on a device whose locale writes decimal commas
		Locale.setDefault(Locale.GERMANY);
		try {
			PayPeriodJobEntryListActivity period = Robolectric.buildActivity(PayPeriodJobEntryListActivity.class, opened).setup().get();
			String total = ((TextView) period.findViewById(R.id.pay_txtTotalEarning)).getText().toString();
			assertTrue(total, total.endsWith(tapped.get("Total Money")));
		} finally {
			// The default locale is shared by tests in the same process, so it is restored even
			// when the assert fails.
			Locale.setDefault(Locale.US);
		}
	}
}
