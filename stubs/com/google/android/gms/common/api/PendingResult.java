// Stand-in for Play services' com.google.android.gms.common.api.PendingResult. The local stand-ins finish
// their work when the call is made, so the result is already there: await() returns it and a callback gets
// it on the main looper, where Play services delivers results.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
