// Stand-in for the Dropbox SDK v1 DropboxUnlinkedException (com.dropbox.client2.exception), thrown by the local
// DropboxAPI stand-in.
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
    public DropboxUnlinkedException(String message) {
        super(message);
    }
}
