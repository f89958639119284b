// Stand-in for the Dropbox SDK v1 DropboxServerException (com.dropbox.client2.exception): an HTTP
// status as the service would answer it, in `error`. The local DropboxAPI stand-in raises 404 for a
// missing path, 403 for a move onto an existing path and 406 for a folder over the entry limit.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public static final int _304_NOT_MODIFIED = 304;
    public static final int _401_UNAUTHORIZED = 401;
    public static final int _403_FORBIDDEN = 403;
    public static final int _404_NOT_FOUND = 404;
    public static final int _406_NOT_ACCEPTABLE = 406;
    public static final int _415_UNSUPPORTED_MEDIA = 415;

    public int error;

    public DropboxServerException(int error, String message) {
        super(error + " " + message);
        this.error = error;
    }
}
