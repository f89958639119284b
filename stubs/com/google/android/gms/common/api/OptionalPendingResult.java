// Stand-in for Play services' com.google.android.gms.common.api.OptionalPendingResult: a result that may
// be ready at once. The stand-ins always have it ready.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
	public OptionalPendingResult(R result) {
		super(result);
	}

	public boolean isDone() {
		return true;
	}

	public R get() {
		return await();
	}
}
