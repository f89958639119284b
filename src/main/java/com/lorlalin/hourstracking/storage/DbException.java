/*
 * A checked exception that DatabaseUtil throws when the database is requested before init.
 */
package com.lorlalin.hourstracking.storage;

public class DbException extends Exception {
	public DbException(String message){
		super(message);
	}
}
