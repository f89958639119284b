package com.lorlalin.hourstracking;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.view.menu.MenuView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/**
 * What the tests of the clock, entries and alerts need from the host: the schedule service bound
 * as a device binds it, a job's entries screen, taps on selection-mode actions and on the clock's
 * date and time dialog.
 */
public class ScreenHelp {

	/**
	 * Robolectric binds only a service it is given, and by default reports an unbind as a lost
	 * service, which Android does not. ScheduleClient keeps the service it got in a static, so it
	 * is bound here at once, as a new process would bind it.
	 */
	public static void bindScheduleService() {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class),
				Robolectric.setupService(ScheduleService.class).onBind(null));
		new ScheduleClient(app).doBindService();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A new process has no local receivers. The manager is a static, which keeps the receivers of
	 * screens earlier tests left open: they would take this test's clock-in broadcasts first.
	 */
	public static void newLocalBroadcastManager() throws Exception {
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Opens a job's entries screen as the jobs list opens it. */
	public static ActivityController<JobEntryActivity> open(String jobId) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, JobEntryActivity.class).putExtra(app.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), jobId);
		ActivityController<JobEntryActivity> controller = Robolectric.buildActivity(JobEntryActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** Taps the action with this id in the selection-mode bar under root. */
	public static void tapAction(View root, int id) {
		findAction(root, id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View findAction(View view, int id) {
		if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findAction(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Sets the open clock dialog (schedule_picker_layout) to that day at hour:minute and taps OK. */
	public static void pickClockTime(Calendar day, int hour, int minute) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(hour);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentMinute(minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Lets the main looper run one drawn frame, where lists lay out their new rows. */
	public static void frame() {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Today moved by days. */
	public static Calendar day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day;
	}
}
