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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Groups are header strings. Children are string maps stored under their header. When state is 0,
 * headers are database dates and children show the job title; otherwise headers are shown as given
 * and children show their formatted End Date.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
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

	private ShiftPayPeriodFragment _context;

	public List<String> _listDataHeader;
	public HashMap<String, List<HashMap<String, String>>> _listDataChild;
	/**
	 * This adapter's layout mode, set by its constructor.
	 */
	private int state;

	public ExpandableListAdapter(ShiftPayPeriodFragment context,
			List<String> listDataHeader,
			HashMap<String, List<HashMap<String, String>>> listChildData,
			int opt_state) {
		state = opt_state;
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {

		// Returns the map's values, not the map itself.
		HashMap<String, String> hMap = this._listDataChild.get(
				this._listDataHeader.get(groupPosition)).get(childPosititon);

		Collection c = hMap.values();

		return c;

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.pay_list_adapetr, null);
			holder = new ViewHolder();
			holder.pay_bottombar = (LinearLayout) convertView
					.findViewById(R.id.pay_bottombar);
			holder.txtJobName = (TextView) convertView
					.findViewById(R.id.txt_jobId);
			holder.txtTotalEntries = (TextView) convertView
					.findViewById(R.id.txt_entries);
			holder.txtTotalHours = (TextView) convertView
					.findViewById(R.id.txt_hours);
			holder.txtTotalOTHours = (TextView) convertView
					.findViewById(R.id.txt_ot_hours);
			holder.txtTotalmoney = (TextView) convertView
					.findViewById(R.id.txt_money);
			holder.txtTotalOTMoney = (TextView) convertView
					.findViewById(R.id.txt_ot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (state == 0) {
			String jobName = this._listDataChild
					.get(this._listDataHeader.get(groupPosition)).get(
							childPosition).get("JobTitle");
			holder.txtJobName.setText(jobName);
		} else {
			Date sdate = DateUtil
					.getDateForDb(this._listDataChild.get(
							this._listDataHeader.get(groupPosition)).get(
							childPosition).get("End Date"));
			String SDate = DateUtil.payDateFormat.format(sdate);

			holder.txtJobName.setText(SDate);
		}
		// Counts and amounts are stored as strings. parseInt throws on a missing or non-numeric
		// value. Only counts above 1 take the plural text, so both 0 and 1 read as "entry".
		int Entries = Integer.parseInt(this._listDataChild.get(
				this._listDataHeader.get(groupPosition)).get(childPosition)
				.get("Total Entries"));
		String TEntries;
		if (Entries > 1) {
			Resources res = convertView.getResources();
			TEntries = Entries
					+ " "
					+ res.getString(R.string.pay_entries_text);
		} else {
			Resources res = convertView.getResources();
			TEntries = Entries + " "
					+ res.getString(R.string.pay_entry_text);
		}

		holder.txtTotalEntries.setText(TEntries);

		int hour = Integer.valueOf(this._listDataChild.get(this._listDataHeader
				.get(groupPosition)).get(childPosition).get("Total Hours"));
		String Thour = NumberUtil.setElapsedTime(hour);
		holder.txtTotalHours.setText(Thour);

		DecimalFormat f = NumberUtil.formatMinusValue(_context.getActivity().getApplicationContext());

		double money = Double
				.parseDouble(this._listDataChild.get(
						this._listDataHeader.get(groupPosition)).get(
						childPosition).get("Total Money"));
		String Tmoney = f.format(money);

		holder.txtTotalmoney.setText(Tmoney);

		double OTMoney = Double.parseDouble(this._listDataChild.get(
				this._listDataHeader.get(groupPosition)).get(childPosition)
				.get("Total OTMoney"));

		// Both OT views are shown or hidden together. The else branch is required because recycled
		// rows may still be visible from an earlier child.
		if(OTMoney != 0.0){
			holder.txtTotalOTMoney.setVisibility(View.VISIBLE);
			holder.txtTotalOTHours.setVisibility(View.VISIBLE);
			int OThour = Integer.valueOf(this._listDataChild.get(
					this._listDataHeader.get(groupPosition)).get(childPosition)
					.get("Total OT Hours"));
			String TOThour = NumberUtil.setElapsedTime(OThour);
			Resources res = convertView.getResources();
			TOThour = TOThour + " "+res.getString(R.string.pay_ot_text);
			holder.txtTotalOTHours.setText(TOThour);
			// OT money is formatted with the currency symbol, while the total above uses
			// formatMinusValue.
			String TOTmoney = CommanDAO.getCurrencyWithSymbol(OTMoney, _context.getActivity().getApplicationContext())+" "+res.getString(R.string.pay_ot_text);

			holder.txtTotalOTMoney.setText(TOTmoney);
		}else{
			holder.txtTotalOTMoney.setVisibility(View.GONE);
			holder.txtTotalOTHours.setVisibility(View.GONE);
		}


		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Every header must have a list in _listDataChild, or this throws NullPointerException.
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
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
			holder = new ViewHolderHeader();
			holder.lblListHeader = (TextView) convertView
					.findViewById(R.id.lblListHeader);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderHeader) convertView.getTag();
		}

		holder.lblListHeader.setTypeface(null, Typeface.BOLD);

		if (state == 0) {
			Date sdate = DateUtil.getDateForDb(headerTitle);
			String SDate = DateUtil.payDateFormat.format(sdate);
			holder.lblListHeader.setText(SDate);
		} else {
			holder.lblListHeader.setText(headerTitle);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
