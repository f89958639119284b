package com.lorlalin.hourstracking.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static access to schedule_jobs. Each method reports failure through its return value (false or
 * an empty list) rather than by throwing.
 */
public class ScheduleDAO 
{
	private static final String SELECT_SCHEDULE_JOB_ENTRY = "SELECT SJ_JobId,SJ_ClockInAt FROM schedule_jobs WHERE SJ_JobId=?";
	private static final String SELECT_ALL_SCHEDULE_JOB_ENTRY = "SELECT SJ_JobId,SJ_ClockInAt FROM schedule_jobs";

	/**
	 * SJ_ClockOutAt is written here, but neither select reads it back. Fetched rows carry only the
	 * job id and clock-in time.
	 */
	private static final String INSERT_SCHEDULE_JOB_ENTRY="INSERT INTO schedule_jobs(SJ_JobId,SJ_ClockInAt,SJ_ClockOutAt) Values(?,?,?)";
	private static final String DELETE_SCHEDULE_JOB_ENTRY="DELETE FROM schedule_jobs WHERE SJ_JobId=?";
	
	/**
	 * Insert a schedule entry into database
	 * @param jID : job id
	 * @param clockInAt : clock in time
	 * @param clockOutAt : clock out time
	 * @return true if insertion is done, false otherwise
	 */

	public static boolean inserData(String jID,String clockInAt,String clockOutAt)
	{
		boolean insert=true;
		SQLiteStatement statement = null;
		try 
		{
			SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			statement = sqLiteDatabase.compileStatement(ScheduleDAO.INSERT_SCHEDULE_JOB_ENTRY);
			statement.bindString(1, jID);  
			statement.bindString(2, clockInAt);  
			statement.bindString(3, clockOutAt);  
			statement.executeInsert();
			statement.close();
		} 
		catch (Exception e) 
		{
			insert=false;
			e.printStackTrace();
		}
		finally
		{
			DatabaseUtil.closeResource(statement, null);
		}
		return insert;
	}
	/**
	 * Delete Schedule Entry 
	 * @param jobId : job id whose entries are to be deleted
	 * @return true : if table entry is successfully deleted, false : otherwise
	 */
	public static boolean deleteJobsEntries(String jobId)
	{
		boolean delete = true;
		SQLiteStatement statement = null;
		try
		{        
			LogUtil.printLog("Come", "Delete ClockOut At Message");
			SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDatabaseInstance();	
			statement = sqLiteDatabase.compileStatement(DELETE_SCHEDULE_JOB_ENTRY);
			statement.bindString(1, jobId);          
			statement.execute();
			statement.close();

		}
		catch(Exception ex)
		{
			delete = false;
			ex.printStackTrace();	
		}
		finally
		{
			DatabaseUtil.closeResource(statement, null);
		}
		return delete;
	}
	/**
	 * Fetch scheduled clock in entries
	 * @param jobId : job id, or empty for all jobs
	 * @return list of job id and clock in time
	 */
	public static List<HashMap<String, String>> getClockInOutDate(String jobId) 
	{
		List<HashMap<String, String>> detail = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try 
		{
			SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDatabaseInstance();			
			// An empty jobId selects all jobs. A null jobId ends in the catch and yields an empty
			// list.
			if(jobId.equals(""))
			{
				cursor = sqLiteDatabase.rawQuery(SELECT_ALL_SCHEDULE_JOB_ENTRY, null);
			}
			else
			{
				cursor = sqLiteDatabase.rawQuery(SELECT_SCHEDULE_JOB_ENTRY, new String[] { jobId });	
			}
			LogUtil.printLog("CursorCount", cursor.getCount()+"");
			while (cursor.moveToNext()) 
			{
				HashMap<String, String> item = new HashMap<String, String>();
				// Column 0 is SJ_JobId and column 1 is SJ_ClockInAt, in the order of both select
				// statements.
				item.put(ScheduleDetailKey.sche_job_id, cursor.getString(0));
				item.put(ScheduleDetailKey.sche_clockin_at, cursor.getString(1));
				detail.add(item);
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
		return detail;
	}
}
