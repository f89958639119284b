/*
 * Shows the finished entries of one job, or of every job, inside a pay-period date range, with
 * totals for hours, earnings and overtime in a bottom bar. onCreate reads the job and dates from
 * the intent, builds the toolbar, then calls one of two builders. Each builder queries
 * JobEntryDAO, fills nine parallel lists and sums static totals, and hands the lists to one of two
 * adapters that draw rows from them by position. Static methods keep the shared ad view in the
 * footer, and the menu action opens the export screen for the same job and date range.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.LogUtil;
import com.lorlalin.hourstracking.util.NumberUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/*This Activity is For Open Job entry as list of perticular Job selected from Pay Periods with Filtered Date Range*/
public class PayPeriodJobEntryListActivity extends AdLayout{
	/**
	 * The activity and footer are static so the static ad methods can reach them; they point at
	 * the most recently created instance.
	 */
	private static Activity activity;
	private static Toolbar mToolbar;
	private static LinearLayout adViewFooterLayout;
	private ListView jobEntryListView;
	private LinearLayout totalLayout;
	private TextView txtBottomTotalHour,txtBottomTotalEarning,txtTotalOTHour,txtBottomTotalOTEarning;
	/**
	 * Filled only in sectioned mode; the id and title at the same index belong together and are
	 * used to title section headers.
	 */
	public List<String> jobIdList=new ArrayList<String>();
	public List<String> jobTitleList=new ArrayList<String>();
	/**
	 * The nine lists from jobEntryIdList to IsPaidList are parallel: index i in each describes the
	 * same row, and both adapters read them by position and take their size from jobEntryIdList,
	 * so every add must touch all nine.
	 */
	public List<String> jobEntryIdList=new ArrayList<String>();
	public List<String> accessTimeList=new ArrayList<String>();
	public List<String> startTimeList=new ArrayList<String>();
	public List<String> endTimeList=new ArrayList<String>();
	public List<String> totalHoursList=new ArrayList<String>();
	public	List<String> totalMoneyList=new ArrayList<String>();
	public List<String> totalOTMoneyList=new ArrayList<String>();
	public List<String> totalOTDurationList=new ArrayList<String>();
	public List<String> IsPaidList =new ArrayList<String>();
	/**
	 * These static totals are zeroed at the start of each builder and summed over the kept entries
	 * only.
	 */
	private static int TotalHours;
	private String jobId,jobTitle,StartDate,EndDate;
	/**
	 * Menu item id for the export action, matched in onOptionsItemSelected.
	 */
	private static final int ID_EXPORT_ENTRIES=11;
	private static int TotalOTHours;
	private static double TotalEarning,TotalOTEarning;
	public JobListAdapetr jobAdapetr;
	private PayCustomAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated into the middle container that AdLayout provides, so the ad layout wraps this
		// screen.
		View view = LayoutInflater.from(this).inflate(R.layout.payperiod_entry_activity, getMiddleContent());

		activity = this;
		adViewFooterLayout = view.findViewById(R.id.footer);
		new DateUtil(getApplicationContext());
		jobId=getIntent().getStringExtra(getString(R.string.JOB_INTENT_ACT_KEY));
		jobTitle=getIntent().getStringExtra(getString(R.string.pay_job_title));
		StartDate=getIntent().getStringExtra(getString(R.string.pay_start_date));
		EndDate=getIntent().getStringExtra(getString(R.string.pay_end_date));
		LogUtil.printLog("Start End Date", StartDate+" "+EndDate);
		mToolbar = view.findViewById(R.id.mToolbar);
		mToolbar.setNavigationIcon(null);
		mToolbar.setLogo(null);
		mToolbar.setTitle("");
		View actionBarView = getLayoutInflater().inflate(R.layout.toolbar_logo_payperiod, null);

