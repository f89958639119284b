// Stand-in for the Dropbox SDK v1 AndroidAuthSession (com.dropbox.client2.android). Sign-in is not
// rebuilt: starting OAuth2 links the session at once with a new local token, as if the user had
// approved the app in the Dropbox login screen and come back. authenticationSuccessful() then stays
// true until finishAuthentication(), so the caller stores the token as it would after a real login.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {
    private String oauth2AccessToken;
    private boolean authenticationPending;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
    }

    public void startOAuth2Authentication(Context context) {
        oauth2AccessToken = "local-" + UUID.randomUUID();
        authenticationPending = true;
    }

    public boolean authenticationSuccessful() {
        return authenticationPending && oauth2AccessToken != null;
    }

    public void finishAuthentication() {
        authenticationPending = false;
    }

    public String getOAuth2AccessToken() {
        return oauth2AccessToken;
    }

    public void setOAuth2AccessToken(String oauth2AccessToken) {
        this.oauth2AccessToken = oauth2AccessToken;
    }

    public void unlink() {
        oauth2AccessToken = null;
        authenticationPending = false;
    }
}
