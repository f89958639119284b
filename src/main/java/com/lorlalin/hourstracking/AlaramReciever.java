/*
 * Turns an alarm intent into a local broadcast on the IntentService worker thread: the data "job"
 * sends ClockIn-Event, and any other data sends ClockIn-FragEvent with the data string as the
 * jobId extra.
 */
package com.lorlalin.hourstracking;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorlalin.hourstracking.util.LogUtil;

public class AlaramReciever extends IntentService {

    public AlaramReciever() {
        super("AlaramReciever");
    }

    @Override
    protected void onHandleIntent(Intent aIntent) {
        Uri uri = aIntent.getData();
        LogUtil.printLog("ID URI",uri.toString());
        Intent intent;
        if (uri.toString().equals("job")){
            intent = new Intent("ClockIn-Event");
        }else {
            intent = new Intent("ClockIn-FragEvent");
            intent.putExtra("jobId",uri.toString());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }
}
