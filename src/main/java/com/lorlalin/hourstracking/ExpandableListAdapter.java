/*
 * Adapts grouped pay-period totals for an expandable list: each header string is a key into
 * _listDataChild, whose maps hold one child row's totals as strings. In state 0 headers are
 * database dates reformatted and rows are labelled by job title; otherwise headers are shown as
 * given and rows are labelled by their end date. Each row shows its entry count, hours from a
 * minute count and money, and overtime lines only when overtime money is not zero. Views are
 * reused through ViewHolder tags.
 */
package com.lorlalin.hourstracking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.fragments.ShiftPayPeriodFragment;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.NumberUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Caches the child row's views in the row's tag so findViewById runs only when a row is
	 * inflated.
	 */
	public class ViewHolder {
		TextView txtJobName;
		TextView txtTotalEntries;
		TextView txtTotalHours;
		TextView txtTotalmoney;
		TextView txtTotalOTHours;
		TextView txtTotalOTMoney;
		LinearLayout pay_bottombar;
	}

	public class ViewHolderHeader {
		TextView lblListHeader;
	}

	private ShiftPayPeriodFragment _fragment;

	public List<String> _listDataHeader;
	/**
	 * Keyed by each header in _listDataHeader; every header needs an entry, or getChildrenCount
	 * and getChildView get null. Row maps use keys such as "Total Entries", "Total Hours", "Total
	 * Money" and "Total OTMoney".
	 */
	public HashMap<String, List<HashMap<String, String>>> _listDataChild;
	/**
	 * This adapter's layout mode, set by its constructor.
	 */
	private int state;

	public ExpandableListAdapter(ShiftPayPeriodFragment fragment,
			List<String> listDataHeader,
			HashMap<String, List<HashMap<String, String>>> listChildData,
			int opt_state) {
		state = opt_state;
		this._fragment = fragment;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {

		HashMap<String, String> hMap = this._listDataChild.get(
				this._listDataHeader.get(groupPosition)).get(childPosititon);

		// Returns the map's collection of values, not the map itself.
		return hMap.values();

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A row is only inflated when no recycled view is passed in.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._fragment
					.getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.pay_list_adapetr, null);
			holder = new ViewHolder();
			holder.pay_bottombar = convertView
					.findViewById(R.id.pay_bottombar);
			holder.txtJobName = convertView
					.findViewById(R.id.txt_jobId);
			holder.txtTotalEntries = convertView
					.findViewById(R.id.txt_entries);
			holder.txtTotalHours = convertView
					.findViewById(R.id.txt_hours);
			holder.txtTotalOTHours = convertView
					.findViewById(R.id.txt_ot_hours);
			holder.txtTotalmoney = convertView
					.findViewById(R.id.txt_money);
			holder.txtTotalOTMoney = convertView
					.findViewById(R.id.txt_ot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// State 0 labels the row by job title; any other state parses "End Date" with getDateForDb
		// and shows it in the pay date format.
		if (state == 0) {
			String jobName = this._listDataChild
					.get(this._listDataHeader.get(groupPosition)).get(
							childPosition).get("JobTitle");
			holder.txtJobName.setText(jobName);
		} else {
			Date endDate = DateUtil
					.getDateForDb(this._listDataChild.get(
							this._listDataHeader.get(groupPosition)).get(
							childPosition).get("End Date"));

			holder.txtJobName.setText(DateUtil.payDateFormat.format(endDate));
		}
		// parseInt throws NumberFormatException for a non-numeric count. Counts above 1 use the
		// plural text, so 3 gives "3 " plus the entries string while 1 and 0 use the singular.
		int entries = Integer.parseInt(this._listDataChild.get(
				this._listDataHeader.get(groupPosition)).get(childPosition)
				.get("Total Entries"));
		String entriesText;
		if (entries > 1) {
			Resources res = convertView.getResources();
			entriesText = entries
					+ " "
					+ res.getString(R.string.pay_entries_text);
		} else {
			Resources res = convertView.getResources();
			entriesText = entries + " "
					+ res.getString(R.string.pay_entry_text);
		}

		holder.txtTotalEntries.setText(entriesText);

		// "Total Hours" holds minutes, such as 90 for an hour and a half, which setElapsedTime
		// turns into display text.
		int totalMinutes = Integer.valueOf(this._listDataChild.get(this._listDataHeader
				.get(groupPosition)).get(childPosition).get("Total Hours"));
		holder.txtTotalHours.setText(NumberUtil.setElapsedTime(totalMinutes));

		// Money uses the format from formatMinusValue, while overtime money below uses
		// getCurrencyWithSymbol.
		DecimalFormat moneyFormat = NumberUtil.formatMinusValue(_fragment.getActivity().getApplicationContext());

		double money = Double
				.parseDouble(this._listDataChild.get(
						this._listDataHeader.get(groupPosition)).get(
						childPosition).get("Total Money"));

		holder.txtTotalmoney.setText(moneyFormat.format(money));

		double otMoney = Double.parseDouble(this._listDataChild.get(
				this._listDataHeader.get(groupPosition)).get(childPosition)
				.get("Total OTMoney"));

		// Overtime lines show only when overtime money is not exactly 0.0; otherwise both are
		// hidden, which also clears what a recycled row showed before.
		if(otMoney != 0.0){
			holder.txtTotalOTMoney.setVisibility(View.VISIBLE);
			holder.txtTotalOTHours.setVisibility(View.VISIBLE);
			int otMinutes = Integer.valueOf(this._listDataChild.get(
					this._listDataHeader.get(groupPosition)).get(childPosition)
					.get("Total OT Hours"));
			String otHoursText = NumberUtil.setElapsedTime(otMinutes);
			Resources res = convertView.getResources();
			otHoursText = otHoursText + " "+res.getString(R.string.pay_ot_text);
			holder.txtTotalOTHours.setText(otHoursText);
			String otMoneyText = CommanDAO.getCurrencyWithSymbol(otMoney, _fragment.getActivity().getApplicationContext())+" "+res.getString(R.string.pay_ot_text);

			holder.txtTotalOTMoney.setText(otMoneyText);
		}else{
			holder.txtTotalOTMoney.setVisibility(View.GONE);
			holder.txtTotalOTHours.setVisibility(View.GONE);
		}


		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Number of child rows stored under this group's header.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

		final ViewHolderHeader holder;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._fragment
					.getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
			holder = new ViewHolderHeader();
			holder.lblListHeader = convertView
					.findViewById(R.id.lblListHeader);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderHeader) convertView.getTag();
		}

		// Set on each bind, so recycled headers are bold too.
		holder.lblListHeader.setTypeface(null, Typeface.BOLD);

		// State 0 headers are database dates shown in the pay date format; other states show the
		// header string unchanged.
		if (state == 0) {
			Date headerDate = DateUtil.getDateForDb(headerTitle);
			holder.lblListHeader.setText(DateUtil.payDateFormat.format(headerDate));
		} else {
			holder.lblListHeader.setText(headerTitle);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when the data changes, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