		Utils.resetToolBar(getApplicationContext(),actionBarView, ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_pay_periods_black));

		TextView titleView = actionBarView.findViewById(R.id.toolbarNavTitle);
		TextView subTitleView = actionBarView.findViewById(R.id.toolbarNavSubTitle);
		subTitleView.setVisibility(View.VISIBLE);
		titleView.setText(jobTitle);
		try {
			// An empty end date means a single-day period: the subtitle shows one date and EndDate
			// is set to StartDate, so the query and the export extras both cover that one day.
			if(EndDate.equals(""))
			{
				subTitleView.setText(DateUtil.payDateFormat.format(DateUtil.df.parse(StartDate)));
				EndDate=StartDate;
			}
			else
			{
				subTitleView.setText(DateUtil.payDateFormat.format(DateUtil.df.parse(StartDate))+" to "+DateUtil.payDateFormat.format(DateUtil.df.parse(EndDate)));
			}


		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Tapping the custom toolbar view behaves like the back button.
		actionBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mToolbar.addView(actionBarView);
		mToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(mToolbar);
		setEnableBackButton();

		jobEntryListView=view.findViewById(R.id.pay_jobEntry_ListView);
		totalLayout=view.findViewById(R.id.pay_bottombar);
		txtBottomTotalHour=view.findViewById(R.id.pay_txtTotalHour);
		txtBottomTotalEarning=view.findViewById(R.id.pay_txtTotalEarning);
		txtTotalOTHour=view.findViewById(R.id.pay_txtTotalOTHour);
		txtBottomTotalOTEarning=view.findViewById(R.id.pay_txtOTEarning);

		// Id "0" (All Jobs) gets the sectioned list of all jobs with a header per job. Other ids
		// get the flat list for that single job.
		if(jobId.equals("0"))
		{
			setSectionJobEntryList();
		}
		else
		{

			setJobEntryList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume so the footer follows the current plan and network state.
		checkAds();
	}
	
	/**
	 * Only plans below 1 get ads. The ad is attached after a 200 ms delay, and it is re-created
	 * first if none exists yet.
	 */
	public static void checkAds() {
		if(SystemPreference.inappPlan<1){
			/*If purchase any inapp <1 */
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					reInitAds();
					// A view can have only one parent, so the shared adView is detached from
					// whatever layout held it before being added here; addView would otherwise
					// throw IllegalStateException.
					if(AdMobAdView.adView!=null && adViewFooterLayout!=null){
						if(AdMobAdView.adView.getParent()!=null){
							((ViewGroup)AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
						}
						adViewFooterLayout.addView(AdMobAdView.adView);
						adViewFooterLayout.setVisibility(View.VISIBLE);
						AdMobAdView.adView.setVisibility(View.VISIBLE);
						displayAdFooterOnNetworkAvailable();
					}
				}
			}, 200);
		}
		// Runs at once for every plan, so the footer is shown or hidden now; it runs again inside
		// the delayed task once the ad is attached.
		displayAdFooterOnNetworkAvailable();
	}
	
	/**
	 * Builds the shared ad only when none exists and an activity is known; any exception from init
	 * is ignored.
	 */
	private static void reInitAds() {
		try {
			if (AdMobAdView.adView == null && activity != null) {
				/*Ads Initilaze If don't have and network available or not*/
				AdMobAdView.init(activity);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Shows the footer when the network is available and hides it otherwise, skipping an activity
	 * that is finishing; a null activity ends in the empty catch.
	 */
	private static void displayAdFooterOnNetworkAvailable() {
		try {
			if (!activity.isFinishing()) {
				if (SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())) {
					/*If Network Available,Show Ad view*/
					if(adViewFooterLayout!=null)adViewFooterLayout.setVisibility(View.VISIBLE);
				}
				else {
					/*If Network Unavalaible,hide Ad view*/
					if(adViewFooterLayout!=null) adViewFooterLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Hides the footer and removes its children, including the ad view, so a later checkAds must
	 * add it again.
	 */
	public static void disableAds() {
		if (adViewFooterLayout != null) {
			adViewFooterLayout.setVisibility(View.GONE);
			adViewFooterLayout.removeAllViews();
		}
	}
	/**
	 * Re-creates the shared ad for the stored activity without touching the footer.
	 */
	public static void reLoadAds(){
		AdMobAdView.init(activity);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single icon-only action with an empty title, always shown in the toolbar.
		menu.add(0, ID_EXPORT_ENTRIES, 0, "")
		.setIcon(R.drawable.settings_icon_05).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT|MenuItem.SHOW_AS_ACTION_ALWAYS );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case ID_EXPORT_ENTRIES:// Export Job Entries
			// The job id is trimmed, and the dates are sent under the literal keys "start date"
			// and "end date"; EndDate already equals StartDate for a single-day period.
			Intent exportIntent=new Intent(PayPeriodJobEntryListActivity.this,ExportEntriesActivity.class);
			exportIntent.putExtra(getString(R.string.INTENT_ACT_KEY),"1");
			exportIntent.putExtra(getString(R.string.JOB_INTENT_ACT_KEY), jobId.trim());/*JobID*/
			exportIntent.putExtra("start date", StartDate);/*StartDate*/
			exportIntent.putExtra("end date", EndDate);/*EndDate*/
			startActivity(exportIntent);			
			break;
		default:

		}
		// Every item, export included, also goes on to the superclass handler.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the flat list for a single job: it clears the lists and totals, keeps each entry with
	 * an end time, sums the totals, and then sets JobListAdapetr and the bottom bar.
	 */
	public void setJobEntryList(){
		jobEntryIdList.clear();
		accessTimeList.clear();
		startTimeList.clear();
		endTimeList.clear();
		totalHoursList.clear();
		totalMoneyList.clear();
		totalOTDurationList.clear();
		totalOTMoneyList.clear();
		IsPaidList.clear();
		TotalHours=0;	
		TotalOTHours=0;
		TotalEarning=TotalOTEarning=0;
		final List<HashMap<String, String>> jobEntries=JobEntryDAO.getJobEntries(StartDate, EndDate,jobId,getApplicationContext());
		//This Condition is for Detect if Entry exist in Selected date Range
		if(jobEntries.size()>0){
			totalLayout.setVisibility(View.VISIBLE);
			for(int i=0; i<jobEntries.size(); i++) 
			{
				// Rows whose end_time is empty are skipped entirely: they are neither listed nor
				// counted in any total.
				if(!jobEntries.get(i).get("end_time").equals("")){
					jobEntryIdList.add(jobEntries.get(i).get("entryid"));
					accessTimeList.add(jobEntries.get(i).get("access_date"));
					startTimeList.add(jobEntries.get(i).get("start_time"));
					endTimeList.add(jobEntries.get(i).get("end_time"));
					IsPaidList.add(jobEntries.get(i).get("ispaid"));
					totalHoursList.add(jobEntries.get(i).get("duration"));
					// duration and ot_duration must be integer strings, since parseInt throws on
					// anything else; the sums are passed to setElapsedTime for display.
					TotalHours=TotalHours + Integer.parseInt(jobEntries.get(i).get("duration"));
					totalOTDurationList.add(jobEntries.get(i).get("ot_duration"));
					TotalOTHours=TotalOTHours + Integer.parseInt(jobEntries.get(i).get("ot_duration"));
					// Thousands separators are stripped before parsing, so "1,234.50" becomes
					// 1234.5; the list keeps the formatted text, and the total keeps the number.
					totalMoneyList.add(NumberUtil.formatMinusValue(getApplicationContext()).format(Double.parseDouble(jobEntries.get(i).get("total_money").replace(",", ""))));
					TotalEarning=TotalEarning+Double.parseDouble(jobEntries.get(i).get("total_money").replace(",", ""));
					totalOTMoneyList.add(jobEntries.get(i).get("overtime_money"));
					// The list keeps the raw overtime string, while the total adds the value that
					// getDoubleFlatValue parses from it.
					TotalOTEarning=TotalOTEarning+CommanDAO.getDoubleFlatValue(jobEntries.get(i).get("overtime_money"), getApplicationContext());		
				}

			}
			// The adapter reads the shared lists directly, so it is set after the loop has filled
			// them.
			jobAdapetr=new JobListAdapetr(PayPeriodJobEntryListActivity.this);
			jobEntryListView.setAdapter(jobAdapetr);
			txtBottomTotalHour.setText(NumberUtil.setElapsedTime(TotalHours));
			// Locale.US keeps "." as the decimal separator, so Double.parseDouble accepts the text
			// in any device locale; for example, 1234.5 goes through "1234.500000", is rounded,
			// and is cut to two decimals before the currency symbol is added.
			txtBottomTotalEarning.setText(CommanDAO.getCurrencyWithSymbol(Double.parseDouble( 
					String.format(Locale.US, "%.2f", NumberUtil.getRoundedValue(Double.parseDouble((String.format(Locale.US, "%f", TotalEarning))))))
					,getApplicationContext()
					)); 
			// The overtime hours and earnings are shown only when some kept entry has overtime;
			// otherwise both are hidden.
			if(TotalOTHours!=0){
				txtTotalOTHour.setVisibility(View.VISIBLE);
				txtBottomTotalOTEarning.setVisibility(View.VISIBLE);
				txtTotalOTHour.setText(NumberUtil.setElapsedTime(TotalOTHours));
				// Here the overtime total is formatted with formatMinusValue, while the sectioned
				// list formats it with getCurrencyWithSymbol.
				txtBottomTotalOTEarning.setText(NumberUtil.formatMinusValue(getApplicationContext()).format(Double.parseDouble(String.format(Locale.US, "%.2f", NumberUtil.getRoundedValue(Double.parseDouble((String.format(Locale.US, "%f", TotalOTEarning))))))));
			}
			else
			{
				txtTotalOTHour.setVisibility(View.GONE);
				txtBottomTotalOTEarning.setVisibility(View.GONE);
			}
		}
		else{
			// With no entries in range, the totals bar is hidden and no adapter is set.
			totalLayout.setVisibility(View.GONE);
		}			
	}
	
	/**
	 * Builds the list for all jobs, grouped by job: it loads the job id and title table for the
	 * headers, then adds a header row before each run of entries that share a jobid.
	 */
	public void setSectionJobEntryList(){
		jobIdList.clear();
		jobTitleList.clear();
		// This id-to-title table is what the header rows look up to show job names.
		final List<HashMap<String, String>> jobs=JobDAO.getSpinnerJobs(getApplicationContext());
		if(jobs.size()>0){
			for(int i=0; i<jobs.size(); i++) 
			{
				jobIdList.add(jobs.get(i).get("id"));
				jobTitleList.add(jobs.get(i).get("title"));
			}
		}
		
		jobEntryIdList.clear();
		accessTimeList.clear();
		startTimeList.clear();
		endTimeList.clear();
		totalHoursList.clear();
		totalMoneyList.clear();
		totalOTDurationList.clear();
		totalOTMoneyList.clear();
		IsPaidList.clear();
		TotalHours=0;	
		TotalOTHours=0;
		TotalEarning=TotalOTEarning=0;
		final List<HashMap<String, String>> jobEntries=JobEntryDAO.getJobEntries(StartDate, EndDate,jobId,getApplicationContext());
		// The adapter is created before the results are checked; its add methods append to the
		// shared lists, which start out cleared.
		mAdapter=new PayCustomAdapter(getApplicationContext());
		//This Condition is for Detect if Entry exist in Selected date Range
		if(jobEntries.size()>0){
			totalLayout.setVisibility(View.VISIBLE);
			String sectionJobId="";
			for(int i=0; i<jobEntries.size(); i++) 
			{
				if(!jobEntries.get(i).get("end_time").equals("")){
					// A header is added whenever jobid differs from the previous kept row, so each
					// job gets a single header only if its entries arrive together. The empty
					// starting sectionJobId makes the first kept row always open a section.
					if(sectionJobId.equals(jobEntries.get(i).get("jobid"))){
						sectionJobId=jobEntries.get(i).get("jobid");
						mAdapter.addItem(sectionJobId, jobEntries.get(i).get("access_date"), jobEntries.get(i).get("start_time"), jobEntries.get(i).get("end_time"), 
								jobEntries.get(i).get("ispaid"), jobEntries.get(i).get("duration"), jobEntries.get(i).get("ot_duration"), 
								jobEntries.get(i).get("total_money"), jobEntries.get(i).get("overtime_money"));
						
					}
					else{
						sectionJobId=jobEntries.get(i).get("jobid");
						mAdapter.addSectionHeaderItem(sectionJobId);
						mAdapter.addItem(sectionJobId, jobEntries.get(i).get("access_date"), jobEntries.get(i).get("start_time"), jobEntries.get(i).get("end_time"), 
								jobEntries.get(i).get("ispaid"), jobEntries.get(i).get("duration"), jobEntries.get(i).get("ot_duration"), 
								jobEntries.get(i).get("total_money"), jobEntries.get(i).get("overtime_money"));
					}
					// Header rows add nothing to the totals; only kept entries are summed, the
					// same way as in the flat list.
					TotalHours=TotalHours + Integer.parseInt(jobEntries.get(i).get("duration"));
					TotalOTHours=TotalOTHours + Integer.parseInt(jobEntries.get(i).get("ot_duration"));
					TotalEarning=TotalEarning+Double.parseDouble(jobEntries.get(i).get("total_money").replace(",", ""));
					TotalOTEarning=TotalOTEarning+CommanDAO.getDoubleFlatValue(jobEntries.get(i).get("overtime_money"), getApplicationContext());		
				}
				}
			// The adapter is set after all rows and headers are in place.
			jobEntryListView.setAdapter(mAdapter);
			txtBottomTotalHour.setText(NumberUtil.setElapsedTime(TotalHours));
			txtBottomTotalEarning.setText(CommanDAO.getCurrencyWithSymbol(Double.parseDouble( 
					String.format(Locale.US, "%.2f", NumberUtil.getRoundedValue(Double.parseDouble((String.format(Locale.US, "%f", TotalEarning))))))
					, getApplicationContext())); 
			if(TotalOTHours!=0){
				txtTotalOTHour.setVisibility(View.VISIBLE);
				txtBottomTotalOTEarning.setVisibility(View.VISIBLE);
				txtTotalOTHour.setText(NumberUtil.setElapsedTime(TotalOTHours));
				// The overtime total carries the currency symbol here, just like the earnings
				// total.
				txtBottomTotalOTEarning.setText(CommanDAO.getCurrencyWithSymbol(Double.parseDouble(String.format(Locale.US, "%.2f", NumberUtil.getRoundedValue(Double.parseDouble((String.format(Locale.US, "%f", TotalOTEarning))))))
						, getApplicationContext()));
			
			}
			else
			{
				txtTotalOTHour.setVisibility(View.GONE);
				txtBottomTotalOTEarning.setVisibility(View.GONE);
			}
		}
		else{
			totalLayout.setVisibility(View.GONE);
		}			
	}

	/**
	 * Flat-list adapter. Each row shows the date label, the start and end times, the hours, the
	 * money, and the overtime when there is any, all read from the parallel lists at the row's
	 * position.
	 */
	public class JobListAdapetr extends BaseAdapter{
		Context activity;
		private LayoutInflater mInflater;
		public JobListAdapetr(Activity a) {
			activity=a;
			mInflater=(LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return jobEntryIdList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than an entry; the row data lives in the lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so every field below is set again for each row.
			if (convertView == null) 
				convertView=mInflater.inflate(R.layout.pay_list_adapetr, parent, false);
			final TextView txtJobDate=convertView.findViewById(R.id.txt_jobId);
			final TextView txtTotalEntries=convertView.findViewById(R.id.txt_entries);
			final TextView txtTotalHours=convertView.findViewById(R.id.txt_hours);
			final TextView txtTotalOTHours=convertView.findViewById(R.id.txt_ot_hours);
			final TextView txtTotalmoney=convertView.findViewById(R.id.txt_money);
			final TextView txtTotalOTMoney=convertView.findViewById(R.id.txt_ot);
			try{
				// The day difference between the entry date and today picks the label: 0 gives the
				// today text, -1 gives yesterday, and any other value gives the formatted date.
				long dt=CommanDAO.getDatesDifference(accessTimeList.get(position), DateUtil.df.format(Calendar.getInstance().getTime()));
				if(dt ==0){
					// if its current date
					if(IsPaidList.get(position).equals("1")){
						//is Paid Entry
						txtJobDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry, 0, 0, 0);		
						txtJobDate.setText(getString(R.string.date_day_today));
					}
					else{
						// The icon is cleared on unpaid rows because a recycled view may still
						// show the previous row's paid icon.
						txtJobDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						txtJobDate.setText(getString(R.string.date_day_today));
					}
				}
				else if(dt == -1){// yesterday
					if(IsPaidList.get(position).equals("1")){
						txtJobDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry, 0, 0, 0);							
						txtJobDate.setText(getString(R.string.date_day_yesterday));
					}
					else{
						txtJobDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						txtJobDate.setText(getString(R.string.date_day_yesterday));	
					}
				}
				else{
					if(IsPaidList.get(position).equals("1")){
						txtJobDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry, 0, 0, 0);							
						txtJobDate.setText(DateUtil.payDateFormat.format(DateUtil.getDateForDb(accessTimeList.get(position))));
					}
					else{
						txtJobDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						txtJobDate.setText(DateUtil.payDateFormat.format(DateUtil.getDateForDb(accessTimeList.get(position))));
					}
				}
			}
			catch (Exception e) {
			}
			// The start and end times are each formatted for the list and joined with two spaces.
			txtTotalEntries.setText(DateUtil.getStartEndTimeForList(startTimeList.get(position))+"  "+DateUtil.getStartEndTimeForList(endTimeList.get(position)));
			txtTotalHours.setText(NumberUtil.setElapsedTime(Integer.parseInt(totalHoursList.get(position))));
			// Overtime is hidden only when the duration text is exactly "0"; the else branch sets
			// it visible again for recycled views.
			if(totalOTDurationList.get(position).equals("0")){
				txtTotalOTHours.setVisibility(View.GONE);
				txtTotalOTMoney.setVisibility(View.GONE);
			}
			else{
				txtTotalOTHours.setVisibility(View.VISIBLE);
				txtTotalOTMoney.setVisibility(View.VISIBLE);
				txtTotalOTHours.setText(NumberUtil.setElapsedTime(Integer.parseInt(totalOTDurationList.get(position)))+" OT");
				txtTotalOTMoney.setText(totalOTMoneyList.get(position).toString());
			}

			txtTotalmoney.setText(totalMoneyList.get(position).toString());
			return convertView;
		}

	}
	
	
	//Section listed Adapter
	class PayCustomAdapter extends BaseAdapter {

		/**
		 * The row types are view-type ids; they must stay in the range 0 to getViewTypeCount() -
		 * 1.
		 */
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;

		private LayoutInflater mInflater;

		/**
		 * Holds the list positions of header rows; getItemViewType checks membership here.
		 */
		private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

		public PayCustomAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Appends one entry to all nine lists and refreshes the list. The job id, not the entry
		 * id, goes into jobEntryIdList, which is how header rows find their title.
		 */
		public void addItem(final String jobid,final String accessdate,final String startTime,final String endTime,final String ispaid,
				final String duration,final String otduration,final String total,final String ot) {

			jobEntryIdList.add(jobid);
			accessTimeList.add(accessdate);
			startTimeList.add(startTime);
			endTimeList.add(endTime);
			IsPaidList.add(ispaid);
			totalHoursList.add(duration);
			totalOTDurationList.add(otduration);
			// Money is stored already formatted, with commas stripped before parsing, the same way
			// as in the flat list.
			totalMoneyList.add(NumberUtil.formatMinusValue(getApplicationContext()).format(Double.parseDouble(total.replace(",", ""))));
			totalOTMoneyList.add(ot);
			notifyDataSetChanged();
		}

		/**
		 * Header rows fill all nine lists with the job id so indexes stay aligned. For entries of
		 * job A, A, B, the positions are: 0 header A, 1 and 2 A, 3 header B, 4 B, and the header
		 * set is {0, 3}.
		 */
		public void addSectionHeaderItem(final String section) {
			jobEntryIdList.add(section);
			accessTimeList.add(section);
			startTimeList.add(section);
			endTimeList.add(section);
			IsPaidList.add(section);
			totalHoursList.add(section);
			totalOTDurationList.add(section);
			totalMoneyList.add(section);
			totalOTMoneyList.add(section);
			// Recorded after the adds, so size() - 1 is the index of the header just appended.
			sectionHeader.add(jobEntryIdList.size() - 1);
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			// Declaring two types makes ListView recycle a view only into rows of the same type,
			// so a tag's holder always matches its layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
		}


		@Override
		public int getCount() {
			return jobEntryIdList.size();
		}

		@Override
		public String getItem(int position) {
			return jobEntryIdList.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			int type = getItemViewType(position);
			// The holder is built once per inflated view and stored as its tag; reused views take
			// it back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.section_pay_list_adapetr, null);
					holder.txtJobDate=convertView.findViewById(R.id.txt_jobId);
					holder.txtTotalEntries=convertView.findViewById(R.id.txt_entries);
					holder.txtTotalHours=convertView.findViewById(R.id.txt_hours);
					holder.txtTotalOTHours=convertView.findViewById(R.id.txt_ot_hours);
					holder.txtTotalmoney=convertView.findViewById(R.id.txt_money);
					holder.txtTotalOTMoney=convertView.findViewById(R.id.txt_ot);
					convertView.setTag(holder);
					break;
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.list_section, null);
					holder.txtJobName = convertView
					.findViewById(R.id.textSeparator);
					convertView.setTag(holder);
					break;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			switch (type) {
			case TYPE_ITEM:
				try{
					// Same date-label rules as in the flat adapter: 0 gives today, -1 gives
					// yesterday, and any other value gives the formatted date.
					long dt=CommanDAO.getDatesDifference(accessTimeList.get(position), DateUtil.df.format(Calendar.getInstance().getTime()));
					if(dt ==0){
						// if its current date
						if(IsPaidList.get(position).equals("1")){
							//is Paid Entry
							holder.txtJobDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry, 0, 0, 0);		
							holder.txtJobDate.setText(getString(R.string.date_day_today));
						}
						else{
							holder.txtJobDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);	
							holder.txtJobDate.setText(getString(R.string.date_day_today));
						}
					}
					else if(dt == -1){// yesterday
						if(IsPaidList.get(position).equals("1")){
							holder.txtJobDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry, 0, 0, 0);							
							holder.txtJobDate.setText(getString(R.string.date_day_yesterday));
						}
						else{
							holder.txtJobDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);	
							holder.txtJobDate.setText(getString(R.string.date_day_yesterday));	
						}
					}
					else{
						if(IsPaidList.get(position).equals("1")){
							holder.txtJobDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry, 0, 0, 0);							
							holder.txtJobDate.setText(DateUtil.payDateFormat.format(DateUtil.getDateForDb(accessTimeList.get(position))));
						}
						else{
							holder.txtJobDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							holder.txtJobDate.setText(DateUtil.payDateFormat.format(DateUtil.getDateForDb(accessTimeList.get(position))));
						}
					}
				}
				catch (Exception e) {
				}
				holder.txtTotalEntries.setText(DateUtil.getStartEndTimeForList(startTimeList.get(position))+"  "+DateUtil.getStartEndTimeForList(endTimeList.get(position)));
				holder.txtTotalHours.setText(NumberUtil.setElapsedTime(Integer.parseInt(totalHoursList.get(position))));
				if(totalOTDurationList.get(position).equals("0")){
					holder.txtTotalOTHours.setVisibility(View.GONE);
					holder.txtTotalOTMoney.setVisibility(View.GONE);
				}
				else{
					holder.txtTotalOTHours.setVisibility(View.VISIBLE);
					holder.txtTotalOTMoney.setVisibility(View.VISIBLE);
					holder.txtTotalOTHours.setText(NumberUtil.setElapsedTime(Integer.parseInt(totalOTDurationList.get(position)))+" OT");
					holder.txtTotalOTMoney.setText(totalOTMoneyList.get(position).toString());
				}

				holder.txtTotalmoney.setText(totalMoneyList.get(position).toString());
				break;
			case TYPE_SEPARATOR:
				// A linear search maps the header's job id to its title; if no job matches, the
				// header text is left as it was.
				for(int i=0;i<jobIdList.size();i++)
				{
					if(jobIdList.get(i).equals(jobEntryIdList.get(position))) {
						holder.txtJobName.setText(jobTitleList.get(i));
						break;
					}
				}
			}
			return convertView;
		}


		/**
		 * Caches view lookups per row: item rows use the six entry fields, and header rows use
		 * only txtJobName.
		 */
		public class ViewHolder {
			TextView txtJobDate;
			TextView txtTotalEntries;
			TextView txtTotalHours;
			TextView txtTotalOTHours;
			TextView txtTotalmoney;
			TextView txtTotalOTMoney;
			TextView txtJobName;
			int rowtype;
		}

	}
}
