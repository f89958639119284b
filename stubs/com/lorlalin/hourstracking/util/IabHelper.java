// Stand-in for the in-app billing service, which this build does not have. It answers unpaid:
// setup succeeds, nothing is owned, no price details are given, and every purchase ends without
// a payment. Answers come on the main thread, after the call that asked, as billing's do.
package com.lorlalin.hourstracking.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * After dispose, answers still under way are dropped.
	 */
	private volatile boolean mDisposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result);
	}

	public IabHelper(Context context) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		answer(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/**
	 * Asks what is owned and the price details of the given products.
	 */
	public void queryInventoryAsync(List<String> skus, final QueryInventoryFinishedListener listener) {
		answer(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
						new Inventory());
			}
		});
	}

	/**
	 * With no billing service there is no purchase screen to open: the purchase ends unpaid.
	 */
	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, final OnIabPurchaseFinishedListener listener) {
		answer(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
						"Purchase not completed: billing is not available."));
			}
		});
	}

	/**
	 * True when the result belongs to a purchase screen this helper opened; it never opens one.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mDisposed = true;
	}

	private void answer(final Runnable answer) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) {
					answer.run();
				}
			}
		});
	}
}
