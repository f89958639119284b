/*
 * Records whether the app's own package appears to be in the background by asking ActivityManager,
 * and stores the answer as the string "True" or "false" under the preference key "isBackground".
 * On API levels up to KitKat it checks the top running task; on later levels it uses
 * getBackgroundPackages to scan the running processes. SharedPreferenceUtil.init must have run
 * first, or the put and save calls are silently skipped.
 */
package com.lorlalin.hourstracking.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationState {

	public static void isApplicationSentToBackground(Context context) {
		String isBackground = "false";
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(1);
			// When no running task is reported, the stored value stays "false".
			if (!taskInfo.isEmpty()) {
				ComponentName topActivity = taskInfo.get(0).topActivity;
				if (!topActivity.getPackageName().equals(
						context.getPackageName())) {
					LogUtil.printLog("YEs", "BACKGROUND");
					isBackground = "True";
				}
			}
		} else {
			String[] backgroundPackages = getBackgroundPackages(context);
			if (backgroundPackages != null) {
				for (String packageName : backgroundPackages) {
					if (packageName.equals(context.getPackageName())) {
						LogUtil.printLog("YEs", "BACKGROUND 12");
						isBackground = "True";
					}
				}
			}
		}

		LogUtil.printLog("YEs isBackground", isBackground);
		SharedPreferenceUtil.putValue("isBackground", isBackground);
		SharedPreferenceUtil.save();
	}

	static String[] getBackgroundPackages(Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		Set<String> backgroundPackages = new HashSet<String>();
		final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			// Only processes marked IMPORTANCE_BACKGROUND count, and the HashSet merges packages
			// shared by several processes, so each name appears once in the returned array.
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
				backgroundPackages.addAll(Arrays.asList(processInfo.pkgList));
			}
		}
		return backgroundPackages.toArray(new String[backgroundPackages.size()]);
	}
}
