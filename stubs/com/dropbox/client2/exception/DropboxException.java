// Stand-in for the Dropbox SDK v1 DropboxException (com.dropbox.client2.exception): the base of the
// errors the local DropboxAPI stand-in throws.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }
}
