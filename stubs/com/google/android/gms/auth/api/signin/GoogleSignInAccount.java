// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount: the signed-in
// local account. It has no profile photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
	private final String displayName;
	private final String email;

	GoogleSignInAccount(String displayName, String email) {
		this.displayName = displayName;
		this.email = email;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public Uri getPhotoUrl() {
		return null;
	}
}
