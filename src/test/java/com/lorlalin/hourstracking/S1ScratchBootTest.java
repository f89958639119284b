package com.lorlalin.hourstracking;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class S1ScratchBootTest {
	@Test
	public void boot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.init(app);
		SharedPreferenceUtil.putValue("doneAlertAfter7", System.currentTimeMillis() + 3600000L);
		SharedPreferenceUtil.save();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ScheduleService.class), Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		new StartAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		for (int i = 0; i < 20; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
		System.out.println("alarms after boot " + am.getScheduledAlarms().size());
	}
}
