package com.lorlalin.hourstracking;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.view.menu.MenuView;

import com.lorlalin.hourstracking.dao.JobDAO;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static com.lorlalin.hourstracking.S1ScratchJobsTest.dump;
import static com.lorlalin.hourstracking.S1ScratchLaunchTest.png;
import static com.lorlalin.hourstracking.S1ScratchLaunchTest.texts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S1ScratchList2Test {

	static View item(View v, int id) {
		if (v instanceof MenuView.ItemView && ((MenuView.ItemView) v).getItemData().getItemId() == id) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = item(((ViewGroup) v).getChildAt(i), id); if (r != null) return r; }
		return null;
	}

	@Test
	public void list() throws Exception {
		DatabaseUtil.destroy();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.init(app);
		SharedPreferenceUtil.putValue(app.getString(R.string.KEY_HELP_VIEWED), true);
		SharedPreferenceUtil.save();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ScheduleService.class), Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		Intent next = Shadows.shadowOf(Robolectric.buildActivity(SplashAcitivy.class).setup().get()).getNextStartedActivity();
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "10", 5.0, "0", "0", "0", "", "", "1", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		JobDAO.SaveJobs("0", "Cafe", 20.0, "0", "480", "1.5", "600", "2", "0", "0", "0", "0", "0", 0.0, "0", "0", "0", "", "", "0", "2024-03-02 07:00:00", "2024-03-02 07:00:00", "0", "1", app);
		JobDAO.SaveJobs("0", "Bar", 15.0, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", 0.0, "0", "0", "0", "", "", "0", "2024-03-03 07:00:00", "2024-03-03 07:00:00", "0", "1", app);
		// schedule Cafe tomorrow 12:30
		Intent open = new Intent(app, JobEntryActivity.class).putExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "2");
		ActivityController<JobEntryActivity> ec = Robolectric.buildActivity(JobEntryActivity.class, open).setup();
		ec.get().findViewById(R.id.jobEntry_btnclockStartAt).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance(); c.add(Calendar.DATE, 1);
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		((TimePicker) d.findViewById(R.id.timePicker)).setCurrentHour(12);
		((TimePicker) d.findViewById(R.id.timePicker)).setCurrentMinute(30);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		texts(ec.get().getWindow().getDecorView());
		dump("select * from schedule_jobs");
		ec.pause().stop().destroy();
		ActivityController<ShifttrackerHomeActivity> hc = Robolectric.buildActivity(ShifttrackerHomeActivity.class, next).setup();
		ShifttrackerHomeActivity home = hc.get();
		ShadowLooper.idleMainLooper();
		ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent fire = null;
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) { Intent i = Shadows.shadowOf(a.operation).getSavedIntent(); System.out.println("  alarm " + a.getTriggerAtMs() + " " + i); if ("2".equals(i.getDataString())) fire = i; }
		Robolectric.buildIntentService(AlaramReciever.class, fire).handleIntent();
		ShadowLooper.idleMainLooper();
		dump("select * from jobs_entries");
		dump("select * from schedule_jobs");
		System.out.println("since pref " + SharedPreferenceUtil.getString(app.getString(R.string.start_clock_out_text) + "2", ""));
		png(home.getWindow().getDecorView(), "list_sched");
		texts(home.getWindow().getDecorView());
		// sort Z-A
		Shadows.shadowOf(home).clickMenuItem(22);
		ShadowLooper.idleMainLooper();
		ShiftJobsFragment f = (ShiftJobsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		System.out.println("ZA " + f.jobNameList);
		Shadows.shadowOf(home).clickMenuItem(21);
		ShadowLooper.idleMainLooper();
		System.out.println("AZ " + f.jobNameList);
		Shadows.shadowOf(home).clickMenuItem(23);
		ShadowLooper.idleMainLooper();
		System.out.println("new " + f.jobNameList);
		ListView list = f.getView().findViewById(android.R.id.list);
		list.getChildAt(4).findViewById(R.id.pay_bottombar).performLongClick();
		ShadowLooper.idleMainLooper();
		png(home.getWindow().getDecorView(), "list_sel");
		item(home.getWindow().getDecorView(), 1211).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("checked " + f.jobEntryCheckedList);
		png(home.getWindow().getDecorView(), "list_selall");
		item(home.getWindow().getDecorView(), 1211).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("checked " + f.jobEntryCheckedList);
		list.getChildAt(4).findViewById(R.id.pay_bottombar).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("checked " + f.jobEntryCheckedList);
		item(home.getWindow().getDecorView(), 110).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog del = (AlertDialog) ShadowDialog.getLatestDialog();
		texts(del.getWindow().getDecorView());
		del.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 30; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
		dump("select Job_Id, Job_Title from jobs");
		System.out.println("after " + f.jobNameList);
		png(home.getWindow().getDecorView(), "list_del");
	}
}
