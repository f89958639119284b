// Stand-in for the Dropbox SDK v1 DropboxPartialFileException (com.dropbox.client2.exception), thrown by the local
// DropboxAPI stand-in.
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {
    public DropboxPartialFileException(String message) {
        super(message);
    }
}
