/*
 * Static settings shared across the app and filled by SettingDAO.getSetting; that method never
 * sets chargeTax.
 */
package com.lorlalin.hourstracking.dao;

public abstract class SystemPreference 
{
	public static int onejobattime;
	public static String currency;
	public static int commentonclockout;
	public static int counttimeforday;
	public static int elapsedtimedisplay;
	public static int calendarweekstarton;
	public static int chargeTax;
	public static int inappPlan;
	public static String version="";
}
