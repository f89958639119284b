// Stand-in for the ad SDK's full-screen ad, which this build does not have. No ad service is
// reached: every load ends without an ad, so it is never loaded and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /**
     * The error a load reports when no ad could be had.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Asks for an ad; with no ad service the listener hears at once that none came.
     */
    public void loadAd() {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
