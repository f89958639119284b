/*
 * Map keys for the job id and clock-in time in the rows returned by ScheduleDAO.getClockInOutDate.
 */
package com.lorlalin.hourstracking.dao;

public class ScheduleDetailKey 
{
	public static final String sche_job_id = "jobid";
	public static final String sche_clockin_at = "clockinat";
}
