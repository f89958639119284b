package com.lorlalin.hourstracking;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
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
public class S1ScratchEntries2Test {

	static void time(int h, int m) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker tp = (TimePicker) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		tp.setCurrentHour(h); tp.setCurrentMinute(m);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
	static void date(int y, int mo, int day) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker dp = (DatePicker) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		dp.updateDate(y, mo, day);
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
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "10", 5.0, "0", "0", "0", "", "", "1", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		Intent open = new Intent(app, JobEntryActivity.class).putExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "1");
		ActivityController<JobEntryActivity> ec = Robolectric.buildActivity(JobEntryActivity.class, open).setup();
		JobEntryActivity e = ec.get();
		Shadows.shadowOf(e).clickMenuItem(1);
		Intent add = Shadows.shadowOf(e).getNextStartedActivity();
		System.out.println("add " + add.getExtras());
		ec.pause().stop();
		ActivityController<AddEditJobEntryActivity> ac = Robolectric.buildActivity(AddEditJobEntryActivity.class, add).setup();
		AddEditJobEntryActivity a = ac.get();
		ShadowLooper.idleMainLooper();
		png(a.getWindow().getDecorView(), "add0");
		texts(a.getWindow().getDecorView());
		a.findViewById(R.id.edtJbEntry_startdate).performClick();
		date(2024, 2, 5);
		a.findViewById(R.id.edtJbEntry_starttime).performClick();
		time(9, 0);
		a.findViewById(R.id.edtJbEntry_endtime).performClick();
		time(17, 30);
		a.findViewById(R.id.edtJbEntry_breaktime).performClick();
		AlertDialog bd = (AlertDialog) ShadowDialog.getLatestDialog();
		((android.widget.NumberPicker) bd.findViewById(R.id.jobEntry_minutePicker)).setValue(30);
		bd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		png(a.getWindow().getDecorView(), "add1");
		texts(a.getWindow().getDecorView());
		Shadows.shadowOf(a).clickMenuItem(1);
		ShadowLooper.idleMainLooper();
		System.out.println("finishing " + a.isFinishing());
		dump("select * from jobs_entries");
		ac.pause().stop().destroy();
		ec.restart().start().resume();
		ShadowLooper.idleMainLooper();
		png(e.getWindow().getDecorView(), "entries_added");
		texts(e.getWindow().getDecorView());
		ListView lv = e.findViewById(R.id.jobEntry_ListView);
		lv.getChildAt(0).findViewById(R.id.pay_bottombar).performClick();
		Intent edit = Shadows.shadowOf(e).getNextStartedActivity();
		System.out.println("edit " + edit.getExtras());
		ec.pause().stop();
		ac = Robolectric.buildActivity(AddEditJobEntryActivity.class, edit).setup();
		a = ac.get();
		ShadowLooper.idleMainLooper();
		png(a.getWindow().getDecorView(), "edit0");
		texts(a.getWindow().getDecorView());
		a.findViewById(R.id.btnJBEntryPaid).performClick();
		Shadows.shadowOf(a).clickMenuItem(1);
		ShadowLooper.idleMainLooper();
		System.out.println("finishing " + a.isFinishing());
		dump("select * from jobs_entries");
		ac.pause().stop().destroy();
		ec.restart().start().resume();
		ShadowLooper.idleMainLooper();
		png(e.getWindow().getDecorView(), "entries_paid");
		texts(e.getWindow().getDecorView());
		lv.getChildAt(0).findViewById(R.id.pay_bottombar).performLongClick();
		ShadowLooper.idleMainLooper();
		png(e.getWindow().getDecorView(), "entries_sel");
	}
}
