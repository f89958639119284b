/*
 * Logging entry points whose bodies are all empty, so every call, whatever its arguments, does
 * nothing.
 */
package com.lorlalin.hourstracking.f_utils;

public class PrintLog {

	public static void logLine(String debugMe) {
	}

	public static void logLine(String TAG, String debugMe) {
	}

	public static void logError(String TAG, String method, Exception ex) {
	}

	public static void logS(String TAG, String message){
	}
	
	public static void log(String TAG, String message){
	}

}
