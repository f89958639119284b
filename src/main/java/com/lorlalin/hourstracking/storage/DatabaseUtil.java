/*
 * A static access layer over one SQLiteOpenHelper. init must run first: it keeps the context and
 * builds the helper once, then opens and closes a writable database so that onCreate runs the
 * asset SQL script and then the config hook. getDatabaseInstance serves the query helpers.
 * addCompulsoryTables and getAlterStatements both reread the same asset, the first to record table
 * names and quoted column names into the static maps, the second to collect ALTER TABLE lines.
 * destroy and deleteDB close and reset the helper.
 */
package com.lorlalin.hourstracking.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lorlalin.hourstracking.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseUtil 
{

	//Shift tracker database name and version 
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME =  "shifttracker";
	public static final String DATABASE_EXTENSION = ".sql";
	public static final String DATABASE_EXTENSION_JSON = ".json";
	public static final String DATABASE_RESOURCE_FILE_NAME = DATABASE_NAME+DATABASE_EXTENSION;

	//Table names in database
	public static final String TABLE_CURRENCY = "currency";
	public static final String TABLE_SCHEDULE_JOBS = "schedule_jobs";
	public static final String TABLE_JOBS = "jobs";
	public static final String TABLE_JOBS_ENTRIES = "jobs_entries";
	public static final String TABLE_SETTINGS = "setting";

	/**
	 * This is set only by the first init; execteStatement and addCompulsoryTables read assets
	 * through it, so before init they fail inside their catch blocks and do nothing.
	 */
	private static Context context;

	private static String dbName = "";

	private static DatabaseHelper mOpenHelper;

	/**
	 * Maps each table name found in the script to whether it is required; addCompulsoryTables
	 * fills it.
	 */
	public final static HashMap<String, Boolean> myTablesListCompulsory = new HashMap<String, Boolean>();
	/**
	 * addCompulsoryTables clears these maps and then replaces them with new ones, so a reference
	 * taken before that call sees an empty map.
	 */
	public static HashMap<String, Boolean> fields_CURRENCY = new HashMap<String, Boolean>();
	public static HashMap<String, Boolean> fields_JOBS = new HashMap<String, Boolean>();
	public static HashMap<String, Boolean> fields_JOBS_ENTRIES = new HashMap<String, Boolean>();
	public static HashMap<String, Boolean> fields_SCHEDULE_JOBS = new HashMap<String, Boolean>();
	public static HashMap<String, Boolean> fields_SETTINGS = new HashMap<String, Boolean>();
	private static String TAG = " PrintSharedPref ";

	public static void init(Context ctx, String storageName, int storageVersion,
			DatabaseConfig databaseConfig) 
	{

		try 
		{
			// Only the first call takes effect; later calls with another name or version are
			// ignored until destroy clears the helper.
			if (mOpenHelper == null) 
			{
				context = ctx;
				mOpenHelper = new DatabaseHelper(ctx, storageName, storageVersion,
						databaseConfig);
				dbName = storageName;
				try 
				{
					// Opening the database makes SQLiteOpenHelper create or upgrade it now, so the
					// script runs during init rather than on the first query.
					SQLiteDatabase instance = mOpenHelper.getWritableDatabase();
					instance.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

			}
		} 
		catch (Exception e) 
		{
		} 
	}

	public static SQLiteDatabase getDatabaseInstance() throws DbException 
	{

		if (mOpenHelper == null) 
		{
			// Thrown when init has not run, or when destroy has run since.
			throw new DbException("DatabaseUtil.init() is not called.");
		}
		return mOpenHelper.getWritableDatabase();
	}

	/**
	 * Either argument may be null; each is closed in its own try, so a failure on one still lets
	 * the other close.
	 */
	public static void closeResource(SQLiteStatement sqlLiteStatement, Cursor cursor)
	{
		if (sqlLiteStatement != null) 
		{
			try
			{
				sqlLiteStatement.close();
			}
			catch(Exception e)
			{}
		}
		if (cursor != null) 
		{
			try{
				cursor.close();
			}catch(Exception e)
			{}
		}
	}

	private static void  execteStatement(SQLiteDatabase db) 
	{
		try {
			// Runs inside onCreate on the database passed in. Each non-blank line is executed as
			// one statement, so a statement split over several lines fails line by line; a failing
			// line is only logged and the rest still run.
			InputStream default_SQL = context.getAssets().open(
					DATABASE_RESOURCE_FILE_NAME);
			if (default_SQL != null)
			{

				BufferedReader sql_read = new BufferedReader(new InputStreamReader(
						default_SQL));

				String sqlLine = null;
				while ((sqlLine = sql_read.readLine()) != null) 
				{
					if (sqlLine.trim().length() > 0)
					{
						try 
						{
							db.execSQL(sqlLine);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
				sql_read.close();
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public static void destroy() 
	{
		if (mOpenHelper != null) 
		{
			mOpenHelper.close();
			mOpenHelper = null;
		}
	}

	public static void deleteDB() 
	{
		destroy();
		// The helper is closed first so the file is not held open, then the name stored at init is
		// deleted; init must run again before any further access.
		context.deleteDatabase(dbName);
	}

	public static DatabaseHelper getmOpenHelper() 
	{
		return mOpenHelper;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper 
	{

		DatabaseConfig config = null;

		public DatabaseHelper(Context context, String name,
				int version, DatabaseConfig databaseConfig)
		{
			// A null cursor factory makes queries return default cursors.
			super(context, name, null, version);
			config = databaseConfig;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			execteStatement(db);
			if (config != null) {
				try {
					config.onCreate(db);
				} catch (Exception e) {

				}
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			if (config != null) {
				try
				{
					config.onUpgrade(db);
				}
				catch (Exception e) 
				{
				}
			}
		}

	}


	public static void addCompulsoryTables(String packageName)
	{

		try
		{
			// Everything is cleared first, so repeated calls rebuild the maps from the script.
			myTablesListCompulsory.clear();
			fields_CURRENCY.clear();
			fields_JOBS.clear();
			fields_JOBS_ENTRIES.clear();
			fields_SCHEDULE_JOBS.clear();
			fields_SETTINGS.clear();

			try 
			{
				InputStream default_SQL = context.getAssets().open(DATABASE_RESOURCE_FILE_NAME);
				BufferedReader sql_read = new BufferedReader(new InputStreamReader(default_SQL,"UTF-8"));
				String sqlLine = null;
				while ((sqlLine = sql_read.readLine()) != null) 
				{
					// The match is case-sensitive and needs the line to start exactly with CREATE
					// TABLE, with no leading space.
					if(sqlLine.startsWith("CREATE TABLE"))
					{
						try 
						{
							// Takes the text from after the first double quote to two characters
							// before the first "(". For CREATE TABLE "jobs" (, the quote is at 13
							// and "(" at 20, so substring(14, 18) gives jobs; the script must have
							// the closing quote and one space before "(".
							String tableName = sqlLine.substring(sqlLine.indexOf("\"")+1, sqlLine.indexOf("(")-2);

							// Matches each single- or double-quoted token, allowing backslash
							// escapes; the table name itself is one of the matches and is dropped
							// in getMatcherFields.
							Pattern pattern = Pattern.compile("([\"'])(?:(?=(\\\\?))\\2.)*?\\1");

							Matcher matcher = pattern.matcher(sqlLine);

							if(tableName.equalsIgnoreCase(TABLE_CURRENCY))
								fields_CURRENCY=getMatcherFields(matcher);
							else if(tableName.equalsIgnoreCase(TABLE_JOBS))
								fields_JOBS=getMatcherFields(matcher);	
							else if(tableName.equalsIgnoreCase(TABLE_JOBS_ENTRIES))
								fields_JOBS_ENTRIES=getMatcherFields(matcher);
							else if(tableName.equalsIgnoreCase(TABLE_SCHEDULE_JOBS))
								fields_SCHEDULE_JOBS=getMatcherFields(matcher);
							else if(tableName.equalsIgnoreCase(TABLE_SETTINGS))
								fields_SETTINGS=getMatcherFields(matcher);		
							// Every parsed table is marked required, including ones outside the
							// five named tables, whose columns are not recorded; a malformed line
							// throws and is skipped by the catch.
							myTablesListCompulsory.put(tableName, true);
						}
						catch (Exception e) {}
					}
				}
				sql_read.close();
			} 
			catch (Exception e) 
			{
			}

			// The currency entry is set after parsing, so it is required only when packageName
			// equals android, ignoring case.
			if(packageName.equalsIgnoreCase("android"))
			{
				myTablesListCompulsory.put(TABLE_CURRENCY, true);
			}
			else
			{
				myTablesListCompulsory.put(TABLE_CURRENCY, false);
			} 
		} 
		catch (Exception e) {}
	}

	/**
	 * Splitting a double-quoted token on the quote character leaves its inner text at index 1; for
	 * example, "rate" gives ["", "rate"]. Single-quoted tokens have no index 1 and add nothing.
	 * Names of two characters or fewer, such as id, and the five table names are not recorded.
	 */
	private static HashMap<String, Boolean> getMatcherFields(Matcher matcher)
	{
		String field[];
		HashMap<String, Boolean> fields=new HashMap<String, Boolean>();
		try
		{
			while (matcher.find()) 
			{
				try
				{
					field = matcher.group().split("\"");

					for(int j=0 ; j < field.length ; j++)
					{
						if(j==1)
						{
							String name=field[j];
							if(name.length()>2 && 
									!name.equalsIgnoreCase(TABLE_CURRENCY) && !name.equalsIgnoreCase(TABLE_JOBS) && !name.equalsIgnoreCase(TABLE_JOBS_ENTRIES) 
									&& !name.equalsIgnoreCase(TABLE_SCHEDULE_JOBS) && !name.equalsIgnoreCase(TABLE_SETTINGS))
							{
								fields.put(name, true);
							}
						}
					}
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
		}
		return fields;
	}

	public static boolean isTableExists(String tableName)
	{

		boolean result=false;

		try {

			// sqlite_master also lists indexes, views and triggers, whose tbl_name is their table,
			// so this is true for any such object; only DbException is caught, and it yields
			// false.
			String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";

			Cursor cursor = DatabaseUtil.getDatabaseInstance().rawQuery(query, new String[] { String.valueOf(tableName) });

			if(cursor!=null)
			{
				if(cursor.getCount()>0)
					result=true;

				cursor.close();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	//get index number od the column name in table ..  if there is no column it will return -1......
	//if there is no table it will return -1

	public static int isColumnExists(String tableName,String columnName)
	{

		int index=-1;

		try {

			// A table name cannot be bound as a parameter, so it is wrapped in single quotes with
			// embedded quotes doubled. Only the cursor's column names are read; a missing table
			// throws, is caught, and leaves -1.
			String query = "select * from '"+tableName.replace("'", "''")+"'";

			Cursor srchCursor = DatabaseUtil.getDatabaseInstance().rawQuery(query, null);

			if(srchCursor!=null)
			{
				index = srchCursor.getColumnIndex(columnName);
				srchCursor.close();
			}


		} catch (Exception e) {
		}


		return index;
	}

	
	//Function checks if the value is already in table or not 
	public static boolean CheckIsDataAlreadyInDBorNot(String table,String field,String value)
	{
		boolean isExist=false;
		try {
			// The table and column are quoted as identifiers, and the value is bound.
			// String.valueOf turns a null value into the text null, which is then compared as a
			// string.
			String Query = "Select * from " + quoteIdentifier(table) + " where " + quoteIdentifier(field) + " = ?";
			Cursor cursor = DatabaseUtil.getDatabaseInstance().rawQuery(Query, new String[] { String.valueOf(value) });
			if(cursor.getCount() <= 0){
				isExist = false;
			}
			else {
				isExist = true;
			}
			cursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isExist;
	}


	private static String quoteIdentifier(String name)
	{
		// Embedded double quotes are doubled; for example, a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}


	/**
	 * Uses the context passed in rather than the stored one, so it works before init. It returns
	 * the ALTER TABLE lines in file order, or an empty list if the asset can't be read.
	 */
	public static ArrayList<String>  getAlterStatements(Context context) {

		ArrayList<String> alterStatementsList = new ArrayList<String>();

		try {
			InputStream default_SQL = context.getAssets().open(DATABASE_RESOURCE_FILE_NAME);
			BufferedReader sql_read = new BufferedReader(new InputStreamReader(default_SQL,"UTF-8"));
			String sqlLine = null;
			while ((sqlLine = sql_read.readLine()) != null) 
			{
				if (sqlLine.startsWith("ALTER TABLE"))
				{	
					try 
					{
						alterStatementsList.add(sqlLine);
					}
					catch (Exception e) {}
				}
			}
			sql_read.close();
		} 
		catch (Exception e)
		{
		}

		return  alterStatementsList;
	}

	public static void updateSQLLiteDatabase(Context appContext)
	{
		try
		{		
			SharedPreferenceUtil.getInt(appContext.getString(R.string.SQL_DATABASE_VERSION), 0);
			// Stores the current DATABASE_VERSION under the key named by the string resource,
			// overwriting any earlier value.
			SharedPreferenceUtil.putValue(appContext.getString(R.string.SQL_DATABASE_VERSION), DATABASE_VERSION);
		}
		catch (Exception e) 
		{
		}
	}
}
