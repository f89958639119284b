// Stand-in for the Dropbox SDK v1 DropboxIOException (com.dropbox.client2.exception), thrown by the local
// DropboxAPI stand-in.
package com.dropbox.client2.exception;

public class DropboxIOException extends DropboxException {
    public DropboxIOException(String message) {
        super(message);
    }
}
