package com.lorlalin.hourstracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.Calendar;

public class AlarmTask implements Runnable{
    // The date selected for the alarm
    private final Calendar date;
    // The android system alarm manager
    private final AlarmManager am;
    // Your context to retrieve the alarm manager from
    private final Context context;
    // 0 sets the alarm, any other value cancels it
    private final int state;
    // Job id
    private final String jobId;

    public AlarmTask(Context context, Calendar date ,int state,String jobId) {
        this.context = context;
        this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.date = date;
        this.state = state;
        this.jobId = jobId;
    }

    @Override
    public void run() {
        // Request to start the NotifyService
        Intent intent = new Intent(context, NotifyService.class);
        intent.putExtra(NotifyService.INTENT_NOTIFY, true);
        // Intent.filterEquals compares data, so each job id gets its own PendingIntent even with
        // request code 0. cancel only matches the same job id.
        intent.setData(Uri.parse(""+jobId));
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, 0);

        if (state == 0) {           //sets the selected alarm if state is 0
            // Before KitKat, set() is exact. From KitKat on it may be deferred, hence setExact.
            // RTC does not wake a sleeping device.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                am.set(AlarmManager.RTC, date.getTimeInMillis(), pendingIntent);
            }else{
                am.setExact(AlarmManager.RTC, date.getTimeInMillis(), pendingIntent);
            }
        }else{                      //cancels the last alarm otherwise
            am.cancel(pendingIntent);
        }
    }
}
