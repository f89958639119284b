// Stand-in for the Dropbox SDK v1 DropboxFileSizeException (com.dropbox.client2.exception), thrown by the local
// DropboxAPI stand-in.
package com.dropbox.client2.exception;

public class DropboxFileSizeException extends DropboxException {
    public DropboxFileSizeException(String message) {
        super(message);
    }
}
