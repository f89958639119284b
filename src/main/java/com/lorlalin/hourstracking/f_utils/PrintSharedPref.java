/*
 * Walks every stored shared-preference entry and turns each value whose key starts with
 * doneAlertAfter into a Calendar, which is then dropped, so the call returns and stores nothing.
 */
package com.lorlalin.hourstracking.f_utils;

import android.content.Context;

import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import java.util.Calendar;
import java.util.Map;

public class PrintSharedPref
{
	private static final String TAG = " " + PrintSharedPref.class.getSimpleName() + " ";
	
    public static void getAllKeys(Context context) {
    	SharedPreferenceUtil.init(context);
        Map<String, ?> allEntries = SharedPreferenceUtil.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
        	if (entry.getKey().startsWith("doneAlertAfter"))
        	{
        		// A value that is not numeric throws NumberFormatException here, which ends the
        		// loop.
        		long time = Long.valueOf(entry.getValue().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
        	}
        }
    }
}
