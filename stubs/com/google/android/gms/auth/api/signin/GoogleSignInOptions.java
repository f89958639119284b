// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions. The local sign-in
// always gives the account's name and e-mail, so the requested scopes and fields change nothing.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	public static final class Builder {
		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestScopes(Scope scope) {
			return this;
		}

		public Builder requestProfile() {
			return this;
		}

		public Builder requestEmail() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
