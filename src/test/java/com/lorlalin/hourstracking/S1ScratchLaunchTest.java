package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.storage.DatabaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S1ScratchLaunchTest {

	static void png(View root, String name) throws Exception {
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/s1png/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	static void texts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
		}
	}

	@Test
	public void launch() throws Exception {
		DatabaseUtil.destroy();
		SystemPreference.version = "";
		SplashAcitivy splash = Robolectric.buildActivity(SplashAcitivy.class).setup().get();
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		System.out.println("next " + next.getComponent());
		for (int i = 0; i < 50; i++) { Thread.sleep(100); }
		Cursor c = DatabaseUtil.getDatabaseInstance().rawQuery("select count(*) from currency", null);
		c.moveToFirst(); System.out.println("currencies " + c.getInt(0)); c.close();
		c = DatabaseUtil.getDatabaseInstance().rawQuery("select * from setting", null);
		while (c.moveToNext()) { StringBuilder sb = new StringBuilder(); for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append('|'); System.out.println("setting " + sb); }
		c.close();
		System.out.println("SP currency " + SystemPreference.currency + " version " + SystemPreference.version);
		ShiftHelpActivity help = Robolectric.buildActivity(ShiftHelpActivity.class, next).setup().get();
		androidx.viewpager.widget.ViewPager pager = help.findViewById(R.id.pager);
		pager.setCurrentItem(6);
		ShadowLooper.idleMainLooper();
		png(help.getWindow().getDecorView(), "help7");
		texts(help.getWindow().getDecorView());
		help.findViewById(R.id.btn_getStarted).performClick();
		Intent home = Shadows.shadowOf(help).getNextStartedActivity();
		System.out.println("after help " + home.getComponent() + " finishing " + help.isFinishing());
		ShifttrackerHomeActivity h = Robolectric.buildActivity(ShifttrackerHomeActivity.class, home).setup().get();
		ShadowLooper.idleMainLooper();
		png(h.getWindow().getDecorView(), "home");
		texts(h.getWindow().getDecorView());
		for (int launch = 2; launch <= 5; launch++) {
			SplashAcitivy s = Robolectric.buildActivity(SplashAcitivy.class).setup().get();
			Intent n = Shadows.shadowOf(s).getNextStartedActivity();
			System.out.println("launch " + launch + " -> " + n.getComponent().getShortClassName());
			ShifttrackerHomeActivity hh = Robolectric.buildActivity(ShifttrackerHomeActivity.class, n).setup().get();
			ShadowLooper.idleMainLooper();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			System.out.println("  dialog " + (d == null ? null : d.isShowing()));
			if (launch == 5) {
				png(d.getWindow().getDecorView(), "rate");
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				System.out.println("  rate -> " + Shadows.shadowOf(hh).getNextStartedActivity());
			}
		}
	}
}
