/*
 * Reads and writes rows of the SQLite jobs table through static methods that the rest of the app
 * calls with a Context. Every method except getJobCount gets its database from setDB, which reuses
 * the instance held by DatabaseUtil and initialises it on first use. Writes compile one of the SQL
 * constants and bind values by position. Reads walk a Cursor and copy columns by index into
 * HashMaps, a JSONObject, a list or an array. Caught exceptions are printed and turned into a
 * default result (false, 0, null or an empty container), and most methods release their statement
 * or cursor through DatabaseUtil.closeResource in a finally block.
 */
package com.lorlalin.hourstracking.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.DbException;
import com.lorlalin.hourstracking.util.LogUtil;
import com.lorlalin.hourstracking.util.NumberUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JobDAO {
	private static final String TAG = " Single ";
	private static final String SELECT_JOB_DETAIL_COUNT = "SELECT COUNT(Job_Id) FROM jobs";
	private static final String SELECT_JOB_DONEALERTTIME = "SELECT Job_DoneAfterAlert FROM jobs WHERE Job_Id=?";
	private static final String SELECT_JOB_ROUNDTIME = "SELECT Job_RoundTimeTo FROM jobs WHERE Job_Id=?";
	private static final String SELECT_SPINNER_JOB_DETAIL = "SELECT Job_Id,Job_Title FROM jobs";
	private static final String SELECT_JOB_DETAIL = "SELECT * FROM jobs WHERE Job_Id=?";
	private static final String DELETE_JOB = "DELETE FROM jobs WHERE Job_Id=?";
	private static final String UPDATE_JOB_CLOCKIN = "UPDATE jobs SET Job_ClockIn=? WHERE Job_Id=?";
	/**
	 * The column order here fixes the cursor indexes 0 to 11 read in getOverTimeDetail, so adding
	 * or moving a column means updating those reads too.
	 */
	private static final String SELECT_JOB_OVERTIMR_DETAIL = "SELECT Job_RatePerHour,Job_DailyOTFirstHour,Job_DailyOTFirstXRate,Job_DailyOTSecondHour,Job_DailyOTSecondXRate,Job_WeeklyOTFirstHour,Job_WeeklyOTFirstXRate,Job_WeeklyOTSecondHour,Job_WeeklyOTSecondXRate,Job_PayPeriodSchedule,Job_PayPeriodNum1,Job_PayPeriodNum2 FROM jobs WHERE Job_Id=?";

	/**
	 * Twenty-three columns and twenty-three placeholders, bound by position in SaveJobs, so the
	 * column list, the placeholders and the bind indexes must change together.
	 */
	private static final String INSERT_JOB = "INSERT INTO jobs(Job_Title,"
			+ "Job_RatePerHour,Job_RoundTimeTo,Job_DailyOTFirstHour,"
			+ "Job_DailyOTFirstXRate,Job_DailyOTSecondHour,"
			+ "Job_DailyOTSecondXRate,Job_WeeklyOTFirstHour,"
			+ "Job_WeeklyOTFirstXRate,Job_WeeklyOTSecondHour,"
			+ "Job_WeeklyOTSecondXRate,Job_EstimateTaxRate,Job_Deduction,"
			+ "Job_PayPeriodSchedule,Job_PayPeriodNum1,Job_PayPeriodNum2,"
			+ "Job_Pay1EndDate,Job_Pay2EndDate,Job_DoneAfterAlert,Job_InsertDate,Job_UpdateDate,Job_ClockIn,Job_Status"
			+ ") Values(" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";// 23

	/**
	 * Twenty columns are set and the twenty-first placeholder is the Job_Id. Job_InsertDate,
	 * Job_ClockIn and Job_Status are not in this list, so an update keeps their stored values.
	 */
	private static final String UPDATE_JOB = "UPDATE jobs SET Job_Title=?,"
			+ "Job_RatePerHour=?,Job_RoundTimeTo=?,Job_DailyOTFirstHour=?,"
			+ "Job_DailyOTFirstXRate=?,Job_DailyOTSecondHour=?,"
			+ "Job_DailyOTSecondXRate=?,Job_WeeklyOTFirstHour=?,"
			+ "Job_WeeklyOTFirstXRate=?,Job_WeeklyOTSecondHour=?, "
			+ "Job_WeeklyOTSecondXRate=?,Job_EstimateTaxRate=?,Job_Deduction=?,"
			+ "Job_PayPeriodSchedule=?,Job_PayPeriodNum1=?,Job_PayPeriodNum2=?,"
			+ "Job_Pay1EndDate=?,Job_Pay2EndDate=?,Job_DoneAfterAlert=?,Job_UpdateDate=? WHERE Job_Id=?";// 21

	/**
	 * An id of "0" inserts a new job and any other id updates the row with that Job_Id. Returns
	 * true once the statement has run, and false on any exception. A null id, a null rateperhour
	 * or deduction (failed unboxing), or any null String bound with bindString (which
	 * SQLiteProgram rejects) ends in the catch and yields false.
	 */
	public static boolean SaveJobs(String id, String title, Double rateperhour,
			String roundtimeto, String dot1hour, String dot1xrate,
			String dot2hour, String dot2xrate, String wot1hour,
			String wot1xrate, String wot2hour, String wot2xrate,
			String estimatetax, Double deduction, String payschedule,
			String payperiod1, String payperiod2, String pay1enddate,
			String pay2enddate, String doneAfterAlert, String insertDate,
			String updateDate, String clockIn, String status, Context con) {
		SQLiteStatement statement = null;
		try {
			SQLiteDatabase db = setDB(con);
			// INSERT INTO JOBS

			if (id.equals("0")) {
				statement = db.compileStatement(INSERT_JOB);
				statement.bindString(1, title);
				statement.bindDouble(2, rateperhour);
				statement.bindString(3, roundtimeto);
				statement.bindString(4, dot1hour);
				statement.bindString(5, dot1xrate);
				statement.bindString(6, dot2hour);
				statement.bindString(7, dot2xrate);
				statement.bindString(8, wot1hour);
				statement.bindString(9, wot1xrate);
				statement.bindString(10, wot2hour);
				statement.bindString(11, wot2xrate);
				statement.bindString(12, estimatetax);
				statement.bindDouble(13, deduction);
				statement.bindString(14, payschedule);
				statement.bindString(15, payperiod1);
				statement.bindString(16, payperiod2);
				statement.bindString(17, pay1enddate);
				statement.bindString(18, pay2enddate);
				statement.bindString(19, doneAfterAlert);
				// Only the insert path binds the insert date, clock-in and status (positions 20 to
				// 23). The update path has no slots for them.
				statement.bindString(20, insertDate);
				statement.bindString(21, updateDate);
				statement.bindString(22, clockIn);
				statement.bindString(23, status);
				statement.executeInsert();
				statement.close();
			} else {// JOB UPDATE
				statement = db.compileStatement(UPDATE_JOB);
				statement.bindString(1, title);
				statement.bindDouble(2, rateperhour);
				statement.bindString(3, roundtimeto);
				statement.bindString(4, dot1hour);
				statement.bindString(5, dot1xrate);
				statement.bindString(6, dot2hour);
				statement.bindString(7, dot2xrate);
				statement.bindString(8, wot1hour);
				statement.bindString(9, wot1xrate);
				statement.bindString(10, wot2hour);
				statement.bindString(11, wot2xrate);
				statement.bindString(12, estimatetax);
				statement.bindDouble(13, deduction);
				statement.bindString(14, payschedule);
				statement.bindString(15, payperiod1);
				statement.bindString(16, payperiod2);
				statement.bindString(17, pay1enddate);
				statement.bindString(18, pay2enddate);
				statement.bindString(19, doneAfterAlert);
				// In the update the update date moves to position 20, and the id fills the WHERE
				// placeholder at 21. For example, id "7" rewrites the row whose Job_Id is 7, and
				// if no row matches, nothing changes and true is still returned.
				statement.bindString(20, updateDate);
				statement.bindString(21, id);
				statement.executeInsert();
				statement.close();
			}
			statement.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DatabaseUtil.closeResource(statement, null);
		}
		return true;
	}

	/**
	 * Writes only the Job_ClockIn column of the matching job. Returns false if opening the
	 * database or running the statement throws.
	 */
	public static boolean updateClockIn(String jobid, String clockin,
			Context con) {
		SQLiteStatement statement = null;
		try {
			SQLiteDatabase db = setDB(con);
			statement = db.compileStatement(UPDATE_JOB_CLOCKIN);
			statement.bindString(1, clockin);
			statement.bindString(2, jobid);
			statement.executeInsert();
			statement.close();
			statement.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DatabaseUtil.closeResource(statement, null);
		}
		return true;
	}

	/**
	 * Builds one map per job with the keys id, title, rateperhour and isfinished. The list is
	 * empty when there are no jobs or when the query fails. For example, forsort 2 with sortOrder
	 * "DESC" runs "... ORDER BY Job_InsertDate DESC".
	 */
	public static List<HashMap<String, String>> getJobsValues(String sortOrder,
			int forsort, Context con) {
		List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
		String query = "";
		// A forsort of 0 or 1 sorts by title and any other value sorts by insert date. sortOrder is
		// appended as-is after the sort column, so it is expected to be a direction such as ASC or
		// DESC.
		if (forsort == 0 || forsort == 1) {
			query = "SELECT Job_Id,Job_Title,Job_RatePerHour,Job_ClockIn FROM jobs ORDER BY Job_Title "
					+ sortOrder;
		} else {
			query = "SELECT Job_Id,Job_Title,Job_RatePerHour,Job_ClockIn FROM jobs ORDER BY Job_InsertDate "
					+ sortOrder;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = setDB(con);
			LogUtil.printLog("INTDEV", query);
			cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				HashMap<String, String> mapList = new HashMap<String, String>();
				mapList.put("id", cursor.getString(0));
				mapList.put("title", cursor.getString(1));
				// The rate is stored as a number but returned as display text: the currency symbol
				// followed directly by the formatted amount, with no space. The value from
				// CommanDAO.getCurrency both selects the Currency and is passed to getSymbol.
				mapList.put(
						"rateperhour",
						(Currency.getInstance(CommanDAO.getCurrency(con))
								.getSymbol(CommanDAO.getCurrency(con))+ NumberUtil.getFormaterWithOutRoundDown().format(
								cursor.getDouble(2))));
				// The "isfinished" key carries the raw Job_ClockIn value, as stored by
				// updateClockIn or SaveJobs.
				mapList.put("isfinished", cursor.getString(3));
				returnList.add(mapList);
			}
		} catch (Exception e) {
			LogUtil.printLog("INTDEV", "EXCEPTION HERE");
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, cursor);
		}

		return returnList;

	}

	/**
	 * Lists every job in ascending Job_Id order with its title, pay schedule, both period end
	 * dates and both period numbers, for callers that need pay-period data across all jobs.
	 */
	public static List<HashMap<String, String>> getJobsId_PaySchedule(
			Context con) {
		List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
		String query = "SELECT Job_Id,Job_Title,Job_PayPeriodSchedule,Job_Pay1EndDate,Job_Pay2EndDate,Job_PayPeriodNum1,Job_PayPeriodNum2 FROM jobs ORDER BY Job_Id ASC";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = setDB(con);
			cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				HashMap<String, String> mapList = new HashMap<String, String>();
				mapList.put("id", cursor.getString(0));
				mapList.put("title", cursor.getString(1));
				mapList.put("payschedule", cursor.getString(2));
				mapList.put("pay1enddate", cursor.getString(3));
				mapList.put("pay2enddate", cursor.getString(4));
				// The period numbers are read as ints and turned back into strings, so
				// "payperiod1" and "payperiod2" hold decimal digits here. getJobDetail instead
				// passes the stored text through unchanged.
				mapList.put("payperiod1", String.valueOf(cursor.getInt(5)));
				mapList.put("payperiod2", String.valueOf(cursor.getInt(6)));
				returnList.add(mapList);
			}
		} catch (Exception e) {
			LogUtil.printLog("INTDEV", "Crashing here");
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, cursor);
		}
		return returnList;
	}

	/**
	 * Returns id and title pairs for every job in the order SQLite yields them, since the query
	 * has no ORDER BY.
	 */
	public static List<HashMap<String, String>> getSpinnerJobs(Context con) {
		List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
		Cursor mCursor = null;
		try {
			SQLiteDatabase db = setDB(con);
			mCursor = db.rawQuery(SELECT_SPINNER_JOB_DETAIL, null);
			while (mCursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mCursor.getString(0));
				map.put("title", mCursor.getString(1));
				returnList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, mCursor);
		}
		return returnList;
	}

	/**
	 * Unlike the other methods, this one asks DatabaseUtil directly and catches only DbException.
	 * If the database has not been initialised yet, the result is 0 rather than the real count.
	 */
	public static int getJobCount() {
		int count = 0;
		SQLiteDatabase database;
		try {
			database = DatabaseUtil.getDatabaseInstance();
			Cursor mCursor = database.rawQuery(SELECT_JOB_DETAIL_COUNT, null);
			// A COUNT query normally yields exactly one row, so this early return only covers an
			// empty cursor and keeps the default 0.
			if (mCursor.getCount() <= 0) {
				mCursor.close();
				return count;
			}
			if (mCursor.moveToFirst()) {
				count = mCursor.getInt(0);
			}
			mCursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns null when no job has this id or when the query throws before the first row is read.
	 * Otherwise it returns a JSONObject keyed for display, with the rate already formatted as
	 * text.
	 */
	public static JSONObject getJobDetail(String id, Context con) {
		JSONObject returnObj = null;
		Cursor mCursor = null;
		try {
			SQLiteDatabase database = setDB(con);
			// SELECT * is read by position below, so the indexes 0 to 19 depend on the column
			// order of the jobs table.
			mCursor = database.rawQuery(SELECT_JOB_DETAIL,
					new String[] { id });
			if (mCursor.moveToFirst()) {
				returnObj = new JSONObject();
				returnObj.put("id", mCursor.getString(0));
				returnObj.put("title", mCursor.getString(1));
				// Here a space separates the currency symbol from the amount, unlike the rate text
				// built in getJobsValues and getJobTitleAlert.
				returnObj
						.put("rateperhour",
								(Currency.getInstance(CommanDAO.getCurrency(con))
										.getSymbol(CommanDAO.getCurrency(con)) + " " + NumberUtil.getFormaterWithOutRoundDown().format(
										mCursor.getDouble(2))));
				returnObj.put("roundtime", mCursor.getString(3));
				returnObj.put("dot1hour", mCursor.getString(4));
				returnObj.put("dot1xrate", mCursor.getString(5));
				returnObj.put("dot2hour", mCursor.getString(6));
				returnObj.put("dot2xrate", mCursor.getString(7));
				returnObj.put("wot1hour", mCursor.getString(8));
				returnObj.put("wot1xrate", mCursor.getString(9));
				returnObj.put("wot2hour", mCursor.getString(10));
				returnObj.put("wot2xrate", mCursor.getString(11));
				returnObj.put("estimatetax", mCursor.getString(12));
				// Deduction is stored as a double through bindDouble in SaveJobs, so it is read
				// back as a number, not as a string like the neighbouring fields.
				returnObj.put("deduction", mCursor.getDouble(13));

				returnObj.put("payschedule", mCursor.getString(14));
				returnObj.put("payperiod1", mCursor.getString(15));
				returnObj.put("payperiod2", mCursor.getString(16));
				// Position 19 is taken as the done-after-alert column of the table, and positions
				// 17 and 18 are skipped, so the end dates are not part of this object.
				returnObj.put("doneafterAlert", mCursor.getString(19));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, mCursor);
		}
		return returnObj;
	}

	/**
	 * Deletes the job row first, then its entries through JobEntryDAO and ScheduleDAO. A failure
	 * in those follow-up deletes is printed and ignored, so the method still returns true once the
	 * job row itself is gone.
	 */
	public static boolean deleteJob(String id, Context con) {
		SQLiteStatement statement = null;
		try {
			SQLiteDatabase db = setDB(con);
			statement = db.compileStatement(DELETE_JOB);
			statement.bindString(1, id);
			statement.execute();
			statement.close();
			try {
				JobEntryDAO.deleteJobsEntries(id, con);
				ScheduleDAO.deleteJobsEntries(id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DatabaseUtil.closeResource(statement, null);
		}
		return true;
	}

	/**
	 * Returns the job's rounding setting as an int. A missing row, a null value or text that
	 * Integer.parseInt rejects all fall back to 0 through the catch.
	 */
	public static int getRoundTime(String id, Context con) {
		Cursor mCursor = null;
		int roundTO = 0;
		try {
			SQLiteDatabase database = setDB(con);
			mCursor = database.rawQuery(SELECT_JOB_ROUNDTIME,
					new String[] { id });
			if (mCursor.moveToFirst()) {
				roundTO = Integer.parseInt(mCursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, mCursor);
		}
		return roundTO;
	}

	/**
	 * Returns the done-after-alert value as an int, or 0 when there is no row, the value is blank,
	 * or parsing fails.
	 */
	public static int getDoneAfterAlertTime(String jobId, Context con) {
		Cursor mCursor = null;
		int doneAfterAlertTime = 0;
		try {
			SQLiteDatabase database = setDB(con);
			mCursor = database.rawQuery(SELECT_JOB_DONEALERTTIME,
					new String[] { jobId });
			if (mCursor.moveToFirst()) {
				String time = mCursor.getString(0);
				// Blank or whitespace-only text is skipped here so it gives 0 without an
				// exception. For example, "15" gives 15 and "  " gives 0, while a null value
				// throws NullPointerException and is caught, also giving 0.
				if(time.trim().length() != 0){
					doneAfterAlertTime = Integer.parseInt(time);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, mCursor);
		}
		return doneAfterAlertTime;
	}

	/**
	 * Gathers the rate and overtime tiers needed for pay calculation. The rate is kept as a raw
	 * double here, not as formatted currency text. Returns null if no job matches.
	 */
	public static JSONObject getOverTimeDetail(String id, Context con) {
		JSONObject returnObj = null;
		Cursor mCursor = null;
		try {
			SQLiteDatabase database = setDB(con);
			mCursor = database.rawQuery(SELECT_JOB_OVERTIMR_DETAIL,
					new String[] { id });
			if (mCursor.moveToFirst()) {
				returnObj = new JSONObject();
				returnObj.put("rateperhour", mCursor.getDouble(0));
				returnObj.put("dot1hour", mCursor.getString(1));
				returnObj.put("dot1xrate", mCursor.getString(2));
				returnObj.put("dot2hour", mCursor.getString(3));
				returnObj.put("dot2xrate", mCursor.getString(4));
				returnObj.put("wot1hour", mCursor.getString(5));
				returnObj.put("wot1xrate", mCursor.getString(6));
				returnObj.put("wot2hour", mCursor.getString(7));
				returnObj.put("wot2xrate", mCursor.getString(8));

				returnObj.put("payschedule", mCursor.getString(9));
				returnObj.put("payperiod1", mCursor.getString(10));
				returnObj.put("payperiod2", mCursor.getString(11));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, mCursor);
		}
		return returnObj;
	}

	/**
	 * The list holds the tax rate followed by the deduction for each matching row. A single job
	 * yields two values, and an unknown id or a failed query yields an empty list.
	 */
	public static List<Double> getJobsEstimateDeduct(String id, Context con) {
		List<Double> estimateList = new ArrayList<Double>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = setDB(con);
			cursor = db.rawQuery(
					"SELECT Job_EstimateTaxRate,Job_Deduction FROM jobs WHERE Job_Id=?",
					new String[] { id });
			while (cursor.moveToNext()) {
				estimateList.add(cursor.getDouble(0));
				estimateList.add(cursor.getDouble(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, cursor);
		}
		return estimateList;
	}

	/**
	 * Returns the stored Job_UpdateDate text, or null when the job is missing or the query fails.
	 */
	public static String getJobUpdateDate(String jobid, Context con) {
		String jobUpdateDate = null;
		Cursor jobCursor = null;
		try {
			SQLiteDatabase db = setDB(con);
			jobCursor = db.rawQuery(
					"SELECT Job_UpdateDate FROM jobs WHERE Job_Id=?",
					new String[] { jobid });
			if (jobCursor.moveToFirst()) {
				jobUpdateDate = jobCursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, jobCursor);
		}
		return jobUpdateDate;
	}

	/**
	 * Index 0 holds the title, 1 the done-after-alert text and 2 the rate formatted with the
	 * currency symbol. All three stay null when no job matches or the query throws.
	 */
	public static String[] getJobTitleAlert(String jobid, Context con) {
		Cursor jobCursor = null;
		String[] returnStr = new String[3];
		try {
			SQLiteDatabase db = setDB(con);
			jobCursor = db
					.rawQuery(
							"SELECT Job_Title,Job_DoneAfterAlert,Job_RatePerHour FROM jobs WHERE Job_Id=?",
							new String[] { jobid });
			if (jobCursor.moveToFirst()) {
				returnStr[0] = jobCursor.getString(0);
				returnStr[1] = jobCursor.getString(1);
				returnStr[2] = (Currency.getInstance(CommanDAO.getCurrency(con))
						.getSymbol(CommanDAO.getCurrency(con)) + NumberUtil.getFormaterWithOutRoundDown().format(
						jobCursor.getDouble(2)));
				LogUtil.printLog("RATE JOB", (Currency.getInstance(CommanDAO.getCurrency(con))
						.getSymbol(CommanDAO.getCurrency(con)) + NumberUtil.getFormaterWithOutRoundDown()
						.format(jobCursor.getDouble(2))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(null, jobCursor);
		}
		return returnStr;
	}

	/**
	 * Returns the shared database from DatabaseUtil. If getDatabaseInstance reports that it is not
	 * ready, the method initialises it with the app's database name and version and callbacks that
	 * do nothing, then asks once more.
	 */
	private static SQLiteDatabase setDB(Context con) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseUtil.getDatabaseInstance();
		} catch (DbException e1) {
			// database not yet initialised: open it and try again
			DatabaseUtil.init(con, DatabaseUtil.DATABASE_NAME, DatabaseUtil.DATABASE_VERSION,
					new DatabaseConfig() {

						@Override
						public void onUpgrade(SQLiteDatabase database)
								throws Exception {
						}

						@Override
						public void onCreate(SQLiteDatabase database)
								throws Exception {
						}
					});
			// The second attempt is needed because init does not return the database. If it still
			// fails, db stays null.
			try {
				db = DatabaseUtil.getDatabaseInstance();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// A null return makes callers throw inside their own try blocks, so they fall back to
		// their default results instead of crashing.
		return db;
	}

}
