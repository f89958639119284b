// Stand-in for the ad SDK's listener of ad events, which this build does not have. Only the
// failed-load event exists, the one event the stand-in ads ever report.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
