// Stand-in for the Dropbox SDK v1 Session (com.dropbox.client2.session): only the access type
// that DropBoxMain names. The local stand-in keeps one account folder, so the type changes nothing.
package com.dropbox.client2.session;

public interface Session {
    enum AccessType {
        APP_FOLDER
    }
}
