/*
 * Holds the Dropbox session and API handle, and persists the OAuth2 token through
 * SharedPreferenceUtil under two keys. initDropBox builds a session from the app key pair and
 * loads any saved token, which also sets mLoggedIn. If no token is loaded, it starts the OAuth2
 * flow. storeAuth saves the token once the session holds one, and logOut unlinks the session and
 * blanks both stored values. mDBApi stays null until initDropBox runs, and startAuthentication
 * needs it.
 */
package com.lorlalin.hourstracking.dropBoxIntegration;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

public class DropBoxMain {
    final static private String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    final static private String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
    private final Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
    public DropboxAPI<AndroidAuthSession> mDBApi;
    public Context mContext;
    public AndroidAuthSession mAuthSession;
    /**
     * Set to true only by loadAuth when a stored token is applied, and to false only by logOut.
     */
    public boolean mLoggedIn;
    public String whichButton;
    private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
    private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";
    private static final String TAG = " mmm ";
    public DropBoxMain(Context context) {
        mContext = context;
        // Initialising the preference helper here lets loadAuth, storeAuth and clearKeys work
        // whether or not initDropBox is called.
        SharedPreferenceUtil.init(context);
    }

    public void initDropBox() {
        mAuthSession = buildSession();
        mDBApi = new DropboxAPI<AndroidAuthSession>(mAuthSession);
        // mDBApi is assigned on the line above first, because startAuthentication reaches the
        // session through it.
        if (!mLoggedIn) {
       		 startAuthentication();
        }
    }

    private AndroidAuthSession buildSession() {
        AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
        AndroidAuthSession session = new AndroidAuthSession(appKeyPair);
        loadAuth(session);
        return session;
    }

    public void startAuthentication() {
        if (mContext != null) {
            mDBApi.getSession().startOAuth2Authentication(mContext);
        }
    }

    public void loadAuth(AndroidAuthSession session) {
        if (mContext != null) {
            String key = SharedPreferenceUtil.getString(ACCESS_KEY_NAME, null);
            String secret = SharedPreferenceUtil.getString(ACCESS_SECRET_NAME, null);
            // clearKeys writes empty strings, so after a logout this returns early and mLoggedIn
            // keeps its current value.
            if (key == null || secret == null || key.length() == 0 || secret.length() == 0) return;

            // storeAuth writes the "oauth2:" marker as the key; any other key value leaves the
            // session without a token.
            if (key.equals("oauth2:")) {
                session.setOAuth2AccessToken(secret);
                mLoggedIn = true;
            }
        }
    }

    public void storeAuth(AndroidAuthSession session) {
        if (mContext != null) {
            String oauth2AccessToken = session.getOAuth2AccessToken();
            // A null token means the session has not finished authenticating, so nothing is
            // written and any previously saved token is kept.
            if (oauth2AccessToken != null) {
                SharedPreferenceUtil.putValue(ACCESS_KEY_NAME, "oauth2:");
                SharedPreferenceUtil.putValue(ACCESS_SECRET_NAME, oauth2AccessToken);
                // Both values are committed together by one save.
                SharedPreferenceUtil.save();
            }
        }
    }

    private void clearKeys() {
        if (mContext != null) {
            SharedPreferenceUtil.putValue(ACCESS_KEY_NAME, "");
            SharedPreferenceUtil.putValue(ACCESS_SECRET_NAME, "");
            SharedPreferenceUtil.save();
        }
    }

    public void logOut() {
        // Remove credentials from the session
        if (mDBApi != null) {
            // Guarded because mDBApi is null until initDropBox runs; the stored keys are cleared
            // either way.
            mDBApi.getSession().unlink();
        }
        // Clear our stored keys
        clearKeys();
        // Mark as logged out
        mLoggedIn = false;
    }
}
