/*
 * Hosts the app's main screen: a navigation drawer whose six rows swap fragments in the content
 * frame (the last row opens the store search instead), a custom toolbar view that toggles the
 * drawer, and a footer banner plus interstitial ads that run only while SystemPreference.inappPlan
 * is below 1. onCreate must run first, because it sets the static activity, layouts and drawer
 * toggle that the static ad helpers, selectItem and the lifecycle callbacks read later. Lifecycle
 * and Foreground callbacks keep the static isActivityBackground flag and the ad counters in shared
 * preferences current. onResume also raises a rate dialog when the stored ratecount is a multiple
 * of five.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.fragments.ShiftJobsFragment;
import com.lorlalin.hourstracking.fragments.ShiftPayPeriodFragment;
import com.lorlalin.hourstracking.fragments.ShiftReferFragment;
import com.lorlalin.hourstracking.fragments.ShiftReportFragement;
import com.lorlalin.hourstracking.fragments.ShiftSettingFragment;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.ApplicationState;
import com.lorlalin.hourstracking.util.LogUtil;
import com.sjl.foreground.Foreground;

/**
 * Acts as the drawer list's item-click listener and as a Foreground listener, which is registered
 * in onCreate and unbound in onDestroy.
 */
public class ShifttrackerHomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, Foreground.Listener {

