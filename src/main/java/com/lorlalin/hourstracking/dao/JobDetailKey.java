/*
 * Holds the string keys for a job's fields: title, hourly rate, the numbered overtime rates and
 * hours, rounding, deduction, finished flags, pay periods with end dates, estimated tax and pay
 * schedule. The values "rateperhour", "isfinished" and "deduction" also appear in
 * JobEntryDetailKey, so a single map filled with keys from both classes keeps only one entry for
 * each of them.
 */
package com.lorlalin.hourstracking.dao;

public class JobDetailKey 
{
	public static final String job_id = "id";
	public static final String job_title = "title";
	public static final String job_rate = "rateperhour";
	public static final String job_dot1_xrate = "dot1xrate";
	public static final String job_dot2_xrate = "dot2xrate";
	public static final String job_wot1_xrate = "wot1xrate";
	public static final String job_wot2_xrate = "wot2xrate";
	public static final String job_dot1_hour = "dot1hour";
	public static final String job_dot2_hour = "dot2hour";
	public static final String job_wot1_hour = "wot1hour";
	public static final String job_wot2_hour = "wot2hour";
	public static final String job_round_time = "roundtime";
	public static final String job_deduction = "deduction"; 
	public static final String job_doneAfterAlert = "doneafterAlert"; 
	public static final String job_isfinished = "isfinished";
	public static final String job_payperiod1 = "payperiod1";
	public static final String job_payperiod2 = "payperiod2";
	public static final String job_payenddate2 = "pay2enddate";
	public static final String job_payenddate1 = "pay1enddate";
	public static final String job_estimate_tax = "estimatetax";
	public static final String job_pay_schedule="payschedule";
}
