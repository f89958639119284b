package com.lorlalin.hourstracking;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.fragments.ShiftJobsFragment;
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

import java.time.Duration;
import java.util.Calendar;

import static com.lorlalin.hourstracking.S1ScratchLaunchTest.png;
import static com.lorlalin.hourstracking.S1ScratchLaunchTest.texts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S1ScratchJobsTest {

	static void dump(String what) throws Exception {
		Cursor c = DatabaseUtil.getDatabaseInstance().rawQuery(what, null);
		while (c.moveToNext()) { StringBuilder sb = new StringBuilder(); for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' '); System.out.println("  row " + sb); }
		c.close();
	}

	@Test
	public void jobs() throws Exception {
		DatabaseUtil.destroy();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.init(app);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ScheduleService.class), Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		SharedPreferenceUtil.putValue(app.getString(R.string.KEY_HELP_VIEWED), true);
		SharedPreferenceUtil.save();
		SplashAcitivy splash = Robolectric.buildActivity(SplashAcitivy.class).setup().get();
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		System.out.println("SP " + SystemPreference.currency);
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "10", 5.0, "0", "0", "0", "", "", "1", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		JobDAO.SaveJobs("0", "Cafe", 20.0, "0", "480", "1.5", "600", "2", "0", "0", "0", "0", "0", 0.0, "0", "0", "0", "", "", "0", "2024-03-02 07:00:00", "2024-03-02 07:00:00", "0", "1", app);
		ActivityController<ShifttrackerHomeActivity> hc = Robolectric.buildActivity(ShifttrackerHomeActivity.class, next).setup();
		ShifttrackerHomeActivity home = hc.get();
		ShadowLooper.idleMainLooper();
		png(home.getWindow().getDecorView(), "jobs1");
		texts(home.getWindow().getDecorView());
		ShiftJobsFragment f = (ShiftJobsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView list = f.getView().findViewById(android.R.id.list);
		System.out.println("rows " + list.getAdapter().getCount() + " " + f.jobNameList);
		list.performItemClick(null, 1, 1);
		Intent open = Shadows.shadowOf(home).getNextStartedActivity();
		System.out.println("open " + open + " " + open.getExtras());
		hc.pause().stop();
		ActivityController<JobEntryActivity> ec = Robolectric.buildActivity(JobEntryActivity.class, open).setup();
		JobEntryActivity e = ec.get();
		ShadowLooper.idleMainLooper();
		png(e.getWindow().getDecorView(), "entries0");
		texts(e.getWindow().getDecorView());
		e.findViewById(R.id.jobEntry_btnclockIn).performClick();
		Thread.sleep(2200);
		ShadowLooper.idleMainLooper();
		png(e.getWindow().getDecorView(), "entries_in");
		texts(e.getWindow().getDecorView());
		dump("select * from jobs_entries");
		dump("select Job_Id, Job_ClockIn from jobs");
		ec.pause().stop();
		hc.restart().start().resume();
		ShadowLooper.idleMainLooper();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		png(home.getWindow().getDecorView(), "jobs_on");
		texts(home.getWindow().getDecorView());
	}
}
