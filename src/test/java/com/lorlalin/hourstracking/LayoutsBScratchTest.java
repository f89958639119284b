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
		java.io.File dir = java.nio.file.Files.createTempDirectory("lbdbx").toFile();
		java.nio.file.Files.write(new java.io.File(dir, "HoursTracking_old.json").toPath(), "{}".getBytes());
		System.setProperty(com.dropbox.client2.DropboxAPI.LOCAL_DIR_PROPERTY, dir.getAbsolutePath());
		Activity a = open(BackupRestoreDropboxActivity.class, null);
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.txt_restore).performClick();
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = d.findViewById(R.id.listView_contents);
		System.out.println("dropbox rows " + lv.getAdapter().getCount() + " visible " + (lv.getVisibility() == View.VISIBLE));
		View root = d.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/lb-dropbox-dialog.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.clearProperty(com.dropbox.client2.DropboxAPI.LOCAL_DIR_PROPERTY);
		ShifttrackerHomeActivity h = (ShifttrackerHomeActivity) open(ShifttrackerHomeActivity.class, null);
		h.selectItem(2);
		png(h, "report");
		h.findViewById(R.id.rep_scrollView).scrollTo(0, 2000);
		png(h, "report2");
		h.selectItem(3);
		png(h, "settings");
	}
}
