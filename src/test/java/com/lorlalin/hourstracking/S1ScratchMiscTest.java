package com.lorlalin.hourstracking;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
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
import static com.lorlalin.hourstracking.S1ScratchList2Test.item;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S1ScratchMiscTest {
	@Test
	public void misc() throws Exception {
		DatabaseUtil.destroy();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.init(app);
		SharedPreferenceUtil.putValue(app.getString(R.string.KEY_HELP_VIEWED), true);
		SharedPreferenceUtil.save();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ScheduleService.class), Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		Intent next = Shadows.shadowOf(Robolectric.buildActivity(SplashAcitivy.class).setup().get()).getNextStartedActivity();
		JobDAO.SaveJobs("0", "Shop", 12.5, "0", "0", "0", "0", "0", "0", "0", "0", "0", "10", 5.0, "0", "0", "0", "", "", "0", "2024-03-01 07:00:00", "2024-03-01 07:00:00", "0", "1", app);
		for (String d : new String[]{"2024-03-05", "2024-03-06"})
			CommanDAO.saveDataFromJobEntry(0, "1", 12.5, d, d + " 09:00:00", d + " 17:00:00", 0, "480", 0, 85.0, "0", 0.0, 0.0, 0.0, "", 0, 1, 100.0, "10", 5.0, app);
		Intent open = new Intent(app, JobEntryActivity.class).putExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "1");
		ActivityController<JobEntryActivity> ec = Robolectric.buildActivity(JobEntryActivity.class, open).setup();
		JobEntryActivity e = ec.get();
		ShadowLooper.idleMainLooper();
		texts(e.getWindow().getDecorView());
		ListView lv = e.findViewById(R.id.jobEntry_ListView);
		lv.getChildAt(1).findViewById(R.id.pay_bottombar).performLongClick();
		ShadowLooper.idleMainLooper();
		System.out.println("checked " + e.jobEntryCheckedList);
		item(e.getWindow().getDecorView(), 110).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog del = (AlertDialog) ShadowDialog.getLatestDialog();
		texts(del.getWindow().getDecorView());
		del.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 20; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
		dump("select JE_Id, JE_AccessDate, JE_TotalMoney, JE_Deduction from jobs_entries");
		texts(e.getWindow().getDecorView());
		// scheduled clock in reached on the entries screen
		e.findViewById(R.id.jobEntry_btnclockStartAt).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance(); c.add(Calendar.DATE, 1);
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent fire = Shadows.shadowOf(am.getNextScheduledAlarm().operation).getSavedIntent();
		System.out.println("fire " + fire.getDataString());
		dump("select * from schedule_jobs");
		Robolectric.buildIntentService(AlaramReciever.class, fire).handleIntent();
		ShadowLooper.idleMainLooper();
		dump("select JE_Id, JE_StartTime, JE_EndTime, JE_IsFinished from jobs_entries");
		dump("select * from schedule_jobs");
		texts(e.getWindow().getDecorView());
		System.out.println("alarms " + am.getScheduledAlarms().size());
	}
}
