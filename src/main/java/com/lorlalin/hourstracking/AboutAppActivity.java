/*
 * Shows the about screen inside the middle area of the AdLayout base layout, with a custom
 * toolbar, the app version, and touch targets that open the store listing, a support page, two
 * social pages and a website. The ad footer is driven through static state: onCreate stores the
 * activity and its footer in static fields, and checkAds, disableAds and reLoadAds act on
 * whichever instance set them last, so other classes can call them. checkAds runs on every resume
 * and, when the plan value is below 1, moves the shared banner view into this screen's footer.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;

public class AboutAppActivity extends AdLayout {

    private static Toolbar mToolbar;

    PackageInfo pInfo;

    private TextView versionText, rateLayout, supportLayout;
    ImageButton faceButton, twitButton, webButton;

    /**
     * Set in onCreate and read by the static ad methods; before the first onCreate it is null, and
     * displayAdFooterOnNetworkAvailable then fails inside its try and does nothing.
     */
    private static Activity activity;

    private static LinearLayout adViewFooterLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a non-null root, inflate attaches the layout to the middle container and returns
        // that container, so contentView is the middle layout and the lookups below search within
        // it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.about_app_activity,getMiddleContent());
        activity=this;
        adViewFooterLayout = contentView.findViewById(R.id.footer);
        mToolbar = contentView.findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");
        LayoutInflater inflater = getLayoutInflater();
        // This custom view replaces the icon, logo and title cleared above; tapping anywhere on it
        // acts as Back.
        View tb = inflater.inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(getApplicationContext(), tb,
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_settings_black));
        TextView titleView = tb.findViewById(R.id.toolbarNavTitle);
        titleView.setText(getString(R.string.setting_about_ttitle));
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.addView(tb);
        // Zero insets let the custom view start at the toolbar's left edge instead of after the
        // default content inset.
        mToolbar.setContentInsetsAbsolute(0,0);
        setSupportActionBar(mToolbar);
        setEnableBackButton();
        rateLayout = contentView.findViewById(R.id.abt_txtRate);
        rateLayout.setOnTouchListener(rateTouchListener);
        supportLayout = contentView.findViewById(R.id.abt_txtSup);
        supportLayout.setOnTouchListener(supTouchListener);
        faceButton = contentView.findViewById(R.id.abt_faceButton);
        faceButton.setOnTouchListener(faceTouchListener);
        twitButton = contentView.findViewById(R.id.abt_twitButton);
        twitButton.setOnTouchListener(twitTouchListener);
        webButton = contentView.findViewById(R.id.abt_webButton);
        webButton.setOnTouchListener(webTouchListener);
        versionText = contentView.findViewById(R.id.versionText);

        try {
            // Looks up this app's own package; if the lookup fails, the label keeps the text the
            // layout gives it.
            pInfo =  getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(getString(R.string.app_version)+" "+pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAds();
    }

    public static void checkAds() {

        if (SystemPreference.inappPlan < 1) {
            // The handler binds to the calling thread's looper, which is the main thread when
            // called from onResume, and the banner move runs 200 ms after this call returns.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    reInitAds();
                    if (AdMobAdView.adView != null && adViewFooterLayout != null) {
                        // A View can have only one parent, and addView throws
                        // IllegalStateException while the shared banner is still attached to
                        // another screen, so it is detached first.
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
        // Runs at once for every plan value, so the footer's visibility follows the network state
        // even before the delayed block runs, and the delayed block repeats the check after the
        // move.
        displayAdFooterOnNetworkAvailable();
    }

    /**
     * Creates the shared banner only when none exists and an activity is known; any exception from
     * init is dropped, leaving adView null, so the delayed block in checkAds skips the footer.
     */
    private static void reInitAds() {
        try {
            if (AdMobAdView.adView == null && activity != null) {
                AdMobAdView.init(activity);
            }
        } catch (Exception e) {
            // ads are optional; ignore init failures
        }
    }

    /**
     * Shows the footer when the network is available and sets it to GONE, taking no space, when
     * not; nothing changes while the activity is finishing.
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
            // ignored
        }
    }

    /**
     * Detaching all children also removes the shared banner, so a later checkAds has to add it
     * back.
     */
    public static void disableAds() {
        if (adViewFooterLayout != null) {
            adViewFooterLayout.setVisibility(View.GONE);
            adViewFooterLayout.removeAllViews();
        }
    }

    public static void reLoadAds() {
        AdMobAdView.init(activity);
    }

    /**
     * All five touch listeners follow the same pattern: performClick on every event, background
     * alpha set to 128 on press and restored to 255 on release, and the target opened only on
     * ACTION_UP. Returning true consumes each event, so the view's default touch handling never
     * runs.
     */
    View.OnTouchListener rateTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.performClick();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.getBackground().setAlpha(128);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // Opens the store app's listing first; when no activity handles the market scheme,
                // startActivity throws ActivityNotFoundException and the same listing opens as a
                // web page.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                view.getBackground().setAlpha(255);
            }
            return true;
        }
    };

    View.OnTouchListener supTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.performClick();
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                view.getBackground().setAlpha(128);
            }else if(event.getAction() == MotionEvent.ACTION_UP) {
                view.getBackground().setAlpha(255);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.vendor.example/support/")));
            }
            return true;
        }
    };

    View.OnTouchListener faceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.performClick();
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                view.getBackground().setAlpha(128);
            }else if(event.getAction() == MotionEvent.ACTION_UP) {
                view.getBackground().setAlpha(255);
                try {
                    // getPackageInfo throws NameNotFoundException when that package is not
                    // installed, and the catch then opens the web page instead of the app's own
                    // link scheme.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/FACEBOOK_PAGE_ID")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/vendorpage")));
                }
            }
            return true;
        }
    };

    View.OnTouchListener twitTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.performClick();
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                view.getBackground().setAlpha(128);
            }else if(event.getAction() == MotionEvent.ACTION_UP) {
                view.getBackground().setAlpha(255);
                Intent intent = null;
                try {
                    // Uses the same installed-app check; only the app intent gets NEW_TASK, and
                    // whichever intent was built is launched by the single startActivity below.
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=TWITTER_USER_ID"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/vendorpage"));
                }
                startActivity(intent);
            }
            return true;
        }
    };

    View.OnTouchListener webTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.performClick();
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                view.getBackground().setAlpha(128);
            }else if(event.getAction() == MotionEvent.ACTION_UP) {
                view.getBackground().setAlpha(255);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.vendor.example")));
            }
            return true;
        }
    };

}
