/*
 * Drives the home activity in Robolectric. selectItem switches the drawer screen, the main looper
 * is idled so the new fragment is in place, and then the refer button and the settings rows are
 * tapped. Each tap records an intent that the shadow returns. The about screen is then built from
 * the intent its settings row started, and its rate and link views are touched.
 * getNextStartedActivity returns and removes the oldest recorded intent, so each tap is followed
 * by one read.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 18: refer a friend, and the settings' support, about and rate rows with the about screen's
 * links, each start their intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutReferSupportTest {

	/**
	 * Clicks the row at position row, passing row also as the id, and returns the intent it
	 * started.
	 */
	private static Intent tapped(ShifttrackerHomeActivity home, ListView settings, int row) {
		settings.performItemClick(settings.getChildAt(row), row, row);
		return Shadows.shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Taps by dispatching a down touch and then an up touch at (1, 1), 50 ms apart. Returns the
	 * started intent's action and data joined by a space.
	 */
	private static String touched(AboutAppActivity about, int id) {
		View view = about.findViewById(id);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent started = Shadows.shadowOf(about).getNextStartedActivity();
		return started.getAction() + " " + started.getData();
	}

	@Test
	public void referSupportAboutAndRateStartTheirIntents() throws Exception {
		// setup takes the activity through create, start and resume, using the intent from
		// StartedApp.launch.
		ShifttrackerHomeActivity home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, StartedApp.launch()).setup().get();
		String store = "market://details?id=com.lorlalin.hourstracking";

		// Position 4 loads the screen that holds ref_btnRefer. Idling the looper lets the fragment
		// change finish before the lookup.
		home.selectItem(4);
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.ref_btnRefer).performClick();
		Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
		// The refer button starts a chooser, and its EXTRA_INTENT is the share intent that is
		// checked.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"https://play.google.com/store/apps/details?id=com.lorlalin.hourstracking"));

		// Position 3 is the settings list. Its rows 4, 5 and 6 are support, about and rate.
		home.selectItem(3);
		ShadowLooper.idleMainLooper();
		ListView settings = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(android.R.id.list);
		Intent support = tapped(home, settings, 4);
		assertTrue(Intent.ACTION_VIEW.equals(support.getAction()) && support.getDataString().startsWith("http"));
		Intent rate = tapped(home, settings, 6);
		assertEquals(Intent.ACTION_VIEW + " " + store, rate.getAction() + " " + rate.getDataString());

		// The about activity is built from the intent that row 5 started, so it receives whatever
		// the settings screen put in it.
		AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, tapped(home, settings, 5)).setup().get();
		assertEquals(home.getString(R.string.app_version) + " 1.0", ((TextView) about.findViewById(R.id.versionText)).getText());
		assertEquals(Intent.ACTION_VIEW + " " + store, touched(about, R.id.abt_txtRate));
		// Every link must start a view intent on a web address.
		for (int link : new int[] { R.id.abt_txtSup, R.id.abt_faceButton, R.id.abt_twitButton, R.id.abt_webButton }) {
			assertTrue(touched(about, link).startsWith(Intent.ACTION_VIEW + " http"));
		}
	}
}
