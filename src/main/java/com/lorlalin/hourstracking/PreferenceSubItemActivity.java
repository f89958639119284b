/*
 * Shows one single-choice preference list, chosen by an intent extra: elapsed-time display, count
 * time per day, week start day, or currency. onCreate builds the toolbar title, loads stored
 * settings, then setAdapterTitle fills the list and sets ActivityState before setListItemSelection
 * checks the stored choice, which depends on both. Clicks write the choice into static
 * SystemPreference fields; a currency pick is saved at once, and every field is saved again in
 * onStop. Static ad helpers share the footer layout and activity reference, so they work without
 * an instance.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.CurrencyDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreferenceSubItemActivity extends ShiftBaseActivity {
		
	private ListView prefMenuListView;
	public String[] listViewListArray;
	public String[] listViewSubListArray;
	public List<String> curNameList = new ArrayList<String>();
	public List<String> curSymbolList = new ArrayList<String>();
	public List<String> curLocaleList = new ArrayList<String>();
	/**
	 * These static view and activity references are overwritten by each onCreate, so the static ad
	 * methods always act on the most recently created instance.
	 */
	private static RelativeLayout BaseLayout;
	private static LinearLayout adViewFooterLayout;
	private View lastLineView;
	/**
	 * Static, so it keeps the last matched currency index across instances; if no locale matches,
	 * the scroll reuses that old value, starting from 0.
	 */
	private static int position = 0;
	List<HashMap<String, String>> currencyList;
	/**
	 * 0 elapsed, 1 count, 2 week start, 3 currency; it stays 0 if the extra matches none of the
	 * four keys.
	 */
	public int ActivityState;
	private static Toolbar mToolbar;	
	private static Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.shift_setting_activity);
		activity = this;
		adViewFooterLayout = findViewById(R.id.footer);	
		
		// The extra must be present, since equals is called on it directly here and again in
		// setAdapterTitle.
		String intentVal = getIntent().getStringExtra(getString(R.string.INTENT_ACT_KEY));

		mToolbar = findViewById(R.id.mToolbar);		
		mToolbar.setNavigationIcon(null);
		mToolbar.setLogo(null);
		mToolbar.setTitle("");
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflated without a parent; it joins the toolbar only through addView below.
		View customNavView = layoutInflater.inflate(R.layout.toolbar_logo, null);
		Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_settings_black);
		Utils.resetToolBar(getApplicationContext(), customNavView, drawable);
		TextView navTitle = customNavView.findViewById(R.id.toolbarNavTitle);
		if(intentVal.equals(getString(R.string.INTENT_PREF_ACT_ELAPSE))) {
			 navTitle.setText(getString(R.string.elapse_time_act));
			
		} else if(intentVal.equals(getString(R.string.INTENT_PREF_ACT_COUNT))) {
			navTitle.setText(getString(R.string.Count_time_day_act));
			
		} else if(intentVal.equals(getString(R.string.INTENT_PREF_ACT_WEEK))) {
			navTitle.setText(getString(R.string.calender_week_star_act));
			
		} else if(intentVal.equals(getString(R.string.INTENT_ACT_NAME_CURRENCY))) {
			navTitle.setText(getString(R.string.INTENT_ACT_NAME_CURRENCY));			
		}
		// Tapping the custom title view acts as the back action.
		customNavView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		mToolbar.addView(customNavView);		
		// Zero insets let the custom view start flush at the toolbar edge.
		mToolbar.setContentInsetsAbsolute(0,0);
		setSupportActionBar(mToolbar);

		prefMenuListView = findViewById(android.R.id.list);		
		BaseLayout = findViewById(R.id.baseLayout);
		lastLineView = findViewById(R.id.lastLineView);		
		
		
		setEnableBackButton();		
		// Loads stored values into SystemPreference, which setListItemSelection reads right after.
		SettingDAO.getSetting(getApplicationContext());		
		setAdapterTitle();		
		setListItemSelection();
		prefMenuListView.setOnItemClickListener(newItemClickListener);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		checkAds();
	}
	
	/**
	 * Only without a paid plan (inappPlan below 1) does a 200 ms delayed post create the shared ad
	 * if needed and move it into this footer.
	 */
	public static void checkAds() {
		if(SystemPreference.inappPlan < 1) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {	
					reInitAds();		
					if (AdMobAdView.adView != null && adViewFooterLayout != null) {
						// A view can have only one parent, so the shared ad is detached from any
						// earlier screen before addView.
						if(AdMobAdView.adView.getParent() != null) {
							((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
					    }
				    	adViewFooterLayout.addView(AdMobAdView.adView);
				    	adViewFooterLayout.setVisibility(View.VISIBLE);
				    	AdMobAdView.adView.setVisibility(View.VISIBLE);
				    	displayAdFooterOnNetworkAvailable();
					}
				}
		    }, 200);
		}
		
		// Runs immediately for every plan, and runs again inside the delayed post once the ad is
		// attached.
		displayAdFooterOnNetworkAvailable();
	}
	
	/**
	 * Creates the shared ad only when none exists; a failure is swallowed, leaving adView null so
	 * the delayed block skips attaching it.
	 */
	private static void reInitAds() {
		try {
			if (AdMobAdView.adView == null && activity != null) {
	    		AdMobAdView.init(activity);				
			}
    	} catch (Exception e) {
    	}
	}	
	
	/**
	 * Hides the footer without a network and shows it otherwise, unless the activity is finishing;
	 * a null activity just ends in the catch.
	 */
	private static void displayAdFooterOnNetworkAvailable() {
		try {
			if(!activity.isFinishing()) {
				if (!SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())) {		
					
					if(adViewFooterLayout != null) {
						adViewFooterLayout.setVisibility(View.GONE);
					}
				} else {
					
					if(adViewFooterLayout != null) {
						adViewFooterLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Empties the footer but leaves AdMobAdView.adView set, so a later checkAds can attach it
	 * again.
	 */
	public static void disableAds() {
		if (adViewFooterLayout != null) {			
			adViewFooterLayout.setVisibility(View.GONE);		
			adViewFooterLayout.removeAllViews();
    	}		
	}
	
	/**
	 * Unlike reInitAds, this calls init even when an ad already exists.
	 */
	public static void reLoadAds() {
		AdMobAdView.init(activity);
	}
	
	/**
	 * For states 0 to 2 the stored value is used directly as the row index. For currency, a linear
	 * search matches locales: if row 5 holds the stored locale, row 5 is checked and scrolled to
	 * the top over 1500 ms.
	 */
	private void setListItemSelection() {
		if (ActivityState == 0) {
			prefMenuListView.setItemChecked(SystemPreference.elapsedtimedisplay, true);
		} else if (ActivityState == 1) {
			prefMenuListView.setItemChecked(SystemPreference.counttimeforday, true);
		} else if (ActivityState == 2) {
			prefMenuListView.setItemChecked(SystemPreference.calendarweekstarton, true);			
		} else if (ActivityState == 3) {
			for (int i = 0;i < curNameList.size();i++) {				
				LogUtil.printLog("Currency Locale", curLocaleList.get(i) + " " + SystemPreference.currency);
				if (curLocaleList.get(i).equals(SystemPreference.currency)) {
					prefMenuListView.setItemChecked(i, true);						
					position = i;
					break;
				}				
			}
			prefMenuListView.smoothScrollToPositionFromTop(position, 0, 1500);			
		}
	}
	
	
	private void setAdapterTitle() {
		String intentVal = getIntent().getStringExtra(getString(R.string.INTENT_ACT_KEY));
		// Elapsed and count lists use two parallel arrays; the sub-list must be at least as long
		// as the main list, or getView indexes past its end.
		if (intentVal.equals(getString(R.string.INTENT_PREF_ACT_ELAPSE))) {			
			listViewListArray = getResources().getStringArray(R.array.pref_elapsed_time_list);
			listViewSubListArray = getResources().getStringArray(R.array.pref_elapsed_time_sub_list);
			PrefSubListAdapter adapter = new PrefSubListAdapter();				
			prefMenuListView.setAdapter(adapter);
			prefMenuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			ActivityState = 0;		
		} else if (intentVal.equals(getString(R.string.INTENT_PREF_ACT_COUNT))) {
			listViewListArray = getResources().getStringArray(R.array.pref_count_time_list);
			listViewSubListArray = getResources().getStringArray(R.array.pref_count_time_sub_list);
			PrefSubListAdapter adapter = new PrefSubListAdapter();		
			prefMenuListView.setAdapter(adapter);
			ActivityState = 1;
		} else if (intentVal.equals(getString(R.string.INTENT_PREF_ACT_WEEK))) {			
			listViewListArray = getResources().getStringArray(R.array.pref_calendar_start_list);
			ActivityState = 2;
			ArrayAdapter <String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listViewListArray);
			adapter.setNotifyOnChange(true);
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
			// The footer is added before setAdapter, which older ListView versions require.
			View footerView = inflater.inflate(R.layout.week_start_day_footer_text, null, false);
			prefMenuListView.addFooterView(footerView);
			// The divider line is hidden only on the week-start screen.
			lastLineView.setVisibility(View.INVISIBLE);
			prefMenuListView.setAdapter(adapter);	
		} else if (intentVal.equals(getString(R.string.INTENT_ACT_NAME_CURRENCY))) {
			// Cleared first so repeated calls do not duplicate entries; the three lists stay
			// index-aligned with the rows.
			curNameList.clear();
			curSymbolList.clear();
			curLocaleList.clear();
			currencyList = CurrencyDAO.getCurrency(getApplicationContext());
			for (int i = 0; i < currencyList.size(); i++) {
				// Row text is name plus symbol, e.g. name Euro and symbol € give "Euro (€)", while
				// the locale is what gets matched and saved.
				curNameList.add(currencyList.get(i).get("C_Name") + " (" + currencyList.get(i).get("C_Symbol") + ")");				
				curSymbolList.add(currencyList.get(i).get("C_Symbol"));
				curLocaleList.add(currencyList.get(i).get("C_Locale"));
			}				
			listViewListArray = new String[curNameList.size()];
			listViewListArray = curNameList.toArray(listViewListArray);
			ActivityState = 3;
			ArrayAdapter <String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listViewListArray);	
			adapter.setNotifyOnChange(true);				
			prefMenuListView.setAdapter(adapter);
		}
	}
	

	
	/**
	 * clickedPosition is the ListView row index, which includes footer rows.
	 */
	AdapterView.OnItemClickListener newItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
		if (ActivityState == 0) {
			SystemPreference.elapsedtimedisplay = clickedPosition;	
		} else if (ActivityState == 1) {
			SystemPreference.counttimeforday = clickedPosition;			
		} else if (ActivityState == 2) {
			// positions past the seven weekdays belong to the footer view
			if (clickedPosition > 6) {
				// A footer tap re-checks row 0 and stores 0 as the week start.
				prefMenuListView.setItemChecked(0, true);
				SystemPreference.calendarweekstarton = 0;				
			} else {
				SystemPreference.calendarweekstarton = clickedPosition;				
			}
			
		} else if (ActivityState == 3) {
			// Only the currency choice is saved immediately; getSetting first refreshes the other
			// SystemPreference fields passed to SaveSetting, and the call after reloads what was
			// stored.
			SystemPreference.currency = curLocaleList.get(clickedPosition);	
			SettingDAO.getSetting(PreferenceSubItemActivity.this);
			SettingDAO.SaveSetting("1", String.valueOf(SystemPreference.onejobattime), String.valueOf(curLocaleList.get(clickedPosition)),
									String.valueOf(SystemPreference.commentonclockout), String.valueOf(SystemPreference.elapsedtimedisplay)
									, String.valueOf(SystemPreference.calendarweekstarton), String.valueOf(SystemPreference.counttimeforday), 1,
									String.valueOf(SystemPreference.inappPlan), String.valueOf(SystemPreference.version), PreferenceSubItemActivity.this);
			SettingDAO.getSetting(PreferenceSubItemActivity.this);
		}	
		}		
	};
	
	/**
	 * Reads the outer activity's arrays at each call, so they must be set before the adapter is
	 * attached, as setAdapterTitle does.
	 */
	public class PrefSubListAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		
		public PrefSubListAdapter() {
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);						
		}
		
		@Override
		public int getCount() {
			return listViewListArray.length;			
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index rather than its text.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; both texts are overwritten every call, so no stale text
			// remains.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_subitem_radio, parent,false);
			} 
			
			TextView text = convertView.findViewById(R.id.text1);
			TextView subText = convertView.findViewById(R.id.text2);
			text.setText(listViewListArray[position]);
			subText.setText(listViewSubListArray[position]);				
			return convertView;
		}
	}
	
	/**
	 * Persists every SystemPreference field, which is the only save for the elapsed, count and
	 * week-start choices that clicks keep in memory alone.
	 */
	@Override
    protected void onStop() {   
    	super.onStop();
    	SettingDAO.SaveSetting("1", String.valueOf(SystemPreference.onejobattime), SystemPreference.currency,
				String.valueOf(SystemPreference.commentonclockout), String.valueOf(SystemPreference.elapsedtimedisplay)
				, String.valueOf(SystemPreference.calendarweekstarton), String.valueOf(SystemPreference.counttimeforday), 1,
				String.valueOf(SystemPreference.inappPlan), String.valueOf(SystemPreference.version), getApplicationContext());
    }

}
