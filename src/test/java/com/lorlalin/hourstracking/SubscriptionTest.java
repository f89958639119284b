package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.util.IabHelper;
import com.lorlalin.hourstracking.util.IabResult;
import com.lorlalin.hourstracking.util.InAppClass;
import com.lorlalin.hourstracking.util.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 17 and the plan limits of job 4: the billing stand-in answers unpaid, so the plan is 0 and
 * the fourth job opens the subscription screen; only a purchase that billing reports raises it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	private Application app;

	/**
	 * Starts the app as the launcher does, past the help slides, and waits out the billing thread
	 * that SplashAcitivy starts: it ends the billing helper a second later, whichever screen made it.
	 */
	private Intent launch() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Intent toHome = StartedApp.launch();
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		return toHome;
	}

	private static void press(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static String addJob(Activity home) {
		press(home.findViewById(R.id.img_add_new_job));
		return Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void freePlanOpensSubscriptionForTheFourthJob() throws Exception {
		Intent toHome = launch();
		StartedApp.saveJob("Cafe");
		StartedApp.saveJob("Shop");
		ActivityController<ShifttrackerHomeActivity> controller = Robolectric.buildActivity(ShifttrackerHomeActivity.class, toHome).setup();
		ShadowLooper.idleMainLooper();
		assertEquals(0, SystemPreference.inappPlan);
		assertEquals(AddEditJobActivity.class.getName(), addJob(controller.get()));

		StartedApp.saveJob("Bar");
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(InAppSubscriptionActivity.class.getName(), addJob(controller.get()));
	}

	/**
	 * A test-made billing answer: the purchase goes through and billing then reports the product owned.
	 */
	static class PaidBilling extends IabHelper {
		String owned;

		PaidBilling(Application app) {
			super(app);
		}

		@Override
		public void launchSubscriptionPurchaseFlow(Activity activity, String sku, OnIabPurchaseFinishedListener listener) {
			owned = sku;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful."));
		}

		@Override
		public void queryInventoryAsync(List<String> skus, QueryInventoryFinishedListener listener) {
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
					new Inventory() {
						@Override
						public boolean hasPurchase(String sku) {
							return sku.equals(owned);
						}
					});
		}
	}

	@Test
	public void onlyAPurchaseRaisesThePlan() throws Exception {
		launch();
		// a stored plan that billing does not back, as a restored or edited setting could hold
		SettingDAO.getSetting(app);
		SettingDAO.SaveSetting("1", String.valueOf(SystemPreference.onejobattime), SystemPreference.currency,
				String.valueOf(SystemPreference.commentonclockout), String.valueOf(SystemPreference.elapsedtimedisplay),
				String.valueOf(SystemPreference.calendarweekstarton), String.valueOf(SystemPreference.counttimeforday),
				1, "4", SystemPreference.version, app);
		SettingDAO.getSetting(app);
		assertEquals(4, SystemPreference.inappPlan);

		Intent toSubscription = new Intent(app, InAppSubscriptionActivity.class);
		toSubscription.putExtra(app.getString(R.string.INTENT_ACT_KEY), "Jobs");
		InAppSubscriptionActivity screen = Robolectric.buildActivity(InAppSubscriptionActivity.class, toSubscription).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(0, SystemPreference.inappPlan);
		assertEquals(0, SettingDAO.getInAppPlanFromSetting(app));
		assertEquals(View.GONE, screen.findViewById(R.id.txt_1yujobPrice).getVisibility());

		screen.findViewById(R.id.btn_1YUnlimitedJob).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, SystemPreference.inappPlan);

		InAppClass.mHelper = new PaidBilling(app);
		screen.findViewById(R.id.btn_1YUnlimitedJob).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(4, SystemPreference.inappPlan);
		assertEquals(4, SettingDAO.getInAppPlanFromSetting(app));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_1YUnlimitedJob_current).getVisibility());
	}
}
