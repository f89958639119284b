package com.lorlalin.hourstracking.util;

import android.content.Context;

import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.dao.CommanDAO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * All formats are shared static SimpleDateFormat instances using the default time zone, and the
 * default locale but for formatter, which reads Date.toString()'s English names;
 * SimpleDateFormat is not synchronized, so concurrent use needs care.
 */
public class DateUtil {
	public static SimpleDateFormat dbFullDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd-MM-yyyy");
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private final static String TAG = " mDateUtil ";
	/**
	 * Matches Date.toString() output, so String.valueOf(date) parses back through getDataBaseDate.
	 */
	private static DateFormat formatter = new SimpleDateFormat(
			"E MMM dd HH:mm:ss Z yyyy", Locale.US);
	public static DateFormat payDateFormat = new SimpleDateFormat(
			"EEE, d MMM yyyy");

	public static DateFormat reportLastDate = new SimpleDateFormat(
			"dd MMM, yyyy");
	public static DateFormat exportEntriesDate = new SimpleDateFormat(
			"dd MMM yyyy");
	public static SimpleDateFormat exportClockDate = new SimpleDateFormat(
			"dd-MM-yyyy HH:mm:ss");
	public static SimpleDateFormat exportFileNameFormat = new SimpleDateFormat(
			"dd_MM_yyyy_HH_mm");
	public static DateFormat reportQuarterFirstDate = new SimpleDateFormat(
			"MMMM");
	public static DateFormat newOrderDate = new SimpleDateFormat("dd MMM, ");
	public static DateFormat reportYearDate = new SimpleDateFormat("yyyy");
	public static DateFormat reportMonth = new SimpleDateFormat("MMMM yyyy");
	public static Context con;
	
	/**
	 * Stores the context statically; getStartEndTimeForList needs it set first.
	 */
	public DateUtil(Context con) {
		DateUtil.con = con;
	}

