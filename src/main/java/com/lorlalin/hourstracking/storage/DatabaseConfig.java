/*
 * Hooks that DatabaseHelper runs at creation, after the asset SQL, and at upgrade; exceptions they
 * throw are swallowed.
 */
package com.lorlalin.hourstracking.storage;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseConfig 
{
	public abstract void onCreate(SQLiteDatabase db) throws Exception;

	public abstract void onUpgrade(SQLiteDatabase db) throws Exception;

}
