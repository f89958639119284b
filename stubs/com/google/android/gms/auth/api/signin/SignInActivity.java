// Stand-in for Play services' sign-in screen, the activity behind GoogleSignInApi.getSignInIntent. It shows
// nothing: it answers at once with the local account (see GoogleSignInApi) and finishes.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleSignInAccount account = GoogleSignInApi.localAccount();
		setResult(RESULT_OK, new Intent()
				.putExtra(GoogleSignInApi.EXTRA_NAME, account.getDisplayName())
				.putExtra(GoogleSignInApi.EXTRA_EMAIL, account.getEmail()));
		finish();
	}
}
