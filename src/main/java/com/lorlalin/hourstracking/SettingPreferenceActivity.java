/*
 * Hosts the preferences list, where the rows at positions 0 and 1 carry on/off switches and the
 * rows at positions 2, 3 and 4 open PreferenceSubItemActivity. The switches write straight into
 * the static fields of SystemPreference, and onPause persists every SystemPreference field through
 * SettingDAO.SaveSetting. The static ad helpers reach this screen's activity and footer layout
 * through static fields set in onCreate, so they act on the most recently created instance. On
 * resume, the AdMob view is moved into the footer when no plan is held, and the footer is then
 * shown or hidden by network state.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;

public class SettingPreferenceActivity extends ShiftBaseActivity {

	private ListView settingListView;
	/**
	 * List positions that open a sub screen, matched against the clicked position in
	 * newItemClickListener.
	 */
	private static final int ID_ELAPSE_ACT = 2;
	private static final int ID_WEEKSTART_ACT = 3;
	private static final int ID_COUNTTIME_ACT = 4;
	private static RelativeLayout BaseLayout;
	/**
	 * Set by the adapter's constructor: 0 when SettingDAO.getSetting returns 0, otherwise 1. In
	 * state 1, getView restores each switch's checked state from SystemPreference.
	 */
	public static int settingTableState;

	/**
	 * Static so that checkAds, disableAds and reLoadAds, which are static, can reach the latest
	 * instance and its footer.
	 */
	private static Activity activity;
	private static Toolbar mToolbar;
	private static LinearLayout adViewFooterLayout;
	public String[] listViewListArray,listViewSubListArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shift_setting_activity);
		// Must be set before onResume runs checkAds, because reInitAds and
		// displayAdFooterOnNetworkAvailable read it.
		activity = this;
		adViewFooterLayout = findViewById(R.id.footer);

		mToolbar = findViewById(R.id.mToolbar);
		// Clears the toolbar's own icon, logo and title, so only the inflated custom view below
		// shows.
		mToolbar.setNavigationIcon(null);
		mToolbar.setLogo(null);
		mToolbar.setTitle("");
		View view = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
		Utils.resetToolBar(getApplicationContext(), view,ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_settings_black));
		TextView txtNavBack = view.findViewById(R.id.toolbarNavTitle);
		txtNavBack.setText(getString(R.string.preference_act));
		// Tapping anywhere on the custom title view acts as the back button.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mToolbar.addView(view);
		mToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(mToolbar);
		// ***
		settingListView = findViewById(android.R.id.list);
		BaseLayout = findViewById(R.id.baseLayout);

		setEnableBackButton();
		// Parallel arrays: getView reads entry [position] from both. getCount uses only the first
		// array's length, so the sub list needs at least as many entries.
		listViewListArray = getResources().getStringArray(R.array.set_pref_list);
		listViewSubListArray = getResources().getStringArray(R.array.set_pref_sub_list);
		PrefListAdapter listItemAdapter = new PrefListAdapter();
		settingListView.setAdapter(listItemAdapter);
		settingListView.setOnItemClickListener(newItemClickListener);
	}

	/* Setting List Item Click Listener */
	AdapterView.OnItemClickListener newItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			Intent subMenuIntent = null;

			// Positions 0 and 1 are switch rows and match no branch here, so a click on them
			// leaves subMenuIntent null.
			if (position == ID_ELAPSE_ACT) {
				subMenuIntent = new Intent(SettingPreferenceActivity.this, PreferenceSubItemActivity.class);
				subMenuIntent.putExtra(getString(R.string.INTENT_ACT_KEY), getString(R.string.INTENT_PREF_ACT_ELAPSE));

			} else if (position == ID_WEEKSTART_ACT) {
				subMenuIntent = new Intent(SettingPreferenceActivity.this, PreferenceSubItemActivity.class);
				subMenuIntent.putExtra(getString(R.string.INTENT_ACT_KEY), getString(R.string.INTENT_PREF_ACT_WEEK));
			} else if (position == ID_COUNTTIME_ACT) {
				subMenuIntent = new Intent(SettingPreferenceActivity.this, PreferenceSubItemActivity.class);
				subMenuIntent.putExtra(getString(R.string.INTENT_ACT_KEY), getString(R.string.INTENT_PREF_ACT_COUNT));
			}
			// Rows without a sub screen open nothing
			if (subMenuIntent != null) {
				startActivity(subMenuIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		}
	};

	/*****************************************************************
	 * 
	 * setting List Adapter custom
	 * 
	 *****************************************************************/
	public class PrefListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * Decides settingTableState once, when the adapter is built. It is not re-read when the
		 * list redraws.
		 */
		public PrefListAdapter() {

			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (SettingDAO.getSetting(getApplicationContext()) == 0) {
				settingTableState = 0;
			} else {
				settingTableState = 1;

				SettingDAO.getSetting(getApplicationContext());
			}
		}

		/***************************************************************************
		 * The number of items in the list.
		 * 
		 ***************************************************************************/

		@Override
		public int getCount() {
			return listViewListArray.length;
		}

		/***************************************************************************
		 * Since the data comes from an array, just returning the index of the
		 * array.
		 * 
		 ***************************************************************************/
		@Override
		public Object getItem(int position) {
			// Returns the boxed position, because the rows are looked up by index in the string
			// arrays.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/***************************************************************************
		 * Make a list item to display all the data.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set of
		 *            the item whose view we want.
		 * @param convertView
		 *            The old view to reuse, if possible. Note: You should check
		 *            that this view is non-null and of an appropriate type
		 *            before using. If it is not possible to convert this view
		 *            to display the correct data, this method can create a new
		 *            view.
		 * @param parent
		 *            The parent that this view will eventually be attached to
		 * 
		 ***************************************************************************/
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflates only when the ListView offers no recycled row. Otherwise the old row is
			// reused and all of its widgets are reset below.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.set_pref_adpater, parent, false);

			TextView text = convertView.findViewById(R.id.text1);
			TextView subText = convertView.findViewById(R.id.text2);
			final Switch prefSwitch = convertView.findViewById(R.id.prefSwitch);
			// The listener is replaced on every bind, so a recycled row writes to the field for
			// its current position. It is attached before setChecked, so restoring the state below
			// fires it and writes the same value back.
			prefSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only positions 0 and 1 map to a field (onejobattime and commentonclockout).
					// Other rows hide their switch, so they never reach here.
					if (isChecked) {
						switch (position) {
						case 0:
							SystemPreference.onejobattime = 1;
							break;
						case 1:
							SystemPreference.commentonclockout = 1;
							break;
						}

					} else {
						switch (position) {
						case 0:
							SystemPreference.onejobattime = 0;
							break;
						case 1:
							SystemPreference.commentonclockout = 0;
							break;
						}

					}

				}
			});
			try {
				if (settingTableState == 0) {
					// In state 0, the switches are shown but their checked state is not taken from
					// SystemPreference.
					if (position <= 1) {
						prefSwitch.setVisibility(View.VISIBLE);
					} else {
						prefSwitch.setVisibility(View.INVISIBLE);
					}
				} else {

					if (position <= 1) {
						prefSwitch.setVisibility(View.VISIBLE);

						switch (position) {
						case 0:

							// A value other than 0 or 1 leaves the switch's current checked state
							// unchanged.
							if (SystemPreference.onejobattime == 0) {
								prefSwitch.setChecked(false);
							} else if (SystemPreference.onejobattime == 1) {
								prefSwitch.setChecked(true);
							}
							subText.setText("");
							break;
						case 1:
							if (SystemPreference.commentonclockout == 0) {
								prefSwitch.setChecked(false);
							} else if (SystemPreference.commentonclockout == 1) {
								prefSwitch.setChecked(true);
							}
							break;
						}

					} else {
						prefSwitch.setVisibility(View.INVISIBLE);
					}
				}
				// An index past the end of either array throws here. The exception is swallowed,
				// and the row keeps whatever text it had.
				text.setText(listViewListArray[position]);
				subText.setText(listViewSubListArray[position]);

			} catch (Exception e) {
			}
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so ads re-attach after a child screen used the
		// shared ad view.
		checkAds();
	}

	/* Show the ad footer when no plan has been purchased */
	public static void checkAds() {
		// A plan value below 1 means no purchase, so the ad is attached. Any value of 1 or more
		// skips attaching.
		if(SystemPreference.inappPlan < 1){
			// new Handler() binds to the calling thread's looper, so checkAds needs a thread with
			// a looper, such as the main thread. The 200 ms delay defers attaching the ad until
			// after the current work finishes.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					reInitAds();
					if (AdMobAdView.adView != null && adViewFooterLayout != null) {
						// AdMobAdView.adView is one shared static view. A View can have only one
						// parent, so it is detached from its previous screen first, or addView
						// would throw.
						if (AdMobAdView.adView.getParent() != null)
							((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
						adViewFooterLayout.addView(AdMobAdView.adView);
						adViewFooterLayout.setVisibility(ViewGroup.VISIBLE);
						AdMobAdView.adView.setVisibility(ViewGroup.VISIBLE);
						displayAdFooterOnNetworkAvailable();
					}
				}
			}, 200);
		}
		// Called in both cases, so even with a plan the footer is made visible whenever the
		// network is up.
		displayAdFooterOnNetworkAvailable();

	}

	/* init Ads */
	private static void reInitAds() {
		try {
			// Builds the ad view only when none exists, reusing the one already created by any
			// screen.
			if (AdMobAdView.adView == null && activity != null) {
				AdMobAdView.init(activity);
			}
		} catch (Exception e) {
		}

	}

	/* check for network Connection */
	private static void displayAdFooterOnNetworkAvailable() {
		try {
			// If activity is still null, this throws, and the catch below leaves the footer as it
			// was.
			if (!activity.isFinishing()) {
				if (SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())) {
					if (adViewFooterLayout != null) {
						adViewFooterLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (adViewFooterLayout != null) {
						adViewFooterLayout.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/* Hide and clear the ad footer */
	public static void disableAds() {
		// removeAllViews detaches the shared ad view, so a later checkAds can attach it again.
		if (adViewFooterLayout != null) {
			adViewFooterLayout.setVisibility(View.GONE);
			adViewFooterLayout.removeAllViews();
		}
	}

	/* Re-load Ads */
	public static void reLoadAds() {
		AdMobAdView.init(activity);
	}

	/* save on pause */
	@Override
	protected void onPause() {
		// Persists the switch changes before leaving. The arguments are in the same order that
		// SplashAcitivy uses when it saves the default row.
		SettingDAO.SaveSetting("1", String.valueOf(SystemPreference.onejobattime), SystemPreference.currency,
				String.valueOf(SystemPreference.commentonclockout), String.valueOf(SystemPreference.elapsedtimedisplay),
				String.valueOf(SystemPreference.calendarweekstarton), String.valueOf(SystemPreference.counttimeforday),
				1, String.valueOf(SystemPreference.inappPlan), String.valueOf(SystemPreference.version),
				getApplicationContext());
		super.onPause();
	}
}
