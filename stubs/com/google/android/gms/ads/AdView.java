// Stand-in for the ad SDK's banner view, which this build does not have. No ad service is
// reached: loadAd never brings an ad, so the banner stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Asks for a banner. There is no ad service, so nothing is ever shown.
     */
    public void loadAd() {
    }
}
