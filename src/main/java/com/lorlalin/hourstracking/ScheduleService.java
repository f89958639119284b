package com.lorlalin.hourstracking;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

/**
 * Local service that runs in the same process as the application and
 * schedules alarms for its bound clients.
 */
public class ScheduleService extends Service {

	
    /**
     * Binder handed to local clients so they can reach this service.
     */
    public class ServiceBinder extends Binder {
        ScheduleService getService() {           
        	return ScheduleService.this;
        }      
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.i("ScheduleService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {    	
        // Every client gets the same binder, which hands back this service object for direct
        // calls.
        return mBinder;
    }
    
    public void setAlarm(Calendar c, int state, String jobId){    	
       // run() is called directly, so the task executes on the caller's thread before setAlarm
       // returns.
       new AlarmTask(ScheduleService.this, c, state, jobId).run();   
    }

   
}
