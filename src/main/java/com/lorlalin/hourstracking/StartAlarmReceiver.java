/*
 * Reschedules saved alerts when it receives a broadcast. On a background thread, it binds a
 * ScheduleClient, then scans SharedPreferences for keys that begin with doneAlertAfter and hold a
 * positive time. For each such key it runs an AlarmTask for that time, then unbinds the client.
 */
package com.lorlalin.hourstracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class StartAlarmReceiver extends BroadcastReceiver {

    private PendingIntent alarmIntent;
    private static AlarmManager alarmMgr;
    private String toastMessatge = "";
    private static Context con;
    private static ScheduleClient scheduleClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("Broadcast Call", "Yes");
        // Kept in a static field but not read anywhere in this class.
        con = context;
        // The work runs on a new thread, so onReceive returns at once. The thread uses the context
        // captured from this call.
        new Thread(new Runnable() {
            @Override
            public void run() {

                scheduleClient = new ScheduleClient(context.getApplicationContext());
                scheduleClient.doBindService();


                SharedPreferenceUtil.init(context);
                for (Map.Entry<String, ?> entry : SharedPreferenceUtil.getAll().entrySet()) {

                    // Such keys hold a time in epoch milliseconds. Entries equal to 0 or missing
                    // are skipped by the check below.
                    if (entry.getKey().startsWith("doneAlertAfter")) {

                        if (SharedPreferenceUtil.getLong(entry.getKey(), 0L) > 0) {
                            // Strips the 14-character doneAlertAfter prefix, so doneAlertAfter42
                            // yields the alarm key 42.
                            String alarmKey = entry.getKey().substring(14);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date((SharedPreferenceUtil.getLong(entry.getKey(), 0L))));
                            LogUtil.printLog("Since  Cal", "" + calendar.getTime());
                            if(scheduleClient != null) {
                                // The binding above connects later, on the main thread, so after a
                                // boot the client has no service yet: run the service's AlarmTask here.
                                new AlarmTask(context.getApplicationContext(), calendar, 0, alarmKey).run();
                            }
                            LogUtil.printLog("Broadcast Call", "Yes 2");

                        }
                    }
                }
                // Unbinds after the loop, whether or not the binding ever connected.
                if(scheduleClient != null) {
                    scheduleClient.doUnbindService();
                }
            }
        }).start();
    }
}
