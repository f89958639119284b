/*
 * Reads and writes the time entries of jobs kept in the SQLite table jobs_entries, sometimes
 * joined with jobs for the title and pay-period fields. Every public method gets the database from
 * setDB, runs one query or statement with bound arguments, and turns the rows into HashMaps, a
 * JSONObject or string lists keyed by fixed names that callers read back. An entry whose
 * JE_EndTime is the empty string is still clocked in, and most reads drop those rows by binding ""
 * to a JE_EndTime!=? filter. An id of "0" means "new entry" to SaveJobEntry and "all jobs" to
 * several reads. Exceptions never leave a method: they are caught and turn into false, 0, null or
 * whatever part of the list was built before the failure.
 */
package com.lorlalin.hourstracking.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.DbException;
import com.lorlalin.hourstracking.util.LogUtil;
import com.lorlalin.hourstracking.util.NumberUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A class to perform common job entry operations.
 */
public class JobEntryDAO {

    private static final String TAG = " DPrintSharedPref ";

    /**
     * Run by getFinishedEntryCount with "" bound, so it counts every completed entry of every job.
     * A NULL end time also fails the != test, because SQL comparisons with NULL are never true.
     */
    private static final String SELECT_JOB_ENTRY = "SELECT * FROM jobs_entries WHERE JE_EndTime!=?";
    /**
     * Lists the open entries of one job: the first argument is bound to "" and the second to the
     * job id. The join with jobs adds Job_Title, so an entry whose job row is gone does not
     * appear.
     */
    private static final String SELECT_CLOCKIN_JOBID_ENTRIES = "SELECT je.JE_JobId,je.JE_Id,je.JE_RatePerHour,je.JE_StartTime,j.Job_Title FROM jobs j,jobs_entries je WHERE j.Job_Id=je.JE_JobId AND JE_EndTime=? AND JE_JobId=? ORDER BY JE_JobId ASC";
    /**
     * Filters on the JE_IsFinished flag only, with no job filter and no ORDER BY, so rows come
     * back in whatever order SQLite scans them.
     */
    private static final String SELECT_CLOCKOUT_JOB_ENTRIES = "SELECT JE_JobId,JE_StartTime,JE_Id FROM jobs_entries WHERE JE_IsFinished=1";
    /**
     * SELECT * makes the column positions follow the table definition, and getJobEntryDetail reads
     * them by index. Adding or reordering columns in jobs_entries shifts every index it uses.
     */
    private static final String SELECT_JOB_ENTRY_DETAIL = "SELECT * FROM jobs_entries WHERE JE_Id=?";

    /**
     * Lists one job's completed entries one row per entry, oldest access date first, without
     * summing anything.
     */
    private static final String SELECT_DATES_BETWEEN_JOB_ENTRIES_OLD = "SELECT JE_JobId,JE_AccessDate,JE_Duration,JE_TotalMoney,JE_OTDuration,JE_OvertTimeMoney FROM jobs_entries WHERE JE_JobId=? AND JE_EndTime!=? ORDER BY JE_AccessDate ASC";

    // Totals per job for entries whose access date lies in the given range
    private static final String SELECT_DATES_BETWEEN_JOB_ENTRIES =
            "SELECT JE_JobId, (select Job_Title from jobs where Job_Id=JE_JobId) as Job_Title, " +
                    " JE_AccessDate, SUM(JE_Duration) as JE_Duration, SUM(JE_TotalMoney) as JE_TotalMoney, " +
                    " SUM(JE_OTDuration) as JE_OTDuration, SUM(JE_OvertTimeMoney) as JE_OvertTimeMoney, COUNT(JE_JobId) as TotalEntries " +
                    " FROM jobs_entries WHERE JE_EndTime!=? " +

                    " AND (date(strftime('%Y-%m-%d', JE_AccessDate)) >= date(strftime('%Y-%m-%d', ?)) " +
                    " AND date(strftime('%Y-%m-%d', JE_AccessDate)) <= date(strftime('%Y-%m-%d', ?)))   GROUP BY JE_JobId ORDER BY JE_AccessDate ASC";

    /**
     * The inner join keeps only entries whose job still exists and adds that job's pay schedule
     * fields to every entry row. The order is by job id and then by access date, so each job's
     * entries form one contiguous run.
     */
    private static final String SELECT_DATES_BETWEEN_PAYPERIOD_JOB_ENTRIES = "SELECT jobs_entries.JE_Id, jobs_entries.JE_JobId, jobs.Job_Title,"
            + " jobs.Job_PayPeriodSchedule, jobs.Job_Pay1EndDate, "
            + " jobs.Job_Pay2EndDate, jobs.Job_PayPeriodNum1, jobs.Job_PayPeriodNum2, jobs_entries.JE_AccessDate, jobs_entries.JE_Duration, "
            + " jobs_entries.JE_TotalMoney, jobs_entries.JE_OTDuration, jobs_entries.JE_OvertTimeMoney "
            + " FROM jobs INNER JOIN jobs_entries ON jobs.Job_Id = jobs_entries.JE_JobId "
            + " WHERE jobs_entries.JE_EndTime!=? "
            + " ORDER BY jobs.Job_Id ASC, jobs_entries.JE_AccessDate ASC";

    /**
     * Despite the name, this removes entries only: every row of jobs_entries with the given
     * JE_JobId.
     */
    private static final String DELETE_JOB = "DELETE FROM jobs_entries WHERE JE_JobId=?";


    private static final String DELETE_JOB_ENTRY = "DELETE FROM jobs_entries WHERE JE_Id=?";
    /**
     * Sets JE_IsPaid on one entry, with the first placeholder taking the new value and the second
     * the entry id.
     */
    private static final String UPDAT_JOB_ENTRY_PAID_UNPAID = "UPDATE jobs_entries SET JE_IsPaid=? WHERE JE_Id=?";

    /**
     * One job's entries with an access date in the range, both bounds inclusive, in the order they
     * were worked. Running entries (empty end time) are included.
     */
    private static final String SELECT_SAME_DAY_JOB_ENTRIES = "SELECT JE_Id,JE_RatePerHour,JE_AccessDate,JE_StartTime,JE_EndTime,JE_BreakTime,JE_Duration,JE_IsOverTimeFree,JE_IsPaid,JE_TotalMoney,JE_OTDuration,JE_DOT,JE_WOT,JE_Note,JE_FlatAmount,JE_TaxRate,JE_Deduction" +
            " FROM jobs_entries WHERE JE_AccessDate >= ? AND JE_AccessDate <= ? AND JE_JobId=? ORDER BY JE_AccessDate ASC, strftime('%Y-%m-%d %H:%M', JE_StartTime) ASC, JE_Id ASC";

