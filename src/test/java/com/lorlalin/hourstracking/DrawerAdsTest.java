/*
 * Launches the app through the shared helper and builds the home activity from the intent it hands
 * on. It confirms the free plan is in force (inappPlan 0), then drives the drawer through
 * positions 1, 2, 3, 4 and back to 0. After each switch it checks which fragment class fills the
 * content frame.
 */
package com.lorlalin.hourstracking;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.fragments.ShiftJobsFragment;
import com.lorlalin.hourstracking.fragments.ShiftPayPeriodFragment;
import com.lorlalin.hourstracking.fragments.ShiftReferFragment;
import com.lorlalin.hourstracking.fragments.ShiftReportFragement;
import com.lorlalin.hourstracking.fragments.ShiftSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/**
 * Job 19: on the free plan a full-screen ad is due at each drawer switch, and the ad stand-in never
 * has one loaded; the drawer must still switch to every screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerAdsTest {

	@Test
	public void freePlanDrawerSwitchesToEachScreen() throws Exception {
		Intent next = StartedApp.launch();
		ShifttrackerHomeActivity home = Robolectric.buildActivity(ShifttrackerHomeActivity.class, next).setup().get();
		// Runs the tasks queued on the main looper during setup, so they have run before the plan
		// value is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, SystemPreference.inappPlan);

		// Positions pair with screens index by index; ending on 0 checks that the drawer can
		// return to the jobs list after the other four.
		int[] positions = {1, 2, 3, 4, 0};
		Class<?>[] screens = {ShiftPayPeriodFragment.class, ShiftReportFragement.class, ShiftSettingFragment.class,
				ShiftReferFragment.class, ShiftJobsFragment.class};
		for (int i = 0; i < positions.length; i++) {
			home.selectItem(positions[i]);
			// Fragment transactions started by selectItem land only when the main looper runs;
			// without this, findFragmentById could still return the previous screen.
			ShadowLooper.idleMainLooper();
			Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertEquals(screens[i], shown.getClass());
		}
	}
}
