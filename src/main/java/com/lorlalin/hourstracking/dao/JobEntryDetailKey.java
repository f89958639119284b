/*
 * Holds the string keys for one time entry of a job: access and end dates, sign-in date, start and
 * end times, durations, rates, overtime and money totals, paid and finished flags, break time,
 * note, deduction and flat amount. Several values match JobDetailKey's, so job and entry data
 * written into the same map overwrite each other under those keys.
 */
package com.lorlalin.hourstracking.dao;

public class JobEntryDetailKey 
{
	public static final String je_id = "entryid";
	public static final String je_access_date = "access_date";
	public static final String je_start_time = "start_time";
	public static final String je_end_time = "end_time";
	public static final String je_status = "status";
	public static final String je_duration = "duration";
	public static final String je_ot_duration = "ot_duration";
	/**
	 * Same value as ScheduleDetailKey.sche_job_id.
	 */
	public static final String je_job_id = "jobid";
	public static final String je_taxrate = "taxrate";
	public static final String je_rate = "rateperhour";
	public static final String je_daily_overtime = "daily_overtime";
	public static final String je_weekly_overtime = "weekly_overtime";
	public static final String je_total_money = "total_money";
	public static final String je_ispaid = "ispaid";
	public static final String je_break_time = "break_time";
	public static final String je_overtime_money = "overtime_money";
	public static final String je_count_entries = "entries";
	public static final String je_note = "note";
	public static final String je_isfinished = "isfinished";
	public static final String je_deduction = "deduction"; 
	public static final String je_flatamount="flatamount";
	public static final String je_end_access_date = "end_date";
	public static final String je_signInDate="signInDate";
	public static final String isAlreadyDisplayedInPayPeriod = "isAlreadyDisplayedInPayPeriod";
	public static final String je_isovert_timefree = "isovertime_free";
}
