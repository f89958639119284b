package com.lorlalin.hourstracking.f_utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the connectivity change broadcast and passes the new state to the listener set in
 * connectivityReceiverListener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public static ConnectivityReceiverListener connectivityReceiverListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (connectivityReceiverListener != null) {
			connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
		}
	}

	/**
	 * True when some network is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * True when the connected network is Wi-Fi.
	 */
	public static boolean isWIFIconnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected()
				&& activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public interface ConnectivityReceiverListener {
		void onNetworkConnectionChanged(boolean isConnected);
	}
}
