// Stand-in for Play services' com.google.android.gms.common.api.Status: the outcome of a call.
package com.google.android.gms.common.api;

public final class Status implements Result {
	public static final Status SUCCESS = new Status(0);
	/** The operation could not be done (for the Drive stand-in: a local file could not be read or written). */
	public static final Status ERROR = new Status(2);
	/** Sign-in was not completed (no signed-in account, or the sign-in screen gave no account back). */
	public static final Status SIGN_IN_REQUIRED = new Status(1);

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode == 0;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
