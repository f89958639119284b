// Stand-in for the Dropbox SDK v1 AppKeyPair (com.dropbox.client2.session): holds the app key and
// secret that DropBoxMain passes; the local stand-in sends them nowhere.
package com.dropbox.client2.session;

public class AppKeyPair {
    private final String key;
    private final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
