package com.lorlalin.hourstracking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Binding state is static. Every instance shares one connection and binds and unbinds with the
 * context passed to its own constructor.
 */
public class ScheduleClient {

    private static ScheduleService mBoundService;

    private Context mContext;
    public static boolean mIsBound;

    public ScheduleClient(Context context) {
        mContext = context;
    }

    public void doBindService() {
        mContext.bindService(new Intent(mContext, ScheduleService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Set as soon as binding is requested. mBoundService only arrives later in
        // onServiceConnected, so alarms requested before then are dropped.
        mIsBound = true;
    }

    private static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBoundService = ((ScheduleService.ServiceBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
            mIsBound = false;
        }
    };

    public void setAlarmForNotification(Calendar c, int state, String jobId){
    	try{
   		// A null calendar, an empty job id, or no connection yet ends silently with no alarm.
   		if((mBoundService != null) && (c != null) && (jobId != null) && (!jobId.equalsIgnoreCase(""))) {
       		// Hands the alarm to the bound service, which runs an AlarmTask
       		mBoundService.setAlarm(c, state, jobId);
       		}
   		} catch (Exception exp) {
      	}
    }

    public void doUnbindService() {
        if (mIsBound) {
			try {
				// Errors such as unbinding a connection that is not registered are ignored, and
				// the flag is cleared either way.
				mContext.unbindService(mConnection);
			} catch (Exception invalidExp) {
				// ignore
			}	
			mIsBound = false;
        }
    }

}
