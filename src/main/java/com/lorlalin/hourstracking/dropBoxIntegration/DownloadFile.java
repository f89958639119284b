/*
 * Downloads one Dropbox file into a temp folder under the app's private files directory, then
 * makes it the app's HoursTracking.json and runs a restore from it, showing a horizontal progress
 * dialog throughout. The constructor builds the dialog, onPreExecute shows it, and doInBackground
 * reads the file's metadata for its size and server path before streaming it into mFos. Each
 * progress callback sends a byte count to onProgressUpdate, which turns it into a percentage of
 * that size. The Cancel button runs on the UI thread and sets mCanceled and closes mFos while the
 * background work may still be running. onPostExecute either moves the temp file into place or
 * toasts mErrorMsg.
 */
package com.lorlalin.hourstracking.dropBoxIntegration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.lorlalin.hourstracking.BackupRestoreDropboxActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.f_utils.BackupUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadFile extends AsyncTask<Void, Long, Boolean> {
	private static final String TAG = "MMM ";
	private Context mContext;
	private ProgressDialog mDialog = null;
	private DropboxAPI<?> mDBApi;
	private String mDropBoxFilePath, mDropBoxFileName;
	/**
	 * Written only by the Cancel button on the UI thread and read by doInBackground at each of its
	 * checkpoints.
	 */
	private boolean mCanceled;
	private String mErrorMsg;
	/**
	 * Kept as a field so the Cancel handler can close the stream that getFile is writing to.
	 */
	private FileOutputStream mFos;
	/**
	 * Size reported by the metadata call; it is the denominator for the percentage in
	 * onProgressUpdate.
	 */
	private long mDropBoxFileLen;
	BackupRestoreDropboxActivity backupRestoreDropboxActivity;

	public DownloadFile(Context context, DropboxAPI<?> api,
			String dropboxPath, String fileName,BackupRestoreDropboxActivity activity) {
		mContext = context;
		mDBApi = api;
		mDropBoxFilePath = dropboxPath;
		mDropBoxFileName = fileName;
		backupRestoreDropboxActivity = activity;

		mDialog = new ProgressDialog(mContext);
		
		// A maximum of 100 lets onProgressUpdate pass a rounded percentage directly.
		mDialog.setMax(100);
		// Back and outside touches cannot dismiss the dialog, so the Cancel button is the only way
		// to stop the task, and it is the path that records the cancel message.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("Downloading " + mDropBoxFileName);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setProgress(0);
		mDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BackupRestoreDropboxActivity.disableButtons(false);
						// The flag and message are set before the stream is closed, so a
						// background step that fails because of the close still reports as
						// cancelled.
						mCanceled = true;
						mErrorMsg = mContext
								.getString(R.string.br_text_common_dropbox_error4);
						// Let's not leak the OutputStream
						// If the download was cancelled:
						// 1. we'll no longer need the file, and
						// 2. the file will be partial/corrupted
						if (mFos != null) {
							try {
								mFos.close();
							} catch (IOException e) {
							}
						}
						dialog.cancel();
					}
				});
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Checked before any network call, so a task cancelled before it starts makes no
			// request.
			if (mCanceled) {
				return false;
			}
			// Arguments are path, a file limit of 2000, no hash, list set to true and no revision;
			// the returned entry supplies the size and the server's form of the path.
			DropboxAPI.Entry response = mDBApi.metadata(mDropBoxFilePath,
					2000, null, true, null);

			// A deleted entry can still be returned by the metadata call, so it is rejected here
			// before any local file is created.
			if (response.isDeleted) {
				mErrorMsg = mContext
						.getString(R.string.br_text_common_dropbox_error0);
				return false;
			}
			if (mCanceled) {
				return false;
			}

			// getFile uses the path as the server reports it rather than the path passed to the
			// constructor.
			String serverPath = response.path;
			mDropBoxFileLen = response.bytes;
			
			// Make sure the temp directory exists before creating the file in it.
			try {
				// A failure to create the folder is ignored here; it then shows up as the
				// FileNotFoundException below.
				File tempFolder = new File(mContext.getFilesDir() + File.separator+BackupRestoreDropboxActivity.tempDir);
				if (!tempFolder.exists()) {
					tempFolder.mkdirs();
				}
			} catch (Exception e) {
			}
			
			// onPostExecute rebuilds this same path, so the two expressions must stay identical.
			File tempFile = new File(mContext.getFilesDir() + File.separator+BackupRestoreDropboxActivity.tempDir+"/"+mDropBoxFileName);
			if(!tempFile.exists()){
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				// Opening the stream truncates the file, so leftovers from an earlier download are
				// overwritten.
				mFos = new FileOutputStream(tempFile);
			} catch (FileNotFoundException e) {
				mErrorMsg = mContext
						.getString(R.string.br_text_common_dropbox_error6);
				return false;
			}

			// Progress callbacks arrive about every 500 ms, and publishProgress passes each byte
			// count to onProgressUpdate on the UI thread.
			mDBApi.getFile(serverPath, "", mFos, new ProgressListener() {
				@Override
				public void onProgress(long progress, long total) {
					publishProgress(progress);
				}

				@Override
				public long progressInterval() {
					// Update the progress bar every half-second or so
					return 500;
				}
			});


			// A cancel that arrives after getFile returns normally still makes the task report
			// failure.
			if (mCanceled) {
				return false;
			} else {
				return true;
			}
		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			mErrorMsg = mContext
					.getString(R.string.br_text_common_dropbox_error2);
		} catch (DropboxPartialFileException e) {
			// We canceled the operation
			mErrorMsg = mContext
					.getString(R.string.br_text_common_dropbox_error4);
		} catch (DropboxServerException e) {
			// Server-side exception. These are examples of what could happen,
			// but we don't do anything special with them here.
			if (e.error == DropboxServerException._304_NOT_MODIFIED) {
				// won't happen since we don't pass in revision with metadata
			} else if (e.error == DropboxServerException._401_UNAUTHORIZED) {
				// The user is logged out!
			} else if (e.error == DropboxServerException._403_FORBIDDEN) {
				// Not allowed to access this
			} else if (e.error == DropboxServerException._404_NOT_FOUND) {
				// path not found
			} else if (e.error == DropboxServerException._406_NOT_ACCEPTABLE) {
				// too many entries to return
			} else if (e.error == DropboxServerException._415_UNSUPPORTED_MEDIA) {
				// can't be thumbnailed
			} else {
				// Something else
			}
			mErrorMsg = mContext
					.getString(R.string.br_text_common_dropbox_error2);
			if (mErrorMsg == null) {
				mErrorMsg = mContext
						.getString(R.string.br_text_common_dropbox_error2);
			}
		} catch (DropboxIOException e) {
			// Happens all the time, probably want to retry automatically.
			mErrorMsg = mContext
					.getString(R.string.br_text_common_dropbox_error3);
		} catch (DropboxParseException e) {
			// Probably due to Dropbox server restarting, should retry
			mErrorMsg = mContext
					.getString(R.string.br_text_common_dropbox_error1);
		} catch (DropboxException e) {
			// Unknown error
			mErrorMsg = mContext
					.getString(R.string.br_text_common_dropbox_error2);
		}
		// Reached only from the catch blocks, each of which has set mErrorMsg.
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		super.onProgressUpdate(progress);
		// The added 0.5 rounds to the nearest percent: 512 of 2048 bytes gives 25.0 + 0.5 = 25.5,
		// truncated to 25, and 1030 of 2048 gives 50.29 + 0.5, truncated to 50.
		int percent = (int) (100.0 * (double) progress[0] / mDropBoxFileLen + 0.5);
		mDialog.setProgress(percent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mDialog.dismiss();

		BackupRestoreDropboxActivity.disableButtons(false);
		if (result) {
			
			// The target is deleted and recreated empty so that moveFile writes into a fresh file.
			File file = new File(mContext.getFilesDir() + File.separator+"HoursTracking.json");
			File tempFile = new File(mContext.getFilesDir() + File.separator+BackupRestoreDropboxActivity.tempDir+"/"+mDropBoxFileName);
			try {
				if(file.exists()){
					file.delete();
				}
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// moveFile takes the temp folder, the file name within it and the absolute target
			// path.
			BackupUtil.moveFile(tempFile.getParent(), mDropBoxFileName, file.getAbsolutePath());
			// The restore reads the file that was just moved into place.
			BackupUtil.doBackupRestoreTask(file, 1, mContext,"");
		} else {
			// Couldn't download it, so show an error
			showToast(mErrorMsg);
		}
	}

	private void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
