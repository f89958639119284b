package com.lorlalin.hourstracking.util;

import android.content.Context;
import android.view.View;

import com.lorlalin.hourstracking.InAppSubscriptionActivity;
import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;

/**
 * Keeps the subscription plan in step with billing. init sets billing up and asks what is owned
 * and what each plan costs; the answer sets the four flags, the prices and
 * SystemPreference.inappPlan, which is stored with the other settings. The plan comes only from
 * what billing reports as owned: 0 when nothing is.
 */
public class InAppClass {

	private static final String TAG = " InAppClass ";

	public static IabHelper mHelper;
	public static boolean oneM5JobSubscription = false;
	public static boolean oneY5JobSubscription = false;
	public static boolean oneMuJobSubscription = false;
	public static boolean oneYuJobSubscription = false;
	/**
	 * Prices as billing formats them; empty while billing gives none.
	 */
	public static String SKU_1M_5J_PRICE = "";
	public static String SKU_1Y_5J_PRICE = "";
	public static String SKU_1M_UJ_PRICE = "";
	public static String SKU_1Y_UJ_PRICE = "";

	private static Context mContext;
	/**
	 * The subscription screen that init came from, refreshed after each answer; null otherwise.
	 */
	private static InAppSubscriptionActivity mActivity;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
		mActivity = null;
		startSetup();
	}

	public static void init(InAppSubscriptionActivity activity) {
		mContext = activity.getApplicationContext();
		mActivity = activity;
		startSetup();
	}

	private static void startSetup() {
		mHelper = new IabHelper(mContext);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// destroy may have run while setup was under way
				if (mHelper == null)
					return;
				if (!result.isSuccess()) {
					LogUtil.printLog(TAG, "Billing setup failed: " + result.getMessage());
					return;
				}
				mHelper.queryInventoryAsync(InAppUtil.SKUS, mGotInventoryListener);
			}
		});
	}

	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null)
				return;
			if (!result.isSuccess()) {
				LogUtil.printLog(TAG, "Inventory query failed: " + result.getMessage());
				return;
			}
			oneM5JobSubscription = inventory.hasPurchase(InAppUtil.SKU_1M_5J);
			oneY5JobSubscription = inventory.hasPurchase(InAppUtil.SKU_1Y_5J);
			oneMuJobSubscription = inventory.hasPurchase(InAppUtil.SKU_1M_UJ);
			oneYuJobSubscription = inventory.hasPurchase(InAppUtil.SKU_1Y_UJ);
			SKU_1M_5J_PRICE = getPrice(inventory, InAppUtil.SKU_1M_5J);
			SKU_1Y_5J_PRICE = getPrice(inventory, InAppUtil.SKU_1Y_5J);
			SKU_1M_UJ_PRICE = getPrice(inventory, InAppUtil.SKU_1M_UJ);
			SKU_1Y_UJ_PRICE = getPrice(inventory, InAppUtil.SKU_1Y_UJ);
			updatePlan();
		}
	};

	private static String getPrice(Inventory inventory, String sku) {
		SkuDetails details = inventory.getSkuDetails(sku);
		return details == null ? "" : details.getPrice();
	}

	/**
	 * The plan is the highest one owned. It is stored with the other settings, the ads follow it
	 * and the subscription screen, if open, shows it.
	 */
	private static void updatePlan() {
		int plan = 0;
		if (oneM5JobSubscription)
			plan = 1;
		if (oneY5JobSubscription)
			plan = 2;
		if (oneMuJobSubscription)
			plan = 3;
		if (oneYuJobSubscription)
			plan = 4;
		LogUtil.printLog(TAG, "Plan " + plan);
		SettingDAO.getSetting(mContext);
		SystemPreference.inappPlan = plan;
		SettingDAO.SaveSetting("1", String.valueOf(SystemPreference.onejobattime), SystemPreference.currency,
				String.valueOf(SystemPreference.commentonclockout),
				String.valueOf(SystemPreference.elapsedtimedisplay),
				String.valueOf(SystemPreference.calendarweekstarton),
				String.valueOf(SystemPreference.counttimeforday), 1, String.valueOf(plan),
				SystemPreference.version, mContext);
		SettingDAO.getSetting(mContext);
		if (plan < 1) {
			AdMobAdView.showAds();
		} else {
			AdMobAdView.hideAds();
		}
		if (mActivity != null) {
			mActivity.onCall();
		}
	}

	/**
	 * A plan button of the subscription screen: starts the purchase of that plan.
	 */
	public static void onInfiniteGasButtonClicked(View v, String sku) {
		if (mHelper == null || mActivity == null)
			return;
		mHelper.launchSubscriptionPurchaseFlow(mActivity, sku, mPurchaseFinishedListener);
	}

	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result) {
			if (mHelper == null)
				return;
			if (!result.isSuccess()) {
				LogUtil.printLog(TAG, result.getMessage());
				CommanDAO.showToast(result.getMessage(), mContext);
				return;
			}
			// The plan follows what billing then reports as owned.
			mHelper.queryInventoryAsync(InAppUtil.SKUS, mGotInventoryListener);
		}
	};

	public static void destroy() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
		mActivity = null;
	}
}
