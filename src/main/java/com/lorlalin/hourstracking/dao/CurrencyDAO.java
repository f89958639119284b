/*
 * Stores and reads rows of the local currency table through the shared database handle from
 * DatabaseUtil. saveCurrency and getCurrency get that handle through setDB, which first
 * initialises DatabaseUtil when no instance exists yet, so they need a Context. The locale lookups
 * call DatabaseUtil.getDatabaseInstance directly and so depend on the database having been opened
 * earlier. Failures are printed and replaced by a default result: no insert, an empty or partial
 * list, false, 0 or an empty string.
 */
package com.lorlalin.hourstracking.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurrencyDAO 
{
	/**
	 * Saves a currency into the local currency table
	 * @param cName : currency name
	 * @param cSymbol : currency symbol
	 * @param cLocale : currency locale
	 * @param context : context
	 */
	public static void saveCurrency(String cName,String cSymbol,String cLocale,Context context)
	{
		// Declared outside the try so the finally block can release it even when binding or the
		// insert throws.
		SQLiteStatement statement = null;
		try 
		{
			// setDB can return null; compileStatement then throws, the catch below absorbs it, and
			// nothing is saved.
			SQLiteDatabase database = setDB(context);  
			statement = database.compileStatement("INSERT INTO currency(C_Name,C_Symbol,C_Locale) Values(?,?,?)");
			// Placeholders are numbered from 1 in the order of the column list. bindString rejects
			// a null value with IllegalArgumentException, so each argument must be non-null for
			// the row to be saved.
			statement.bindString(1 , cName);  
			statement.bindString(2 , cSymbol);
			statement.bindString(3 , cLocale);	
			statement.executeInsert();
			statement.close();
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
	 * Returns every currency row, sorted by name, as maps keyed by CurrencyDetailKey; never null,
	 * and empty when the query fails.
	 */
	public static List<HashMap<String, String>> getCurrency(Context context) 
	{
		List<HashMap<String, String>> currency = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = setDB(context);
			// NOCASE folds ASCII letters, so "euro" and "Euro" sort together instead of all
			// capitals first.
			cursor = database.rawQuery("SELECT * FROM currency ORDER BY C_Name COLLATE NOCASE ASC", null);
			while (cursor.moveToNext()) 
			{
				HashMap<String, String> value = new HashMap<String, String>();
				// Columns are read by position: column 0 is skipped, and indexes 1 to 3 assume the
				// table declares name, symbol and locale in that order.
				value.put(CurrencyDetailKey.cur_name, cursor.getString(1));
				value.put(CurrencyDetailKey.cur_symbol, cursor.getString(2));
				value.put(CurrencyDetailKey.cur_locale, cursor.getString(3));
				currency.add(value);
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
		return currency;
	}
	/**
	 * Check whether the json currency is exist in db or not
	 *  @return true if currency is exist, false otherwise
	 */
	public static boolean isJsonCurrencyExist(String localeKey)
	{
		try
		{	
			SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
			// LIKE with a trailing % is a prefix match, so a key "en" counts "en_US" and "en_GB"
			// alike.
			String counterQuery  = "Select count(C_Id) from currency where C_Locale like ?";			
			Cursor cursor = db.rawQuery(counterQuery, new String[] { localeKey + "%" });
			// count() always yields one row, so its value decides
			boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
			cursor.close();
			return exists;
		}
		catch(DbException ee)
		{
			ee.printStackTrace();
			return false;
		}
	}


	/**
	 * Returns C_Id of the first row whose locale starts with localeKey, or 0 when nothing matches
	 * or the database is unavailable; with no ORDER BY, which matching row comes first is not
	 * fixed.
	 */
	public static int getCID(String localeKey)
	{
		int cid=0;
		Cursor cursor=null;
		try
		{
			SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
			String query  = "Select C_Id from currency where C_Locale like ?";			
			cursor = db.rawQuery(query, new String[] { localeKey + "%" });		

			if(cursor.moveToFirst())
			{	
				cid=cursor.getInt(0);
			}

		}
		catch(DbException ee)
		{
			ee.printStackTrace();
		}
		finally
		{
			DatabaseUtil.closeResource(null, cursor);
		}
		return cid;
	}



	/**
	 * Reverse of getCID: returns the locale stored for that id, or an empty string when no row has
	 * it.
	 */
	public static String getCID_LOCALE(int cid)
	{
		String locale="";
		Cursor cursor=null;
		try
		{
			SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
			String query  = "Select C_Locale from currency where C_Id='"+cid+"'";			
			cursor = db.rawQuery(query, null);		

			if(cursor.moveToFirst())
			{	
				locale=cursor.getString(0);
			}

		}
		catch(DbException ee)
		{
			ee.printStackTrace();
		}
		finally
		{
			DatabaseUtil.closeResource(null, cursor);
		}
		return locale;
	}
	/**
	 * Tries the existing instance first; on DbException it initialises DatabaseUtil with empty
	 * create and upgrade hooks and retries once, returning null if that also fails.
	 */
	private static SQLiteDatabase setDB(Context context) {
		SQLiteDatabase database;
		try {

			database = DatabaseUtil.getDatabaseInstance();
		} catch (DbException e) {
			DatabaseUtil.init(context, DatabaseUtil.DATABASE_NAME, DatabaseUtil.DATABASE_VERSION, new DatabaseConfig() {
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
