// Stand-in for the Dropbox SDK v1 DropboxParseException (com.dropbox.client2.exception), thrown by the local
// DropboxAPI stand-in.
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {
    public DropboxParseException(String message) {
        super(message);
    }
}
