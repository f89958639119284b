// Part of the stand-in for the in-app billing service, which this build does not have (see
// IabHelper): the outcome of one billing call, a response code and a message.
package com.lorlalin.hourstracking.util;

public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
