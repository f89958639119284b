/*
 * Shows four subscription plans (one month or one year, five jobs or unlimited jobs), their prices
 * and which plan is current. Tapping a button for a plan the user does not own starts a purchase
 * through InAppClass. onCreate inflates the layout into AdLayout's middle area, builds a custom
 * toolbar, wires the buttons, calls InAppClass.init and marks the current plan. onResume fills in
 * the prices and calls checkAds, and onCall refreshes plans and prices later. Views, the activity
 * and a visibility flag live in static fields so the static ad methods can reach them, while
 * onActivityResult hands billing results to InAppClass.mHelper.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.util.InAppClass;
import com.lorlalin.hourstracking.util.InAppUtil;
import com.lorlalin.hourstracking.util.LogUtil;
import com.sjl.foreground.Foreground;

/**
 * Implementing Foreground.Listener lets activityVisible also follow the whole app moving between
 * foreground and background, not only this activity's own pause and resume.
 */
public class InAppSubscriptionActivity extends AdLayout implements Foreground.Listener {

    /**
     * Filled in onCreate from the launching intent's INTENT_ACT_KEY string extra; it is null when
     * the intent does not carry that extra.
     */
    public static String activityName = "";

    /**
     * The most recently created instance, kept so the static methods reInitAds,
     * displayAdFooterOnNetworkAvailable and reLoadAds have a Context; it stays null until the
     * first onCreate.
     */
    private static Activity activity;

    static final String TAG = "Hourstracking";
    private static Toolbar mToolbar;

    private static Button btn1M5JobSubscription, btn1Y5JobSubscription,
            btn1MUJobSubscription, btn1YUJobSubscription;
    private static TextView txt1M5JobCurrent, txt1M5Job, txt1MuJobCurrent,
            txt1MuJob, txt1Y5JobCurrent, txt1Y5Job, txt1YuJobCurrent,
            txt1YuJob;
    private static LinearLayout adViewFooterLayout;
    /**
     * Returned by Foreground's addListener and unbound in onDestroy, so a destroyed instance stops
     * receiving foreground callbacks.
     */
    private Foreground.Binding listenerBinding;
    /**
     * Set true in onCreate, onResume and onBecameForeground, and false in onPause, onDestroy and
     * onBecameBackground; other code reads it through isActivityVisible.
     */
    private static boolean activityVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = LayoutInflater.from(InAppSubscriptionActivity.this);
        // Because the middle container is passed as root, the layout is attached to it and the
        // container itself is returned, so the findViewById calls below search inside it.
        View v = layoutInflater.inflate(R.layout.inapp_activity, getMiddleContent());

        activityVisible = true;
        activity = this;

        listenerBinding = Foreground.get(this.getApplication()).addListener(this);
        adViewFooterLayout = v.findViewById(R.id.footer);

        LogUtil.printLog("NIRAV", "In-App View Called");
        mToolbar = v.findViewById(R.id.mToolbar);
        // The default icon, logo and title are cleared so that only the custom view added at 76
        // shows in the toolbar.
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");

