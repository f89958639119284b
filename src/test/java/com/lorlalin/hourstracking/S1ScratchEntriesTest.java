package com.lorlalin.hourstracking;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static com.lorlalin.hourstracking.S1ScratchJobsTest.dump;
import static com.lorlalin.hourstracking.S1ScratchLaunchTest.png;
import static com.lorlalin.hourstracking.S1ScratchLaunchTest.texts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S1ScratchEntriesTest {

	static void pick(int daysAgo, int h, int m) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance(); c.add(Calendar.DATE, -daysAgo);
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		((TimePicker) d.findViewById(R.id.timePicker)).setCurrentHour(h);
		((TimePicker) d.findViewById(R.id.timePicker)).setCurrentMinute(m);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void entries() throws Exception {
		DatabaseUtil.destroy();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.init(app);
		SharedPreferenceUtil.putValue(app.getString(R.string.KEY_HELP_VIEWED), true);
		SharedPreferenceUtil.save();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ScheduleService.class), Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		Robolectric.buildActivity(SplashAcitivy.class).setup();
		SettingDAO.SaveSetting("1", "1", SystemPreference.currency, "1", "0", "0", "0", 1, "0", SystemPreference.version, app);
		SettingDAO.getSetting(app);
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "10", 5.0, "0", "0", "0", "", "", "1", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		JobDAO.SaveJobs("0", "Cafe", 20.0, "0", "480", "1.5", "600", "2", "0", "0", "0", "0", "0", 0.0, "0", "0", "0", "", "", "0", "2024-03-02 07:00:00", "2024-03-02 07:00:00", "0", "1", app);
		Intent open = new Intent(app, JobEntryActivity.class).putExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "2");
		ActivityController<JobEntryActivity> ec = Robolectric.buildActivity(JobEntryActivity.class, open).setup();
		JobEntryActivity e = ec.get();
		e.findViewById(R.id.jobEntry_btnclockStartAt).performClick();
		pick(1, 8, 0);
		texts(e.getWindow().getDecorView());
		dump("select * from jobs_entries");
		// one job at a time: Shop
		Intent openShop = new Intent(app, JobEntryActivity.class).putExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "1");
		ec.pause().stop();
		ActivityController<JobEntryActivity> sc = Robolectric.buildActivity(JobEntryActivity.class, openShop).setup();
		sc.get().findViewById(R.id.jobEntry_btnclockIn).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog one = (AlertDialog) ShadowDialog.getLatestDialog();
		png(one.getWindow().getDecorView(), "onejob");
		texts(one.getWindow().getDecorView());
		one.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		sc.pause().stop().destroy();
		ec.restart().start().resume();
		ShadowLooper.idleMainLooper();
		e.findViewById(R.id.jobEntry_btnclockOutStartAt).performClick();
		pick(1, 19, 0);
		AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
		png(comment.getWindow().getDecorView(), "comment");
		((EditText) comment.findViewById(R.id.edtJbEntry_clockout_note)).setText("late delivery");
		comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		dump("select * from jobs_entries");
		png(e.getWindow().getDecorView(), "entries_out");
		texts(e.getWindow().getDecorView());
	}
}
