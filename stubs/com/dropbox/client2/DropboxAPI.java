// Stand-in for the Dropbox SDK v1 DropboxAPI (com.dropbox.client2) with its Entry and UploadRequest.
// No service is reached: the account's files live in a local folder, named by the system property
// "dropbox.local.dir" or, when that is unset, the "dropbox" folder under the app's files directory.
// A Dropbox path such as "/HoursTracking_x.json" is that path inside the folder. Calls need a
// linked session (DropboxUnlinkedException otherwise); a missing path raises DropboxServerException
// 404. Only the members the app calls are here.
package com.dropbox.client2;

import android.content.Context;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
    public static final String LOCAL_DIR_PROPERTY = "dropbox.local.dir";

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** A file or folder; a listed folder carries its children in contents. */
    public static class Entry {
        public long bytes;
        public String size;
        public String modified;
        public String path;
        public boolean isDeleted;
        public List<Entry> contents;

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** An upload to be run with upload(); abort() from another thread stops it part way. */
    public class UploadRequest {
        private final File target;
        private final InputStream in;
        private final long length;
        private final ProgressListener listener;
        private volatile boolean aborted;

        UploadRequest(File target, InputStream in, long length, ProgressListener listener) {
            this.target = target;
            this.in = in;
            this.length = length;
            this.listener = listener;
        }

        public void abort() {
            aborted = true;
        }

        /**
         * upload() returns nothing in this stub, while the SDK's UploadRequest.upload() returns
         * the Entry of the stored file.
         */
        public void upload() throws DropboxException {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastReport = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (aborted) {
                        throw new DropboxPartialFileException("Upload aborted");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    lastReport = report(listener, done, length, lastReport);
                }
                if (listener != null) {
                    listener.onProgress(done, length);
                }
            } catch (IOException e) {
                target.delete();
                throw new DropboxIOException(e.getMessage());
            } catch (DropboxPartialFileException e) {
                target.delete();
                throw e;
            }
        }
    }

    public UploadRequest putFileOverwriteRequest(String path, InputStream is, long length,
            ProgressListener listener) throws DropboxException {
        return new UploadRequest(local(path), is, length, listener);
    }

    /** Lists a folder's children when list is true; hash and rev are not used. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        File file = existing(path);
        Entry entry = entry(file);
        if (list && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children.length > fileLimit) {
                throw new DropboxServerException(DropboxServerException._406_NOT_ACCEPTABLE,
                        "Too many entries in " + path);
            }
            entry.contents = new ArrayList<Entry>();
            for (File child : children) {
                entry.contents.add(entry(child));
            }
        }
        return entry;
    }

    /** Copies the file at path into os; rev is not used. */
    public void getFile(String path, String rev, OutputStream os, ProgressListener listener)
            throws DropboxException {
        // getFile returns nothing in this stub, while the SDK's getFile returns a DropboxFileInfo
        // describing the downloaded file.
        File file = existing(path);
        if (file.isDirectory()) {
            throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, path + " is a folder");
        }
        long total = file.length();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            long lastReport = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                try {
                    os.write(buffer, 0, read);
                } catch (IOException e) {
                    // The caller closed its stream: the download was cancelled.
                    throw new DropboxPartialFileException(e.getMessage());
                }
                done += read;
                lastReport = report(listener, done, total, lastReport);
            }
            if (listener != null) {
                listener.onProgress(done, total);
            }
        } catch (IOException e) {
            throw new DropboxIOException(e.getMessage());
        }
    }

    public void delete(String path) throws DropboxException {
        deleteAll(existing(path));
    }

    /**
     * move returns nothing in this stub, while the SDK's move returns the Entry at the new path.
     */
    public void move(String fromPath, String toPath) throws DropboxException {
        File from = existing(fromPath);
        File to = local(toPath);
        if (to.exists()) {
            throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, toPath + " exists");
        }
        to.getParentFile().mkdirs();
        if (!from.renameTo(to)) {
            throw new DropboxIOException("Cannot move " + fromPath + " to " + toPath);
        }
    }

    private static long report(ProgressListener listener, long done, long total, long lastReport) {
        long now = System.currentTimeMillis();
        if (listener != null && now - lastReport >= listener.progressInterval()) {
            listener.onProgress(done, total);
            return now;
        }
        return lastReport;
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private File existing(String path) throws DropboxException {
        File file = local(path);
        if (!file.exists()) {
            throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, path + " not found");
        }
        return file;
    }

    private File local(String path) throws DropboxException {
        if (session.getOAuth2AccessToken() == null) {
            throw new DropboxUnlinkedException("Session is not linked");
        }
        File root = root();
        root.mkdirs();
        return new File(root, path);
    }

    private Entry entry(File file) throws DropboxException {
        String relative = root().toURI().relativize(file.toURI()).getPath();
        if (relative.endsWith("/")) {
            relative = relative.substring(0, relative.length() - 1);
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Entry entry = new Entry();
        entry.path = "/" + relative;
        entry.bytes = file.isDirectory() ? 0 : file.length();
        entry.size = readableSize(entry.bytes);
        entry.modified = format.format(new Date(file.lastModified()));
        return entry;
    }

    private static String readableSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " bytes";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    private static File root() throws DropboxException {
        String dir = System.getProperty(LOCAL_DIR_PROPERTY);
        if (dir != null && dir.length() > 0) {
            return new File(dir);
        }
        try {
            // The app's Application, as Android's ActivityThread holds it for the running process.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new File(app.getFilesDir(), "dropbox");
        } catch (Exception e) {
            throw new DropboxIOException("No local Dropbox folder: " + e);
        }
    }
}
