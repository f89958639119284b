package com.lorlalin.hourstracking.f_utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to backup database and import backup
 * compulsoryTableCount  : This Variable stores no of tables which should be imported in any Case.
 */
public class DbTool {
	public static final String mTAG = " remClockIn ";

	public static final String TAG = " " + DbTool.class.getSimpleName() + " ";
	public static int compulsoryTableCount = 0;

	/**
	 * Backup Database in Json format in a File.
	 * @param _copyFrom_db, "send the sqlite database object
	 * @param _backup_dbName, "backup database name.json
	 * @param _context
	 * @return, "backup json object of database
	 * */
	public static JSONObject db2json( SQLiteDatabase _copyFrom_db, String _backup_dbName, Context _context) {

		JSONObject jsondb= new JSONObject();
		JSONArray arr = new JSONArray();
		JSONArray arrTbls = new JSONArray();

		Cursor cur = null;
		int numTables=0;	String sqlquery = "select * from sqlite_master";

		cur = _copyFrom_db.rawQuery(sqlquery, null); // dont change to sth else

		while (cur.moveToNext()) {
			String tblName = cur.getString(cur.getColumnIndex("name")); // name column = table name
			String tblsql = cur.getString(cur.getColumnIndex("sql"));
			if (tblName.equals("android_metadata")) continue;
			if (tblName.equals("sqlite_sequence")) continue;
			if (tblName.startsWith("uidx")) continue;
			if (tblName.startsWith("idx_")) continue;
			if (tblName.startsWith("_idx")) continue;

			numTables++;
			arrTbls.put(tblName);
			JSONObject jsontbl = new JSONObject();

			if (!tblName.equalsIgnoreCase("sqlite_autoindex_setting_1")) {
				JSONObject tmpTable = table2json(_copyFrom_db, tblName, tblsql);

				if (tmpTable != null) {
					arr.put(tmpTable);
				} //tmpTable
			}

		} // whilie
		cur.close();

		try {
			jsondb.put("jsondb_format", "1");
			if (_backup_dbName == null || _backup_dbName.isEmpty()) {
				jsondb.put("db_name", "database.sqlite"); //default database is "database.sqlite"--DATABASE_NAME_BACKUP
        }else {
                jsondb.put("db_name", _backup_dbName);
			}
			jsondb.put("tables_num",  String.valueOf(numTables));
			jsondb.put("tables_name", arrTbls);
			jsondb.put("tables", arr);
			jsondb.put("db_os", "android");
			try {
				PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
				jsondb.put("db_version", pInfo.versionName);
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
		return removeClockInEntries(jsondb);
	} // db2json






	/**
	 * Function to Convert Sqlite Table into a Json(java script object notation).
	 *
	 * @param _copyFrom_db //: Pass Database Instance
	 * @param _table       //: Name of Table to be converted into Json
	 * @param _tblsql      // :  Pass Table command to Create Same Table set in the Destination Database
	 * @return // : Pass Backup Table of Database into Json Format
	 */
	public static JSONObject table2json( SQLiteDatabase _copyFrom_db, 
											String _table, 
											String _tblsql)
	{

		JSONObject tmpTable = new JSONObject();
		JSONArray colsAr = new JSONArray();
		JSONArray rowsAr = new JSONArray();

		Cursor cursor;
		String selquery = "select * from " + _table;
		try {
			cursor = _copyFrom_db.rawQuery(selquery, null);
			String[] cols = cursor.getColumnNames();
			for (int ii = 0; ii < cols.length; ii++) { // cols
				colsAr.put(cols[ii]);
			} // cols

			// rows
			while (cursor.moveToNext()) { // loop on rows
				JSONArray row = new JSONArray();
				for (int curCol = 0; curCol < cursor.getColumnCount(); curCol++) {
					if (cursor.getType(curCol) == Cursor.FIELD_TYPE_FLOAT) {
						row.put(cursor.getDouble(curCol));
					} else {
						row.put(cursor.getString(curCol));
					}
				}
				rowsAr.put(row);
			} // loop on rows
			cursor.close();
		}catch (Exception ee) {
		}
		try {
			tmpTable.put("table_name", _table);
			if (_tblsql != null && !_tblsql.isEmpty())
				tmpTable.put("table_sql", _tblsql);
			tmpTable.put("cols_name", colsAr);
			tmpTable.put("rows", rowsAr);
		}catch (Exception e) {
		}
		return tmpTable; 

	} //  table



	/** Restore database from Json
	 *
	 * Import Backup Database.json to destination database.sqlite
	 *
	 * @param _context
	 * @param _dest_db
	 *            //: Database Instance where JsonFile to be copied
	 * @param diffInTimeMillis
	 *            //: value written to the in-app plan column of the setting table
	 * @param _json_db
	 *            //: Json File To be Restored
	 * @return number of tables restored
	 */
	public static int json2db(Context _context, 
			                  SQLiteDatabase _dest_db,
			                  JSONObject _json_db, 
			                  int diffInTimeMillis )
	{
		// move current database to backup dir
		BackupUtil.copyCurrentDbToTempOrgDir(_context);
			
		int numImportedTbls = 0;

		try {
			ResetAllAfterBackup.deleteAllRecordsAndPendingIntents(_context);
			_dest_db.beginTransaction();

			Cursor cur = _dest_db.rawQuery("select name from sqlite_master where type='table'", null);

			while (cur.moveToNext()) {
				try {
					String tableName = cur.getString(0);
					if (tableName.equals("android_metadata")) continue;
					if (tableName.equals("sqlite_sequence")) continue;
					if (tableName.startsWith("uidx")) continue;
					if (tableName.startsWith("idx_")) continue;
					if (tableName.startsWith("_idx")) continue;

					_dest_db.execSQL("DROP TABLE IF EXISTS " + tableName);
				}catch (Exception e) {

				}
			}
			cur.close();

			_dest_db.setTransactionSuccessful();
			_dest_db.endTransaction();
		} catch (Exception eTr) {
		}

		try {
			_json_db = removeClockInEntries(_json_db);

			if (!_json_db.toString().contains("tables_name") || !_json_db.toString().contains("tables")) {
				BackupUtil.revertBackCurrentDatabase(_context);
				return numImportedTbls;
			}

			JSONArray tblsname_ar = _json_db.getJSONArray("tables_name");

			JSONArray tables = _json_db.getJSONArray("tables");

			ArrayList myTablesList_json = new ArrayList();
			myTablesList_json.clear();
			for (int ii = 0; ii < tblsname_ar.length(); ii++) { // tblsnames
				myTablesList_json.add(tblsname_ar.get(ii).toString());
			}

			final String db_os = _json_db.getString("db_os");
			DatabaseUtil.addCompulsoryTables(db_os);

			compulsoryTableCount = DatabaseUtil.myTablesListCompulsory.size();

			// compulsory list tables existence is verified
			for (Iterator<String> it = DatabaseUtil.myTablesListCompulsory.keySet().iterator(); it.hasNext(); ) {
				String tname=it.next();

				if (myTablesList_json.contains(tname)) {
					String tblname = (String) myTablesList_json.get(myTablesList_json.indexOf(tname));

					if (tables == null) continue;
					for (int kk = 0; kk < tables.length(); kk++) { // backup tables
						JSONObject table = tables.getJSONObject(kk);

						if (table == null) continue;
						try {
							if (tblname.equalsIgnoreCase(table.getString("table_name"))) {
								numImportedTbls += json2table(_dest_db, table, diffInTimeMillis);
							}
						} catch (Exception edbt) {
						}
					} // backup tables
				}
			} // compulsory list tables existence is verified
		} catch (JSONException eDbt) {
			Log.e(TAG, "  DbTool => json2db error e = ", eDbt);
			BackupUtil.revertBackCurrentDatabase(_context);
		}
		return numImportedTbls;
	} // json2db









	/**
	 * Restore Json Table to database
	 * @param _dest_db
	 * //: Database Instance where jsonTable to be copied
	 * @param tbl_obj
	 * //: jsonTable To be Restored
	 * @param _InAppPlan
	 * @return 1 if the table was restored, 0 otherwise
	 */
	public static int json2table( SQLiteDatabase _dest_db,
                                  JSONObject tbl_obj,
                                  int _InAppPlan)
	{
		JSONArray col_obj = new JSONArray();
		JSONArray row_obj = new JSONArray();

		boolean ok = true;
		try {
			_dest_db.beginTransaction();

			String curTbl = tbl_obj.getString("table_name");

			if (!DatabaseUtil.isTableExists(curTbl)) {
				String tblsql = tbl_obj.getString("table_sql");


				if (tblsql.equalsIgnoreCase("")) return 0;
				_dest_db.execSQL(tblsql);

			} else {

				_dest_db.execSQL("Delete from " + quoteIdentifier(curTbl));
			}

			col_obj = tbl_obj.getJSONArray("cols_name");
			row_obj = tbl_obj.getJSONArray("rows");

			if (curTbl.equalsIgnoreCase("setting")) {
				for (int i = 0; i < row_obj.length(); i++) {
					JSONArray rowX = row_obj.getJSONArray(i);
					ContentValues values = new ContentValues();
					for (int k = 0; k < rowX.length(); k++) {
						if (col_obj.getString(k).equalsIgnoreCase("S_InAppPlan") ) {
							rowX.put(k, _InAppPlan);
							values.put(col_obj.getString(k), rowX.getString(k));
						}else {
							values.put(col_obj.getString(k), rowX.isNull(k) ? null : rowX.getString(k));
						}

						if (col_obj.getString(k).equalsIgnoreCase("S_Currency")) {
							BackupUtil.jsonLocale = rowX.getString(k);
						}

					}
					_dest_db.insert(curTbl, null, values);
				}
			} else {

				for (int i = 0; i < row_obj.length(); i++) {
					JSONArray rowX = row_obj.getJSONArray(i);
					ContentValues values = new ContentValues();
					for (int k = 0; k < rowX.length(); k++) { 

						values.put(col_obj.getString(k), rowX.isNull(k) ? null : rowX.getString(k));
						
					} // k
					_dest_db.insert(curTbl, null, values);
				} // i


			}

			// commit only when the whole table was restored
			try {
				_dest_db.setTransactionSuccessful();
			} catch (Exception e) {
			}

		} catch (Exception e2) {
			ok = false;
		} finally {
			_dest_db.endTransaction();
		}

		return ok ? 1 : 0;
	} // json2table

	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}






	/**
	 * Resets the clock-in flag of jobs and keeps only those job entries and scheduled jobs
	 * of these jobs that are finished or still pending, before the backup is exported
	 * or imported with <i>json2db(Context, SQLiteDatabase, JSONObject, int)</i>.
	 *
	 * @param object
	 *            //: jsondb
	 * @return
	 */
	public static JSONObject removeClockInEntries(JSONObject object) {
		//  if not found, then return the same object
		try {

			String ss = object.toString();

			ArrayList<Integer> jobsWithClockInTimer = new ArrayList<Integer>();
			jobsWithClockInTimer.clear();

			ArrayList<Integer> jobIds = new ArrayList<Integer>();
			jobIds.clear();

			JSONArray tables = object.getJSONArray("tables");

			JSONObject jobsTable = null;
			JSONObject jobsEntriesTable = null;
			JSONObject scheduledJobsTable = null;

			for (int kk = 0; kk < tables.length(); kk++) { // backup tables
				JSONObject table = tables.getJSONObject(kk);
				if (table == null) continue;
				try {
					if (table.getString("table_name").equalsIgnoreCase("jobs")) {
						jobsTable = table;
					} else if (table.getString("table_name").equalsIgnoreCase("jobs_entries")) {
						jobsEntriesTable = table;
					} else if (table.getString("table_name").equalsIgnoreCase("schedule_jobs")) {
						scheduledJobsTable = table;
					}
				} catch (Exception e) {
				}
			} // backup tables

			// remove from jobs : at  "Job_ClockIn"
			if (jobsTable != null) // jobs
			try {
				JSONArray colObj_old = new JSONArray();
				JSONArray rowsObj_old = new JSONArray();
				colObj_old = jobsTable.getJSONArray("cols_name");
				int int_cur_jobClockIn = 0;
				int int_cur_jobId = 0;
				rowsObj_old = jobsTable.getJSONArray("rows");

				for (int i = 0; i < rowsObj_old.length(); i++) {
					JSONArray rowX = rowsObj_old.getJSONArray(i);
					int_cur_jobClockIn = 0;
					int_cur_jobId = 0;
					boolean isUpdateThisRow = false;
					for (int k = 0; k < rowX.length(); k++) {
						if (colObj_old.getString(k).equalsIgnoreCase("Job_ClockIn")) {
							int_cur_jobClockIn = rowX.getInt(k);
							if (int_cur_jobClockIn == 1) {
								int_cur_jobClockIn = 0;
								isUpdateThisRow = true;
								rowX.put(k, int_cur_jobClockIn);
							}	
						}
						
						if (colObj_old.getString(k).equalsIgnoreCase("Job_Id")) {
							int_cur_jobId = rowX.getInt(k);

							if (!jobIds.contains(int_cur_jobId))
								jobIds.add(int_cur_jobId);
						} // id
					} // k

					if (isUpdateThisRow) {
						// update data for job id = int_cur_jobId
						rowsObj_old.put(i, rowX);
						jobsWithClockInTimer.add(int_cur_jobId);
					} // isUpdateThisRow

				} // i

				// set the results
				jobsTable.put("rows", rowsObj_old);

			} catch (Exception e) {
			}

			// jobs_entries: keep only the finished entries of the listed jobs
			try {
				if (jobsEntriesTable != null)
					jobsEntriesTable = removeJobClockInEntries(jobsEntriesTable, "JE_JobId", jobIds);
			} catch (Exception e) {
			}

			// remove from scheduled_jobs: associated with jobClockIn but not pending ... based on ClockInAt
			try {
				if (scheduledJobsTable != null)
					scheduledJobsTable = removeScheduleJobEntriesIfTimeGone(scheduledJobsTable, "SJ_JobId", jobIds);
			} catch (Exception e) {
			}

			// a missing table ends the method here, leaving the tables in place
			jobsTable.toString();
			jobsEntriesTable.toString();
			scheduledJobsTable.toString();
            
			// merge
			JSONArray nwtables = null;
			tables = object.getJSONArray("tables");
			for (int kk = 0; kk < tables.length(); kk++) {
				JSONObject table = tables.getJSONObject(kk);
				if (table == null) continue;
				try {
					if (table.getString("table_name").equalsIgnoreCase("jobs")) {
						if (jobsTable != null)
							nwtables.put((nwtables.length() + 1), jobsTable);
					} else if (table.getString("table_name").equalsIgnoreCase("jobs_entries")) {
						if (jobsEntriesTable != null)
							nwtables.put((nwtables.length() + 1), jobsEntriesTable);
					} else if (table.getString("table_name").equalsIgnoreCase("schedule_jobs")) {
						if (scheduledJobsTable != null)
							nwtables.put((nwtables.length() + 1), scheduledJobsTable);
					} else {
						nwtables.put((nwtables.length() + 1), table);
					}
				} catch (Exception e) {
				}
			} // backup tables

			// nwtables is still null here, so this throws and the tables stay in the object
			nwtables.toString();

			object.put("tables", null);

		} catch (Exception eAll) {
		}
		return object;
	} // all



	/**
	 * Keeps only the finished job entries of the given jobs.
	 *
	 * @param object
	 * @param columnName
	 * @param jobIds
	 * @return
	 */
	public static JSONObject removeJobClockInEntries(JSONObject object, String columnName, ArrayList<Integer> jobIds)
	{
		try {
			JSONArray colObj_old = new JSONArray();
			JSONArray rowsObj_old = new JSONArray();
			colObj_old = object.getJSONArray("cols_name");
			rowsObj_old = object.getJSONArray("rows");
			JSONArray newjobsTableRows = new JSONArray();

			for (int i = 0; i < rowsObj_old.length(); i++) {
				JSONArray rowX = rowsObj_old.getJSONArray(i);
				int checkJobIdLocal = 0;
				int isJEFinished = 0;
				for (int k = 0; k < rowX.length(); k++) {
					if (colObj_old.getString(k).equalsIgnoreCase("JE_JobId") ) {
						if (jobIds.contains(rowX.getInt(k)))
							checkJobIdLocal = 1;
					}
					if (colObj_old.getString(k).equalsIgnoreCase("JE_IsFinished") ) {
						// read if finished job then keep in the json
						isJEFinished = rowX.getInt(k);
					}
				}
				// keep the entry if its job is listed and it is finished
				if (checkJobIdLocal != 0 && isJEFinished == 1) {
					newjobsTableRows.put(rowsObj_old.get(i));
				}
			} // i

			// replace rows
			object.put("rows", newjobsTableRows);

		}catch (Exception e) {

		}
		return object;
	} // removeJobClockInEntries






	/**
	 * Keeps only the scheduled jobs of the given jobs whose clock-in time is still to come
	 * while importing backup <i> json2db() </i>
	 *
	 * @param jobTable
	 *            : jobTable to remove from whose entries
	 * @param columnName
	 *            : Column name having jobId from which trackers should be removed
	 * @param jobIds
	 *            : list of job ids
	 * @return
	 */
	public static JSONObject removeScheduleJobEntriesIfTimeGone(JSONObject jobTable,
	                                                             String columnName,
	                                                             ArrayList<Integer> jobIds)
	{
		try {
			JSONArray colObj_old = new JSONArray();
			JSONArray rowsObj_old = new JSONArray();
			colObj_old = jobTable.getJSONArray("cols_name");
			rowsObj_old = jobTable.getJSONArray("rows");
			JSONArray newScheduleJobsArray = new JSONArray();


			// 	get current time to be compared with schedule_job_clock_in_at to see if it was on or done with
			Date systemDate = DateUtil.dbFullDateFormat.parse(DateUtil.dbFullDateFormat.format(Calendar.getInstance().getTime()));

			// loop to fetch scheduled_jobs;
			for (int i = 0; i < rowsObj_old.length(); i++) {
				JSONArray rowX = rowsObj_old.getJSONArray(i);
				String schedule_job_clock_in_at = null;

				int checkJobId = 0;
				for (int kk = 0; kk < rowX.length(); kk++) {
					if (colObj_old.getString(kk).equalsIgnoreCase("SJ_JobId")) {
						if (jobIds.contains(rowX.getInt(kk))) {
							checkJobId = 1;
						} //
					} // is JobId column
					if (colObj_old.getString(kk).equalsIgnoreCase("SJ_ClockInAt")) {
						schedule_job_clock_in_at = rowX.getString(kk);
					} // is ClockInAt column
				} // for rows

				// if JobId is listed : then compare Scheduled_job_clock_in_At
				if (checkJobId != 0) {
					if (schedule_job_clock_in_at != null) {
						if (systemDate.before(DateUtil.dbFullDateFormat.parse(schedule_job_clock_in_at))) {
							// if clock_in_at is still on : keep it to not be removed... will work
							newScheduleJobsArray.put(rowsObj_old.get(i));
						} // Time is on .. keep the row
					} // schedule_job_clock_in_at
				} // checkJobId
			} // i rows

			// replace rows
			jobTable.put("rows", newScheduleJobsArray);
		}catch (Exception _e_) {}
		return  jobTable;
	} // removeScheduleJobEntries

} // class DBtool