	/*
	 * Parses a date string trying the Date.toString() format, then
	 * "EEE, d MMM yyyy", then "yyyy-MM-dd HH:mm:ss" * @return parsed date or
	 * null
	 */
	public static Date getDataBaseDate(String date) {
		// Formats are tried in order and the first success wins; returns null if none parse.
		Date dateObj = null;
		try {
			dateObj = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dateObj == null) {
			try {
				dateObj = payDateFormat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(dateObj==null)
		{
			try {
				dateObj = dbFullDateFormat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dateObj;
	}

	/*
	 * reformat date to yyyy-MM-dd (db format) * @param date string * @return
	 * formated date or null
	 */
	public static String getDateFormatForDb(String date) {
		String dateObj = null;
		try {
			// If getDataBaseDate returns null, format throws; the outer catch then retries
			// "yyyy-MM-dd HH:mm:ss" and plain "yyyy-MM-dd".
			dateObj = new SimpleDateFormat("yyyy-MM-dd")
					.format(getDataBaseDate(date));
			if (dateObj != null
					&& !dateObj.equalsIgnoreCase("")) {
				dateObj = new SimpleDateFormat("yyyy-MM-dd")
						.format(getDataBaseDate(date));
			} else {
				try {
					dateObj = df.format(dbFullDateFormat.parse(date));
				} catch (Exception e) {
					try {
						dateObj = df.format(df.parse(date));
					} catch (ParseException e1) {
						dateObj = null;
					}
				}
			}
		} catch (Exception e) {
			try {
				dateObj = df.format(dbFullDateFormat.parse(date));
			} catch (Exception e2) {
				try {
					dateObj = df.format(df.parse(date));
				} catch (ParseException e1) {
					dateObj = null;
				}
			}
		}
		return dateObj;
	}

	/*
	 * *reformat date dd-MM-yyyy (for edit) * yyyy-MM-dd HH-mm-ss * @param date
	 * string * @return formated date
	 */
	public static String getDateFormatForEdit(String date) {
		String dateObj = null;
		try {
			// Input must be "yyyy-MM-dd HH:mm:ss"; returns null otherwise.
			dateObj = new SimpleDateFormat("dd-MM-yyyy")
					.format(dbFullDateFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateObj;
	}

	public static Date getDateForDb(String date) {
		Date dateObj = null;
		try {
			dateObj = new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateObj;
	}

	public static Date getDateForEdit(String date) {
		Date dateObj = null;
		try {
			dateObj = new SimpleDateFormat("dd-MM-yyyy").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateObj;
	}

	/*
	 * hh:mm a conversion from given date time string
	 * (yyyy-mm-dd HH:mm:ss) * @param date time string * @return start end time
	 * for listing
	 */
	public static String getStartEndTimeForList(String mstartdate) {
		// If parsing fails, the calendar keeps the current time, so the current clock time is
		// returned instead of an error.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dbFullDateFormat.parse(mstartdate));
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String am_pm = "";
		// 24-hour to 12-hour: 0 becomes 12 am, 12 stays 12 pm, 13 becomes 1 pm.
		if (hour >= 12) {
			if (hour == 12) {
				hour = 12;
			} else {
				hour = hour - 12;
			}
			am_pm = " pm";
		} else {
			if (hour == 0) {
				hour = hour + 12;
			}
			am_pm = " am";
		}
		int minute = calendar.get(Calendar.MINUTE);
		return con.getResources()
				.getString(R.string.spinner_value, hour)
				+ ":"
				+ con.getResources().getString(R.string.spinner_value, minute)
				+ am_pm;
	}

	/*
	 * Decides which day an entry counts for: the start day, or the end day
	 * when the entry runs into the next day longer than the time left on the
	 * start day. * @param mcountstartdate mcountenddate dates * @return day
	 * in yyyy-MM-dd format
	 */
	public static String setCountTimeForDay(Date mcountstartdate,
			Date mcountenddate, Calendar calendar) {
		// Reuses the caller's calendar and leaves it set to the end date.
		calendar.setTime(mcountstartdate);
		int starthour = calendar.get(Calendar.HOUR_OF_DAY);
		int startminute = calendar.get(Calendar.MINUTE);
		int startdate = calendar.get(Calendar.DATE);
		double starttime = CommanDAO.convertMinute(starthour, startminute);
		// Minutes left on the start day, taking starttime as minutes since midnight: a start of
		// 22:30 (1350) leaves 90.
		double mtotalminute = 1440 - starttime;
		calendar.setTime(mcountenddate);
		int endhour = calendar.get(Calendar.HOUR_OF_DAY);
		int endminute = calendar.get(Calendar.MINUTE);
		int enddate = calendar.get(Calendar.DATE);
		// String.valueOf(Date) gives the Date.toString() form, which getDataBaseDate tries first.
		String date1 = DateUtil.getDateFormatForDb(String
				.valueOf(mcountstartdate));
		String date2 = DateUtil.getDateFormatForDb(String
				.valueOf(mcountenddate));
		if (CommanDAO.getDatesDifference(date1, date2) != 0) {
			if (CommanDAO.getDatesDifference(date2, date1) < 2) {
				// Compares day-of-month values, so across a month end (31 to 1) the difference is
				// negative and still passes.
				if ((enddate - startdate) <= 1) {
					// The end day wins only when the minutes past midnight exceed the time left:
					// with 22:30 to 01:00, 60 ≤ 90 keeps the start day; with 22:30 to 02:00, 120 >
					// 90 picks the end day.
					if ((mtotalminute >= ((endhour * 60) + endminute))
							|| (mtotalminute == ((endhour * 60) + endminute))) {

					} else {
						date1 = date2;
					}
				}
			}
		}
		return date1;
	}

	/*
	 * yyyy-MM-dd to "dd MMM, " * @param date string * @return formated date
	 */
	public static String getDateFormatWithMMM(String date) {
		// Returns an empty string for null or unparseable input.
		try {
			return newOrderDate.format(df.parse(date));
		} catch (Exception ex) {

		}
		return "";
	}
}
