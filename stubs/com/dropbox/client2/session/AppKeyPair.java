// Stand-in for the Dropbox SDK v1 AppKeyPair (com.dropbox.client2.session): takes the app key and
// secret that DropBoxMain passes; the local stand-in needs and keeps neither.
package com.dropbox.client2.session;

public class AppKeyPair {

    public AppKeyPair(String key, String secret) {
    }
}
