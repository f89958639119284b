package com.lorlalin.hourstracking.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;
import com.lorlalin.hourstracking.dao.SystemPreference;

/**
 * Ads of the free plan (SystemPreference.inappPlan below 1): one footer banner shared by every
 * screen, which each screen moves into its own footer, and the full-screen ad that
 * ShifttrackerHomeActivity may show when the drawer switches screens.
 */
public class AdMobAdView {

    /**
     * Full-screen ad loads that may fail before requests stop. onBecameBackground of the home
     * screen sets the count back to 0.
     */
    private static final int MAX_LOAD_ATTEMPTS = 3;

    public static AdView adView;
    public static InterstitialAd mInterstitialAd;
    /**
     * Re-armed each time the app comes back to the foreground and cleared once the full-screen ad
     * has shown, so it shows at most once per visit.
     */
    public static boolean shouldDisplayAd = true;
    public static int failedLoadAttempt = 0;

    /**
     * Creates the shared banner; it asks for an ad only while the plan shows ads.
     */
    public static void init(Activity activity) {
        adView = new AdView(activity);
        if (SystemPreference.inappPlan < 1) {
            adView.loadAd();
        }
    }

    public static void initInterstitialAd(Context context) {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    failedLoadAttempt++;
                }
            });
        }
    }

    public static void requestNewInterstitial() {
        if (SystemPreference.inappPlan < 1 && mInterstitialAd != null && !mInterstitialAd.isLoaded()
                && failedLoadAttempt < MAX_LOAD_ATTEMPTS) {
            mInterstitialAd.loadAd();
        }
    }

    public static boolean shouldDisplayFullAd() {
        return shouldDisplayAd && SystemPreference.inappPlan < 1;
    }

    /**
     * The drawer's switch when a full-screen ad is due. With an ad loaded,
     * ShifttrackerHomeActivity.load_interstitial_ad shows it and commits the transaction after it;
     * with none loaded the transaction is committed here at once, so the screen always switches.
     */
    public static void callActivity(ShifttrackerHomeActivity activity, FragmentTransaction fragmentTransaction,
                                    Fragment fragment) {
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }

    public static void showAds() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the banner out of whichever footer holds it; screens attach it again on resume while
     * the plan is below 1.
     */
    public static void hideAds() {
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.setVisibility(View.GONE);
        }
    }
}
