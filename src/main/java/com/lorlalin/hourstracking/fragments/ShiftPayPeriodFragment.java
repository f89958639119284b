/*
 * Builds the Pay Periods list each time the screen resumes. loadPayPeriods reads the entries from
 * JobEntryDAO, works out each entry's period from its job's schedule through CommanDAO, and fills
 * listDataHeader and listDataChild. onResume then hands these to a new ExpandableListAdapter, so
 * loadPayPeriods has to run first. A child click reads the JobId, JobTitle, Start Date and End
 * Date keys of its row and passes them to PayPeriodJobEntryListActivity. The single menu item
 * opens CalendarActivity.
 */
package com.lorlalin.hourstracking.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorlalin.hourstracking.CalendarActivity;
import com.lorlalin.hourstracking.ExpandableListAdapter;
import com.lorlalin.hourstracking.PayPeriodJobEntryListActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Pay Periods screen. Clocked-out entries are grouped by the pay period of their job's schedule;
 * each group lists the per-job totals of that period, and a child opens its entries.
 */
public class ShiftPayPeriodFragment extends ShiftBaseFragment {

	/**
	 * Item id of the Calendar action, matched again in onOptionsItemSelected.
	 */
	private static final int ID_CALENDAR = 1;
	ExpandableListView payPeriodList;
	TextView txtNoPayPeriod;
	/**
	 * Group keys, one per period start date. loadPayPeriods sorts them in reverse string order.
	 */
	List<String> listDataHeader;
	/**
	 * Maps each header to the totals rows shown under it. The child click looks rows up here by
	 * group and child position, so this must be the same map the adapter was built from.
	 */
	HashMap<String, List<HashMap<String, String>>> listDataChild;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this call onCreateOptionsMenu is not invoked and the Calendar action never
		// appears.
		setHasOptionsMenu(true);
		// The home toolbar title is a static view, so the null check guards against it not being
		// set.
		if (ShifttrackerHomeActivity.toolTitleText != null)
			ShifttrackerHomeActivity.toolTitleText.setText("Pay Periods");
		View rootView = inflater.inflate(R.layout.shift_payperiod_fragment, container, false);
		payPeriodList = rootView.findViewById(R.id.payPeriodList);
		txtNoPayPeriod = rootView.findViewById(R.id.txtNoPayPeriod);
		payPeriodList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Finds the clicked row through the same header list and map that onResume gave
				// the adapter.
				HashMap<String, String> child = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
				Intent intent = new Intent(getActivity(), PayPeriodJobEntryListActivity.class);
				intent.putExtra(getString(R.string.JOB_INTENT_ACT_KEY), child.get("JobId"));
				intent.putExtra(getString(R.string.pay_job_title), child.get("JobTitle"));
				intent.putExtra(getString(R.string.pay_start_date), child.get("Start Date"));
				intent.putExtra(getString(R.string.pay_end_date), child.get("End Date"));
				startActivity(intent);
				return true;
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds both collections from the database on every return, so entries changed on other
		// screens show here.
		loadPayPeriods();
		// loadPayPeriods made new list and map objects, so a new adapter is built from them.
		payPeriodList.setAdapter(new ExpandableListAdapter(this, listDataHeader, listDataChild, 0));
		// Every group starts expanded, so all of a period's jobs show without a tap.
		for (int i = 0; i < listDataHeader.size(); i++)
			payPeriodList.expandGroup(i);
		// Exactly one of the empty message and the list is visible.
		txtNoPayPeriod.setVisibility(listDataHeader.isEmpty() ? View.VISIBLE : View.GONE);
		payPeriodList.setVisibility(listDataHeader.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Headers are period start dates, newest first. Each entry not yet counted gives its job's
	 * period, whose totals come from getDatesBetweenEntries; the job's other entries in that
	 * period are then marked as displayed.
	 */
	private void loadPayPeriods() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<HashMap<String, String>>>();
		List<HashMap<String, String>> entries = JobEntryDAO.getAllJobEntriesPayPeriod(getActivity());
		for (HashMap<String, String> entry : entries) {
			// Entries that fall in a period already counted for the same job are skipped, so each
			// job's period adds its totals only once.
			if (entry.get("isAlreadyDisplayedInPayPeriod").equals("true"))
				continue;
			List<String> period = getPayPeriod(entry);
			String startDate = period.get(0);
			String endDate = period.get(1);
			// Marks every entry of this job whose access_date lies between startDate and endDate,
			// both ends included, compared as strings.
			for (HashMap<String, String> other : entries) {
				if (other.get("jobid").equals(entry.get("jobid")) && other.get("access_date").compareTo(startDate) >= 0
						&& other.get("access_date").compareTo(endDate) <= 0)
					other.put("isAlreadyDisplayedInPayPeriod", "true");
			}
			// getDatesBetweenEntries gives rows for all jobs in the range, so only this job's rows
			// are kept. Each kept row gets the period bounds that the child click later puts in
			// the intent.
			for (HashMap<String, String> total : JobEntryDAO.getDatesBetweenEntries(startDate, endDate, getActivity())) {
				if (!total.get("JobId").equals(entry.get("jobid")))
					continue;
				total.put("Start Date", startDate);
				total.put("End Date", endDate);
				// A second job with the same period start joins the existing group, so one header
				// can list several jobs.
				if (!listDataChild.containsKey(startDate)) {
					listDataHeader.add(startDate);
					listDataChild.put(startDate, new ArrayList<HashMap<String, String>>());
				}
				listDataChild.get(startDate).add(total);
			}
		}
		// Headers were added in entry order. Reverse string order puts later starts first for
		// dates written year-month-day.
		Collections.sort(listDataHeader, Collections.reverseOrder());
	}

