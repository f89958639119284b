/*
 * Runs the launcher path through SplashAcitivy. Tests check what a first run leaves behind, the
 * help slides ending at home, and the home screen's rate prompt and drawer rows. Before each test,
 * newProcess clears the static database handle, version and preference helper, so each launch
 * starts as a new process would. launch waits for the currency-filling thread, so later reads see
 * the whole table.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.CurrencyDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.fragments.HelpSevenFragment;
import com.lorlalin.hourstracking.fragments.ShiftJobsFragment;
import com.lorlalin.hourstracking.fragments.ShiftReportFragement;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Currency;

/**
 * Jobs 1 to 3: the launcher start, the help slides and the home screen's drawer and rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Set before each test by newProcess.
	 */
	private Application app;

	@Before
	public void newProcess() {
		app = RuntimeEnvironment.getApplication();
		// Statics outlive a test: start as a new process starts
		DatabaseUtil.destroy();
		SystemPreference.version = "";
		// Binds the preference helper to this test's application.
		SharedPreferenceUtil.init(app);
	}

	@Test
	public void firstRunBuildsDatabaseSettingsAndCurrenciesThenShowsHelp() throws Exception {
		Intent next = launch();

		// Without the help-viewed flag, a first launch leads to the help slides.
		assertEquals(ShiftHelpActivity.class.getName(), next.getComponent().getClassName());
		for (String table : new String[] { "currency", "schedule_jobs", "jobs", "jobs_entries", "setting" }) {
			assertTrue(table, DatabaseUtil.isTableExists(table));
		}
		assertEquals(1, SettingDAO.getSetting(app));
		// A first run stores the device's SDK level as the version.
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), SystemPreference.version);
		assertEquals(0, SystemPreference.onejobattime);
		assertEquals(0, SystemPreference.inappPlan);
		assertEquals("USD", Currency.getInstance(CommanDAO.getCurrency(app)).getCurrencyCode());
		// More than 100 rows shows the currency table was filled before launch returned.
		assertTrue(CurrencyDAO.getCurrency(app).size() > 100);
	}

	@Test
	public void helpSlidesEndAtHomeAndTheNextLaunchGoesStraightHome() throws Exception {
		ShiftHelpActivity help = Robolectric.buildActivity(ShiftHelpActivity.class, launch()).setup().get();
		ViewPager pager = help.findViewById(R.id.pager);
		// Seven slides; index 6 is the last.
		assertEquals(7, pager.getAdapter().getCount());
		pager.setCurrentItem(6);
		ShadowLooper.idleMainLooper();
		Fragment last = null;
		// The seventh slide's fragment is found among the manager's fragments by its class.
		for (Fragment page : help.getSupportFragmentManager().getFragments()) {
			if (page instanceof HelpSevenFragment) {
				last = page;
			}
		}
		assertEquals(app.getString(R.string.help_seventh_text),
				((TextView) last.getView().findViewById(android.R.id.text1)).getText().toString());

		// Get Started finishes help and starts home; the launch after it must go straight home as
		// well.
		help.findViewById(R.id.btn_getStarted).performClick();
		assertTrue(help.isFinishing());
		assertEquals(ShifttrackerHomeActivity.class.getName(),
				Shadows.shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ShifttrackerHomeActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void drawerRowsOpenTheirScreensAndMoreAndTheFifthLaunchRatingOpenTheStore() throws Exception {
		// Marks help as viewed, so each launch goes to the home screen.
		SharedPreferenceUtil.putValue(app.getString(R.string.KEY_HELP_VIEWED), true);
		SharedPreferenceUtil.save();
		ScreenHelp.bindScheduleService();
		// Four launches here make the one below the fifth, which brings up the rate prompt.
		for (int i = 1; i < 5; i++) {
			launch();
		}
		ActivityController<ShifttrackerHomeActivity> controller = Robolectric.buildActivity(ShifttrackerHomeActivity.class, launch()).setup();
		ShifttrackerHomeActivity home = controller.get();
		ShadowLooper.idleMainLooper();

		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// Rating opens the app's store page and records alreadyRated.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.lorlalin.hourstracking", Shadows.shadowOf(home).getNextStartedActivity().getDataString());
		assertTrue(SharedPreferenceUtil.getBoolean("alreadyRated", false));

		// The drawer's rows open their screens
		ListView rows = home.findViewById(R.id.listview_drawer);
		// Six drawer rows: row 2 opens the report screen, and row 5 searches the store by
		// publisher.
		assertEquals(6, rows.getAdapter().getCount());
		rows.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals(ShiftReportFragement.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

		rows.performItemClick(null, 5, 5);
		Intent more = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
		// Back from the store the jobs list shows again
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(ShiftJobsFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}

	/** Taps the launcher icon: returns what SplashAcitivy started, once the currency table is filled. */
	private Intent launch() throws InterruptedException {
		SplashAcitivy splash = Robolectric.buildActivity(SplashAcitivy.class).setup().get();
		assertTrue(splash.isFinishing());
		// Waits at most 500 times 20 ms, about 10 seconds, for the currency thread to end.
		for (int i = 0; i < 500 && StartedApp.currencyThreadRuns(); i++) {
			Thread.sleep(20);
		}
		return Shadows.shadowOf(splash).getNextStartedActivity();
	}
}
