// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient. There is no Play services
// process to reach: connect() connects at once and tells the connection callbacks on the main looper; it
// never fails, so no OnConnectionFailedListener is ever called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private boolean connected = false;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
	}

	/** The context the client was built with; the Drive stand-in finds the app's folders through it. */
	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected) {
			return;
		}
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					for (ConnectionCallbacks callbacks : connectionCallbacks) {
						callbacks.onConnected(null);
					}
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Play services would connect and disconnect the client with the activity's start and stop. Here the
		 * activity's own connect() and disconnect() calls do that.
		 */
		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api<?> api) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, connectionCallbacks);
		}
	}
}
