/*
 * Shows a month calendar that marks the days holding job entries, filtered by a job chosen from a
 * toolbar spinner, and opens the entry list for a marked day when it is tapped. Caldroid reports
 * month changes through onChangeMonth, which stores the month and year and calls getEntries; that
 * method loads the entry dates from JobEntryDAO for selectedJobId and colours them. A spinner
 * selection runs mySpinnerNavigation, which changes selectedJobId and, after the first selection,
 * clears the old marks and reloads the stored month. Several fields are static so the static ad
 * helpers can reach the activity, toolbar and layout. Plans below 1 get an ad footer whose
 * visibility follows network availability.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.ApplicationState;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.LogUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarActivity extends AppCompatActivity {

	/**
	 * Menu item id shared by onCreateOptionsMenu and onOptionsItemSelected.
	 */
	private static final int ID_GOTODAY = 1;
	private CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	/**
	 * Month as Caldroid reports it, 1-based, which is why getEntries subtracts 1;
	 * mySpinnerNavigation reloads this month and currentYear after a job change.
	 */
	private int currentMonth;
	private int currentYear;
	/**
	 * Parallel to jobTitleList: the same index gives a job's id and its title.
	 */
	public List<String> jobIdList = new ArrayList<String>();
	public List<String> jobTitleList = new ArrayList<String>();
	private static Toolbar mToolbar;
	private static LinearLayout baseLayout;
	private static int selectedJobId;
	/**
	 * Stays 0 until the first spinner selection, so mySpinnerNavigation skips clearing and
	 * reloading on that first call.
	 */
	private static int firstTimeCounter;
	private static String jobTitle;
	private String allJobString = "All Jobs";
	private static Activity activity;
	/**
	 * Each date marked by getEntries is appended here and the list is not cleared, so a job switch
	 * can clear marks from every month visited.
	 */
	private List<Date> datesList = new ArrayList<Date>();
	/**
	 * Only the dates of the latest getEntries call; onSelectDate opens an entry list only for
	 * dates in this list.
	 */
	private List<Date> currentJobDatesList = new ArrayList<Date>();
	/**
	 * The 36 is replaced in onCreate by the toolbar's minimum height from the layout.
	 */
	int toolbarOriginalHeight = 36;

	@Override
	protected void onResume() {
		super.onResume();
		// The ad footer is only attached for plans below 1; the 200 ms delay runs reInitAds and
		// attaches the view after the activity has resumed.
		if(SystemPreference.inappPlan < 1){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					reInitAds();
					if(AdMobAdView.adView!=null && baseLayout!=null) {
						// A View can have only one parent, so the shared ad view is detached from
						// any earlier layout before addView, which would throw otherwise.
						if (AdMobAdView.adView.getParent() != null) {
							((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
						}
						baseLayout.addView(AdMobAdView.adView);
						AdMobAdView.adView.setVisibility(View.VISIBLE);
						displayAdFooterOnNetworkAvailable();
					}
				}
			}, 200);
		}
		// Runs immediately on every resume, whatever the plan, so an existing ad view matches the
		// current network state.
		displayAdFooterOnNetworkAvailable();

    }
	/**
	 * Creates the shared ad view only when none exists and the activity is set; any exception is
	 * swallowed, leaving the ad view null.
	 */
	private static void reInitAds(){
		try {
			if (AdMobAdView.adView == null && activity!=null) {
				AdMobAdView.init(activity);
            }

        } catch (Exception e) {
        }
    }
	/**
	 * Shows the ad view while the network is available and hides it otherwise; a finishing
	 * activity is left alone, and exceptions such as a null activity are swallowed.
	 */
	private static void displayAdFooterOnNetworkAvailable() {
		try{
			if(!activity.isFinishing()) {
                if (SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())) {
                    if (AdMobAdView.adView != null)
                        AdMobAdView.adView.setVisibility(View.VISIBLE);
                } else {
                    if (AdMobAdView.adView != null)
                        AdMobAdView.adView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){

        }

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calandar_activity);
		// Stored before any static helper reads it.
		activity=this;
		firstTimeCounter = 0;

		mToolbar = findViewById(R.id.mToolbar);

		mToolbar.setNavigationIcon(R.drawable.abs__ic_ab_back_holo_light);

		mToolbar.setLogo(R.drawable.icon_pay_periods_black);
		mToolbar.setContentInsetsAbsolute(0, 0);

		setSupportActionBar(mToolbar);
		// The minimum height from the layout, as the height is still 0 before the first layout
		// pass. setToolbarHeight restores this value when All Jobs is selected.
		toolbarOriginalHeight = mToolbar.getMinimumHeight();
		setEnableBackButton();

		SharedPreferenceUtil.init(this);

		showActionbarQuickNavigationList();

		baseLayout = findViewById(R.id.baseLayout);

		// Setup caldroid fragment
		caldroidFragment = new CaldroidFragment();

		// If Activity is created after rotation
		if (savedInstanceState != null) {
			// Uses the key written by onSaveInstanceState, so the calendar keeps its month across
			// rotation.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}
		// If activity is created from fresh
		else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is 0-based and Caldroid takes 1-based months, so April (index 3) is
			// passed as 4.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
			caldroidFragment.setArguments(args);
		}

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// compareTo needs an exact millisecond match, so a tap opens the list only when
				// Caldroid's date equals a date parsed in getEntries.
				for(int i=0;i<currentJobDatesList.size();i++) {
					if (date.compareTo(currentJobDatesList.get(i)) ==0) {
						Intent intent = new Intent(CalendarActivity.this,
								PayPeriodJobEntryListActivity.class);
						// selectedJobId is the job id, not the spinner index. It is "0" for All Jobs.
						intent.putExtra(CalendarActivity.this
								.getString(R.string.JOB_INTENT_ACT_KEY), String
								.valueOf(selectedJobId));
						intent.putExtra(CalendarActivity.this
                                .getString(R.string.pay_job_title), jobTitle);
						// The tapped day is sent as the start date with an empty end date.
						intent.putExtra(CalendarActivity.this
                                .getString(R.string.pay_start_date), DateUtil.df
                                .format(date));
						intent.putExtra(
								CalendarActivity.this
                                        .getString(R.string.pay_end_date),
                                "");
						startActivity(intent);
						overridePendingTransition(R.anim.fadein,
								R.anim.fadeout);

						break;

					}
				}

			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Stored so that a later job change can reload the month on screen.
				currentMonth = month;
				currentYear = year;
				getEntries(month, year);

			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				caldroidFragment.getLeftArrowButton();

			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);


	}

	/**
	 * Loads the entry dates of one month for selectedJobId and marks each on the calendar. For
	 * month 4 the Calendar index is 3, the range starts on day 1 and ends on day 30 from
	 * getActualMaximum.
	 */
	private void getEntries(int month, int year) {

		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1, 0, 0);
		Date month_start = new Date(c.getTimeInMillis());
		// getActualMaximum is read after c was moved to that month, so the last day follows that
		// month's length, e.g. 28 or 29 for month 2.
		c.set(year, month - 1,
				c.getActualMaximum(Calendar.DAY_OF_MONTH), 0, 0);
		Date month_end = new Date(c.getTimeInMillis());
		List<String> entryDates = JobEntryDAO.getCalendarEntries(DateUtil.df
				.format(month_start), DateUtil.df.format(month_end), String
				.valueOf(selectedJobId), getApplicationContext());

		// Cleared so that taps only match the month and job just loaded.
		currentJobDatesList.clear();


		Date entryDate;


		for (int i = 0; i < entryDates.size(); i++) {
			entryDate = null;
			try {
				entryDate = DateUtil.df.parse(entryDates.get(i));
                LogUtil.printLog("Blue Date", entryDate + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			currentJobDatesList.add(entryDate);// temp list for clicking date

			datesList.add(entryDate);// all jobs list no need to delete

			if (caldroidFragment != null) {
				// Compared as formatted strings so the time of day is ignored; today's entry gets
				// the blue_green drawable and other entries plain green.
				if (DateUtil.df.format(entryDate).equals(
						DateUtil.df.format(Calendar.getInstance().getTime()))) {
					caldroidFragment.setBackgroundResourceForDate(
							R.drawable.blue_green, entryDate);
				} else {
					caldroidFragment.setBackgroundResourceForDate(
							R.color.green, entryDate);
				}
				caldroidFragment
						.setTextColorForDate(R.color.white, entryDate);
			}

		}




	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Shown as an icon in the toolbar at all times.
		menu.add(0, ID_GOTODAY, 0, "go today").setIcon(R.drawable.calendar_today)
				.setShowAsAction(

						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);


        return true;
    }

	/**
	 * Builds two parallel lists: index 0 is All Jobs with id "0", and each later index pairs a job
	 * id with its title. selectedJobId is reset to 0 only when at least one job exists.
	 */
	public void showActionbarQuickNavigationList() {

		// Cleared so that repeated calls do not duplicate entries behind the All Jobs row.
		jobIdList.clear();
		jobTitleList.clear();
		List<HashMap<String, String>> jobList = JobDAO
				.getSpinnerJobs(getApplicationContext());

		jobTitleList.add(allJobString);
		jobIdList.add("0");
		if (jobList.size() > 0) {
			for (int i = 0; i < jobList.size(); i++) {

				jobIdList.add(jobList.get(i).get("id"));
				jobTitleList.add(jobList.get(i).get("title"));

			}

			selectedJobId = 0;
			jobTitle = jobTitleList.get(0);
		}

		// The inflated spinner layout is added to the toolbar at the end of this method and
		// replaces the title.
		View view = getLayoutInflater().inflate(
				R.layout.toolbar_spinner_nav_calendar, null);
		Spinner spinner = view.findViewById(R.id.toolbar_spinner_nav_cal);

		ArrayAdapter adapter = new MyCustomAdapter(CalendarActivity.this,
				R.layout.toolbar_spinner_nav_calendar, jobTitleList);

		spinner.setAdapter(adapter);
		int height;
		TypedValue tv = new TypedValue();
		// Action bar height in pixels, or 0 if the theme does not define it.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			height = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		else
		{
			height=0;
		}
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// setDropDownVerticalOffset exists from API 16, so the drop-down is only moved down to
			// 5 px above the bar height there.
			spinner.setDropDownVerticalOffset(height-5);
		}

		// selectedJobId is 0 here, so All Jobs is selected. The spinner reports this selection through
		// onItemSelected.
		spinner.setSelection(selectedJobId);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {



			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Job switch and reload happen first; the rest only styles the selected row.
				mySpinnerNavigation(position);

                TextView tv = view
						.findViewById(R.id.mSpinnerText);

				View bottomLineTransparent = view
						.findViewById(R.id.mLineView);

				bottomLineTransparent.setVisibility(View.GONE);

				tv.setTextColor(ContextCompat.getColor(CalendarActivity.this,R.color.white));
                // The toolbar height depends on whether the row chosen is All Jobs.
                setToolbarHeight(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mToolbar.addView(view);
		// The spinner stands in for the title, so the default title is hidden.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}
	/**
	 * All Jobs restores the height saved in onCreate; any other job keeps the toolbar at its
	 * current height as a minimum. Any exception, such as a bad position, is swallowed.
	 */
	private void setToolbarHeight(int position){
		try{
			if(jobTitleList!=null)
				if(jobTitleList.get(position).equalsIgnoreCase(allJobString)) {
					if (mToolbar != null) {
						mToolbar.setMinimumHeight(toolbarOriginalHeight);
					}
				}else{
					if(mToolbar!=null) {
						mToolbar.setMinimumHeight(mToolbar.getHeight());
					}
				}
			}catch (Exception e){

		}
	}
	/**
	 * Inflates a new row for every call rather than reusing convertView; drop-down rows have black
	 * text, the closed spinner white text with its divider hidden.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {

		public MyCustomAdapter(Context ctx, int txtViewResourceId,
				List<String> objects) {
			super(ctx, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View myview = getLayoutInflater().inflate(R.layout.spinner_textdivider_actionbar, parent, false);
			TextView tv = myview.findViewById(R.id.mSpinnerText);

			tv.setText(jobTitleList.get(position));
			tv.setTextColor(Color.BLACK);
			// Each drop-down row also applies the toolbar height for its position.
			setToolbarHeight(position);
			return myview;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View myview = getLayoutInflater().inflate(R.layout.spinner_textdivider_actionbar,
					parent, false);
			TextView tv = myview
					.findViewById(R.id.mSpinnerText);
			tv.setText(jobTitleList.get(position));
			tv.setTextColor(Color.WHITE);
			View lineView = myview.findViewById(R.id.mLineView);
			lineView.setVisibility(View.GONE);
			setToolbarHeight(position);
			return myview;

		}

		public View getCustomView(int position, View convertView,

		ViewGroup parent) {

			View myview = getLayoutInflater().inflate(R.layout.spinner_textdivider_actionbar,
					parent, false);
			TextView tv = myview
					.findViewById(R.id.mSpinnerText);
			return myview;
		}

	}
	/**
	 * position is a spinner index. It is mapped to a job id through jobIdList, and parseInt throws if
	 * the id is not numeric.
	 */
	public void mySpinnerNavigation(int position) {



		// position is mapped through jobIdList, so index 0 gives id 0 for All Jobs.
		selectedJobId = Integer.parseInt(jobIdList.get(position));
		jobTitle = jobTitleList.get(position);


			// Later selections remove the colours from every date in datesList, redraw, then
			// reload the stored month for the new job.
			if (firstTimeCounter > 0) {

				for (int i = 0; i < datesList.size(); i++) {
					caldroidFragment
							.clearBackgroundResourceForDate(datesList.get(i));
					caldroidFragment.clearTextColorForDate(datesList.get(i));
				}
				caldroidFragment.refreshView();
				getEntries(currentMonth, currentYear);
			}

			firstTimeCounter = 1;



	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState,
					"CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	public void setEnableBackButton() {
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Home closes the activity with the reverse animation; go today moves the calendar to the
	 * current date and redraws it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.faderightt,
                        R.anim.fadeleft);
				break;
			case ID_GOTODAY:
				caldroidFragment.moveToDate(Calendar
						.getInstance().getTime());
				caldroidFragment.refreshView();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {

		// ApplicationState is told before super.onStop runs.
		ApplicationState.isApplicationSentToBackground(getApplicationContext());

		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the home button.
		overridePendingTransition(R.anim.faderightt,
				R.anim.fadeleft);
	}

}