    private static final String TAG = " HomeActivity ";
    /**
     * Drawer row positions compared in selectItem; they follow the order of listItemIcon and are
     * used to index activityName from R.array.navigation_list.
     */
    private static final int ID_JOB_FRG = 0;
    private static final int ID_PAY_FRG = 1;
    private static final int ID_REPORT_FRG = 2;
    private static final int ID_SETTING_FRG = 3;
    private static final int ID_REFER_FRG = 4;
    private static final int ID_MORE_FRG = 5;
    /**
     * These statics are assigned in onCreate and read by the static ad methods, so they refer to
     * the most recently created instance of this activity.
     */
    public static DrawerLayout drawlayout;
    public static RelativeLayout wifiutil_ADMOBLayout;
    public static Toolbar mToolbar;
    public static TextView toolTitleText;
    /**
     * Cleared in onCreate, onStart, onResume and onBecameForeground; set in onStop, onDestroy and
     * onBecameBackground.
     */
    public static boolean isActivityBackground = false;
    private static LinearLayout adViewFooterLayout;
    /**
     * Set in onCreate; reInitAds, reLoadAds and displayAdFooterOnNetworkAvailable use it as their
     * context.
     */
    private static Activity activity = null;
    private static RelativeLayout baseLayout;
    /**
     * Becomes 1 only when the last row opened the store. Because it is above 0, the next onResume
     * resets it to 0 and restores the jobs fragment, so returning from the store shows Jobs again.
     */
    private static int currentId = 0;
    MenuListAdapter menuadapter;
    ImageView toolbarNavBackImage;
    /**
     * Stored by selectItem so that the delayed commit in load_interstitial_ad titles the screen
     * for the row that was actually clicked.
     */
    private int selectedItemPosition = 0;
    AlertDialog alertDialog = null;
    private Foreground.Binding listenerBinding;
    /**
     * Becomes true once the rate dialog is raised, answered or cancelled, or when Back is pressed.
     * While it is true, onResume won't show the dialog again for this instance.
     */
    Boolean isDialogClicked = false;
    /**
     * Flipped by onDrawerStateChanged each time the drawer starts settling, and reset to false in
     * onDrawerClosed when the icon is still shifted left.
     */
    Boolean isDrawerOpen = false;
    private ListView listview = null;
    private ActionBarDrawerToggle mDrawerToggle = null;
    private String[] activityName = null;
    /**
     * Drawable ids for each drawer row, passed to MenuListAdapter. onItemClick rewrites the
     * entries so that only the clicked row uses its active variant, then notifies the adapter.
     */
    int[] listItemIcon = {R.drawable.icon_job_active, R.drawable.icon_pay_periods, R.drawable.icon_reports, R.drawable.icon_settings, R.drawable.icon_app_refer_friends, R.drawable.icon_more};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shift_home_activity);
        isActivityBackground = false;
        activity = this;
        // Preferences are initialized before anything reads them, including the launch counter at
        // the end of this method.
        SharedPreferenceUtil.init(this);
        wifiutil_ADMOBLayout = findViewById(R.id.wifiutil_ADMOBLayout);
        // The interstitial overlay stays hidden until load_interstitial_ad finds a loaded ad.
        wifiutil_ADMOBLayout.setVisibility(View.GONE);
        AdMobAdView.initInterstitialAd(this.getApplicationContext());
        AdMobAdView.requestNewInterstitial();
        // The binding is kept so that onDestroy can unregister this activity from Foreground.
        listenerBinding = Foreground.get(getApplication()).addListener(this);
        ShifttrackerHomeActivity.reLoadAds();
        // The jobs fragment is the first screen, which matches row 0 being checked further down.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, new ShiftJobsFragment());
        fragmentTransaction.commit();
        activityName = this.getResources().getStringArray(R.array.navigation_list);
        drawlayout = findViewById(R.id.drawer_layout);
        listview = findViewById(R.id.listview_drawer);
        baseLayout = findViewById(R.id.mainLayout);
        adViewFooterLayout = findViewById(R.id.footer);
        mToolbar = findViewById(R.id.mToolbar);
        // The default navigation icon, logo and title are cleared so that the inflated
        // toolbar_logo view supplies all three.
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");
        final View v = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        toolbarNavBackImage = v.findViewById(R.id.toolbarNavBackImage);
        ImageView toolbarNavIconImage = v.findViewById(R.id.toolbarNavIconImage);

        toolbarNavBackImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_drawer));
        toolbarNavIconImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_app_black));

        // Converts 32dp to whole pixels for the current screen density. For example, density 2.0
        // gives 64 px and density 1.5 gives 48 px; the int cast drops any fraction.
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        toolbarNavBackImage.getLayoutParams().height = pixel;
        toolbarNavBackImage.getLayoutParams().width = pixel;
        int pixel2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        toolbarNavIconImage.getLayoutParams().height = pixel2;
        toolbarNavIconImage.getLayoutParams().width = pixel2;

        toolTitleText = v.findViewById(R.id.toolbarNavTitle);

        toolTitleText.setText("Jobs");
        // A tap anywhere on the custom toolbar view opens or closes the drawer through
        // performHomeClicked.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performHomeClicked();
            }
        });
        mToolbar.addView(v);
        // Zero insets let the custom view start at the toolbar's left edge instead of after the
        // default gap.
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        drawlayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // The toggle links the drawer to the action bar, and its overrides slide the drawer icon a
        // little while the drawer moves.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawlayout, R.drawable.ic_drawer, R.string.drawer_open,
                R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                try {
                    // An x below -1 means onDrawerStateChanged slid the icon left. It is moved
                    // back to 0 over 200 ms and the flag is cleared, so the next settle is treated
                    // as an opening.
                    if (toolbarNavBackImage != null && toolbarNavBackImage.getX() < -1) {
                        isDrawerOpen = false;
                        toolbarNavBackImage.animate().x(0f).setDuration(200);
                    }
                } catch (Exception ex) {
                }
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // Each settling phase flips isDrawerOpen, and the flag alone decides the
                // direction: the icon goes to x = -15 px when the drawer opens and back to 0 when
                // it closes.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    try {
                        if (!isDrawerOpen) {
                            isDrawerOpen = true;
                            if (toolbarNavBackImage != null) {
                                toolbarNavBackImage.animate().x(-15f).setDuration(200);
                            }
                        } else {
                            isDrawerOpen = false;
                            if (toolbarNavBackImage != null) {
                                toolbarNavBackImage.animate().x(0f).setDuration(200);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                try {
                    if (getSupportActionBar() != null && (slideOffset != 0f || getSupportActionBar().getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD)) {
                        if (slideOffset != 0f) {
                            getSupportActionBar().getNavigationMode();
                        }
                    }
                } catch (Exception ex) {
                }
            }
        };
        // Registers the toggle so that it receives the drawer events overridden above.
        drawlayout.setDrawerListener(mDrawerToggle);
        listview.setOnItemClickListener(this);
        menuadapter = new MenuListAdapter(getApplicationContext(), activityName, listItemIcon);
        listview.setAdapter(menuadapter);
        // Row 0 starts checked to match the jobs fragment committed earlier.
        listview.setItemChecked(0, true);

        SharedPreferenceUtil.init(this);
        // Counts how many times this activity has been created, stored under JobHomeCount; a
        // missing value counts as 0, so the first launch stores 1.
        SharedPreferenceUtil.putValue("JobHomeCount", SharedPreferenceUtil.getInt("JobHomeCount", 0) + 1);
        SharedPreferenceUtil.save();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityBackground = false;
    }

    @Override
    protected void onStop() {
        isActivityBackground = true;
        ApplicationState.isApplicationSentToBackground(this.getApplicationContext());
        super.onStop();
        // The rate dialog is dismissed when the activity stops. isDialogClicked is already true by
        // then, so the dialog doesn't come back on resume.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        isActivityBackground = false;
        // The interstitial is initialized and requested again on every resume, and its overlay is
        // hidden.
        AdMobAdView.initInterstitialAd(this.getApplicationContext());
        AdMobAdView.requestNewInterstitial();
        wifiutil_ADMOBLayout.setVisibility(View.GONE);
        if (currentId > 0) {
            currentId = 0;
            setJobFragemnt();
        }
        // Re-attaches the banner footer, since the footer may have been hidden or emptied while
        // the activity was away.
        enableAds();
        super.onResume();
        // This file only reads ratecount, and it defaults to 1. With nothing stored, 1 % 5 is 1
        // and no dialog appears. A stored 5, 10 or 15 raises the dialog if the app isn't already
        // rated and the dialog hasn't been handled in this instance.
        int ratecount = SharedPreferenceUtil.getInt("ratecount", 1);
        boolean alreadyrated = SharedPreferenceUtil.getBoolean("alreadyRated", false);
        if ((ratecount % 5 == 0) && (alreadyrated == false) && (isDialogClicked == false)) {
            isDialogClicked = true;
            RateAlert();
        }
    }

    public void onDestroy() {
        isActivityBackground = true;
        // Unregisters the Foreground listener added in onCreate, so this destroyed activity no
        // longer receives app-wide callbacks.
        listenerBinding.unbind();
        super.onDestroy();
    }

    @Override
    public void onBecameForeground() {
        isActivityBackground = false;
        // Coming back to the foreground sets AdMobAdView.shouldDisplayAd again and adds one to the
        // stored adCount.
        AdMobAdView.shouldDisplayAd = true;
        SharedPreferenceUtil.putValue("adCount", SharedPreferenceUtil.getInt("adCount", 0) + 1);
        SharedPreferenceUtil.save();
    }

    @Override
    public void onBecameBackground() {
        isActivityBackground = true;
        // Sets AdMobAdView.failedLoadAttempt back to 0 whenever the app goes to the background.
        AdMobAdView.failedLoadAttempt = 0;
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Marks the rate prompt as handled, so onResume won't raise it after Back for this
        // instance.
        isDialogClicked = true;
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's restored open or closed state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs configuration changes forwarded so that it can reload its resources.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Each branch gives exactly one row its active drawable. For example, position 2 sets
     * listItemIcon[2] to icon_reports_active and the other five to their plain drawables. A
     * position outside 0 to 5 leaves the array unchanged but still reaches selectItem.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            listItemIcon[0] = R.drawable.icon_job_active;
            listItemIcon[1] = R.drawable.icon_pay_periods;
            listItemIcon[2] = R.drawable.icon_reports;
            listItemIcon[3] = R.drawable.icon_settings;
            listItemIcon[4] = R.drawable.icon_app_refer_friends;
            listItemIcon[5] = R.drawable.icon_more;
        } else if (position == 1) {
            listItemIcon[0] = R.drawable.icon_job;
            listItemIcon[1] = R.drawable.icon_pay_periods_active;
            listItemIcon[2] = R.drawable.icon_reports;
            listItemIcon[3] = R.drawable.icon_settings;
            listItemIcon[4] = R.drawable.icon_app_refer_friends;
            listItemIcon[5] = R.drawable.icon_more;
        } else if (position == 2) {
            listItemIcon[0] = R.drawable.icon_job;
            listItemIcon[1] = R.drawable.icon_pay_periods;
            listItemIcon[2] = R.drawable.icon_reports_active;
            listItemIcon[3] = R.drawable.icon_settings;
            listItemIcon[4] = R.drawable.icon_app_refer_friends;
            listItemIcon[5] = R.drawable.icon_more;
        } else if (position == 3) {
            listItemIcon[0] = R.drawable.icon_job;
            listItemIcon[1] = R.drawable.icon_pay_periods;
            listItemIcon[2] = R.drawable.icon_reports;
            listItemIcon[3] = R.drawable.icon_settings_active;
            listItemIcon[4] = R.drawable.icon_app_refer_friends;
            listItemIcon[5] = R.drawable.icon_more;
        } else if (position == 4) {
            listItemIcon[0] = R.drawable.icon_job;
            listItemIcon[1] = R.drawable.icon_pay_periods;
            listItemIcon[2] = R.drawable.icon_reports;
            listItemIcon[3] = R.drawable.icon_settings;
            listItemIcon[4] = R.drawable.icon_app_refer_friends_active;
            listItemIcon[5] = R.drawable.icon_more;
        } else if (position == 5) {
            listItemIcon[0] = R.drawable.icon_job;
            listItemIcon[1] = R.drawable.icon_pay_periods;
            listItemIcon[2] = R.drawable.icon_reports;
            listItemIcon[3] = R.drawable.icon_settings;
            listItemIcon[4] = R.drawable.icon_app_refer_friends;
            listItemIcon[5] = R.drawable.icon_more_active;
        }
        menuadapter.notifyDataSetChanged();
        selectItem(position);
    }

    /**
     * Returns to the jobs screen after a visit to the store (see currentId) by resetting the
     * title, fragment, checked row and icon array to row 0.
     */
    private void setJobFragemnt() {
        setTitle(Html.fromHtml("<font color=" + getString(R.string.layout_hover_up_color) +
                ">" + "Jobs" + "</font>"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, new ShiftJobsFragment());
        fragmentTransaction.commit();
        listview.setItemChecked(0, true);
        listItemIcon[0] = R.drawable.icon_job_active;
        listItemIcon[1] = R.drawable.icon_pay_periods;
        listItemIcon[2] = R.drawable.icon_reports;
        listItemIcon[3] = R.drawable.icon_settings;
        listItemIcon[4] = R.drawable.icon_app_refer_friends;
        listItemIcon[5] = R.drawable.icon_more;
    }

    /**
     * Does nothing before onCreate sets baseLayout. Without a purchased plan (inappPlan below 1),
     * it schedules a task 200 ms later that moves the shared banner into the footer. Whatever the
     * plan, the footer's visibility is set from network availability right away.
     */
    public static void enableAds() {
        if (baseLayout != null) {
            if (SystemPreference.inappPlan < 1) {

                LogUtil.printLog("ADMOB Call", " Message12");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShifttrackerHomeActivity.reInitAds();
                        if (AdMobAdView.adView != null && adViewFooterLayout != null) {
                            // A View can have only one parent, and addView throws if it already
                            // has one. So the banner is first detached from whatever layout held
                            // it before.
                            if (AdMobAdView.adView.getParent() != null) {
                                ViewGroup parentViewGroup = (ViewGroup) AdMobAdView.adView.getParent();
                                parentViewGroup.removeView(AdMobAdView.adView);
                            }
                            adViewFooterLayout.addView(AdMobAdView.adView);
                            adViewFooterLayout.setVisibility(View.VISIBLE);
                            AdMobAdView.adView.setVisibility(View.VISIBLE);
                            // Called again after the move because the move made the footer visible
                            // regardless of the network.
                            displayAdFooterOnNetworkAvailable();
                        }
                    }
                }, 200);
            }
            displayAdFooterOnNetworkAvailable();
        }
    }

    /**
     * Creates the banner only when none exists and an activity is known. Any exception thrown by
     * init is caught and ignored.
     */
    private static void reInitAds() {
        try {
            if (AdMobAdView.adView == null && activity != null) {
                AdMobAdView.init(activity);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the footer when the network is available and hides it when it isn't, unless the
     * activity is finishing. The catch also absorbs the exception raised when activity is still
     * null.
     */
    private static void displayAdFooterOnNetworkAvailable() {
        try {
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

    /**
     * Hides the footer and removes the banner from it; a later enableAds call adds the banner
     * back.
     */
    public static void disableAds() {
        if (adViewFooterLayout != null) {
            adViewFooterLayout.setVisibility(View.GONE);
            adViewFooterLayout.removeAllViews();
        }
    }

    /**
     * Unlike reInitAds, this calls init with the stored activity without checking whether a banner
     * already exists.
     */
    public static void reLoadAds() {
        AdMobAdView.init(activity);
    }

    /**
     * Rows 0 to 4 each build their fragment. Without a purchased plan and when
     * AdMobAdView.shouldDisplayFullAd() is true, the uncommitted transaction goes to
     * load_interstitial_ad, which commits it after the ad shows, and also to
     * AdMobAdView.callActivity. In every other case it is committed at once.
     */
    public void selectItem(int position) {
        selectedItemPosition = position;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (position == ID_JOB_FRG) {
            currentId = 0;
            fragment = new ShiftJobsFragment();
            if (SystemPreference.inappPlan < 1) {
                if (AdMobAdView.shouldDisplayFullAd()) {
                    load_interstitial_ad(fragmentTransaction, fragment);
                    AdMobAdView.callActivity(this, fragmentTransaction, fragment);
                } else {
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                }
            } else {
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        } else if (position == ID_PAY_FRG) {
            currentId = 0;
            fragment = new ShiftPayPeriodFragment();
            if (SystemPreference.inappPlan < 1) {
                if (AdMobAdView.shouldDisplayFullAd()) {
                    load_interstitial_ad(fragmentTransaction, fragment);
                    AdMobAdView.callActivity(this, fragmentTransaction, fragment);
                } else {
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                }
            } else {
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
            Log.v("ADMOB CHART", "CALL");
        } else if (position == ID_REPORT_FRG) {
            currentId = 0;
            fragment = new ShiftReportFragement();
            if (SystemPreference.inappPlan < 1) {
                if (AdMobAdView.shouldDisplayFullAd()) {
                    load_interstitial_ad(fragmentTransaction, fragment);
                    AdMobAdView.callActivity(this, fragmentTransaction, fragment);
                } else {
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                }
            } else {
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        } else if (position == ID_SETTING_FRG) {
            currentId = 0;
            fragment = new ShiftSettingFragment();
            if (SystemPreference.inappPlan < 1) {
                if (AdMobAdView.shouldDisplayFullAd()) {
                    load_interstitial_ad(fragmentTransaction, fragment);
                    AdMobAdView.callActivity(this, fragmentTransaction, fragment);
                } else {
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                }
            } else {
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        } else if (position == ID_REFER_FRG) {
            currentId = 0;
            fragment = new ShiftReferFragment();
            if (SystemPreference.inappPlan < 1) {
                if (AdMobAdView.shouldDisplayFullAd()) {
                    load_interstitial_ad(fragmentTransaction, fragment);
                    AdMobAdView.callActivity(this, fragmentTransaction, fragment);
                } else {
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                }
            } else {
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        } else if (position == ID_MORE_FRG) {
            // currentId 1 makes onResume switch back to jobs when the user returns. The market:
            // scheme is tried first, and the web search page is used when no app handles it.
            currentId = 1;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example+Studio")));
            }
        }
        // The title is set here only when no full ad is due; otherwise the delayed commit in
        // load_interstitial_ad sets it. activityName[position] relies on position lying inside the
        // array.
        listview.setItemChecked(position, true);
        if (!AdMobAdView.shouldDisplayFullAd()) {
            if (activityName != null && activityName.length > 0) {
                setTitle(Html.fromHtml("<font color=" + getString(R.string.layout_hover_up_color) + ">"
                        + activityName[position] + "</font>"));
            }
        }

        // Every selection ends by closing the drawer, including the store row.
        drawlayout.closeDrawer(listview);
    }

    /**
     * The home item also toggles the drawer, and the event is still passed on to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                performHomeClicked();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the drawer when it is closed and closes it when it is open; it does nothing if either
     * view is missing.
     */
    public void performHomeClicked() {
        try {
            if (drawlayout != null && listview != null) {
                if (drawlayout.isDrawerOpen(listview)) {
                    drawlayout.closeDrawer(listview);
                } else {
                    drawlayout.openDrawer(listview);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every way of leaving the dialog (rate, cancel button, Back) sets isDialogClicked, but only
     * rating stores alreadyRated. After a cancel, a later instance can show the dialog again while
     * ratecount is a multiple of five.
     */
    protected void RateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                ShifttrackerHomeActivity.this, R.style.AlertDialogCustom));
        builder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">Rate "
                + getString(R.string.product_name) + "</font>"));
        builder.setMessage("If you enjoy using " + getString(R.string.product_name)
                + ", would you mind taking a moment to rate it? " + "It won't take more than a minute. "
                + "Thanks for your support!");
        builder.setPositiveButton(getString(R.string.action_rate_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogClicked = true;
                        SharedPreferenceUtil.putValue("alreadyRated", true);
                        SharedPreferenceUtil.save();

                        // Opens this package's page through the market: scheme, and falls back to
                        // the http store page when no app can handle that link.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());

                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.action_rate_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                isDialogClicked = true;
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogClicked = true;
            }
        });
        alertDialog = builder.create();
        // Touches outside the dialog don't close it, so the user has to pick a button or press
        // Back.
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only while the activity isn't finishing, so no window is attached to
        // an activity that is closing.
        if (!isFinishing()) {
            alertDialog.show();
        }
        // Tint the platform title divider, when the dialog layout has one
        int dividerId = alertDialog.getContext().getResources()
                .getIdentifier("titleDivider", "id", "android");
        View divider = alertDialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }

    /**
     * Works like the two-argument version but has no fragment switch after the ad.
     */
    private void load_interstitial_ad() {
        if (AdMobAdView.mInterstitialAd != null && AdMobAdView.mInterstitialAd.isLoaded()) {
            wifiutil_ADMOBLayout.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdMobAdView.mInterstitialAd.show();
                    AdMobAdView.shouldDisplayAd = false;
                }
            }, 200);
        }
    }

    /**
     * Runs only when an interstitial is loaded. The overlay becomes visible and the ad shows 200
     * ms later. Another 130 ms after that (330 ms after the call), the fragment is committed with
     * commitAllowingStateLoss, because by then the ad covers the activity and its state may
     * already be saved. If no ad is loaded, nothing is committed here.
     */
    private void load_interstitial_ad(final FragmentTransaction fragmentTransaction,
                                      final Fragment fragment) {
        if (AdMobAdView.mInterstitialAd != null && AdMobAdView.mInterstitialAd.isLoaded()) {
            wifiutil_ADMOBLayout.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdMobAdView.mInterstitialAd.show();
                    // Cleared after the ad shows, and set back to true by onBecameForeground.
                    AdMobAdView.shouldDisplayAd = false;
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragmentTransaction != null && fragment != null) {
                                fragmentTransaction.replace(R.id.content_frame, fragment, "");
                                fragmentTransaction.commitAllowingStateLoss();
                                if (activityName != null && activityName.length > 0) {
                                    // Uses selectedItemPosition rather than a captured position,
                                    // so the title matches the row last passed to selectItem.
                                    setTitle(Html.fromHtml("<font color=" + getString(R.string.layout_hover_up_color) + ">"
                                            + activityName[selectedItemPosition] + "</font>"));
                                }
                            }
                        }
                    }, 130);
                }
            }, 200);
        }
    }
}
