package com.lorlalin.hourstracking.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Static wrapper over the default SharedPreferences. init() must run first: getters dereference
 * sharedPreferences with no null check and throw NullPointerException, while putters silently do
 * nothing.
 */
public class SharedPreferenceUtil {
	private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor editor = null;

	/**
	 * To initialize the SharedPreferenceUtil
	 * 
	 * @param context
	 *            : application context
	 */
	public static void init(final Context context) {
		try {
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			// One editor is shared by every putValue call, so edits pile up until save() or
			// clear() commits them.
			editor = sharedPreferences.edit();
		} catch (Exception e) {

		}
	}

	/**
	 * Store string object in the shared Preferences
	 * @param key : Save key name
	 * @param value : Value to store 
	 */
	public static void putValue(final String key,final String value) {
		if (editor != null) {
			editor.putString(key, value);
		}
	}

	/**
	 * Store Integer object in the shared Preferences
	 * @param key : Save key name
	 * @param value : Value to store
	 */
	public static void putValue(final String key, final int value) {
		if (editor != null) {
			editor.putInt(key, value);
		}
	}

	/**
	 * Store Long object in the shared Preferences
	 * @param key : Save key name
	 * @param value : Value to store
	 */
	public static void putValue(final String key, final long value) {
		if (editor != null) {
			editor.putLong(key, value);
		}
	}

	/**
	 * Store boolean object in the shared Preferences
	 * @param key : Save key name
	 * @param value : Value to store
	 */
	public static void putValue(final String key, final boolean value) {
		if (editor != null) {
			editor.putBoolean(key, value);
		}
	}

	/**
	 * To store all Shared preference object edited value
	 */
	public static void save() {
		// commit() writes to disk synchronously on the calling thread.
		if (editor != null)
			editor.commit();
	}

	/**
	 * To get all value related to the given key if value is not exist then
	 * return default value
	 * 
	 * @param key
	 * @param defValue
	 * @return value from preference else default value
	 */
	public static String getString(final String key, final String defValue) {
		// Throws NullPointerException if init() has not been called.
		return sharedPreferences.getString(key, defValue);
	}

	/**
	 * To get all value related to the given key if value is not exist then
	 * return default value
	 * 
	 * @param key
	 * @param defValue
	 * @return value from preference else default value
	 */
	public static int getInt(final String key, final int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}

	/**
	 * To get all value related to the given key if value is not exist then
	 * return default value
	 * 
	 * @param key
	 * @param defValue
	 * @return value from preference else default value
	 */
	public static long getLong(final String key, final long defValue) {
		return sharedPreferences.getLong(key, defValue);
	}

	/**
	 * To get all value related to the given key if value is not exist then
	 * return default value
	 * 
	 * @param key
	 * @param defValue
	 * @return value from preference else default value
	 */
	public static boolean getBoolean(final String key, final boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * To check whether the key is exists or not
	 * 
	 * @param key
	 * @return
	 */
	public static boolean contains(final String key) {
		return sharedPreferences.contains(key);
	}

	/**
	 * To get all pref preference
	 * 
	 * @return
	 */
	public static Map<String, ?> getAll() {
		return sharedPreferences.getAll();
	}

	/**
	 * For clear preview stored value and save it to preference.
	 */
	public static void clear() {
		if (editor != null) {
			// When committed, Android applies clear() before any staged puts, so values put
			// earlier but not yet saved survive this call.
			editor.clear();
			editor.commit();
		}
	}

	public static void remove(String key) {
		if (editor != null) {
			// Only staged; the key stays stored until save() or clear() commits.
			editor.remove(key);
		}
	}
}
