package com.lorlalin.hourstracking;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

// scratch: res-layouts-b, to be deleted
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsBScratchTest {

	@Before
	public void start() {
		DatabaseUtil.destroy();
		Robolectric.buildActivity(SplashAcitivy.class).setup();
		ShadowLooper.idleMainLooper();
		String now = DateUtil.dbFullDateFormat.format(new Date());
		String today = DateUtil.df.format(new Date());
		JobDAO.SaveJobs("0", "Cafe", 10.0, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", 0.0, "0",
				"0", "0", now, now, "0", now, now, "0", "0", RuntimeEnvironment.getApplication());
		JobDAO.SaveJobs("0", "Library", 12.0, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", 0.0, "0",
				"0", "0", now, now, "0", now, now, "0", "0", RuntimeEnvironment.getApplication());
		JobEntryDAO.SaveJobEntry("0", "1", 10.0, today, now, now, "0", "120", "0", "1", "1", 20.0, "30", 0, 0, 5.0, "", "1", 0, "0", 0, RuntimeEnvironment.getApplication());
		JobEntryDAO.SaveJobEntry("0", "2", 12.0, today, now, now, "0", "60", "0", "1", "0", 12.0, "0", 0, 0, 0, "", "1", 0, "0", 0, RuntimeEnvironment.getApplication());
	}

	private static void png(Activity a, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/lb-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static Activity open(Class<? extends Activity> c, Intent i) {
		if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
		else i.setClass(RuntimeEnvironment.getApplication(), c);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void screens() throws Exception {
		Activity a = open(ExportEntriesActivity.class, new Intent().putExtra(s(R.string.INTENT_ACT_KEY), "0").putExtra(s(R.string.JOB_INTENT_ACT_KEY), "0"));
		png(a, "export");
		a = open(SettingExportActivity.class, null);
		png(a, "settingexport");
		a = open(ExportMultiJobSelectActivity.class, new Intent().putExtra("Select Job", "0"));
		png(a, "multi");
		String today = DateUtil.df.format(new Date());
		a = open(PayPeriodJobEntryListActivity.class, new Intent().putExtra(s(R.string.JOB_INTENT_ACT_KEY), "1")
				.putExtra(s(R.string.pay_job_title), "Cafe").putExtra(s(R.string.pay_start_date), today).putExtra(s(R.string.pay_end_date), today));
		png(a, "payperiod");
		a = open(PayPeriodJobEntryListActivity.class, new Intent().putExtra(s(R.string.JOB_INTENT_ACT_KEY), "0")
				.putExtra(s(R.string.pay_job_title), "All").putExtra(s(R.string.pay_start_date), today).putExtra(s(R.string.pay_end_date), today));
		png(a, "payperiod-all");
		a = open(SettingPreferenceActivity.class, new Intent().putExtra(s(R.string.INTENT_ACT_KEY), s(R.string.INTENT_ACT_NAME_PREF)));
		png(a, "pref");
		a = open(PreferenceSubItemActivity.class, new Intent().putExtra(s(R.string.INTENT_ACT_KEY), s(R.string.INTENT_PREF_ACT_ELAPSE)));
		png(a, "sub-elapse");
		a = open(PreferenceSubItemActivity.class, new Intent().putExtra(s(R.string.INTENT_ACT_KEY), s(R.string.INTENT_PREF_ACT_WEEK)));
		png(a, "sub-week");
		a = open(PreferenceSubItemActivity.class, new Intent().putExtra(s(R.string.INTENT_ACT_KEY), s(R.string.INTENT_PREF_ACT_COUNT)));
		png(a, "sub-count");
		a = open(BackupRestoreDropboxActivity.class, null);
		png(a, "dropbox");
		a.findViewById(R.id.txt_restore).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null) assertNotNull(d.findViewById(R.id.listView_contents));
		a = open(BackupRestoreGoogleActivity.class, null);
		png(a, "google");
		a = open(BackupRestoreWifiActivity.class, null);
		png(a, "wifi");
		a = open(CalendarActivity.class, null);
		png(a, "calendar");
		ShifttrackerHomeActivity h = (ShifttrackerHomeActivity) open(ShifttrackerHomeActivity.class, null);
		h.selectItem(2);
		png(h, "report");
		h.selectItem(3);
		png(h, "settings");
		h.selectItem(1);
		png(h, "payperiods");
	}
}
