package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.fragments.ShiftReportFragement;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S2ScratchTest {

	static ShifttrackerHomeActivity start() {
		DatabaseUtil.destroy();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.init(app);
		SharedPreferenceUtil.putValue(app.getString(R.string.KEY_HELP_VIEWED), true);
		SharedPreferenceUtil.save();
		SplashAcitivy splash = Robolectric.buildActivity(SplashAcitivy.class).setup().get();
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		for (String title : new String[] { "Cafe", "Shop" }) {
			JobDAO.SaveJobs("0", title, 20.0, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", 0.0, "0", "0", "0", "", "",
					"0", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		}
		List<HashMap<String, String>> jobs = JobDAO.getSpinnerJobs(app);
		String cafe = jobs.get(0).get("title").equals("Cafe") ? jobs.get(0).get("id") : jobs.get(1).get("id");
		String shop = cafe.equals(jobs.get(0).get("id")) ? jobs.get(1).get("id") : jobs.get(0).get("id");
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		String sunday = DateUtil.df.format(c.getTime());
		c.add(Calendar.DATE, -7);
		String lastSunday = DateUtil.df.format(c.getTime());
		saveEntry(cafe, sunday, 270, 90.0);
		saveEntry(shop, sunday, 90, 30.0);
		saveEntry(cafe, lastSunday, 60, 20.0);
		return Robolectric.buildActivity(ShifttrackerHomeActivity.class, next).setup().get();
	}

	static void saveEntry(String jobId, String date, int minutes, double money) {
		CommanDAO.saveDataFromJobEntry(0, jobId, 20.0, date, date + " 08:00:00", date + " 13:00:00", 0, "" + minutes, 0, money, "0",
				0.0, 0.0, 0.0, "", 0, 1, 0.0, "0", 0.0, RuntimeEnvironment.getApplication());
	}

	static void png(Activity a, String name) throws Exception {
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/s2png/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name);
		texts(root);
	}

	static void texts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void reports() throws Exception {
		ShifttrackerHomeActivity home = start();
		home.selectItem(2);
		ShadowLooper.idleMainLooper();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		png(home, "rep_week");
		View v = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		v.findViewById(R.id.rep_imgPrev).performClick();
		png(home, "rep_week_prev");
		v.findViewById(R.id.rep_tabAmount).performClick();
		png(home, "rep_week_prev_amount");
		v.findViewById(R.id.rep_imgNext).performClick();
		png(home, "rep_week_next_amount");
		v.findViewById(R.id.rep_tabMonth).performClick();
		png(home, "rep_month");
		v.findViewById(R.id.rep_imgPrev).performClick();
		png(home, "rep_month_prev");
		v.findViewById(R.id.rep_tabQuarter).performClick();
		png(home, "rep_quarter");
		v.findViewById(R.id.rep_imgPrev).performClick();
		png(home, "rep_quarter_prev");
		v.findViewById(R.id.rep_imgNext).performClick();
		v.findViewById(R.id.rep_imgNext).performClick();
		png(home, "rep_quarter_next");
		v.findViewById(R.id.rep_tabYear).performClick();
		v.findViewById(R.id.rep_tabDuration).performClick();
		png(home, "rep_year");
		v.findViewById(R.id.rep_imgPrev).performClick();
		png(home, "rep_year_prev");
	}

	static String cafeId() {
		List<HashMap<String, String>> jobs = JobDAO.getSpinnerJobs(RuntimeEnvironment.getApplication());
		return jobs.get(0).get("title").equals("Cafe") ? jobs.get(0).get("id") : jobs.get(1).get("id");
	}

	static void waitTask(android.os.AsyncTask<?, ?, ?> t) throws Exception {
		for (int i = 0; i < 200 && t != null && t.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
	}

	static void dump(Intent chooser) throws Exception {
		System.out.println("started " + chooser);
		Intent in = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		if (in == null) return;
		System.out.println(" inner " + in + " text=" + in.getCharSequenceExtra(Intent.EXTRA_TEXT));
		android.net.Uri u = in.getParcelableExtra(Intent.EXTRA_STREAM);
		System.out.println(" stream " + u);
		if (u != null) {
			java.io.InputStream is = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(u);
			System.out.println(new String(is.readAllBytes()));
		}
	}

	@Test
	public void exportFromJob() throws Exception {
		ShifttrackerHomeActivity home = start();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ScheduleService.class), Robolectric.setupService(ScheduleService.class).onBind(null));
		Intent in = new Intent(home, JobEntryActivity.class);
		in.putExtra(home.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), cafeId());
		in.putExtra("title", "Cafe");
		in.putExtra("rateperhour", "20.0");
		JobEntryActivity je = Robolectric.buildActivity(JobEntryActivity.class, in).setup().get();
		Shadows.shadowOf(je).clickMenuItem(21);
		Intent ex = Shadows.shadowOf(je).getNextStartedActivity();
		System.out.println("export intent " + ex + " " + ex.getExtras());
		ExportEntriesActivity exp = Robolectric.buildActivity(ExportEntriesActivity.class, ex).setup().get();
		png(exp, "exp_job");
		Shadows.shadowOf(exp).clickMenuItem(1);
		java.lang.reflect.Field f = ExportEntriesActivity.class.getDeclaredField("exportTask");
		f.setAccessible(true);
		waitTask((android.os.AsyncTask<?, ?, ?>) f.get(exp));
		Intent ch = Shadows.shadowOf(exp).getNextStartedActivity();
		dump(ch);
		// all jobs, by day, text only
		((android.widget.Spinner) exp.findViewById(R.id.exp_spnJobEntry_name)).setSelection(0);
		ShadowLooper.idleMainLooper();
		((android.widget.RadioButton) exp.findViewById(R.id.exp_org_day)).setChecked(true);
		((android.widget.RadioButton) exp.findViewById(R.id.exp_attach_none)).setChecked(true);
		png(exp, "exp_job_all_day");
		Shadows.shadowOf(exp).clickMenuItem(1);
		waitTask((android.os.AsyncTask<?, ?, ?>) f.get(exp));
		dump(Shadows.shadowOf(exp).getNextStartedActivity());
		((android.widget.RadioButton) exp.findViewById(R.id.exp_attach_csv)).setChecked(true);
		Shadows.shadowOf(exp).clickMenuItem(1);
		waitTask((android.os.AsyncTask<?, ?, ?>) f.get(exp));
		dump(Shadows.shadowOf(exp).getNextStartedActivity());
	}

	@Test
	public void exportFromPeriodAndSettings() throws Exception {
		ShifttrackerHomeActivity home = start();
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		String sunday = DateUtil.df.format(c.getTime());
		c.add(Calendar.DATE, 6);
		Intent in = new Intent(home, PayPeriodJobEntryListActivity.class);
		in.putExtra(home.getString(R.string.JOB_INTENT_ACT_KEY), cafeId());
		in.putExtra(home.getString(R.string.pay_job_title), "Cafe");
		in.putExtra(home.getString(R.string.pay_start_date), sunday);
		in.putExtra(home.getString(R.string.pay_end_date), DateUtil.df.format(c.getTime()));
		PayPeriodJobEntryListActivity pp = Robolectric.buildActivity(PayPeriodJobEntryListActivity.class, in).setup().get();
		png(pp, "pp");
		Shadows.shadowOf(pp).clickMenuItem(11);
		Intent ex = Shadows.shadowOf(pp).getNextStartedActivity();
		System.out.println("export intent " + ex + " " + ex.getExtras());
		ExportEntriesActivity exp = Robolectric.buildActivity(ExportEntriesActivity.class, ex).setup().get();
		png(exp, "exp_period");
		exp.findViewById(R.id.exp_startDate).performClick();
		ShadowLooper.idleMainLooper();
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		png(exp, "exp_period_picker");
		System.out.println("dialog " + d);

		// settings export
		home.selectItem(3);
		ShadowLooper.idleMainLooper();
		android.widget.ListView list = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(android.R.id.list);
		png(home, "settings");
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent se = Shadows.shadowOf(home).getNextStartedActivity();
		System.out.println("settings export " + se);
		SettingExportActivity sea = Robolectric.buildActivity(SettingExportActivity.class, se).setup().get();
		png(sea, "set_exp");
		sea.findViewById(R.id.exp_spnJobEntry_name).performClick();
		Intent pick = Shadows.shadowOf(sea).getNextStartedActivity();
		System.out.println("pick " + pick + " " + pick.getExtras());
		ExportMultiJobSelectActivity ms = Robolectric.buildActivity(ExportMultiJobSelectActivity.class, pick).setup().get();
		png(ms, "multi");
		android.widget.ListView ml = ms.findViewById(R.id.multiListview);
		ml.performItemClick(ml.getChildAt(2), 2, 2);
		png(ms, "multi_after");
		org.robolectric.shadows.ShadowActivity sms = Shadows.shadowOf(ms);
		System.out.println("result " + sms.getResultCode() + " " + (sms.getResultIntent() == null ? null : sms.getResultIntent().getExtras()));
		Shadows.shadowOf(sea).receiveResult(pick, sms.getResultCode(), sms.getResultIntent());
		png(sea, "set_exp_after");
		Shadows.shadowOf(sea).clickMenuItem(1);
		java.lang.reflect.Field f = SettingExportActivity.class.getDeclaredField("exportTask");
		f.setAccessible(true);
		waitTask((android.os.AsyncTask<?, ?, ?>) f.get(sea));
		dump(Shadows.shadowOf(sea).getNextStartedActivity());
	}

	@Test
	public void preferences() throws Exception {
		ShifttrackerHomeActivity home = start();
		home.selectItem(3);
		ShadowLooper.idleMainLooper();
		android.widget.ListView list = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent pi = Shadows.shadowOf(home).getNextStartedActivity();
		System.out.println("pref " + pi + " " + pi.getExtras());
		org.robolectric.android.controller.ActivityController<SettingPreferenceActivity> pc = Robolectric.buildActivity(SettingPreferenceActivity.class, pi).setup();
		SettingPreferenceActivity pa = pc.get();
		png(pa, "pref");
		android.widget.ListView pl = pa.findViewById(android.R.id.list);
		((android.widget.Switch) pl.getChildAt(0).findViewById(R.id.prefSwitch)).performClick();
		((android.widget.Switch) pl.getChildAt(1).findViewById(R.id.prefSwitch)).performClick();
		png(pa, "pref_switched");
		for (int row = 2; row <= 4; row++) {
			pl.performItemClick(pl.getChildAt(row), row, row);
			Intent si = Shadows.shadowOf(pa).getNextStartedActivity();
			System.out.println("sub " + si.getExtras());
			pc.pause();
			org.robolectric.android.controller.ActivityController<PreferenceSubItemActivity> sc = Robolectric.buildActivity(PreferenceSubItemActivity.class, si).setup();
			png(sc.get(), "sub" + row);
			android.widget.ListView sl = sc.get().findViewById(android.R.id.list);
			sl.performItemClick(sl.getChildAt(1), 1, 1);
			png(sc.get(), "sub" + row + "_after");
			sc.pause().stop().destroy();
			pc.resume();
			png(pa, "pref_back" + row);
		}
		com.lorlalin.hourstracking.dao.SystemPreference.onejobattime = 9;
		com.lorlalin.hourstracking.dao.SettingDAO.getSetting(RuntimeEnvironment.getApplication());
		System.out.println("stored one=" + com.lorlalin.hourstracking.dao.SystemPreference.onejobattime + " comment=" + com.lorlalin.hourstracking.dao.SystemPreference.commentonclockout
			+ " elapsed=" + com.lorlalin.hourstracking.dao.SystemPreference.elapsedtimedisplay + " week=" + com.lorlalin.hourstracking.dao.SystemPreference.calendarweekstarton
			+ " count=" + com.lorlalin.hourstracking.dao.SystemPreference.counttimeforday + " cur=" + com.lorlalin.hourstracking.dao.SystemPreference.currency);
		pc.pause().stop().destroy();
		// currency
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent ci = Shadows.shadowOf(home).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<PreferenceSubItemActivity> cc = Robolectric.buildActivity(PreferenceSubItemActivity.class, ci).setup();
		png(cc.get(), "currency");
		android.widget.ListView cl = cc.get().findViewById(android.R.id.list);
		System.out.println("currencies " + cl.getCount());
		int euro = -1;
		for (int i = 0; i < cl.getCount(); i++) if (String.valueOf(cl.getItemAtPosition(i)).startsWith("Euro")) euro = i;
		System.out.println("euro at " + euro + " " + cl.getItemAtPosition(euro));
		cl.performItemClick(null, euro, euro);
		cc.pause().stop().destroy();
		System.out.println("cur=" + com.lorlalin.hourstracking.dao.SystemPreference.currency);
		home.selectItem(2);
		ShadowLooper.idleMainLooper();
		png(home, "rep_after_prefs");
	}
}
