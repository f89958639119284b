// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (Auth.GoogleSignInApi).
// Sign-in is not rebuilt: the sign-in intent opens SignInActivity, which signs in one local account at once.
// Its name and e-mail come from the system properties gms.signin.name and gms.signin.email (defaults
// "Local User" and "local.user@example.com"). The signed-in state lasts until signOut or the process ends.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
	static final String EXTRA_NAME = "gms.signin.name";
	static final String EXTRA_EMAIL = "gms.signin.email";

	private static boolean signedIn = false;

	static GoogleSignInAccount localAccount() {
		return new GoogleSignInAccount(System.getProperty("gms.signin.name", "Local User"),
				System.getProperty("gms.signin.email", "local.user@example.com"));
	}

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(client.getContext(), SignInActivity.class);
	}

	/** Reads what SignInActivity gave back; no data (the screen was left without an answer) is a failed sign-in. */
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
			return new GoogleSignInResult(Status.SIGN_IN_REQUIRED, null);
		}
		signedIn = true;
		return new GoogleSignInResult(Status.SUCCESS,
				new GoogleSignInAccount(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL)));
	}

	/** Gives the local account again while it is signed in, else a result that asks for sign-in. */
	public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
		if (signedIn) {
			return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(Status.SUCCESS, localAccount()));
		}
		return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(Status.SIGN_IN_REQUIRED, null));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		signedIn = false;
		return new PendingResult<Status>(Status.SUCCESS);
	}
}