	/**
	 * Start and end date of the pay period that holds the entry, by its job's schedule.
	 */
	private List<String> getPayPeriod(HashMap<String, String> entry) {
		int paySchedule = Integer.parseInt(entry.get("payschedule"));
		String payPeriod2 = entry.get("payperiod2");
		// Schedule 2 keeps the second half's last day as payperiod2 + payperiod1 + 1, as
		// CommanDAO.getOverTimeDetail stores it.
		if (paySchedule == 2)
			payPeriod2 = String.valueOf(Integer.parseInt(payPeriod2) + Integer.parseInt(entry.get("payperiod1")) + 1);
		// This call must come first, because getCurrent_PayWeek takes no schedule argument and
		// works from the one set here. For example, schedule 2 with payperiod1 15 and payperiod2
		// 15 passes 31.
		CommanDAO.setPayScheduleOverTime(paySchedule, entry.get("payperiod1"), payPeriod2);
		// A list of four dates holds two halves, each as a start and an end. A list of any other
		// size is read as one period from its first date to its last.
		List<String> dates = CommanDAO.getCurrent_PayWeek(0, 1, entry.get("access_date"));
		List<String> period = new ArrayList<String>();
		// Example with 2024-01-01, 2024-01-15, 2024-01-16, 2024-01-31: an entry on 2024-01-20 is
		// on or after 2024-01-16, so it gets 2024-01-16 to 2024-01-31. An entry on 2024-01-10 gets
		// 2024-01-01 to 2024-01-15.
		if (dates.size() == 4 && entry.get("access_date").compareTo(dates.get(2)) >= 0) {
			period.add(dates.get(2));
			period.add(dates.get(3));
		} else {
			period.add(dates.get(0));
			// A weekly list of seven days gives its first and seventh day, and a two-date list
			// gives both of its dates.
			period.add(dates.get(dates.size() == 4 ? 1 : dates.size() - 1));
		}
		return period;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, ID_CALENDAR, 0, "Calendar").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ID_CALENDAR) {
			startActivity(new Intent(getActivity(), CalendarActivity.class));
			return true;
		}
		// Items other than Calendar keep the superclass handling.
		return super.onOptionsItemSelected(item);
	}
}