        // This view is inflated with no parent and is only attached when it is added to the
        // toolbar below.
        View customNavView = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(getApplicationContext(), customNavView, ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_settings_black));

        TextView textViewToolbarTitle = customNavView.findViewById(R.id.toolbarNavTitle);
        textViewToolbarTitle.setText(getString(R.string.inapp_title));

        // A tap anywhere on the custom title view acts like the back button.
        customNavView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InAppSubscriptionActivity.this.onBackPressed();
            }
        });

        mToolbar.addView(customNavView);
        // Zero insets let the custom view start at the very edge of the toolbar.
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        setEnableBackButton();

        btn1M5JobSubscription = v.findViewById(R.id.btn_1M5Job);
        btn1M5JobSubscription.setOnClickListener(OneMonthFiveJobListener);

        btn1Y5JobSubscription = v.findViewById(R.id.btn_1Y5Job);
        btn1Y5JobSubscription.setOnClickListener(OneYearFiveJobListener);

        btn1MUJobSubscription = v.findViewById(R.id.btn_1MUnlimitedJob);
        btn1MUJobSubscription.setOnClickListener(OneMonthUnlimitJobListener);

        btn1YUJobSubscription = v.findViewById(R.id.btn_1YUnlimitedJob);
        btn1YUJobSubscription.setOnClickListener(OneYearUnlimitJobListener);

        // Sets up InAppClass with this activity; its ownership flags and price strings are read
        // later by setCurrentPlanButton, onResume and onCall.
        InAppClass.init(this);

        LogUtil.printLog("NIRAV", "Init inapp class");
        txt1M5JobCurrent = v.findViewById(R.id.txt_1M5Job_current);
        txt1M5Job = v.findViewById(R.id.txt_1M5jobPrice);

        txt1MuJobCurrent = v.findViewById(R.id.txt_1MUnlimitedJob_current);
        txt1MuJob = v.findViewById(R.id.txt_1MujobPrice);

        txt1Y5JobCurrent = v.findViewById(R.id.txt_1Y5Job_current);
        txt1Y5Job = v.findViewById(R.id.txt_1y5jobPrice);

        txt1YuJobCurrent = v.findViewById(R.id.txt_1YUnlimitedJob_current);
        txt1YuJob = v.findViewById(R.id.txt_1yujobPrice);

        activityName = getIntent().getStringExtra(getString(R.string.INTENT_ACT_KEY));

        // Marks the current plan from the ownership flags as they stand now; onCall runs this
        // again when called.
        setCurrentPlanButton();
    }

    /**
     * for disable view when activity not active
     */
    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onResume() {
        activityVisible = true;

        // Prices are copied from InAppClass's static strings on every resume, so a price fetched
        // while the screen was paused appears on return.
        txt1M5Job.setText(InAppClass.SKU_1M_5J_PRICE);
        txt1MuJob.setText(InAppClass.SKU_1M_UJ_PRICE);
        txt1Y5Job.setText(InAppClass.SKU_1Y_5J_PRICE);
        txt1YuJob.setText(InAppClass.SKU_1Y_UJ_PRICE);

        super.onResume();
        checkAds();
    }

    /**
     * Runs only while inappPlan is below 1. It posts a task 200 ms later on a Handler bound to the
     * calling thread's looper, and that task rebuilds the shared ad view if needed, moves it into
     * this footer and shows it. The network check at the end runs at once whatever the plan, and
     * it runs again inside the task once the ad is placed.
     */
    public static void checkAds() {
        if (SystemPreference.inappPlan < 1) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    reInitAds();
                    if (AdMobAdView.adView != null && adViewFooterLayout != null) {
                        // Move ad to Footer
                        if (AdMobAdView.adView.getParent() != null) {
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

        displayAdFooterOnNetworkAvailable();
    }

    /**
     * Creates the shared ad view only when none exists and an activity has been recorded. Any
     * exception is ignored, which leaves adView null, and the null check in checkAds then skips
     * the footer.
     */
    private static void reInitAds() {
        try {
            if (AdMobAdView.adView == null && activity != null) AdMobAdView.init(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the footer when a network is available and hides it (GONE) otherwise. It does nothing
     * while the activity is finishing, and any exception is ignored, including the one raised when
     * no activity has been recorded yet.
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

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * Besides hiding the footer, this removes all of its children, so the shared ad view is left
     * free to be added to another layout.
     */
    public static void disableAds() {
        if (adViewFooterLayout != null) {
            adViewFooterLayout.setVisibility(View.GONE);
            adViewFooterLayout.removeAllViews();
        }
    }

    /**
     * Unlike reInitAds, this rebuilds the ad view even when one already exists, and it lets
     * exceptions propagate.
     */
    public static void reLoadAds() {
        AdMobAdView.init(activity);
    }

    /**
     * Each of the four plan listeners works the same way. If InAppClass already flags the plan as
     * owned, it shows an alert; otherwise it passes the clicked view and the plan's SKU constant
     * to onInfiniteGasButtonClicked to start the purchase.
     */
    View.OnClickListener OneMonthFiveJobListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (InAppClass.oneM5JobSubscription) {
                commonAlert("Alert!", "You already own this item.");
            } else {
                InAppClass
                        .onInfiniteGasButtonClicked(v,
                                InAppUtil.SKU_1M_5J);
            }
        }
    };
    View.OnClickListener OneMonthUnlimitJobListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (InAppClass.oneMuJobSubscription) {
                commonAlert("Alert!", "You already own this item.");
            } else {
                InAppClass.onInfiniteGasButtonClicked(v,
                        InAppUtil.SKU_1M_UJ);
            }
        }
    };
    View.OnClickListener OneYearFiveJobListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (InAppClass.oneY5JobSubscription) {
                commonAlert("Alert!", "You already own this item.");
            } else {
                InAppClass
                        .onInfiniteGasButtonClicked(v,
                                InAppUtil.SKU_1Y_5J);
            }
        }
    };
    View.OnClickListener OneYearUnlimitJobListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (InAppClass.oneYuJobSubscription) {
                commonAlert("Alert!", "You already own this item.");
            } else {
                InAppClass.onInfiniteGasButtonClicked(v,
                        InAppUtil.SKU_1Y_UJ);
            }
        }
    };

    public void onCall() {
        LogUtil.printLog("NIRAV", "On Call Called");
        // Returns early when the views are not bound yet, that is, before onCreate has looked them
        // up.
        if (txt1M5Job == null)
            return;
        setCurrentPlanButton();
        // The one-month five-job price stands in for all four: when it is an empty string, every
        // price label is hidden, and otherwise all four are shown and filled.
        if (String.valueOf(InAppClass.SKU_1M_5J_PRICE).length() == 0) {
            txt1M5Job.setVisibility(View.GONE);
            txt1MuJob.setVisibility(View.GONE);
            txt1Y5Job.setVisibility(View.GONE);
            txt1YuJob.setVisibility(View.GONE);
        } else {
            txt1M5Job.setVisibility(View.VISIBLE);
            txt1MuJob.setVisibility(View.VISIBLE);
            txt1Y5Job.setVisibility(View.VISIBLE);
            txt1YuJob.setVisibility(View.VISIBLE);

            txt1M5Job.setText(InAppClass.SKU_1M_5J_PRICE);
            txt1MuJob.setText(InAppClass.SKU_1M_UJ_PRICE);
            txt1Y5Job.setText(InAppClass.SKU_1Y_5J_PRICE);
            txt1YuJob.setText(InAppClass.SKU_1Y_UJ_PRICE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.printLog("Activity Resume result", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // With no billing helper, the result is dropped here and never reaches super.
        if (InAppClass.mHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (!InAppClass.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.printLog(TAG, "onActivityResult handled by IABUtil.");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Billing resources are released after super.onDestroy, and the listener binding is
        // dropped so Foreground no longer calls this instance.
        InAppClass.destroy();
        listenerBinding.unbind();
        activityVisible = false;
    }

    @Override
    public void onBecameForeground() {
        activityVisible = true;
    }

    @Override
    public void onBecameBackground() {
        activityVisible = false;
    }

    /**
     * This method determines which plan is active and shows button accordingly
     */
    public void setCurrentPlanButton() {
        // The flags are checked in a fixed order: one-month five-job, one-year five-job, one-month
        // unlimited, then one-year unlimited. Each later block shows again the buttons of the
        // earlier plans, so when several flags are true only the last match is marked current. For
        // example, with the one-month five-job and one-month unlimited flags both true, the first
        // block hides the one-month five-job button and the third block shows it again, leaving
        // one-month unlimited as current. Views for plans whose flags are false are left as they
        // were.
        if (InAppClass.oneM5JobSubscription) {
            btn1M5JobSubscription.setVisibility(View.GONE);
            txt1M5JobCurrent.setVisibility(View.VISIBLE);
        }

        if (InAppClass.oneY5JobSubscription) {
            btn1M5JobSubscription.setVisibility(View.VISIBLE);
            txt1M5JobCurrent.setVisibility(View.GONE);
            btn1Y5JobSubscription.setVisibility(View.GONE);
            txt1Y5JobCurrent.setVisibility(View.VISIBLE);
        }

        if (InAppClass.oneMuJobSubscription) {
            btn1M5JobSubscription.setVisibility(View.VISIBLE);
            txt1M5JobCurrent.setVisibility(View.GONE);
            btn1Y5JobSubscription.setVisibility(View.VISIBLE);
            txt1Y5JobCurrent.setVisibility(View.GONE);
            btn1MUJobSubscription.setVisibility(View.GONE);
            txt1MuJobCurrent.setVisibility(View.VISIBLE);
        }

        if (InAppClass.oneYuJobSubscription) {
            btn1M5JobSubscription.setVisibility(View.VISIBLE);
            txt1M5JobCurrent.setVisibility(View.GONE);
            btn1Y5JobSubscription.setVisibility(View.VISIBLE);
            txt1Y5JobCurrent.setVisibility(View.GONE);
            btn1MUJobSubscription.setVisibility(View.VISIBLE);
            txt1MuJobCurrent.setVisibility(View.GONE);
            btn1YUJobSubscription.setVisibility(View.GONE);
            txt1YuJobCurrent.setVisibility(View.VISIBLE);
        }
    }
}
