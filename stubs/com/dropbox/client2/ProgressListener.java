// Stand-in for the Dropbox SDK v1 ProgressListener (com.dropbox.client2): told of the bytes moved
// so far by the local DropboxAPI stand-in's upload and download, at most once per interval.
package com.dropbox.client2;

public interface ProgressListener {
    void onProgress(long bytes, long total);

    long progressInterval();
}
