/*
 * Persists the single settings row and loads it into the static fields of SystemPreference.
 * SaveSetting inserts a row with a given id or updates the row whose S_Id is 1, depending on
 * insertupdate. getSetting copies the first row into SystemPreference and reports whether a row
 * existed, and getInAppPlanFromSetting reads only the plan column. All three reach the database
 * through setDB, which initialises DatabaseUtil when no instance exists yet.
 */
package com.lorlalin.hourstracking.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.DbException;

public class SettingDAO
{
	private static final String TAG = " SettingDAO ";
	/**
	 * Only the row with S_Id 1 is changed, so an update has effect only after an insert that used
	 * sid "1".
	 */
	private static final String UPDATE_SETTING = "UPDATE setting "
			+ "SET S_OneJobAtTime=?,S_Currency=?,S_CommentOnClockOut=?,S_CountTimeForDay=?," +
			"S_ElapsedTimeDisplay=?,S_CalenderWeekStartOn=?,S_InappPlan=?," +
			"S_Version=? WHERE S_Id=1 ";

	/**
	 * S_CountTimeForDay comes before S_ElapsedTimeDisplay here, so SaveSetting binds by this
	 * column order, not by its parameter order.
	 */
	private static final String INSERT_SETTING = "INSERT INTO setting(S_Id,S_OneJobAtTime," +
			"S_Currency,S_CommentOnClockOut,S_CountTimeForDay,S_ElapsedTimeDisplay," +
			"S_CalenderWeekStartOn,S_InappPlan," +
			"S_Version) VALUES(?,?,?,?,?,?,?,?,?)";

	/**
	 * Has no WHERE clause; the caller keeps only the first returned row.
	 */
	private static final String SELECT_INAPPPLAN_SETTING = "SELECT S_InappPlan FROM setting";

	/**
	 * getSetting reads this result by index, so the table's column order must match the INSERT
	 * column list.
	 */
	private static final String SELECT_SETTING = "SELECT * FROM setting";
	/**
	 * Save Setting 
	 * @param sid :Setting id
	 * @param onejobattime : keep one job at a time
	 * @param currency : currency c_id 
	 * @param commentonclockout : comment on clockout
	 * @param elapedtimedisplay : display elapsed time
	 * @param calendarweekstarton : choice calendar start from
	 * @param counttimeforday : count 24 hour in a day
	 * @param insertupdate : 0 to insert, 1 to update
	 * @param inappPlan : in-app plan
	 * @param versionname :version name
	 * @param context : context
	 */
	public static void SaveSetting(String sid,String onejobattime,String currency,String commentonclockout,
			String elapedtimedisplay,String calendarweekstarton,String counttimeforday,int insertupdate,
			String inappPlan,String versionname,Context context)
	{
		SQLiteStatement statement = null;
		try 
		{
			SQLiteDatabase database = setDB(context);  
			// 0 binds nine values including sid; 1 binds eight and leaves the id fixed at 1. Any
			// other value leaves statement null, so the execute call throws NullPointerException,
			// which is caught, and nothing is written.
			if(insertupdate == 0)
			{
				statement = database.compileStatement(SettingDAO.INSERT_SETTING);
				// bindString rejects null, so every argument must be non-null or the catch below
				// drops the whole write.
				statement.bindString(1 , sid);
				statement.bindString(2 , onejobattime);
				statement.bindString(3 , currency);
				statement.bindString(4 , commentonclockout);  
				statement.bindString(5 , counttimeforday);  
				statement.bindString(6 , elapedtimedisplay);  
				statement.bindString(7 , calendarweekstarton);
				statement.bindString(8 , inappPlan);
				statement.bindString(9 , versionname);
				
			}
			else if(insertupdate == 1)
			{
				statement = database.compileStatement(SettingDAO.UPDATE_SETTING);
				statement.bindString(1 , onejobattime);
				statement.bindString(2 , currency);
				statement.bindString(3 , commentonclockout);
				statement.bindString(4 , counttimeforday);
				statement.bindString(5 , elapedtimedisplay);
				statement.bindString(6 , calendarweekstarton);
				statement.bindString(7 , inappPlan);
				statement.bindString(8 , versionname);
			}
			// executeInsert runs whichever statement was compiled; the returned row id is ignored.
			statement.executeInsert();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			DatabaseUtil.closeResource(statement, null);
		}
	}
	/**
	 * Fetch Setting into SystemPreference
	 * @param context : context
	 * @return counter 1 for data available and 0 for no data
	 */
	public static int getSetting(Context context) 
	{
		// Becomes 1 only once the first row has been copied; with no row, SystemPreference keeps
		// its previous values, and an exception partway through can leave some fields updated
		// while 0 is returned.
		int counter = 0;
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = setDB(context); 
			cursor = database.rawQuery(SELECT_SETTING, null);
			if (cursor.moveToFirst()) 
			{				
				// Column 0 (S_Id) is skipped. getInt converts the strings bound by SaveSetting, so
				// a stored "1" reads as 1.
				SystemPreference.onejobattime = cursor.getInt(1);
				SystemPreference.currency = cursor.getString(2);
				SystemPreference.commentonclockout = cursor.getInt(3);
				SystemPreference.counttimeforday = cursor.getInt(4);
				SystemPreference.elapsedtimedisplay = cursor.getInt(5);
				SystemPreference.calendarweekstarton = cursor.getInt(6);
				SystemPreference.inappPlan = cursor.getInt(7);
				SystemPreference.version=cursor.getString(8);
				counter = 1;
			}			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			DatabaseUtil.closeResource(null, cursor);
		}
		return counter;
	}

	public static int getInAppPlanFromSetting(Context context) 
	{
		// Stays 0 when the table is empty or any exception occurs; the catch below ignores the
		// error without printing it.
		int iInappPlan = 0;
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = setDB(context); 
			cursor = database.rawQuery(SELECT_INAPPPLAN_SETTING, null);
			if (cursor.moveToFirst()) 
			{
				iInappPlan = cursor.getInt(0);
			}			
		} 
		catch (Exception e) 
		{

		}
		finally
		{
			DatabaseUtil.closeResource(null, cursor);
		}
		return iInappPlan;
	}
	/**
	 * Uses the existing instance when there is one; otherwise it initialises the database
	 * "shifttracker", version 1, with empty create and upgrade hooks, retries once and returns
	 * null if that fails.
	 */
	private static SQLiteDatabase setDB(Context context) {
		SQLiteDatabase database;
		try {

			database = DatabaseUtil.getDatabaseInstance();
		} catch (DbException e) {
			DatabaseUtil.init(context, "shifttracker", 1, new DatabaseConfig() {
				@Override
				public void onUpgrade(SQLiteDatabase database) throws Exception {}

				@Override
				public void onCreate(SQLiteDatabase database) throws Exception {}
			});
			try {
				database = DatabaseUtil.getDatabaseInstance();
			} catch (DbException e2) {
				e2.printStackTrace();
				database = null;
			}
		}
		return database;
	}
}
