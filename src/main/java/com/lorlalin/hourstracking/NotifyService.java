/*
 * Runs when started with INTENT_NOTIFY set true and a numeric job id as the intent data. It reads
 * the job's title, minutes worked today and rate from JobDAO. If the minutes are positive, it
 * posts a notification such as "2 hours 5 minutes worked today for" plus the title, and tapping it
 * opens the splash screen with job entry for that job on top. It then resets that job's
 * doneAlertAfter preference and stops itself. The job id is shared between onStartCommand and
 * showNotification through static fields.
 */
package com.lorlalin.hourstracking;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

/**
 * Service that shows a notification with the time worked today for a job.
 */
public class NotifyService extends Service {
    private NotificationManager mNM;
    /**
     * Static, and overwritten by every start command that has the flag set; it also serves as the
     * notification id.
     */
    static private int notificationId;
    static private String jobId;

    private static final String TAG = " newPrint ";

    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class ServiceBinder extends Binder {
        NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);

        // Without the flag set true, the service stops at once and shows nothing.
        boolean show = intent.getBooleanExtra(INTENT_NOTIFY, false);
        if (show) {
            // The data string must parse as an integer. Because it becomes the notification id,
            // each job gets its own notification and a later one for the same job replaces it.
            jobId = intent.getDataString().toString();
            notificationId = Integer.parseInt(jobId);
            showNotification();
        } else {
            stopSelf();
        }

        // START_NOT_STICKY means the system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new ServiceBinder();

    /**
     * Show a notification for the job, then stop the service.
     */
    private void showNotification() {
        // Preferences are set up first because both the DAO lookup and the putValue below may rely
        // on them.
        SharedPreferenceUtil.init(getApplicationContext());

        // get job title
        String[] jobDetails = JobDAO.getJobTitleAlert("" + notificationId,
                getApplicationContext());

        // Index 1 holds the minutes worked today; when it is zero, nothing is posted and the
        // preference is not reset, but the service still stops.
        if (Integer.parseInt(jobDetails[1]) > 0) {
            String strMsgBigText = "";
            // Set the message
            strMsgBigText = getHourMinuteString(Integer.parseInt(jobDetails[1])) + " worked today for " + jobDetails[0];
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = null;
            try {
                // The two builders differ only in their small icon, and getNotificationIcon
                // already makes the same version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(getNotificationIcon()).setContentTitle("Hours Tracking!")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(strMsgBigText))
                            .setAutoCancel(true).setContentText(strMsgBigText).setSound(notificationSound);

                } else {
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher).setContentTitle("Hours Tracking!")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(strMsgBigText))
                            .setAutoCancel(true).setContentText(strMsgBigText).setSound(notificationSound);
                }
            } catch (Exception exc) {
            }

            Intent splashIntent = new Intent(this, SplashAcitivy.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Intent backIntent = new Intent(this, JobEntryActivity.class);

            // Intents that differ only in extras count as equal, so a time-based action keeps each
            // notification's intent distinct from earlier ones.
            backIntent.setAction(Long.toString(System.currentTimeMillis()));
            backIntent.putExtra(
                    getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), ""
                            + jobId);
            backIntent.putExtra("title", jobDetails[0]);
            backIntent.putExtra("rateperhour", jobDetails[2]);

            backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // getActivities builds a back stack: the splash screen sits below and job entry, the
            // last intent, is what the user sees.
            PendingIntent contentIntent = PendingIntent.getActivities(this, 1,
                    new Intent[]{splashIntent, backIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

            // The builder is null only if building it above threw an exception; the fallback then
            // uses the launcher icon.
            if (builder != null) {
                builder.setContentIntent(contentIntent);
                mNM.notify(notificationId, builder.build());
            } else {
                NotificationCompat.Builder fallbackBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher).setContentTitle("Hours Tracking!")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(strMsgBigText))
                        .setAutoCancel(true).setContentText(strMsgBigText).setSound(notificationSound);

                fallbackBuilder.setContentIntent(contentIntent);
                mNM.notify(notificationId, fallbackBuilder.build());
            }

            // Clear for that job
            SharedPreferenceUtil.putValue("doneAlertAfter" + notificationId, 0L);
            SharedPreferenceUtil.save();
        }
        this.stopSelf();
    }

    /**
     * check device api and set icon
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_ic_launcher : R.drawable.ic_launcher;
    }

    /**
     * get time string in hour and minute
     */
    private String getHourMinuteString(int totalMinute) {
        int hour = totalMinute / 60;
        int minute = totalMinute % 60;
        String resultString = "";
        if (hour == 0) {
            if (minute > 1) {
                resultString = minute + " minutes";
            } else {
                resultString = minute + " minute";
            }
        } else {
            if (minute == 0) {
                if (hour > 1) {
                    resultString = hour + " hours";
                } else {
                    resultString = hour + " hour";
                }
            } else {
                String minutes = minute > 1 ? "minutes" : "minute";
                String hours = hour > 1 ? " hours " : " hour ";
                resultString = hour + hours + minute + " " + minutes;
            }
        }
        return resultString;
    }

    /**
     * The key of the boolean extra that onStartCommand checks before it shows a notification.
     */
    public static final String INTENT_NOTIFY = "com.rdtflsb.demo.service.INTENT_NOTIFY";
}
