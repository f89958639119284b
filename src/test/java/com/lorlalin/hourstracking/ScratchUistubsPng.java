package com.lorlalin.hourstracking;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchUistubsPng {

	Activity splashNext;

	@Before
	public void start() {
		DatabaseUtil.destroy();
		Activity a = Robolectric.buildActivity(SplashAcitivy.class).setup().get();
		ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		System.out.println("splash -> " + (next == null ? null : next.getComponent().getClassName()));
	}

	static void png(Activity activity, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/uistubs-png/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void addJob(String title) {
		String now = DateUtil.dbFullDateFormat.format(new Date());
		assertTrue(JobDAO.SaveJobs("0", title, 10.0, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", 0.0, "0",
				"0", "0", now, now, "0", now, now, "0", "0", RuntimeEnvironment.getApplication()));
	}

	static void addEntry(String jobId, Date day, int minutes) {
		String d = DateUtil.df.format(day);
		assertTrue(JobEntryDAO.SaveJobEntry("0", jobId, 10, d, d + " 09:00:00", d + " 17:00:00", "0", "" + minutes, "0", "1", "0",
				minutes / 6.0, "0", 0, 0, 0, "", "0", 0, "0", 0, RuntimeEnvironment.getApplication()));
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void help() throws Exception {
		ShiftHelpActivity a = Robolectric.buildActivity(ShiftHelpActivity.class).setup().get();
		png(a, "help0");
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3, false);
		png(a, "help3");
	}

	@Test
	public void calendar() throws Exception {
		addJob("Cafe");
		addJob("Shop");
		Calendar c = Calendar.getInstance();
		addEntry("1", c.getTime(), 120);
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10);
		addEntry("2", c.getTime(), 60);
		CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		png(a, "calendar");
		View cell = null;
		// the 10th/11th of this month (first match may be previous month's trailing day; search in month)
		String day = "" + c.get(Calendar.DAY_OF_MONTH);
		cell = find(a.findViewById(R.id.calendar1), day);
		cell.performClick();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		System.out.println("tap " + day + " -> " + (next == null ? null : next.getComponent().getClassName() + " " + next.getExtras()));
		find(a.findViewById(R.id.calendar1), "\u25C0").performClick();
		png(a, "calendar_prev");
	}

	@Test
	public void report() throws Exception {
		addJob("Cafe");
		addJob("Shop");
		addJob("Bar");
		Date today = new Date();
		addEntry("1", today, 120);
		addEntry("2", today, 300);
		addEntry("3", today, 60);
		ShifttrackerHomeActivity a = Robolectric.buildActivity(ShifttrackerHomeActivity.class).setup().get();
		ListView drawer = a.findViewById(R.id.listview_drawer);
		drawer.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		png(a, "report");
		PieChart chart = a.findViewById(R.id.rep_pieChart);
		int[] loc = new int[2];
		float x = chart.getWidth() / 2f + chart.getHeight() * 0.35f, y = chart.getHeight() / 2f + 5;
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		png(a, "report_tap");
		a.findViewById(R.id.rep_tabAmount).performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		png(a, "report_amount");
	}
}