    /**
     * Stores isPaid as given, with no check of its value. Returns true when the statement ran
     * without an exception, even if no entry has that id, and false on any exception, including a
     * null argument, which bindString rejects.
     */
    public static boolean paid_unpaidJobEntry(String jobEntryId, String isPaid, Context context) {
        boolean b = true;
        SQLiteStatement statement = null;
        SQLiteDatabase db = null;
        try {
            db = setDB(context);
            statement = db.compileStatement(UPDAT_JOB_ENTRY_PAID_UNPAID);
            statement.bindString(1, isPaid);
            statement.bindString(2, jobEntryId);
            statement.executeInsert();
            statement.close();
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        } finally {
            DatabaseUtil.closeResource(statement, null);
        }
        return b;
    }

    /**
     * Returns the shared database from DatabaseUtil. On the first call the instance may not exist
     * yet and DbException is thrown, so the method initializes DatabaseUtil with empty onCreate
     * and onUpgrade callbacks and asks again. If the second attempt also fails it returns null,
     * and the caller's next db call throws a NullPointerException that its own catch turns into
     * the failure result.
     */
    private static SQLiteDatabase setDB(Context context) {
        SQLiteDatabase sql = null;
        try {
            sql = DatabaseUtil.getDatabaseInstance();
        } catch (DbException e) {
            // Both callbacks do nothing, so this path only opens the database file under the
            // configured name and version and creates or upgrades no tables.
            DatabaseUtil.init(context, DatabaseUtil.DATABASE_NAME, DatabaseUtil.DATABASE_VERSION, new DatabaseConfig() {
                @Override
                public void onCreate(SQLiteDatabase db) throws Exception {

                }

                @Override
                public void onUpgrade(SQLiteDatabase db) throws Exception {

                }
            });
            try {
                // The retry comes after init, because getDatabaseInstance only succeeds once
                // DatabaseUtil holds an instance.
                sql = DatabaseUtil.getDatabaseInstance();

            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
        return sql;
    }

    /**
     * deleting job entries
     *
     * @param jobId
     * @return
     */
    public static boolean deleteJobsEntries(String jobId, Context c) {
        // Starts at true and is cleared only by an exception, so deleting a job that has no
        // entries still reports success.
        boolean isDeleted = true;
        SQLiteStatement statement = null;
        SQLiteDatabase db = null;

        try {

            db = setDB(c);
            statement = db.compileStatement(DELETE_JOB);
            statement.bindString(1, jobId);
            // execute() is enough here because a DELETE returns no row id or result set.
            statement.execute();
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
            isDeleted = false;
        } finally {
            DatabaseUtil.closeResource(statement, null);
        }
        return isDeleted;
    }

    /**
     * The entryId argument is bound to JE_Id, so only that one entry is
     * removed.
     */
    public static boolean deleteJobSingleEntry(String entryId, Context c) {
        boolean isDeleted = true;
        SQLiteStatement statement = null;
        SQLiteDatabase db = null;
        try {
            db = setDB(c);
            statement = db.compileStatement(DELETE_JOB_ENTRY);
            statement.bindString(1, entryId);
            statement.execute();
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
            isDeleted = false;
        } finally {
            DatabaseUtil.closeResource(statement, null);
        }
        return isDeleted;
    }

    /**
     * One method handles both insert and update. entryId "0" inserts a new row, and any other
     * value updates the row whose JE_Id equals it. The twenty value arguments bind in the same
     * order as the column list of both statements, so a new column has to be added to both
     * statements and both bind sequences at the same position. Any null String argument makes
     * bindString throw, and the method then returns false without writing anything.
     */
    public static boolean SaveJobEntry(String entryId, String jobId, double ratePerHour, String accessDate, String startTime, String endTime, String break_time, String duration, String isOverTimeFree, String isFinished, String isPaid, double totalMoney, String ot_duration, double dailyOvertime, double weeklyOvertime, double overTimeMoney, String note, String status, double flat, String taxrate, double deduction, Context context) {
        boolean b = true;
        SQLiteStatement statement = null;
        SQLiteDatabase db = null;
        try {
            db = setDB(context);
            // "0" stands for an entry that has no database row yet. The INSERT leaves JE_Id out of
            // its column list, so the table supplies it.
            if (entryId.equals("0")) {
                statement = db.compileStatement(
                        "INSERT INTO jobs_entries(JE_JobId,JE_RatePerHour,JE_AccessDate,JE_StartTime,JE_EndTime,JE_BreakTime,JE_Duration,JE_IsOverTimeFree,JE_IsFinished,JE_IsPaid,JE_TotalMoney,JE_OTDuration,JE_DOT,JE_WOT,JE_OvertTimeMoney,JE_Note,JE_Status,JE_FlatAmount,JE_TaxRate,JE_Deduction) Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                statement.bindString(1, jobId);
                statement.bindDouble(2, ratePerHour);
                statement.bindString(3, accessDate);
                statement.bindString(4, startTime);
                statement.bindString(5, endTime);
                statement.bindString(6, break_time);
                statement.bindString(7, duration);
                statement.bindString(8, isOverTimeFree);
                statement.bindString(9, isFinished);
                statement.bindString(10, isPaid);
                // Money amounts bind as doubles, while durations, flags and the tax rate bind as
                // strings, exactly as the caller passes them.
                statement.bindDouble(11, totalMoney);
                statement.bindString(12, ot_duration);
                statement.bindDouble(13, dailyOvertime);
                statement.bindDouble(14, weeklyOvertime);
                statement.bindDouble(15, overTimeMoney);
                statement.bindString(16, note);
                statement.bindString(17, status);
                statement.bindDouble(18, flat);
                statement.bindString(19, taxrate);
                statement.bindDouble(20, deduction);
                statement.executeInsert();
                statement.close();
                b = true;
            } else {
                // Every column is overwritten, including JE_JobId, so an update can also move an
                // entry to another job.
                statement = db.compileStatement(
                        "UPDATE jobs_entries SET JE_JobId=?,JE_RatePerHour=?,JE_AccessDate=?,JE_StartTime=?,JE_EndTime=?,JE_BreakTime=?,JE_Duration=?,JE_IsOverTimeFree=?,JE_IsFinished=?,JE_IsPaid=?,JE_TotalMoney=?,JE_OTDuration=?,JE_DOT=?,JE_WOT=?,JE_OvertTimeMoney=?,JE_Note=?,JE_Status=?,JE_FlatAmount=?,JE_TaxRate=?,JE_Deduction=? WHERE JE_Id=?");
                statement.bindString(1, jobId);
                statement.bindDouble(2, ratePerHour);
                statement.bindString(3, accessDate);
                statement.bindString(4, startTime);
                statement.bindString(5, endTime);
                statement.bindString(6, break_time);
                statement.bindString(7, duration);
                statement.bindString(8, isOverTimeFree);
                statement.bindString(9, isFinished);
                statement.bindString(10, isPaid);
                statement.bindDouble(11, totalMoney);
                statement.bindString(12, ot_duration);
                statement.bindDouble(13, dailyOvertime);
                statement.bindDouble(14, weeklyOvertime);
                statement.bindDouble(15, overTimeMoney);
                statement.bindString(16, note);
                statement.bindString(17, status);
                statement.bindDouble(18, flat);
                statement.bindString(19, taxrate);
                statement.bindDouble(20, deduction);
                // The 21st placeholder is the WHERE JE_Id=? key and comes after the twenty SET
                // values.
                statement.bindString(21, entryId);
                statement.executeInsert();
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        } finally {
            DatabaseUtil.closeResource(statement, null);
        }

        return b;
    }

    /**
     * Builds one export row per completed entry whose access date lies within startDate and
     * endDate, both inclusive. orderBy 0 sorts by job title A–Z and then newest date first; any
     * other value sorts by newest date first and then by title. jobId "0" takes every job, and any
     * other value restricts the rows to that one job.
     */
    public static List<HashMap<String, String>> exportDateWiseEntries(String startDate, String endDate, String jobId, int orderBy, Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<HashMap<String, String>> list = new ArrayList<>();
        // The dates are compared as text against JE_AccessDate, so startDate and endDate have to
        // use the same format as the stored dates for the range to work.
        String order_By_JobTitle = "SELECT je.JE_JobId,je.JE_RatePerHour,je.JE_BreakTime,je.JE_Duration,je.JE_Id,je.JE_StartTime,je.JE_EndTime,je.JE_TotalMoney,je.JE_OTDuration,je.JE_DOT,je.JE_WOT,je.JE_AccessDate,je.JE_Note,JE_OvertTimeMoney" +
                " FROM jobs_entries je, jobs j WHERE j.Job_Id=je.JE_JobId AND je.JE_AccessDate >= ? AND je.JE_AccessDate <= ? AND je.JE_EndTime!=? ORDER BY j.Job_Title ASC, je.JE_AccessDate DESC";
        String order_By_JobTitlew_WithId = "SELECT je.JE_JobId,je.JE_RatePerHour,je.JE_BreakTime,je.JE_Duration,je.JE_Id,je.JE_StartTime,je.JE_EndTime,je.JE_TotalMoney,je.JE_OTDuration,je.JE_DOT,je.JE_WOT,je.JE_AccessDate,je.JE_Note,JE_OvertTimeMoney " +
                " FROM jobs_entries je, jobs j WHERE j.Job_Id=je.JE_JobId AND je.JE_AccessDate >= ? AND je.JE_AccessDate <= ? AND je.JE_EndTime!=? AND je.JE_JobId=? ORDER BY j.Job_Title ASC, je.JE_AccessDate DESC";


        String order_By_EntryDate = "SELECT je.JE_JobId,je.JE_RatePerHour,je.JE_BreakTime,je.JE_Duration,je.JE_Id,je.JE_StartTime,je.JE_EndTime,je.JE_TotalMoney,je.JE_OTDuration,je.JE_DOT,JE_WOT,je.JE_AccessDate,je.JE_Note,JE_OvertTimeMoney " +
                " FROM jobs_entries je,jobs j WHERE j.Job_Id=je.JE_JobId AND je.JE_AccessDate >= ? AND je.JE_AccessDate <= ? AND je.JE_EndTime!=? ORDER BY je.JE_AccessDate DESC, j.Job_Title ASC";
        String order_By_EntryDateWithId = "SELECT je.JE_JobId,je.JE_RatePerHour,je.JE_BreakTime,je.JE_Duration,je.JE_Id,je.JE_StartTime,je.JE_EndTime,je.JE_TotalMoney,je.JE_OTDuration,je.JE_DOT,je.JE_WOT,je.JE_AccessDate,je.JE_Note,JE_OvertTimeMoney " +
                " FROM jobs_entries je, jobs j WHERE j.Job_Id=je.JE_JobId AND je.JE_AccessDate >= ? AND je.JE_AccessDate <= ? AND je.JE_EndTime!=? AND je.JE_JobId=? ORDER BY je.JE_AccessDate DESC, j.Job_Title ASC";


        String quary;

        try {
            // Four queries cover the two sort orders and the two job scopes. For example, orderBy
            // 1 with jobId "7" picks order_By_EntryDateWithId, and the call below binds
            // {startDate, endDate, "", "7"}.
            if (orderBy == 0)
                if (jobId.equals("0"))
                    quary = order_By_JobTitle;
                else
                    quary = order_By_JobTitlew_WithId;
            else if (jobId.equals("0"))
                quary = order_By_EntryDate;
            else
                quary = order_By_EntryDateWithId;

            db = setDB(c);
            // The "" is the JE_EndTime!=? value that drops open entries. Only the WithId queries
            // have a fourth placeholder, so the argument array has to match the query chosen
            // above.
            if (jobId.equals("0"))
                cursor = db.rawQuery(quary, new String[]{startDate, endDate, ""});
            else {
                cursor = db.rawQuery(quary, new String[]{startDate, endDate, "", jobId});

            }

            LogUtil.printLog("Cursor Count", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("jobid", cursor.getString(0));
                // getDouble followed by string concatenation uses Java's double formatting, so a
                // stored 15 becomes "15.0" and not "15".
                hmap.put("rateperhour", cursor.getDouble(1) + "");
                hmap.put("break_time", cursor.getString(2));
                hmap.put("duration", cursor.getString(3));
                hmap.put("entryid", cursor.getString(4));
                hmap.put("start_time", cursor.getString(5));
                hmap.put("end_time", cursor.getString(6));
                hmap.put("total_money", cursor.getDouble(7) + "");
                hmap.put("ot_duration", cursor.getString(8));
                hmap.put("daily_overtime", cursor.getString(9));
                hmap.put("weekly_overtime", cursor.getString(10));
                hmap.put("access_date", cursor.getString(11));
                hmap.put("note", cursor.getString(12));
                // Only this amount carries the currency symbol. Currency.getInstance takes the
                // locale that CommanDAO.getCurrency returns, and getSymbol with the same locale
                // gives the symbol as shown there, which is put in front of the overtime money
                // formatted by NumberUtil. CommanDAO.getCurrency is called twice for each row.
                hmap.put("overtime_money", Currency.getInstance(CommanDAO.getCurrency(c)).getSymbol(CommanDAO.getCurrency(c)) + NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(13)));
                list.add(hmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * Same row format as exportDateWiseEntries, but jobId can list several ids separated by
     * commas, as in "3,5", and this text is pasted into IN (3,5) inside the SQL. The ids therefore
     * never become bound arguments.
     */
    public static List<HashMap<String, String>> exportMultipleIdEntries(String startDate, String endDate, String jobId, int orderBy, Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<HashMap<String, String>> list = new ArrayList<>();
        // The IN list is built when the strings are declared, before the branch below, so the
        // jobId text ends up inside the chosen query.
        String order_By_JobTitlew_WithId = "SELECT je.JE_JobId,je.JE_RatePerHour,je.JE_BreakTime,je.JE_Duration,je.JE_Id,je.JE_StartTime,je.JE_EndTime,je.JE_TotalMoney,je.JE_OTDuration,je.JE_DOT,je.JE_WOT,je.JE_AccessDate,je.JE_Note,JE_OvertTimeMoney " +
                " FROM jobs_entries je, jobs j WHERE j.Job_Id=je.JE_JobId AND je.JE_AccessDate >= ? AND je.JE_AccessDate <= ? AND je.JE_EndTime!=? AND je.JE_JobId IN (" + jobId + ") ORDER BY j.Job_Title ASC, je.JE_AccessDate DESC";
        String order_By_JobTitle = "SELECT je.JE_JobId,je.JE_RatePerHour,je.JE_BreakTime,je.JE_Duration,je.JE_Id,je.JE_StartTime,je.JE_EndTime,je.JE_TotalMoney,je.JE_OTDuration,je.JE_DOT,je.JE_WOT,je.JE_AccessDate,je.JE_Note,JE_OvertTimeMoney " +
                " FROM jobs_entries je, jobs j WHERE j.Job_Id=je.JE_JobId AND je.JE_AccessDate >= ? AND je.JE_AccessDate <= ? AND je.JE_EndTime!=? ORDER BY j.Job_Title ASC, je.JE_AccessDate DESC";


        String order_By_EntryDateWithId = "SELECT je.JE_JobId,je.JE_RatePerHour,je.JE_BreakTime,je.JE_Duration,je.JE_Id,je.JE_StartTime,je.JE_EndTime,je.JE_TotalMoney,je.JE_OTDuration,je.JE_DOT,je.JE_WOT,je.JE_AccessDate,je.JE_Note,JE_OvertTimeMoney " +
                " FROM jobs_entries je, jobs j WHERE j.Job_Id=je.JE_JobId AND je.JE_AccessDate >= ? AND je.JE_AccessDate <= ? AND je.JE_EndTime!=? AND je.JE_JobId IN (" + jobId + ") ORDER BY je.JE_AccessDate DESC, j.Job_Title ASC";
        String order_By_EntryDate = "SELECT je.JE_JobId,je.JE_RatePerHour,je.JE_BreakTime,je.JE_Duration,je.JE_Id,je.JE_StartTime,je.JE_EndTime,je.JE_TotalMoney,je.JE_OTDuration,je.JE_DOT,JE_WOT,je.JE_AccessDate,je.JE_Note,JE_OvertTimeMoney " +
                " FROM jobs_entries je,jobs j WHERE j.Job_Id=je.JE_JobId AND je.JE_AccessDate >= ? AND je.JE_AccessDate <= ? AND je.JE_EndTime!=? ORDER BY je.JE_AccessDate DESC, j.Job_Title ASC";

        String quary;

        try {
            if (orderBy == 0)
                if (jobId.equals("0"))
                    quary = order_By_JobTitle;
                else
                    quary = order_By_JobTitlew_WithId;
            else if (jobId.equals("0"))
                quary = order_By_EntryDate;
            else
                quary = order_By_EntryDateWithId;

            db = setDB(c);
            // Both branches bind the same three arguments, because the ids sit in the SQL text
            // itself and the queries have only three placeholders.
            if (jobId.equals("0")) {
                LogUtil.printLog("Quary", jobId);
                cursor = db.rawQuery(quary, new String[]{startDate, endDate, ""});
            } else
                cursor = db.rawQuery(quary, new String[]{startDate, endDate, ""});

            LogUtil.printLog("Cursor Count", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("jobid", cursor.getString(0));
                hmap.put("rateperhour", cursor.getDouble(1) + "");
                hmap.put("break_time", cursor.getString(2));
                hmap.put("duration", cursor.getString(3));
                hmap.put("entryid", cursor.getString(4));
                hmap.put("start_time", cursor.getString(5));
                hmap.put("end_time", cursor.getString(6));
                hmap.put("total_money", cursor.getDouble(7) + "");
                hmap.put("ot_duration", cursor.getString(8));
                hmap.put("daily_overtime", cursor.getString(9));
                hmap.put("weekly_overtime", cursor.getString(10));
                hmap.put("access_date", cursor.getString(11));
                hmap.put("note", cursor.getString(12));
                hmap.put("overtime_money", Currency.getInstance(CommanDAO.getCurrency(c)).getSymbol(CommanDAO.getCurrency(c)) + NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(13)));
                list.add(hmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * getting entry detail object
     *
     * @param entryId
     * @return
     */
    public static JSONObject getJobEntryDetail(String entryId, Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        JSONObject obj = null;
        try {
            db = setDB(c);
            // Only the first row is read, since JE_Id selects a single entry.
            cursor = db.rawQuery(SELECT_JOB_ENTRY_DETAIL, new String[]{entryId});
            if (cursor.moveToFirst()) {
                obj = new JSONObject();
                obj.put("entryid", cursor.getString(0));
                obj.put("jobid", cursor.getString(1));
                obj.put("rateperhour", cursor.getDouble(2));
                obj.put("access_date", cursor.getString(3));
                obj.put("start_time", cursor.getString(4));
                obj.put("end_time", cursor.getString(5));
                obj.put("break_time", cursor.getString(6));
                obj.put("duration", cursor.getString(7));
                obj.put("isovertime_free", cursor.getString(8));
                obj.put("isfinished", cursor.getString(9));
                obj.put("ispaid", cursor.getString(10));
                obj.put("total_money", cursor.getString(11));
                obj.put("overtime_money", cursor.getString(15));
                obj.put("note", cursor.getString(16));
                obj.put("status", cursor.getString(17));
                obj.put("taxrate", cursor.getDouble(19));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return obj;
    }

    /**
     * Counts completed entries of all jobs, meaning rows whose end time is not empty, and returns
     * 0 if the query fails.
     */
    public static int getFinishedEntryCount(Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int count = 0;

        try {
            db = setDB(c);
            cursor = db.rawQuery(SELECT_JOB_ENTRY, new String[]{""});
            count = cursor.getCount();
            LogUtil.printLog("INTNIRAV Count", count + "");
        } catch (Exception e) {
            LogUtil.printLog("INTNIRAV", "Exception count");
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }

        return count;
    }

    /**
     * checking the touched job is already finished (clocked out)
     *
     * @param entryId
     * @param jobId
     * @return
     */
    public static Boolean isJobFinished(String entryId, String jobId, Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean isFinished = true;
        try {
            db = setDB(c);
            cursor = db.rawQuery("SELECT JE_IsFinished FROM jobs_entries WHERE JE_Id=? AND JE_JobId=?", new String[]{entryId, jobId});
            if (cursor.moveToNext()) {
                // The flag is stored as text and parsed. "0" means still clocked in, and any other
                // number, such as "1", means finished. Text that is not a number throws, the catch
                // leaves isFinished at true, and the method returns true.
                if (Integer.parseInt(cursor.getString(0)) == 0)
                    isFinished = false;
                else
                    isFinished = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return isFinished;
    }

    /**
     * getting maximum start date end date for a jobid
     *
     * @param jobId
     * @return
     */
    public static List<String> getMin_MaxDate(String jobId, Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<String> dates = new ArrayList<>();
        try {
            db = setDB(c);
            // An aggregate without GROUP BY always yields exactly one row, so the ORDER BY changes
            // nothing. With no entries for the job, MIN and MAX are NULL.
            cursor = db.rawQuery("SELECT MIN(JE_AccessDate),MAX(JE_AccessDate) FROM jobs_entries WHERE JE_JobId=? ORDER BY JE_AccessDate ASC", new String[]{jobId});
            LogUtil.printLog("CursorCount", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                // The null check is what turns "job has no entries" into an empty list and not
                // into [null, null].
                if (cursor.getString(0) != null) {
                    dates.add(cursor.getString(0));
                    dates.add(cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return dates;
    }

    /**
     * get job entries for delete
     */
    public static List<HashMap<String, String>> getJobEntriesOrderToDelete(Context c, String deleteEntryID, String jobID) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<HashMap<String, String>> list = new ArrayList<>();

        String query = "SELECT JE_Id, JE_AccessDate " +
                " FROM jobs_entries WHERE JE_Id IN (" + deleteEntryID + ") AND JE_JobId=? ORDER BY " +
                " strftime('%Y-%m-%d %H:%M', JE_StartTime) ASC , JE_Id ASC";

        try {

            db = setDB(c);
            cursor = db.rawQuery(query, new String[]{jobID});
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("entryid", cursor.getString(0));
                hmap.put("access_date", cursor.getString(1));
                list.add(hmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * JobId ,JE_Id  where  clocked in
     *
     * @return
     */
    public static List<HashMap<String, String>> getClockInJobEntries(String jobId, Context c) {
        List<HashMap<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = setDB(c);
            // The "" is bound to JE_EndTime=? and so selects the open entries; jobId fills the
            // second placeholder.
            cursor = db.rawQuery(SELECT_CLOCKIN_JOBID_ENTRIES, new String[]{"", jobId});
            LogUtil.printLog("Count", "" + cursor.getCount());
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("jobid", cursor.getString(0));
                hmap.put("entryid", cursor.getString(1));
                // The display rate puts the locale's currency symbol, a space and NumberUtil's
                // formatting without rounding down together, so the value cannot be parsed back as
                // a plain number.
                hmap.put("rateperhour", Currency.getInstance(CommanDAO.getCurrency(c)).getSymbol(CommanDAO.getCurrency(c)) + " " + NumberUtil.getFormaterWithOutRoundDown().format(cursor.getDouble(2)));
                hmap.put("start_time", cursor.getString(3));
                hmap.put("title", cursor.getString(4));
                list.add(hmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * getting paypreiod title to get start and end and  job duration
     *
     * @return
     */
    public static List<HashMap<String, String>> getAllJobEntriesPayPeriod(Context c) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<HashMap<String, String>> list = new ArrayList<>();

        try {
            db = setDB(c);

            cursor = db.rawQuery(SELECT_DATES_BETWEEN_PAYPERIOD_JOB_ENTRIES, new String[]{""});

            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("entryid", cursor.getString(0));
                hmap.put("jobid", cursor.getString(1));
                hmap.put("title", cursor.getString(2));
                hmap.put("payschedule", cursor.getString(3));
                hmap.put("pay1enddate", cursor.getString(4));
                hmap.put("pay2enddate", cursor.getString(5));
                // getInt turns a NULL or non-numeric period number into 0, so "0" in these keys
                // can also mean "not set".
                hmap.put("payperiod1", String.valueOf(cursor.getInt(6)));
                hmap.put("payperiod2", String.valueOf(cursor.getInt(7)));
                hmap.put("access_date", cursor.getString(8));
                hmap.put("duration", cursor.getString(9));
                hmap.put("total_money", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(10)));
                hmap.put("ot_duration", cursor.getString(11));
                hmap.put("overtime_money", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(12)));
                // Every row starts with this flag as the text "false", and the method never
                // changes it.
                hmap.put("isAlreadyDisplayedInPayPeriod", "false");
                list.add(hmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * Returns one summary row per job over the range, with summed hours, money, overtime hours and
     * overtime money and the number of entries. For example, two completed entries of 3 and 4.5
     * hours for a job give "Total Hours" of 7.5 and "Total Entries" of 1 row count 2. The "" fills
     * the end-time placeholder, which comes first in the query, so the argument order is {"",
     * startDate, endDate}.
     */
    public static List<HashMap<String, String>> getDatesBetweenEntries(String startDate, String endDate, Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<HashMap<String, String>> list = new ArrayList<>();

        try {
            db = setDB(context);
            cursor = db.rawQuery(SELECT_DATES_BETWEEN_JOB_ENTRIES, new String[]{"", startDate, endDate});
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("JobId", cursor.getString(0));
                hmap.put("JobTitle", cursor.getString(1));
                // access_date is not aggregated, so with GROUP BY JE_JobId SQLite takes it from
                // one row of the group that the query does not choose. The ORDER BY on it has the
                // same limit.
                hmap.put("access_date", cursor.getString(2));
                hmap.put("Total Hours", cursor.getString(3));
                // The two money sums are formatted by NumberUtil for display. The hour sums are
                // passed on as SQLite returns them.
                hmap.put("Total Money", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(4)));
                hmap.put("Total OT Hours", cursor.getString(5));
                hmap.put("Total OTMoney", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(6)));
                hmap.put("Total Entries", String.valueOf(cursor.getInt(7)));
                hmap.put("isAlreadyDisplayedInPayPeriod", "false");
                list.add(hmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * This function are use to get old duration
     *
     * @param jobid
     * @param context
     * @return
     */
    public static List<HashMap<String, String>> getDatesBetweenEntriesOLD(String jobid, Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<HashMap<String, String>> list = new ArrayList<>();

        try {
            db = setDB(context);
            // The order {jobid, ""} matches the query, in which JE_JobId=? comes before
            // JE_EndTime!=?.
            cursor = db.rawQuery(SELECT_DATES_BETWEEN_JOB_ENTRIES_OLD, new String[]{jobid, ""});
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("jobid", cursor.getString(0));
                hmap.put("access_date", cursor.getString(1));
                hmap.put("duration", cursor.getString(2));
                hmap.put("total_money", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(3)));
                hmap.put("ot_duration", cursor.getString(4));
                hmap.put("overtime_money", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(5)));
                hmap.put("isAlreadyDisplayedInPayPeriod", "false");
                list.add(hmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * Entries of one job for the overtime passes of CommanDAO: a null endDate gives the entries of
     * startDate alone. The daily and weekly overtime amounts come with two decimals, as
     * CommanDAO.getDoubleFlatValue reads them.
     */
    public static List<HashMap<String, String>> getSameDayId(String startDate, String endDate, String jobId, Context c) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<HashMap<String, String>> list = new ArrayList<>();
        // With no end date, both bounds equal startDate, so the inclusive range selects exactly
        // the entries whose access date equals startDate.
        if (endDate == null)
            endDate = startDate;

        try {
            db = setDB(c);
            // This query has no end-time filter, so open entries come back too, with an empty
            // end_time that callers must handle.
            cursor = db.rawQuery(SELECT_SAME_DAY_JOB_ENTRIES, new String[]{startDate, endDate, jobId});
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("entryid", cursor.getString(0));
                hmap.put("rateperhour", cursor.getDouble(1) + "");
                hmap.put("access_date", cursor.getString(2));
                hmap.put("start_time", cursor.getString(3));
                hmap.put("end_time", cursor.getString(4));
                hmap.put("break_time", cursor.getString(5));
                hmap.put("duration", cursor.getString(6));
                hmap.put("isovertime_free", cursor.getString(7));
                hmap.put("ispaid", cursor.getString(8));
                hmap.put("total_money", cursor.getDouble(9) + "");
                hmap.put("ot_duration", cursor.getString(10));
                // NumberUtil formats the daily and weekly overtime columns, while the other
                // numbers pass through getDouble as Java double text, such as "8.0".
                hmap.put("daily_overtime", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(11)));
                hmap.put("weekly_overtime", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(12)));
                hmap.put("note", cursor.getString(13));
                hmap.put("flatamount", cursor.getDouble(14) + "");
                hmap.put("taxrate", cursor.getString(15));
                hmap.put("deduction", cursor.getDouble(16) + "");
                list.add(hmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * ,JE_JobId, JE_IsFinished , when=1 clockout entries when =0 clockin entires
     *
     * @return
     */
    public static List<HashMap<String, String>> getClockInStartTime(int when, String sortOrder, int orderby, Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<HashMap<String, String>> list = new ArrayList<>();
        try {
            db = setDB(c);
            // when 0 selects entries with JE_IsFinished=0. Any other value runs
            // SELECT_CLOCKOUT_JOB_ENTRIES instead, and orderby and sortOrder are then ignored.
            if (when == 0)
                if (orderby == 0 || orderby == 1)
                    cursor = db.rawQuery("SELECT je.JE_JobId,je.JE_StartTime,je.JE_Id FROM jobs j,jobs_entries je WHERE je.JE_JobId=j.Job_Id AND je.JE_IsFinished=0 ORDER BY j.Job_Title " + sortOrder, null);
                else
                    cursor = db.rawQuery("SELECT JE_JobId,JE_StartTime,JE_Id FROM jobs_entries WHERE JE_IsFinished=0 ORDER BY " +
                            "strftime('%Y-%m-%d %H:%M', JE_StartTime), JE_JobId  " + sortOrder, null);

            else
                cursor = db.rawQuery(SELECT_CLOCKOUT_JOB_ENTRIES, null);
            LogUtil.printLog("Cusrsor Count", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("jobid", cursor.getString(0));
                hmap.put("start_time", cursor.getString(1));
                hmap.put("entryid", cursor.getString(2));
                list.add(hmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * Returns only the access date of each completed entry in the range, in no set order. A date
     * appears once for every entry on it, so three entries on one day give three equal strings.
     * jobid "0" covers all jobs.
     */
    public static List<String> getCalendarEntries(String startDate, String endDate, String jobid, Context c) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        LogUtil.printLog("Start EndDate Quary", startDate + " " + endDate);
        try {
            db = setDB(c);
            if (jobid.equals("0"))
                cursor = db.rawQuery("SELECT JE_JobId,JE_AccessDate FROM jobs_entries WHERE JE_AccessDate>=? AND JE_AccessDate<=? AND JE_EndTime!=?", new String[]{startDate, endDate, ""});
            else
                cursor = db.rawQuery("SELECT JE_JobId,JE_AccessDate FROM jobs_entries WHERE JE_AccessDate>=? AND JE_AccessDate<=? AND JE_JobId=? AND JE_EndTime!=?", new String[]{startDate, endDate, jobid, ""});
            LogUtil.printLog("Cusrsor C", "" + cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0, JE_JobId, is selected but not read.
                list.add(cursor.getString(1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * Returns one row per job with entries in the range, sorted by job title. With jobWithMoney 0
     * the "duration" value holds summed hours; with any other value it holds summed total money.
     * For example, money of 12.5 and 7.25 gives "19.75".
     */
    public static List<HashMap<String, String>> getReportJobEntries(int jobWithMoney, String startDate, String endDate, Context c) {
        List<HashMap<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = setDB(c);
            if (jobWithMoney == 0)
                cursor = db.rawQuery("SELECT JE_JobId,SUM(JE_Duration), (select Job_Title from jobs where Job_Id=JE_JobId)as Job_Title FROM jobs_entries WHERE JE_AccessDate>=? AND JE_AccessDate<=? AND JE_EndTime!=? GROUP BY JE_JobId ORDER BY Job_Title", new String[]{startDate, endDate, ""});
            else
                cursor = db.rawQuery("SELECT JE_JobId,SUM(JE_TotalMoney), (select Job_Title from jobs where Job_Id=JE_JobId)as Job_Title FROM jobs_entries WHERE JE_AccessDate>=? AND JE_AccessDate<=? AND JE_EndTime!=? GROUP BY JE_JobId ORDER BY Job_Title", new String[]{startDate, endDate, ""});
            LogUtil.printLog("Count", "" + cursor.getCount());
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("jobid", cursor.getString(0));
                if (jobWithMoney == 0)
                    hmap.put("duration", cursor.getString(1));
                else
                    hmap.put("duration", "" + cursor.getDouble(1));
                LogUtil.printLog("ID CUR", cursor.getString(1));
                list.add(hmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * There are three modes. With jobid "0", every job's entries in the date range are returned,
     * open ones included, sorted by job id and then newest start first. With startdate null, every
     * entry of the job is returned whatever its date, open ones included, newest access date
     * first. Otherwise the job's completed entries in the range are returned, newest start first.
     */
    public static List<HashMap<String, String>> getJobEntries(String startdate, String enddate, String jobid, Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<HashMap<String, String>> list = new ArrayList<>();
        try {
            db = setDB(c);
            String quary_without_JobId = "SELECT JE_Id,JE_JobId,JE_AccessDate,JE_StartTime,JE_EndTime,JE_OTDuration,JE_Duration,JE_OvertTimeMoney,JE_TotalMoney,JE_IsPaid " +
                    " , CASE WHEN date(strftime('%Y-%m-%d', JE_AccessDate)) = date(strftime('%Y-%m-%d', JE_StartTime)) THEN '' " +
                    "WHEN date(strftime('%Y-%m-%d', JE_AccessDate)) = date(strftime('%Y-%m-%d', JE_EndTime)) THEN (cast(date(strftime('%Y-%m-%d', JE_StartTime)) as text)) " +
                    "ELSE '' END AS signInDate " +
                    " FROM jobs_entries WHERE JE_AccessDate >= ? AND JE_AccessDate <= ? ORDER BY " +
                    "JE_JobId ASC " +
                    " , strftime('%Y-%m-%d %H:%M', JE_StartTime) DESC " +
                    ", JE_Id DESC";

            String quary_with_JobId = "SELECT JE_Id,JE_JobId,JE_AccessDate,JE_StartTime,JE_EndTime,JE_OTDuration," +
                    "JE_Duration,JE_OvertTimeMoney,JE_TotalMoney,JE_IsPaid " +
                    " , CASE WHEN date(strftime('%Y-%m-%d', JE_AccessDate)) = date(strftime('%Y-%m-%d', JE_StartTime)) THEN '' " +
                    "WHEN date(strftime('%Y-%m-%d', JE_AccessDate)) = date(strftime('%Y-%m-%d', JE_EndTime)) THEN (cast(date(strftime('%Y-%m-%d', JE_StartTime)) as text)) " +
                    "ELSE '' END AS signInDate " +
                    " FROM jobs_entries WHERE JE_JobId=? ORDER BY " +
                    "strftime('%Y-%m-%d', JE_AccessDate) DESC " +
                    " , strftime('%Y-%m-%d %H:%M', JE_StartTime) DESC " +
                    ", JE_Id DESC";

            String quary_all_JobId_skip_dates = "SELECT JE_Id,JE_JobId,JE_AccessDate,JE_StartTime,JE_EndTime," +
                    "JE_OTDuration,JE_Duration,JE_OvertTimeMoney,JE_TotalMoney,JE_IsPaid " +
                    " , CASE WHEN date(strftime('%Y-%m-%d', JE_AccessDate)) = date(strftime('%Y-%m-%d', JE_StartTime)) THEN '' " +
                    "WHEN date(strftime('%Y-%m-%d', JE_AccessDate)) = date(strftime('%Y-%m-%d', JE_EndTime)) THEN (cast(date(strftime('%Y-%m-%d', JE_StartTime)) as text)) " +
                    "ELSE '' END AS signInDate " +
                    " FROM jobs_entries WHERE JE_AccessDate >= ? AND JE_AccessDate <= ? AND JE_JobId=? AND JE_EndTime!=? " +
                    "ORDER BY  strftime('%Y-%m-%d %H:%M', JE_StartTime) DESC , JE_Id DESC";

            // The jobid test comes first, so jobid "0" always runs the range query even when
            // startdate is null. The null check only matters for a specific job.
            if (jobid.equals("0"))
                cursor = db.rawQuery(quary_without_JobId, new String[]{startdate, enddate});
            else if(startdate==null)
                cursor = db.rawQuery(quary_with_JobId, new String[]{jobid});
            else
                cursor = db.rawQuery(quary_all_JobId_skip_dates, new String[]{startdate, enddate, jobid, ""});


            LogUtil.printLog("Count", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("entryid", cursor.getString(0));
                hmap.put("jobid", cursor.getString(1));
                LogUtil.printLog("Hi", "" + cursor.getString(1));
                hmap.put("access_date", cursor.getString(2));
                hmap.put("start_time", cursor.getString(3));
                hmap.put("end_time", cursor.getString(4));
                hmap.put("ot_duration", cursor.getString(5));
                hmap.put("duration", cursor.getString(6));
                // overtime_money gets the currency symbol but total_money does not, so consumers
                // must not parse the former as a number.
                hmap.put("overtime_money", Currency.getInstance(CommanDAO.getCurrency(c)).getSymbol(CommanDAO.getCurrency(c)) + NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(7)));
                hmap.put("total_money", NumberUtil.getFormaterForTotalOvertimeMoney().format(cursor.getDouble(8)));
                hmap.put("ispaid", cursor.getString(9));
                hmap.put("signInDate", cursor.getString(10));
                list.add(hmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * Counts the completed entries of one job. Any exception is swallowed silently and gives 0.
     */
    public static int getcount(String jobid, Context c) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;
        try {
            db = setDB(c);
            cursor = db.rawQuery("SELECT * FROM jobs_entries WHERE JE_JobId=? AND JE_EndTime!=?", new String[]{jobid, ""});
            count = cursor.getCount();

        } catch (Exception e) {

        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return count;
    }

    /**
     * Returns either an empty list or exactly four strings for one completed entry of the job: id,
     * flat amount, tax rate and deduction. Without an ORDER BY, which entry LIMIT 0,1 picks is up
     * to SQLite.
     */
    public static List<String> getTotalDeduct(String jobId, Context c) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        list.clear();

        try {
            db = setDB(c);
            cursor = db.rawQuery("SELECT JE_Id,JE_FlatAmount,JE_TaxRate,JE_Deduction FROM jobs_entries WHERE JE_JobId=? AND JE_EndTime!=? LIMIT 0,1", new String[]{jobId, ""});
            if (cursor.moveToFirst()) {
                list.add(cursor.getString(0));
                list.add(cursor.getDouble(1) + "");
                // Concatenating with "" turns a NULL tax rate into the text "null" instead of a
                // null element.
                list.add("" + cursor.getString(2));
                list.add(cursor.getDouble(3) + "");
            }
        } catch (Exception ex) {

        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * Returns either an empty list or three strings: flat amount, tax rate and deduction of one
     * completed entry. An open entry, or an id with no row, gives an empty list.
     */
    public static List<String> getTotalDeductEntry(String entryId, Context c) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        list.clear();

        try {
            db = setDB(c);
            cursor = db.rawQuery("SELECT JE_FlatAmount,JE_TaxRate,JE_Deduction FROM jobs_entries WHERE JE_Id=? AND JE_EndTime!=?", new String[]{entryId, ""});
            if (cursor.moveToFirst()) {
                list.add(cursor.getDouble(0) + "");
                list.add("" + cursor.getString(1));
                // The deduction is read as text here, so it keeps SQLite's own formatting and not
                // Java's double formatting.
                list.add("" + cursor.getString(2));
                LogUtil.printLog("Deduction Cursor deduct0123", cursor.getDouble(2) + "");
            }
        } catch (Exception ex) {

        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * Finds the first entry of the job whose JE_Deduction equals deduct and returns the same four
     * fields as getTotalDeduct. Open entries are not excluded here, and the match depends on how
     * SQLite compares the stored number with the bound text.
     */
    public static List<String> getDeductEntry(String jobId, String deduct, Context c) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        list.clear();

        try {
            db = setDB(c);
            cursor = db.rawQuery("SELECT JE_Id,JE_FlatAmount,JE_TaxRate,JE_Deduction FROM jobs_entries WHERE " +
                    " JE_JobId=? AND JE_Deduction=?", new String[]{jobId, deduct});
            if (cursor.moveToFirst()) {
                list.add(cursor.getString(0));
                list.add(cursor.getDouble(1) + "");
                list.add(cursor.getString(2));
                list.add(cursor.getDouble(3) + "");
            }
        } catch (Exception ex) {

        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }

    /**
     * entryId is matched against JE_Id, so it identifies a single entry. The result is true whenever
     * no exception occurs, even if no row matched.
     */
    public static boolean updateTotalDeduction(double totalmoney, String entryId, double deduct, Context c) {
        SQLiteStatement statement = null;
        SQLiteDatabase db = null;
        boolean b = true;
        try {
            db = setDB(c);
            statement = db.compileStatement("UPDATE jobs_entries SET JE_TotalMoney=?,JE_Deduction=? WHERE JE_Id=?");
            statement.bindDouble(1, totalmoney);
            statement.bindDouble(2, deduct);
            statement.bindString(3, entryId);
            statement.executeInsert();
            statement.close();
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        } finally {
            DatabaseUtil.closeResource(statement, null);
        }
        return b;
    }
    /**
     * Works like updateTotalDeduction but also writes the tax rate as text. All three columns are
     * set together, so a caller changing only one of them must still pass the current values of
     * the others.
     */
    public static boolean updateTotalTaxDeduction(double totalmoney, String entryId, String taxrate,double deduct, Context c) {
        SQLiteStatement statement = null;
        SQLiteDatabase db = null;
        boolean b = true;
        try {
            db = setDB(c);
            statement = db.compileStatement("UPDATE jobs_entries SET JE_TotalMoney=?,JE_TaxRate=?,JE_Deduction=? WHERE JE_Id=?");
            statement.bindDouble(1, totalmoney);
            statement.bindString(2, taxrate);
            statement.bindDouble(3, deduct);
            statement.bindString(4, entryId);
            statement.executeInsert();
            statement.close();
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        } finally {
            DatabaseUtil.closeResource(statement, null);
        }
        return b;
    }

    /**
     * Reads up to two completed entries of the job and flattens them into one list of five strings
     * per entry: id, access date, flat amount, tax rate and deduction. Two rows give ten elements,
     * with the first entry at indices 0–4 and the second at 5–9; one row gives five, and none
     * gives an empty list.
     */
    public static List<String> getTwoEntries(String jobId, Context c) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        list.clear();
        try {
            db = setDB(c);
            // Without an ORDER BY, which two entries LIMIT 0,2 returns, and in what order, is up
            // to SQLite.
            cursor = db.rawQuery("SELECT JE_Id,JE_AccessDate,JE_FlatAmount," +
                    "JE_TaxRate,JE_Deduction FROM jobs_entries WHERE JE_JobId=? AND " +
                    "JE_EndTime!=? LIMIT 0,2", new String[]{jobId, ""});
            while (cursor.moveToNext()) {
                LogUtil.printLog("Deduction ENtry First", cursor.getString(0) + "");
                list.add(cursor.getString(0));
                list.add("" + cursor.getString(1));
                list.add(cursor.getDouble(2) + "");
                list.add("" + cursor.getString(3));
                list.add(cursor.getDouble(4) + "");

            }
        } catch (Exception ex) {

        } finally {
            DatabaseUtil.closeResource(null, cursor);
        }
        return list;
    }


}
