/*
 * Restores the app's SQLite database from a Base64-encoded JSON backup received through Google
 * Drive, Dropbox or Wi-Fi, and builds such a JSON file from the live database for export.
 * doBackupRestoreTask decodes the downloaded file and checks its structure against the local
 * schema. It then posts to a main-looper handler, which shows either a restore confirmation or an
 * upgrade prompt, depending on the in-app plan and the backup's job count. Confirming copies the
 * live database aside and runs ReplaceFilesTask, which imports the JSON through DbTool.json2db,
 * reverts on failure, refreshes currency settings and shows a toast. These steps hand data to each
 * other through static fields, so each step reads what the one before it stored.
 */
package com.lorlalin.hourstracking.f_utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.lorlalin.hourstracking.BackupRestoreDropboxActivity;
import com.lorlalin.hourstracking.BackupRestoreGoogleActivity;
import com.lorlalin.hourstracking.BackupRestoreWifiActivity;
import com.lorlalin.hourstracking.InAppSubscriptionActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.CurrencyDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupUtil
{

	/**
	 * Base name of the backup file. Export writes JSON_NAME + ".json" under tempDir, while both
	 * import paths read it directly from the files directory.
	 */
	public static final String JSON_NAME = "HoursTracking";
	private static final String TAG = " PrintSharedPref ";

	// replaceAlert
	static Boolean fileNotFound = false;
	/**
	 * Outcome flags written by the replaceDB_* methods on the background thread and read by
	 * doInBackground and doUpdateUiTaskAfterReplaceFile. fileNotFound true means no input file;
	 * otherwise isSuccess tells restored from failed.
	 */
	static Boolean isSuccess = false;
	/**
	 * Subfolder of the files directory. It holds the exported JSON and, for Wi-Fi, the received
	 * backup file named by fileNameToBeReplaced.
	 */
	public static String tempDir = "myTmpDB";
	/**
	 * Subfolder holding the copy of the live database file that revertBackCurrentDatabase moves
	 * back after a failed import.
	 */
	static String tempOrgDir = "tempOrgDir";

	/**
	 * Null until initBaseAndBaseTemp runs. getCurrentDbJsonFile builds the same tempDir path
	 * itself when baseTempDownload is still null.
	 */
	public static File baseDownload = null;
	public static File baseTempDownload = null;
	public static File baseTempOrgDir = null;
	/**
	 * The single tracked restore task; cancelReplaceFilesTask cancels it before a new one is
	 * started.
	 */
	static ReplaceFilesTask replaceFilesTask;
	/**
	 * File name inside tempDir that the Wi-Fi restore imports. It is copied here from the dialog
	 * so the background task can read it.
	 */
	static String currentFileNameToBeReplaced = "";
	/**
	 * Context the restore task and its result toasts use. It is set from the Restore button just
	 * before the task starts.
	 */
	static Context currentContext;
	/**
	 * Context stored by doBackupRestoreTask. The handlers build dialogs and toast texts from it.
	 */
	static Context backupContext;
	/**
	 * Source of the running restore: 0 Google, 1 Dropbox, anything else is treated as Wi-Fi when
	 * picking the progress layout.
	 */
	static int currentAlertFor;
	/**
	 * Stops the Google confirmation from being shown twice. It is set when that dialog is
	 * requested and cleared by the buttons of every alert in this class.
	 */
	public static boolean googleReplaceDialogShowing = false;

	/**
	 * Row count of the backup's "jobs" table, filled by checkCurrentTableColumns and compared with
	 * the plan limits in doBackupRestoreTask. It is zero when the backup has no jobs table.
	 */
	public static int  currentJobRows=0;
	/**
	 * Locale of the backup's currency. checkJsonCurrencyExist acts only when this is non-empty and
	 * clears it afterwards.
	 */
	public static String jsonLocale = "";
	/**
	 * Open alerts kept so that each new alert can dismiss the one before it.
	 */
	public static AlertDialog inAppPurchaseAlertDialog = null;
	public static AlertDialog normalBackupDialog = null;
	

	/**
	 * Delivers on the main looper, so the dialog can be requested from a background thread. arg1
	 * names the source (0 Google, 1 Dropbox, 2 Wi-Fi), and the confirmation appears only while
	 * that source's activity is visible. Only Wi-Fi passes a file name in obj.
	 */
	static Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.arg1 == 0)
			{
				if (BackupRestoreGoogleActivity.isActivityVisible())
					showReplaceAlert(0, backupContext, "");
			}
			else if (msg.arg1 == 1)
			{
				if (BackupRestoreDropboxActivity.isActivityVisible())
					showReplaceAlert(1, backupContext, "");
			}
			else if (msg.arg1 == 2)
			{
				String fileNameToBeReplaced = (String) msg.obj;
				if (BackupRestoreWifiActivity.isActivityVisible())
					showReplaceAlert(2, backupContext, fileNameToBeReplaced);
			}
		}
	};

	/**
	 * Same routing as mHandler, but it shows the upgrade prompt that doBackupRestoreTask picks for
	 * a free plan whose backup holds more than three jobs.
	 */
	static Handler mHandlerInAppPurchase = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.arg1 == 0)
			{
				if (BackupRestoreGoogleActivity.isActivityVisible())
					showInAppPurchaseAlert(0, backupContext);
			}
			else if (msg.arg1 == 1)
			{
				if (BackupRestoreDropboxActivity.isActivityVisible())
					showInAppPurchaseAlert(1, backupContext);
			}
			else if (msg.arg1 == 2)
			{
				if (BackupRestoreWifiActivity.isActivityVisible())
					showInAppPurchaseAlert(2, backupContext);
			}
		}
	};
	
	
	/**
	 * Same routing, for plans 1 and 2 when the backup holds more than five jobs.
	 */
	static Handler mHandlerInAppPurchase5JOBS = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.arg1 == 0)
			{
				if (BackupRestoreGoogleActivity.isActivityVisible())
					showInAppPurchaseAlert5JOBS(0, backupContext);
			}
			else if (msg.arg1 == 1)
			{
				if (BackupRestoreDropboxActivity.isActivityVisible())
					showInAppPurchaseAlert5JOBS(1, backupContext);
			}
			else if (msg.arg1 == 2)
			{
				if (BackupRestoreWifiActivity.isActivityVisible())
					showInAppPurchaseAlert5JOBS(2, backupContext);
			}
		}
	};
	
	
	

	/**
	 * Toast shown when checkMyDBstructure rejects the backup.
	 */
	static Handler mHandlerMatch = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Toast.makeText(backupContext, backupContext.getString(R.string.br_text_common_structure),
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Toast shown when the backup file passed to doBackupRestoreTask does not exist.
	 */
	static Handler mHandlerFileNotFound = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Toast.makeText(backupContext, backupContext.getString(R.string.br_text_common_fileupload),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Makes sure the files directory and its tempDir subfolder exist, and stores both paths.
	 * File.delete removes only an empty directory, so a directory that already has content
	 * survives and mkdirs leaves it as it is. All errors are ignored.
	 */
	public static void initBaseAndBaseTemp(Context applicationContext)
	{
		baseDownload = new File(applicationContext.getFilesDir().getAbsolutePath());
		baseTempDownload = new File(applicationContext.getFilesDir() + File.separator + BackupUtil.tempDir);

		try
		{
			if (baseDownload.exists())
			{
				baseDownload.delete();
			}
			baseDownload.mkdirs();
		}
		catch (Exception e)
		{
		}

		try
		{
			if (baseTempDownload.exists())
			{
				baseTempDownload.delete();
			}
			baseTempDownload.mkdirs();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Copies inputPath/inputFile to the file at outputPath in 1 KB chunks, then deletes the
	 * source. outputPath names the destination file, and both callers create that file first, so
	 * the existence check finds it and no directory is made there. Any exception is swallowed, and
	 * the caller gets no signal that the copy failed.
	 */
	public static void moveFile(String inputPath, String inputFile, String outputPath)
	{

		InputStream in = null;
		OutputStream out = null;
		try
		{

			// create output directory if it doesn't exist
			File dir = new File(outputPath);
			if (!dir.exists())
			{
				dir.mkdirs();
			}

			in = new FileInputStream(inputPath + File.separator + inputFile);
			out = new FileOutputStream(outputPath);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			in.close();

			// write the output file
			out.flush();
			out.close();

			// delete the original file
			new File(inputPath + File.separator + inputFile).delete();
		}
		catch (Exception fnfe1)
		{
		}

	}

	/**
	 * Reads the whole file in a single read into a buffer sized by available() and decodes it as
	 * UTF-8. It returns null on IOException. Callers pass the result to new JSONObject inside
	 * their own try blocks, so a null ends in their catch branches.
	 */
	public static String loadJSONFromFile(File file)
	{
		String json = null;
		try
		{

			FileInputStream is = new FileInputStream(file);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Builds the export file: it deletes and recreates tempDir/HoursTracking.json, serializes the
	 * open database with DbTool.db2json, writes the text, and then Base64-encodes the file in
	 * place. All failures are swallowed and the File is still returned. A JSONException leaves the
	 * file empty before encoding.
	 */
	public static File getCurrentDbJsonFile(Context applicationContext)
	{
		File jsonFile = null;
		try
		{
			if (baseTempDownload != null)
			{
				jsonFile = new File(baseTempDownload.getAbsolutePath() + File.separator + JSON_NAME + ".json");
			}
			else
			{
				jsonFile = new File(applicationContext.getFilesDir() + File.separator + tempDir + File.separator
						+ JSON_NAME + ".json");
			}

			if (jsonFile.exists())
			{
				jsonFile.delete();
			}

			try
			{
				jsonFile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			String json = "";
			try
			{
				SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
				JSONObject dbJsonObject = DbTool.db2json(db, "shifttracker.sql", applicationContext);

				// The indent of 3 only affects the layout of the text. The restore side parses it
				// with JSONObject either way.
				json = dbJsonObject.toString(3);
			}
			catch (JSONException e)
			{
			}

			FileTool.stringWrite(json, jsonFile, false);
			// encoding for .JSON

			FileCodecBase64.encode(jsonFile.getAbsolutePath(), jsonFile.getAbsolutePath());
		}
		catch (Exception e)
		{
		}
		return jsonFile;
	}

	/**
	 * Sets baseTempOrgDir and makes sure that directory exists. As in initBaseAndBaseTemp, the
	 * delete only succeeds on an empty directory.
	 */
	public static void initOrgDatabaseDir(Context applicationContext)
	{
		baseTempOrgDir = new File(applicationContext.getFilesDir() + File.separator + BackupUtil.tempOrgDir);

		try
		{
			if (baseTempOrgDir.exists())
			{
				baseTempOrgDir.delete();
			}
			baseTempOrgDir.mkdirs();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Copies the live database file into tempOrgDir so a failed restore can be reverted; the live
	 * file stays, as the restore goes on with the open database. It also sets baseTempOrgDir, which
	 * revertBackCurrentDatabase needs.
	 */
	public static void copyCurrentDbToTempOrgDir(Context applicationContext)
	{
		try
		{
			initOrgDatabaseDir(applicationContext);
			SQLiteDatabase orgDB = DatabaseUtil.getDatabaseInstance();
			File source = new File(orgDB.getPath());
			// The live file is found by DATABASE_NAME in the folder of the open database's path,
			// and the copy keeps the same name in tempOrgDir.
			File current_database = new File(source.getParent());
			File tempOrgDB = new File(baseTempOrgDir.getAbsolutePath(), DatabaseUtil.DATABASE_NAME);
			if (!tempOrgDB.exists())
			{
				tempOrgDB.createNewFile();
			}
			// The whole database file is loaded into memory and written out in one step.
			FileCodecBase64.writeByteArraysToFile(tempOrgDB.getAbsolutePath(),
					FileCodecBase64.loadFileAsBytesArray(new File(current_database, DatabaseUtil.DATABASE_NAME).getAbsolutePath()));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Moves the saved copy from tempOrgDir over the live database file, then calls
	 * ResetAllAfterBackup.resetAll. If copyCurrentDbToTempOrgDir never ran, baseTempOrgDir is null
	 * and the exception is caught with nothing restored. moveFile deletes the saved copy, so a
	 * second call has nothing to move and only the reset runs.
	 */
	public static void revertBackCurrentDatabase(Context applicationContext)
	{
		try
		{
			File savedDbDir = new File(baseTempOrgDir.getAbsolutePath());
			SQLiteDatabase sourceDB = DatabaseUtil.getDatabaseInstance();
			File source = new File(sourceDB.getPath());
			File currentDbFile = new File(source.getParent(), DatabaseUtil.DATABASE_NAME);
			if (!currentDbFile.exists())
			{
				currentDbFile.createNewFile();
			}
			// The target was created just above, so moveFile writes into that file instead of
			// making a directory at that path.
			moveFile(savedDbDir.getAbsolutePath(), DatabaseUtil.DATABASE_NAME, currentDbFile.getAbsolutePath());
			ResetAllAfterBackup.resetAll(applicationContext);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Accepts the backup only if db_name is "shifttracker.sql", every compulsory table is listed
	 * and passes the column check, and each optional table that is listed also passes. When db_os
	 * is "android", db_version must also equal the installed versionName, ignoring case. For
	 * example, a backup from "2.1" is rejected by app "2.2". Any missing key throws and yields
	 * false, as does a db_name that does not match.
	 */
	private static boolean checkMyDBstructure(File db_file, Context applicationContext)
	{
		try
		{
			// Reset so that a count from an earlier check does not carry over when this backup has
			// no jobs table.
			currentJobRows=0;
			String json = loadJSONFromFile(db_file);
			JSONObject jObject = new JSONObject(json);
			String AppVersionName = "";
			try
			{
				AppVersionName = applicationContext.getPackageManager().getPackageInfo(
						applicationContext.getPackageName(), 0).versionName;
			}
			catch (Exception nnf)
			{
			}
			if (jObject.getString("db_name").equalsIgnoreCase("shifttracker.sql"))
			{
				if (jObject.getString("db_os").equalsIgnoreCase("android"))
				{
					if (jObject.getString("db_version").equalsIgnoreCase(AppVersionName))
					{

					}
					else
					{
						return false;
					}
				}
				SQLiteDatabase localDB = DatabaseUtil.getDatabaseInstance();
				JSONArray tables_name_ = jObject.getJSONArray("tables_name");
				JSONArray tables = jObject.getJSONArray("tables");
				if (tables_name_ != null)
				{
					ArrayList<String> jsonTablesNames = new ArrayList<String>();
					jsonTablesNames.clear();
					for (int i = 0; i < tables_name_.length(); i++)
					{
						jsonTablesNames.add(tables_name_.get(i).toString());
					}
					// Fills DatabaseUtil.myTablesListCompulsory for the backup's OS before it is
					// iterated. A true value marks a table the backup must contain.
					DatabaseUtil.addCompulsoryTables(jObject.getString("db_os"));
					for (String table_name_ : DatabaseUtil.myTablesListCompulsory.keySet())
					{
						if (DatabaseUtil.myTablesListCompulsory.get(table_name_))
						{
							if (jsonTablesNames.contains(table_name_))
							{
								// indexOf and contains both use equals, so this yields a name
								// equal to table_name_.
								String table_name_InJson = jsonTablesNames.get(jsonTablesNames
										.indexOf(table_name_));
								if (checkCurrentTableColumns(table_name_InJson, localDB, tables))
								{

								}
								else
								{
									return false;
								}
							}
							else
							{
								return false;
							}
						}
						else
						{
							// optional tables are only checked when present in the backup
							if (jsonTablesNames.contains(table_name_))
							{
								String table_name_InJson = jsonTablesNames.get(jsonTablesNames
										.indexOf(table_name_));
								if (checkCurrentTableColumns(table_name_InJson, localDB, tables))
								{

								}
								else
								{
									return false;
								}
							}
						}
					}
					return true;
				}
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * Scans every table entry in the backup. For each entry whose table_name matches, every key of
	 * the local field map for that table must appear in cols_name. Extra backup columns are
	 * allowed: local {a,b} with backup [a,b,c] passes, but with backup [a] it fails. An entry that
	 * throws, for example one without table_name, is skipped. A table without a field map, or with
	 * no matching entry, passes. A null tables array or an entry that is not an object returns
	 * false.
	 */
	private static boolean checkCurrentTableColumns(String table_name_, SQLiteDatabase localDB, JSONArray tables)
	{
		if (tables != null)
		{
			try
			{
				for (int i = 0; i < tables.length(); i++)
				{
					JSONObject table = tables.getJSONObject(i);
					if (table == null)
					{
						return false;
					}
					else
					{
						try
						{
							if (table_name_.equalsIgnoreCase(table.getString("table_name")))
							{
								JSONArray cols_name = table.getJSONArray("cols_name");
								ArrayList<String> colsNamesList = new ArrayList<String>();
								colsNamesList.clear();
								for (int k = 0; k < cols_name.length(); k++)
								{
									colsNamesList.add(cols_name.get(k).toString());
								}
								HashMap<String, Boolean> fiieldsHashMap = new HashMap<String, Boolean>();
								if (table_name_.equalsIgnoreCase("currency"))
								{
									fiieldsHashMap = DatabaseUtil.fields_CURRENCY;
								}
								else if (table_name_.equalsIgnoreCase("jobs"))
								{
									fiieldsHashMap = DatabaseUtil.fields_JOBS;
									JSONArray rows = table.getJSONArray("rows");
									// This count drives the plan limits in doBackupRestoreTask.
									currentJobRows=rows.length();
								}
								else if (table_name_.equalsIgnoreCase("jobs_entries"))
								{
									fiieldsHashMap = DatabaseUtil.fields_JOBS_ENTRIES;
								}
								else if (table_name_.equalsIgnoreCase("schedule_jobs"))
								{
									fiieldsHashMap = DatabaseUtil.fields_SCHEDULE_JOBS;
								}
								else if (table_name_.equalsIgnoreCase("setting"))
								{
									fiieldsHashMap = DatabaseUtil.fields_SETTINGS;
								}
								else
								{

								}
								for (String col_name : fiieldsHashMap.keySet())
								{
									if (colsNamesList.contains(col_name))
									{

									}
									else
									{
										return false;
									}
								}
							}
						}
						catch (Exception x1)
						{
						}
					}
				}
				return true;
			}
			catch (Exception ex)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Entry point for each source: alertFor 0 Google, 1 Dropbox, 2 Wi-Fi. It works only through
	 * main-looper handlers, so it can run on a background thread. It decodes the file in place,
	 * validates it, and then picks a handler. With plan 0 and four jobs it shows the upgrade
	 * prompt. With plan 1 and exactly five jobs it shows the confirmation, since the test is
	 * greater than five. Any plan above 2 skips both limits.
	 */
	public static void doBackupRestoreTask(
			File backupFile, int alertFor, Context applicationContext, String fileNameToBeReplaced)
	{
		backupContext = applicationContext;
		if (backupFile.exists())
		{
			// decoding for .JSON file
			try
			{
				// If decoding fails, the error is only printed, and the structure check runs on
				// the undecoded content.
				FileCodecBase64.decode(backupFile.getAbsolutePath(), backupFile.getAbsolutePath());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			  // Both values are cleared so the coming check and the currency step start from
			  // nothing left by an earlier restore.
			  currentJobRows = 0;
			jsonLocale = "";
			boolean doRestore = checkMyDBstructure(backupFile, applicationContext);
			if (doRestore)
			{
				Message toBeSend = null;
				
				
				 if (SystemPreference.inappPlan < 1){
					 if (currentJobRows > 3){
						 toBeSend=mHandlerInAppPurchase.obtainMessage();
					 }else{
						 toBeSend=mHandler.obtainMessage();
					 }
				 }else if(SystemPreference.inappPlan==1 || SystemPreference.inappPlan==2){
					 if (currentJobRows > 5){
						 toBeSend=mHandlerInAppPurchase5JOBS.obtainMessage();
					 }else{
						 toBeSend=mHandler.obtainMessage();
					 }
				 }else{
					 toBeSend=mHandler.obtainMessage();
				 }
				

				if (toBeSend != null)
				{
					if (alertFor == 0)
					{
						toBeSend.obj = "";
						toBeSend.arg1 = 0;
					}
					else if (alertFor == 1)
					{
						toBeSend.obj = "";
						toBeSend.arg1 = 1;
					}
					else if(alertFor==2)
					{
						// Only Wi-Fi needs the name, since it imports a file picked from tempDir;
						// the other sources read the fixed HoursTracking.json.
						toBeSend.obj = fileNameToBeReplaced;
						toBeSend.arg1 = 2;
					}
					toBeSend.sendToTarget();
				}
			}
			else
			{
				mHandlerMatch.obtainMessage().sendToTarget();
			}
		}
		else
		{
			mHandlerFileNotFound.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Confirmation before overwriting data. "Back" is the positive button and "Restore" the
	 * negative one, so their places follow the platform's positive/negative order. Restore records
	 * the context and source in static fields, cancels any earlier task and starts
	 * ReplaceFilesTask. Google and Dropbox pass 0, which imports HoursTracking.json from the files
	 * directory. Wi-Fi passes 1 together with the chosen file name.
	 */
	public static void showReplaceAlert(final int alertFor, final Context applicationContext, final String fileNameToBeReplaced)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(applicationContext,
					R.style.AlertDialogCustom));
			builder.setCancelable(false);

			builder.setPositiveButton("Back", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// Back clears the shared busy flags so that another restore can be started.
					dialog.cancel();
					googleReplaceDialogShowing = false;
					BackupRestoreWifiActivity.mainActivityDialogShowing = false;

					BackupRestoreGoogleActivity.taskAssigned = false;
					if (alertFor == 0)
					{
						BackupRestoreGoogleActivity.dismissDownloadProgressBar();
					}
				}
			});
			if (alertFor == 0)
			{
				builder.setTitle(Html.fromHtml("<font color="
						+ applicationContext.getString(R.string.actionbar_color) + ">"
						+ "Google Backup & Restore" + "</font>"));
				builder.setMessage("Are you sure do you want to restore data from google?");
			}
			else if (alertFor == 1)
			{
				builder.setTitle(Html.fromHtml("<font color="
						+ applicationContext.getString(R.string.actionbar_color) + ">"
						+ "Dropbox Backup & Restore" + "</font>"));
				builder.setMessage("Are you sure do you want to restore data from dropbox?");
			}
			else if(alertFor==2){
				builder.setTitle(Html.fromHtml("<font color="
						+ applicationContext.getString(R.string.actionbar_color) + ">"
						+ "Wi-Fi Backup & Restore" + "</font>"));
				builder.setMessage("Are you sure do you want to restore data from Wi-Fi?");
			}

			builder.setNegativeButton("Restore", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					try
					{
						dialog.cancel();
						// The current database is copied aside before the restore starts, so
						// revertBackCurrentDatabase can put it back if the import fails.
						copyCurrentDbToTempOrgDir(applicationContext);
						if (alertFor == 0)
						{
							googleReplaceDialogShowing = false;
							BackupRestoreGoogleActivity.taskAssigned = false;
							BackupRestoreGoogleActivity.dismissDownloadProgressBar();

							currentContext = applicationContext;
							currentAlertFor = alertFor;
							cancelReplaceFilesTask();
							replaceFilesTask = new ReplaceFilesTask();
							replaceFilesTask.execute(0);
						}
						else if (alertFor == 1)
						{
							currentContext = applicationContext;
							currentAlertFor = alertFor;

							cancelReplaceFilesTask();
							replaceFilesTask = new ReplaceFilesTask();
							replaceFilesTask.execute(0);
						}
						else if (alertFor == 2)
						{
							currentContext = applicationContext;
							currentAlertFor = alertFor;
							currentFileNameToBeReplaced = fileNameToBeReplaced;
							cancelReplaceFilesTask();
							replaceFilesTask = new ReplaceFilesTask();
							replaceFilesTask.execute(1);
						}
					}
					catch (Exception e)
					{
					}
				}
			});
			
			
			if(normalBackupDialog != null){
				normalBackupDialog.dismiss();
				normalBackupDialog = null;
			}
			if (alertFor == 2)
				BackupRestoreWifiActivity.mainActivityDialogShowing = true;

			// The Google dialog is not kept in a field. Instead the flag suppresses a second copy,
			// and it is set even when no dialog was shown this time. Other sources keep their
			// dialog in normalBackupDialog so a later alert can dismiss it.
			if (alertFor == 0)
			{
				if (!googleReplaceDialogShowing)
					builder.show();
				googleReplaceDialogShowing = true;
				BackupRestoreGoogleActivity.dismissDownloadProgressBar();
			}
			else
			{
				normalBackupDialog = builder.create();
				normalBackupDialog.setCanceledOnTouchOutside(false);
				normalBackupDialog.show();
				
				// The divider is looked up by name in the android namespace. A theme may have no
				// such view.
				int dividerId = normalBackupDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");

				View divider = normalBackupDialog
						.getWindow()
						.getDecorView()
						.findViewById(dividerId);
				if (divider != null) {
					divider.setBackgroundColor(
								Color.parseColor(applicationContext.getString(R.string.actionbar_color)));
				}

			}
			
			// A confirmation replaces any upgrade prompt still on screen.
			if(inAppPurchaseAlertDialog != null){
				inAppPurchaseAlertDialog.dismiss();
				inAppPurchaseAlertDialog = null;
			}

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Upgrade prompt for a free plan whose backup holds more than three jobs. No restore is
	 * started from it. Both buttons clear the same busy flags and the Google progress bar,
	 * whatever the source. Upgrade Now also opens InAppSubscriptionActivity with the extra "Jobs".
	 */
	public static void showInAppPurchaseAlert(final int alertFor, final Context applicationContext)
	{
		try
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				applicationContext, R.style.AlertDialogCustom));
		builder.setCancelable(false);

		builder.setTitle(Html.fromHtml("<font color=" + applicationContext.getString(R.string.actionbar_color)
				+ ">" + applicationContext.getString(R.string.upgrade_hours_tracking) + "</font>"));
		builder.setMessage(applicationContext.getString(R.string.br_text_InAppPurchase) + " "
				+ applicationContext.getString(R.string.upgrade_msg));

		builder.setPositiveButton(applicationContext.getString(R.string.subscription_upgradenow),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
                        dialog.cancel();
                        googleReplaceDialogShowing = false;
                        BackupRestoreWifiActivity.mainActivityDialogShowing = false;
                        BackupRestoreGoogleActivity.taskAssigned = false;
                        BackupRestoreGoogleActivity.dismissDownloadProgressBar();

						Intent intentUpgradePrivacyPolicy = new Intent(applicationContext,
								InAppSubscriptionActivity.class);
						intentUpgradePrivacyPolicy
								.putExtra(applicationContext.getString(R.string.INTENT_ACT_KEY), "Jobs");
						applicationContext.startActivity(intentUpgradePrivacyPolicy);
					}
				});

		builder.setNegativeButton(applicationContext.getString(R.string.subscription_upgradelater),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						 dialog.cancel();
	                        googleReplaceDialogShowing = false;
	                        BackupRestoreWifiActivity.mainActivityDialogShowing = false;
	                        BackupRestoreGoogleActivity.taskAssigned = false;
	                        BackupRestoreGoogleActivity.dismissDownloadProgressBar();
					}
				});

		// Earlier alerts are dismissed first, so at most one dialog kept by this class is open.
		if(normalBackupDialog != null){
			normalBackupDialog.dismiss();
			normalBackupDialog = null;
		}
		
		if(inAppPurchaseAlertDialog != null){
			inAppPurchaseAlertDialog.dismiss();
			inAppPurchaseAlertDialog = null;
		}
	    
	    inAppPurchaseAlertDialog = builder.create();
	    inAppPurchaseAlertDialog.setCanceledOnTouchOutside(false);
	    inAppPurchaseAlertDialog.show();
			
		// The divider result is used without a null check. When the theme has no such view, the
		// exception lands in the catch after the dialog is already showing, and only the tint is
		// lost.
		int dividerId = inAppPurchaseAlertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		inAppPurchaseAlertDialog
						.getWindow()
						.getDecorView()
						.findViewById(dividerId)
						.setBackgroundColor(
								Color.parseColor(applicationContext.getString(R.string.actionbar_color)));
		
		}
		catch (Exception e)
		{
		}
		
	}
	
	
	/**
	 * Same as showInAppPurchaseAlert but with the five-job message, chosen for plans 1 and 2 when
	 * the backup holds more than five jobs.
	 */
	public static void showInAppPurchaseAlert5JOBS(final int alertFor, final Context applicationContext)
	{
		try
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				applicationContext, R.style.AlertDialogCustom));
		builder.setCancelable(false);

		builder.setTitle(Html.fromHtml("<font color=" + applicationContext.getString(R.string.actionbar_color)
				+ ">" + applicationContext.getString(R.string.upgrade_hours_tracking) + "</font>"));
		builder.setMessage(applicationContext.getString(R.string.br_text_InAppPurchase5JOBS) + " "
				+ applicationContext.getString(R.string.upgrade_msg));

		builder.setPositiveButton(applicationContext.getString(R.string.subscription_upgradenow),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
                        dialog.cancel();
                        googleReplaceDialogShowing = false;
                        BackupRestoreWifiActivity.mainActivityDialogShowing = false;
                        BackupRestoreGoogleActivity.taskAssigned = false;
                        BackupRestoreGoogleActivity.dismissDownloadProgressBar();

						Intent intentUpgradePrivacyPolicy = new Intent(applicationContext,
								InAppSubscriptionActivity.class);
						intentUpgradePrivacyPolicy
								.putExtra(applicationContext.getString(R.string.INTENT_ACT_KEY), "Jobs");
						applicationContext.startActivity(intentUpgradePrivacyPolicy);
					}
				});

		builder.setNegativeButton(applicationContext.getString(R.string.subscription_upgradelater),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						 dialog.cancel();
	                        googleReplaceDialogShowing = false;
	                        BackupRestoreWifiActivity.mainActivityDialogShowing = false;
	                        BackupRestoreGoogleActivity.taskAssigned = false;
	                        BackupRestoreGoogleActivity.dismissDownloadProgressBar();
					}
				});
		
		if(normalBackupDialog != null){
			normalBackupDialog.dismiss();
			normalBackupDialog = null;
		}
		
		if(inAppPurchaseAlertDialog != null){
			inAppPurchaseAlertDialog.dismiss();
			inAppPurchaseAlertDialog = null;
		}
	    
	    inAppPurchaseAlertDialog = builder.create();
	    inAppPurchaseAlertDialog.setCanceledOnTouchOutside(false);
	    inAppPurchaseAlertDialog.show();
			
		int dividerId = inAppPurchaseAlertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		inAppPurchaseAlertDialog
						.getWindow()
						.getDecorView()
						.findViewById(dividerId)
						.setBackgroundColor(
								Color.parseColor(applicationContext.getString(R.string.actionbar_color)));
		
		}
		catch (Exception e)
		{
		}
		
	}
	

	/**
	 * Runs the import off the main thread. It reads currentContext, currentAlertFor and
	 * currentFileNameToBeReplaced, which the Restore button sets before execute. Param 0 imports
	 * for Google or Dropbox, 1 for Wi-Fi. A task cancelled by cancelReplaceFilesTask does not
	 * reach onPostExecute, so its progress layout stays and no toast appears.
	 */
	public static class ReplaceFilesTask extends AsyncTask<Integer, Void, Integer>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				if (currentAlertFor == 0)
				{
					BackupRestoreGoogleActivity.showProgressLayout(true);
				}
				else if (currentAlertFor == 1)
				{
					BackupRestoreDropboxActivity.showProgressLayout(true);
				}
				else
				{
					BackupRestoreWifiActivity.mainActivityDialogShowing = true;
					BackupRestoreWifiActivity.showProgressLayout(true);
				}
			}
			catch (Exception e)
			{
			}

		}

		@Override
		protected Integer doInBackground(Integer... params)
		{

			try
			{
				// The plan stored in the settings table is read before the import and passed to
				// json2db.
				int inAPP_Plan = SettingDAO.getInAppPlanFromSetting(currentContext);
				if (params[0] == 0)
				{

					replaceDB_GoogleDriveOrDropBox(currentContext, inAPP_Plan);
				}
				else if (params[0] == 1)
				{
					replaceDB_Wifi(currentContext, currentFileNameToBeReplaced, inAPP_Plan);
				}

				// Currency data is refreshed only after a successful import, so a reverted
				// database is left as it was.
				if ((params[0] == 0 || params[0] == 1) && !fileNotFound && isSuccess)
				{
					addDataToNotCompulsoryTable(currentContext);
				}

			}
			catch (Exception e)
			{
			}
			return params[0];
		}

		/**
		 * Runs on the main thread: it hides the progress layout for the source and then shows the
		 * result toast.
		 */
		@Override
		protected void onPostExecute(final Integer result)
		{
			super.onPostExecute(result);
			try
			{
				if (currentAlertFor == 0)
				{
					BackupRestoreGoogleActivity.showProgressLayout(false);
				}
				else if (currentAlertFor == 1)
				{
					BackupRestoreDropboxActivity.showProgressLayout(false);
				}

				else
				{
					BackupRestoreWifiActivity.showProgressLayout(false);
					BackupRestoreWifiActivity.mainActivityDialogShowing = false;
				}

				doUpdateUiTaskAfterReplaceFile();
			}
			catch (Exception e)
			{
			}
		}

	}

	/**
	 * After a restore it rebuilds the currency list from the device locales when the restored
	 * table is empty. When the table has rows, the list is rebuilt only if the stored SDK version
	 * differs. It then applies the backup's currency locale through checkJsonCurrencyExist.
	 */
	private static void addDataToNotCompulsoryTable(Context applicationContext)
	{

		List<HashMap<String, String>> currencies = CurrencyDAO.getCurrency(applicationContext);
		String version = String.valueOf(Build.VERSION.SDK_INT);
		SettingDAO.getSetting(applicationContext);
		if (currencies.size() <= 0)
		{
			addCurrencyFromLocale(applicationContext,version);
		}
		else
		{
			checkVesionForCurrencies(version,applicationContext);
		}
		checkJsonCurrencyExist(applicationContext);
	}

	/**
	 * Compares the stored version string with the device's SDK_INT. A stored "28" on an SDK 30
	 * device rebuilds the currencies. Equal values re-save the current settings with that version.
	 */
	private static void checkVesionForCurrencies(String version, Context applicationContext)
	{
		if (!SystemPreference.version.equals(version))
		{
			addCurrencyFromLocale(applicationContext,version);
		}
		else
		{
			SettingDAO.getSetting(applicationContext);
			SettingDAO.SaveSetting("1",
					String.valueOf(SystemPreference.onejobattime),
					SystemPreference.currency, String.valueOf(SystemPreference.commentonclockout),
					String.valueOf(SystemPreference.elapsedtimedisplay),
					String.valueOf(SystemPreference.calendarweekstarton),
					String.valueOf(SystemPreference.counttimeforday), 1,
					String.valueOf(SystemPreference.inappPlan),version, applicationContext);
			SettingDAO.getSetting(applicationContext);
		}

	}

	/**
	 * Saves one currency row per distinct display name found among the available locales, with its
	 * symbol and locale string. The first locale whose currency name starts with "US Dollar"
	 * becomes the currency in settings. Currency.getInstance throws for locales without a country,
	 * and the inner catch skips those.
	 */
	public static void addCurrencyFromLocale(Context applicationContext,String version)
	{
		try
		{
			ArrayList<String> currencyNames = new ArrayList<String>();
			for (int i = 0; i < Locale.getAvailableLocales().length; i++)
			{
				try
				{
					Locale mylocale = Locale.getAvailableLocales()[i];
					String currencyName = null;
					// Below API 19 currencyName stays null, and the exception from startsWith skips
					// that locale.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						currencyName = Currency.getInstance(mylocale)
								.getDisplayName();
					}
					// Duplicate names are skipped, so a currency shared by many locales is saved
					// once, under the first locale that has it.
					if (!currencyNames.contains(currencyName))
					{
						if (currencyName.startsWith("US Dollar") )
						{
							SettingDAO.SaveSetting("1", String.valueOf(SystemPreference.onejobattime),
									String.valueOf(mylocale),
									String.valueOf(SystemPreference.commentonclockout),
									String.valueOf(SystemPreference.elapsedtimedisplay),
									String.valueOf(SystemPreference.calendarweekstarton),
									String.valueOf(SystemPreference.counttimeforday), 1,
									String.valueOf(SystemPreference.inappPlan),version, applicationContext);
							SettingDAO.getSetting(applicationContext);
						}

						currencyNames.add(currencyName);
						LogUtil.printLog("Currency Symbol",
								Currency.getInstance(mylocale).getSymbol(mylocale)
										+ ""
										+ NumberFormat.getCurrencyInstance(mylocale).getCurrency()
												.getSymbol(mylocale));
						CurrencyDAO.saveCurrency(currencyName,
								(Currency.getInstance(mylocale).getSymbol(mylocale)), mylocale.toString(),
								applicationContext);
					}
				}
				catch (Exception ex)
				{
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * When jsonLocale is set and a currency row exists for it, this stores that row's locale as
	 * the settings currency. A cId of 0 counts as not found and an empty locale is ignored.
	 * jsonLocale is cleared unless an exception is thrown first.
	 */
	public static void checkJsonCurrencyExist(Context applicationContext)
	{
		try
		{
			if (!jsonLocale.equalsIgnoreCase(""))
			{
				if (CurrencyDAO.isJsonCurrencyExist(jsonLocale))
				{
					int cId = CurrencyDAO.getCID(jsonLocale);
					if (cId != 0)
					{
						String currency = CurrencyDAO.getCID_LOCALE(cId);
						// update Setting
						if (!currency.equalsIgnoreCase(""))
						{
							SettingDAO.getSetting(applicationContext);
							SettingDAO.SaveSetting(
									"1",
									String.valueOf(SystemPreference.onejobattime), currency,
									String.valueOf(SystemPreference.commentonclockout),
									String.valueOf(SystemPreference.elapsedtimedisplay),
									String.valueOf(SystemPreference.calendarweekstarton),
									String.valueOf(SystemPreference.counttimeforday), 1,
									String.valueOf(SystemPreference.inappPlan),String.valueOf( SystemPreference.version), applicationContext);
							SettingDAO.getSetting(applicationContext);
						}
					}
				}
			}
			jsonLocale = "";
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Shows ads for a plan below 1 and hides them otherwise. arg1 is not read.
	 */
	private static void callInAppSub(int arg1)
	{
		try
		{
			if (SystemPreference.inappPlan < 1)
			{
				AdMobAdView.showAds();
			}
			else
			{
				AdMobAdView.hideAds();
			}
		}
		catch (Exception e)
		{
		}
	}
	
	

	/**
	 * Imports HoursTracking.json from the files directory. A missing file sets fileNotFound. When
	 * json2db fully creates fewer than DbTool.compulsoryTableCount tables, when resetAll returns
	 * false, or when an exception is thrown, the saved database is put back and isSuccess stays
	 * false. Only a full import followed by a successful reset counts as success.
	 */
	private static void replaceDB_GoogleDriveOrDropBox(Context applicationContext, int inApp_Plan)
	{
		File current_database_temp = new File(applicationContext.getFilesDir() + File.separator + JSON_NAME
				+ ".json");
		if (current_database_temp.exists())
		{
			try
			{
				String json = loadJSONFromFile(current_database_temp);
				JSONObject jObject = new JSONObject(json);
				int tableFullyCreated = DbTool.json2db(applicationContext, DatabaseUtil.getDatabaseInstance(),
						jObject, inApp_Plan);
				if (tableFullyCreated >= DbTool.compulsoryTableCount)
				{
					if (ResetAllAfterBackup.resetAll(applicationContext.getApplicationContext()))
					{
						fileNotFound = false;
						isSuccess = true;
					}
					else
					{
						revertBackCurrentDatabase(applicationContext);
						fileNotFound = false;
						isSuccess = false;
					}
				}
				else
				{
					revertBackCurrentDatabase(applicationContext);
					fileNotFound = false;
					isSuccess = false;
				}
			}
			catch (Exception ex)
			{
				fileNotFound = false;
				isSuccess = false;
				revertBackCurrentDatabase(applicationContext);
				ex.printStackTrace();
			}
		}
		else
		{
			fileNotFound = true;
			isSuccess = false;
		}
	}

	/**
	 * The reference is cleared only when the task was not already cancelled, and cancel(true) may
	 * interrupt it mid-import.
	 */
	private static void cancelReplaceFilesTask()
	{
		try
		{
			if (replaceFilesTask != null && !replaceFilesTask.isCancelled())
			{
				replaceFilesTask.cancel(true);
				replaceFilesTask = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Picks the toast from the outcome flags: a missing file or a failed import shows the failure
	 * text, and success shows the restored text. Dropbox toasts are delayed one second on the
	 * handler of the calling main thread. Texts come from backupContext and are shown on
	 * currentContext.
	 */
	private static void doUpdateUiTaskAfterReplaceFile()
	{

		try{
			if (fileNotFound)
			{
				if (currentAlertFor == 1)
				{
					 new Handler().postDelayed(new Runnable()
					 {
						    public void run()
						    {
						       Toast.makeText(currentContext, backupContext.getString(R.string.br_text_common_failed), Toast.LENGTH_SHORT).show();
						    }
						}, 1000L);
				}
				else
					Toast.makeText(currentContext, backupContext.getString(R.string.br_text_common_failed), Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (isSuccess)
				{
					if (currentAlertFor == 1)
					{

						new Handler().postDelayed(new Runnable()
						 {
						    public void run()
						    {
						       Toast.makeText(currentContext, backupContext.getString(R.string.br_text_common_restored), Toast.LENGTH_SHORT).show();
						    }
						}, 1000L);
					
						
					}
					else
						Toast.makeText(currentContext, backupContext.getString(R.string.br_text_common_restored), Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (currentAlertFor == 1)
					{
						 new Handler().postDelayed(new Runnable()
						 {
						    public void run()
						    {
						       Toast.makeText(currentContext, backupContext.getString(R.string.br_text_common_failed), Toast.LENGTH_SHORT).show();
						    }
						}, 1000L);
					}
					else
						Toast.makeText(currentContext, backupContext.getString(R.string.br_text_common_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}catch (Exception e)
		{
			
		}
	}

	/**
	 * Moves the received file tempDir/fileNameToBeReplaced into the files directory as
	 * HoursTracking.json, then imports it like the Google and Dropbox path. Unlike that path, it
	 * calls ResetAllAfterBackup.reInitDatabase before json2db. The flags and the revert follow the
	 * same rules.
	 */
	private static void replaceDB_Wifi(Context applicationContext, String fileNameToBeReplaced, int inApp_Plan)
	{

		BackupRestoreWifiActivity.mainActivityDialogShowing = false;
		File db_file_backup = null;
		try
		{
			db_file_backup = new File(applicationContext.getFilesDir().getAbsolutePath() + File.separator + tempDir);
		}
		catch (Exception e)
		{

		}
		if (db_file_backup != null)
		{
			// initialize DownloadFolder File
			File DownloadFolder = new File(applicationContext.getFilesDir().getAbsolutePath());
			// delete existing Folder if exists
			try
			{
				if (DownloadFolder.exists())
				{
					DownloadFolder.delete();
				}
				DownloadFolder.mkdirs();
			}
			
			catch (Exception e)
			{

			}

			File source = new File(db_file_backup.getAbsolutePath(), fileNameToBeReplaced);
			loadJSONFromFile(source);

			File current_database_temp = new File(DownloadFolder.getAbsolutePath(), JSON_NAME + ".json");
			if (!current_database_temp.exists())
			{
				try
				{
					current_database_temp.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				// The source is scanned before moveFile deletes it.
				MediaScannerConnection.scanFile(applicationContext, new String[]
				{ source.getAbsolutePath() }, null, null);
			}
			catch (Exception e)
			{
			}
			moveFile(db_file_backup.getAbsolutePath(), fileNameToBeReplaced, current_database_temp.getAbsolutePath());
			// Same path as current_database_temp. Because that file was created above, the
			// not-found branch is reached only when the creation failed.
			File current_database_ = new File(applicationContext.getFilesDir() + File.separator + JSON_NAME + ".json");
			if (current_database_.exists())
			{
				try
				{
					String json = loadJSONFromFile(current_database_);
					JSONObject jObject = new JSONObject(json);
					ResetAllAfterBackup.reInitDatabase(applicationContext);
					int tableFullyCreated = DbTool.json2db(applicationContext,
							DatabaseUtil.getDatabaseInstance(), jObject, inApp_Plan);
					if (tableFullyCreated >= DbTool.compulsoryTableCount)
					{
						if (ResetAllAfterBackup.resetAll(applicationContext.getApplicationContext()))
						{
							fileNotFound = false;
							isSuccess = true;
						}
						else
						{
							revertBackCurrentDatabase(applicationContext);
							fileNotFound = false;
							isSuccess = false;
						}
					}
					else
					{
						revertBackCurrentDatabase(applicationContext);
						fileNotFound = false;
						isSuccess = false;
					}

				}

				catch (Exception ex)
				{
					fileNotFound = false;
					isSuccess = false;
					revertBackCurrentDatabase(applicationContext);
					ex.printStackTrace();
				}
			}
			else
			{
				fileNotFound = true;
				isSuccess = false;
			}

		}
		else
		{
			fileNotFound = false;
			isSuccess = false;
		}
	}
}
