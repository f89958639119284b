package com.lorlalin.hourstracking.dropBoxIntegration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.lorlalin.hourstracking.BackupRestoreDropboxActivity;
import com.lorlalin.hourstracking.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

 /**
  * Uploads a local file to dropboxPath/fileName, overwriting any file at that path. Cancel aborts
  * the running request.
  */
 public class UploadFile extends AsyncTask<Void, Long, Boolean> {
	
	  private static final String TAG = "MMM ";
	 
	  private Context mContext;
	  private ProgressDialog mDialog=null;
	  private DropboxAPI<?> mDBApi;
	  private String mDropBoxFilePath,mDropBoxFileName;
	  private File mLocalFile;
	  private DropboxAPI.UploadRequest mRequest;
	  private long mDropBoxFileLen;
	  private String mErrorMsg;
	 
	  public UploadFile(Context context, String fileName, DropboxAPI<?> api, String dropboxPath, File localFile) {
	      mContext = context;
	      mDropBoxFileName=fileName;
	      mDBApi = api;
	      mDropBoxFilePath = dropboxPath;
	      mLocalFile = localFile;
	      // Captured once at construction and used only for the progress percentage.
	      mDropBoxFileLen=localFile.length();
	      
	      mDialog = new ProgressDialog(mContext);
	      mDialog.setMax(100);
	      mDialog.setCancelable(false);
	      mDialog.setCanceledOnTouchOutside(false); 
	      mDialog.setMessage(mContext.getString(R.string.br_text_common_dropbox_uploadtitle));
	      mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	      mDialog.setProgress(0);
	      mDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int which) {
				BackupRestoreDropboxActivity.disableButtons(false);
	            // mRequest is null until doInBackground creates it. A cancel before then only
	            // closes the dialog, and the upload still runs.
	            if (mRequest != null) {
	                mRequest.abort();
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
	      FileInputStream fis = null;
	      try {

		    // If the file is missing, this throws FileNotFoundException, which is reported with
		    // the filenotfound message.
		    fis = new FileInputStream(mLocalFile);
		    // Joined with File.separator, which is "/" on Android and matches Dropbox path syntax.
		    String dropBoxPath = mDropBoxFilePath +  File.separator + mDropBoxFileName;

	        // By creating a request, we get a handle to the putFile operation,
	        // so we can cancel it later if we want to
		    mRequest = mDBApi.putFileOverwriteRequest(dropBoxPath, fis, mLocalFile.length(), new ProgressListener() {
	        	@Override
	        	public long progressInterval() {
	                // Update the progress bar every half-second or so
	                return 500;
	            }
	
	            @Override
	            public void onProgress(long progress, long total) {
	                publishProgress(progress);
	            }
	        });
		    
		    if (mRequest != null) {
		        // Blocks until the transfer ends. An abort from Cancel makes it throw
		        // DropboxPartialFileException, which is reported as error5.
		        mRequest.upload();
            	// Returns true only after upload() returns without throwing.
            	return true;
		    }
	      } catch (DropboxUnlinkedException e) {
	          // This session wasn't authenticated properly or user unlinked
	          mErrorMsg=mContext.getString(R.string.br_text_common_dropbox_error2);
	      } catch (DropboxFileSizeException e) {
	          // File size too big to upload via the API
	          mErrorMsg=mContext.getString(R.string.br_text_common_dropbox_error2);
	      } catch (DropboxPartialFileException e) {
	          // We canceled the operation
	    	  mErrorMsg=mContext.getString(R.string.br_text_common_dropbox_error5);
	      } catch (DropboxServerException e) {
	          // Server-side exception.  These are examples of what could happen,
	          // but we don't do anything special with them here.
	          if (e.error == DropboxServerException._401_UNAUTHORIZED) {
	              // Unauthorized, so we should unlink them.  You may want to
	              // automatically log the user out in this case.
	          } else if (e.error == DropboxServerException._403_FORBIDDEN) {
	              // Not allowed to access this
	          } else if (e.error == DropboxServerException._404_NOT_FOUND) {
	              // path not found
	          } else {
	              // Something else
	          }
	          // Every server status ends with the same message; the branches above only name
	          // cases.
	          mErrorMsg=mContext.getString(R.string.br_text_common_dropbox_error2);
	          if(mErrorMsg==null){
	        	  mErrorMsg=mContext.getString(R.string.br_text_common_dropbox_error2);
	          }
	      } catch (DropboxIOException e) {
	          // Happens all the time, probably want to retry automatically.
	          mErrorMsg=mContext.getString(R.string.br_text_common_dropbox_error3);
	          
	      } catch (DropboxParseException e) {
	          // Probably due to Dropbox server restarting, should retry
	          mErrorMsg=mContext.getString(R.string.br_text_common_dropbox_error1);
	          
	      } catch (DropboxException e) {
	          // Unknown error
	          mErrorMsg=mContext.getString(R.string.br_text_common_dropbox_error2);
	          
	      } catch (FileNotFoundException e) {
	      	mErrorMsg=mContext.getString(R.string.br_text_common_filenotfound);
		  } finally {
		      // The stream is closed however the upload ends.
		      try {
		          if (fis != null) fis.close();
		      } catch (Exception e) {}
		  }
	      // Reached after any caught error, with mErrorMsg set by that branch.
	      return false;
	  }
	
	  @Override
	  protected void onProgressUpdate(Long... progress) {
	      super.onProgressUpdate(progress);
	      // Same rounding as the download, e.g. 500 of 2000 bytes gives 25 + 0.5 = 25.5, which
	      // becomes 25.
	      int percent = (int)(100.0*(double)progress[0]/mDropBoxFileLen + 0.5);
	      mDialog.setProgress(percent);
	  }

	  @SuppressWarnings("deprecation")
	  @Override
	  protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	    mDialog.dismiss();

		//After upload 
		BackupRestoreDropboxActivity.disableButtons(false);

	    if (result) {
	    	// The success toast uses its own string; mErrorMsg is only used on failure.
	    	Toast.makeText(mContext, mContext.getString(R.string.br_text_common_fileupload_success), Toast.LENGTH_SHORT).show();
	    } else {
	      // Couldn't upload, so show an error
	      showToast(mErrorMsg);
	    }
	  }
	 
	  private void showToast(String msg) {
	      Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	  }

	
	/**
	 * Replaces the remote HoursTracking.json with the uploaded file by deleting it and then moving
	 * the new file onto its path.
	 */
	private void deleteOldFileAndRenameNewone(){
		try{
			String oldFilePath=mDropBoxFilePath +  File.separator + "HoursTracking.json";
			String newFilePath=mDropBoxFilePath +  File.separator + mDropBoxFileName;
			try{
				// A failed delete, for example when there is no old file, is ignored so the move
				// is still attempted.
				mDBApi.delete(oldFilePath);
			}catch(Exception e){}
			// Any failure from this point on is swallowed, and nothing is reported to the user.
			mDBApi.move(newFilePath, oldFilePath);
			mDBApi.delete(newFilePath);
		}catch(Exception e){}
	}
}
