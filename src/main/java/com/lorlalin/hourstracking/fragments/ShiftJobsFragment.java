/*
 * Lists the user's jobs in one ListView split into an "On the clock" section and an "Off the
 * clock" section, ticks the elapsed time and earnings of clocked-in jobs once a second, and lets
 * the user select and delete jobs through an action mode. setJobList rebuilds a set of parallel
 * lists indexed by adapter position (jobIdList, jobNameList, ratePerHourList,
 * jobEntryCheckedList), plus on-clock lists indexed from zero, and CustomJobSectionAdapter, the
 * timer and the click handlers all read those lists by position. A local "ClockIn-FragEvent"
 * broadcast, registered in onResume and unregistered in onPause, records a clock-in for a job,
 * schedules its notification alarm through ScheduleClient and refreshes the list. Deletion runs in
 * DeleteJobsTask off the UI thread and then posts back to rebuild the list. Shared preferences
 * carry the chosen sort, each job's "since" text and its alarm epoch between these paths.
 */
package com.lorlalin.hourstracking.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorlalin.hourstracking.AddEditJobActivity;
import com.lorlalin.hourstracking.AlaramReciever;
import com.lorlalin.hourstracking.InAppSubscriptionActivity;
import com.lorlalin.hourstracking.JobEntryActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.ScheduleClient;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.ScheduleDAO;
import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.DbException;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.InAppClass;
import com.lorlalin.hourstracking.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Many fields are static, so their values are shared by every instance of this fragment and
 * outlive any single view; the instance lists are rebuilt from the database on each setJobList
 * call.
 */
public class ShiftJobsFragment extends ShiftBaseFragment {
    /**
     * Set in onAttach, onCreateView, onResume and setJobList; used as the context for alarm
     * intents and as the thread target of the timer's runOnUiThread.
     */
    public static FragmentActivity currentActivity;
    /**
     * Job id the clock-in broadcast last handled; onResume resets it to "", so a second broadcast
     * for the same job is ignored until the next resume.
     */
    private static String lastId;
    private static final String TAG2 = " checkError ";
    /**
     * Action-mode menu saved in onCreateActionMode; disableMenu enables or disables its item at
     * index 1, which is the delete action because it is added second.
     */
    private static Menu mMenu;
    /**
     * Select-all state: false means the next select-all checks every job row, true means it
     * unchecks them; doUpdateRowAndActionbarTitle also flips it when the user checks every row by
     * hand.
     */
    private static boolean toogleBoolean = true;
    static int firstIndex;
    static int lastIndex;
    private static final String TAG = " PrintSharedPref ";
    /**
     * Scratch results written by setHourMinuteSecond and read straight after by the timer and
     * getView, so both callers must run on the UI thread to avoid mixing two rows' values.
     */
    private static double rate;
    private static double hoursWorked;
    /**
     * Ids for the options menu; the four sort ids map to the stored sortValue 0 to 3 in the order
     * A-Z, Z-A, newest, oldest.
     */
    private static final int ID_ADD_JOB = 1;
    private static final int ID_SORT_JOB = 2;
    private static final int ID_SORT_AZ = 21;
    private static final int ID_SORT_ZA = 22;
    private static final int ID_SORT_NEW = 23;
    private static final int ID_SORT_OLD = 24;
    /**
     * Job id of the row last long-pressed into action mode; onUpdateOrDelete uses it to reset that
     * job's notification alarm.
     */
    private static String cancelAlarmId;
    private ListView offJobListView;
    /**
     * jobIdList, jobNameList, ratePerHourList and jobEntryCheckedList are parallel and indexed by
     * adapter position, headers included; a header row stores its header text in all three string
     * lists.
     */
    public List<String> jobIdList = new ArrayList<String>();
    public List<String> jobNameList = new ArrayList<String>();
    public List<String> ratePerHourList = new ArrayList<String>();
    /**
     * onCLockIdList and the other onCLock lists hold only clocked-in jobs, indexed from 0, in the
     * order their rows follow the first header, so adapter position p maps to on-clock index p -
     * 1.
     */
    public List<String> onCLockIdList = new ArrayList<String>();
    public TextView txtJobName, txtSinceTime, txtTimeDuration, txtEarnig, txtRatePerHour;
    public List<String> onCLockjobTitleList = new ArrayList<String>();
    public List<String> onCLockratePerHourList = new ArrayList<String>();
    public List<String> onCLockstartTimeList = new ArrayList<String>();
    /**
     * Single holder field that getView overwrites for every row it binds; it only ever refers to
     * the row currently being bound.
     */
    CustomJobSectionAdapter.ViewHolder holder = null;
    Timer timer;
    Runnable mUpdateTimeTask;
    private LinearLayout proLayout, offClockLayout, noJobLayout;
    private ImageButton btnAddNewJob;
    private CustomJobSectionAdapter mAdapter;
    /**
     * Elapsed time of the on-clock row most recently passed to setHourMinuteSecond.
     */
    private int hour = 0, minute = 0, second = 0;
    List<HashMap<String, String>> jobList = new ArrayList<HashMap<String, String>>();
    public List<Boolean> jobEntryCheckedList = new ArrayList<Boolean>();
    private ActionMode mActionMode;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    public Context con;
    private ScheduleClient scheduleClient = null;
    /**
     * Static overlay shown while DeleteJobsTask runs; its click listener in onCreateView absorbs
     * taps so the list below cannot be used meanwhile.
     */
    private static RelativeLayout deleteJobsProgressLayout;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    DeleteJobsTask deleteJobsTask;
    /**
     * finalJobIdList and finalRateList cover every job JobDAO returned, finished ones included, in
     * query order; they are used to look a rate up by job id and to count jobs against the plan
     * limit.
     */
    public List<String> finalRateList = new ArrayList<String>();
    public List<String> finalJobIdList = new ArrayList<String>();

    /**
     * Handles a clock-in for the jobId extra: looks up its rate, stores a "since" text, saves a
     * clock-in entry, schedules the done alert and cancels the job's clock-in alarm.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.printLog("BROAD", "CALLED");
            // Stays 0 when the job id is not in finalJobIdList or the rate cannot be read.
            double _rate = 0;
            final String jobId = intent.getStringExtra("jobId");
            String clockinat = null, dte = null;
            // Linear search by job id; with duplicate ids the last match wins.
            for (int i = 0; i < finalJobIdList.size(); i++) {
                if (jobId.equals(finalJobIdList.get(i))) {
                    try {
                        if (getActivity().getApplicationContext() != null) {
                            // The stored rate string is turned into the double that is saved with
                            // the entry; the application context is tried first and con is the
                            // fallback.
                            _rate = com.lorlalin.hourstracking.dao.CommanDAO.getDoubleFlatValue(finalRateList.get(i), getActivity().getApplicationContext());
                        } else {
                            if (con != null) {
                                _rate = com.lorlalin.hourstracking.dao.CommanDAO.getDoubleFlatValue(finalRateList.get(i), con);
                            }

                        }

                    } catch (Exception e) {

                    }
                }
            }
            // This jobList is the field loaded in onResume from ScheduleDAO.getClockInOutDate(""),
            // not the local list of setJobList.
            for (int i = 0; i < jobList.size(); i++) {
                if (jobId.equals(jobList.get(i).get("jobid"))) {
                    try {
                        // Parsing and then formatting with DateUtil.df gives the clock-in date in
                        // the format saved as the entry date.
                        Date clockInDate = DateUtil.df.parse(jobList.get(i).get("clockinat"));
                        dte = DateUtil.df.format(clockInDate);
                        clockinat = jobList.get(i).get("clockinat");

                        // The same clock-in string must also match "yyyy-MM-dd HH:mm:ss"; a
                        // ParseException here skips the "since" text for this job.
                        Date sincetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(clockinat);

                        String _sincetime = context.getString(R.string.clock_in_since_text) + " " + DateUtil.getStartEndTimeForList(DateUtil.dbFullDateFormat.format(sincetime.getTime()));

                        // Saved under start_clock_out_text + jobId; getStartTime reads this key
                        // back and takes the hour and minutes out of it at fixed offsets.
                        SharedPreferenceUtil.putValue(context.getString(R.string.start_clock_out_text) + jobId, _sincetime);
                        SharedPreferenceUtil.save();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Lets each job be processed once per resume, because lastId only changes here and in
            // onResume.
            if (!jobId.equals(lastId)) {
                lastId = jobId;
                String sTime, cTime;
                try {
                    // When no matching row was found clockinat is null, toString throws, and the
                    // catch falls back to the current time; an empty string also falls back to
                    // now.
                    if (clockinat.toString().equals("")) {
                        Calendar cal = Calendar.getInstance();
                        sTime = DateUtil.dbFullDateFormat.format(cal.getTime());
                    } else {
                        sTime = clockinat;
                    }

                } catch (Exception e) {
                    Calendar cal = Calendar.getInstance();
                    sTime = DateUtil.dbFullDateFormat.format(cal.getTime());
                }

                // Reads the DELETE_JOBENTRY_TWO_START preference; only when it is 0 is the entry
                // saved and the alarm set up. con must already be set by onCreateView.
                int entryScreenShown = SharedPreferenceUtil.getInt(con.getString(R.string.DELETE_JOBENTRY_TWO_START), 0);
                if (entryScreenShown == 0) {
                    // The "0" passed as cTime is given to saveData; getStartTime passes the same
                    // "0" when it saves the entry again.
                    cTime = "0";
                    try {
                        if (getActivity().getApplicationContext() != null) {
                            // The first saveData argument is the entry row id (getStartTime passes
                            // an existing one, here it is 0), followed by job id, rate, date and
                            // start time; updateJobClockIn then marks the job with "1".
                            CommanDAO.saveData(0, jobId, _rate, dte, sTime, "", 0, "0", 0, 0.0, "0", 0.0, 0.0, 0.0, "", 0, 0, 0.0, cTime, 0.0, getActivity().getApplicationContext());
                            com.lorlalin.hourstracking.dao.CommanDAO.updateJobClockIn(jobId, "1", getActivity().getApplicationContext());
                        } else {
                            if (con != null) {
                                CommanDAO.saveData(0, jobId, _rate, dte, sTime, "", 0, "0", 0, 0.0, "0", 0.0, 0.0, 0.0, "", 0, 0, 0.0, cTime, 0.0, con);
                                com.lorlalin.hourstracking.dao.CommanDAO.updateJobClockIn(jobId, "1", con);
                            }
                        }
                    } catch (Exception e) {
                    }

                    // After the schedule entries for this job are removed the list is rebuilt;
                    // with no stored sort the defaults here are "ASC" and 0, while onResume uses
                    // "DESC" and 2.
                    ScheduleDAO.deleteJobsEntries(jobId);
                    LogUtil.printLog("BROAD", "IN CONDIOTION");
                    setJobList(SharedPreferenceUtil.getString("sort", "ASC"), SharedPreferenceUtil.getInt("sortValue", 0), 1);
                    // setAlarmForNotification receives today's date formatted for the database and
                    // the current time in ms, and returns the epoch at which the done alert should
                    // fire; a null date skips the call and leaves 0.
                    long doneEpoch = 0;
                    try {
                        if (getActivity().getApplicationContext() != null) {
                            if (DateUtil.getDateFormatForDb(String.valueOf(new java.util.Date(Calendar.getInstance().getTimeInMillis()))) != null) {
                                doneEpoch = com.lorlalin.hourstracking.dao.CommanDAO.setAlarmForNotification(jobId, DateUtil.getDateFormatForDb(String.valueOf(new java.util.Date(Calendar.getInstance().getTimeInMillis()))), Calendar.getInstance().getTimeInMillis(), getActivity().getApplicationContext());
                            }
                        } else {
                            if (con != null) {
                                if (DateUtil.getDateFormatForDb(String.valueOf(new java.util.Date(Calendar.getInstance().getTimeInMillis()))) != null) {
                                    doneEpoch = com.lorlalin.hourstracking.dao.CommanDAO.setAlarmForNotification(jobId, DateUtil.getDateFormatForDb(String.valueOf(new java.util.Date(Calendar.getInstance().getTimeInMillis()))), Calendar.getInstance().getTimeInMillis(), con);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }


                    // A positive epoch is stored under "doneAlertAfter" + jobId and handed to
                    // ScheduleClient with type 0; otherwise 0 is stored. The delete and update
                    // paths later pass type 1 and store 0 again.
                    if (doneEpoch > 0) {
                        long doneAlertAfter = doneEpoch;
                        SharedPreferenceUtil.putValue("doneAlertAfter" + jobId, doneAlertAfter);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date(doneAlertAfter));
                        LogUtil.printLog("Since  Cal", "" + cal.getTime());
                        // onPause nulls the client and onResume recreates it only after a 600 ms
                        // delay, so a broadcast arriving in between needs it created here.
                        checkScheduleClientNotNull();
                        scheduleClient.setAlarmForNotification(cal, 0, jobId);
                    } else {
                        long doneAlertAfter = 0;
                        SharedPreferenceUtil.putValue("doneAlertAfter" + jobId, doneAlertAfter);
                    }

                }
                // Runs for every new job id even when the entry was not saved, removing the
                // AlarmManager alarm that onResume set at this job's clock-in time.
                cancelAlarm(jobId);

            } else {
                LogUtil.printLog("BROAD", "NOT IN CONDIOTION");
            }

        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast needs a FragmentActivity host; any other Activity throws ClassCastException
        // here.
        currentActivity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the add and sort actions do not
        // appear.
        setHasOptionsMenu(true);
        if (ShifttrackerHomeActivity.toolTitleText != null) {
            ShifttrackerHomeActivity.toolTitleText.setText("Jobs");
        }

        currentActivity = getActivity();
        // The builder is kept so showLimitDialog can reuse it, and alertDialog is created at once
        // so disableDialogs has a dialog to dismiss from the start.
        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
        alertDialog = dialogBuilder.create();
        View rootView = inflater.inflate(R.layout.shift_home_fragment,
                container, false);
        offClockLayout = rootView.findViewById(R.id.offSclock_list);
        noJobLayout = rootView.findViewById(R.id.nojobLayout);
        offJobListView = rootView.findViewById(android.R.id.list);

        deleteJobsProgressLayout = rootView.findViewById(R.id.deleteJobsProgressLayout);
        // Swallows clicks while the progress overlay is shown
        deleteJobsProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnAddNewJob = rootView.findViewById(R.id.img_add_new_job);
        // Dims the button to half alpha on press, restores it on release and then applies the plan
        // limit; returning true consumes every event, so no click listener is needed.
        btnAddNewJob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getBackground().setAlpha(128);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getBackground().setAlpha(255);
                    chekCurrentPlan();
                }

                return true;
            }
        });


        proLayout = rootView.findViewById(R.id.proLayout);
        proLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the upgrade banner ends any running selection first, so the action mode
                // never stays open over the subscription screen.
                if (mActionMode != null) {
                    mActionMode.finish();
                    mActionMode = null;
                }
                v.performClick();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.parseColor("#c9c9c9"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.parseColor("#ffffff"));
                    // Screen value 2 takes the last branch of startJobAddEditActivity: the
                    // subscription screen with a fade transition.
                    startJobAddEditActivity(2);
                }
                return true;
            }
        });

        // The banner is shown only for plan values below 1; onResume repeats this check so a
        // change of plan shows up on return.
        if (SystemPreference.inappPlan < 1) {
            proLayout.setVisibility(View.VISIBLE);
        } else {
            proLayout.setVisibility(View.GONE);
        }

        // Application context used for strings and preferences, and as the fallback wherever
        // getActivity().getApplicationContext() is not available.
        con = getActivity().getApplicationContext();
        // The overlay starts hidden; only DeleteJobsTask shows it.
        showProgressLayout(false);
        return rootView;
    }

    /**
     * Plan 0 may add while fewer than 3 jobs exist, plans 1 and 2 while fewer than 5, any other
     * value has no limit. Example: plan 0 with 3 ids in finalJobIdList opens the subscription
     * screen instead of the add screen.
     */
    private void chekCurrentPlan() {
        LogUtil.printLog("Current Plan", "" + SystemPreference.inappPlan);
        if (SystemPreference.inappPlan == 0) {
            if (finalJobIdList.size() < 3) {
                startJobAddEditActivity(0);
            } else {
                startJobAddEditActivity(1);
            }
        } else if (SystemPreference.inappPlan > 0 && SystemPreference.inappPlan < 3) {
            if (finalJobIdList.size() < 5) {
                startJobAddEditActivity(0);
            } else {
                startJobAddEditActivity(1);
            }

        } else {
            startJobAddEditActivity(0);
        }
    }
    /**
     * 0 opens the add-job screen with key value "0", 1 opens the subscription screen with no
     * transition, any other value opens it with the fade transition.
     */
    private void startJobAddEditActivity(int screen){
        if(screen==0) {
            Intent in = new Intent(getActivity(), AddEditJobActivity.class);
            in.putExtra(con.getString(R.string.JOB_INTENT_ACT_KEY), "0");
            startActivity(in);
            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }else if(screen==1) {
            Intent in = new Intent(getActivity(), InAppSubscriptionActivity.class);
            in.putExtra(con.getString(R.string.INTENT_ACT_KEY), "Jobs");
            startActivity(in);
        }else{
            Intent in = new Intent(getActivity(), InAppSubscriptionActivity.class);
            in.putExtra(con.getString(R.string.INTENT_ACT_KEY), "Jobs");
            startActivity(in);
            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }
    /**
     * Dismisses only the dialog held in alertDialog; the delete confirmation in CustomerActions is
     * a separate dialog and is not touched.
     */
    public void disableDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        disableDialogs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disableDialogs();
    }

    /**
     * Order matters: the database and settings are prepared before the list is built, and the
     * receiver is registered before lastId is reset, so clock-ins are handled from this point on.
     */
    @Override
    public void onResume() {

        // Binding is delayed 600 ms on a Handler for the current (UI) thread; until it runs,
        // checkScheduleClientNotNull creates the client on demand.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.printLog("Call Resume", "yes");
                try {
                    if (getActivity().getApplicationContext() != null) {
                        scheduleClient = new ScheduleClient(getActivity().getApplicationContext());
                    } else {
                        if (con != null) {
                            scheduleClient = new ScheduleClient(con);
                        }
                    }
                    if (scheduleClient != null) {
                        scheduleClient.doBindService();
                    }
                } catch (Exception r) {

                }

            }
        }, 600);
        if (SystemPreference.inappPlan < 1) {
            proLayout.setVisibility(View.VISIBLE);
        } else {
            proLayout.setVisibility(View.GONE);
        }

        if (currentActivity == null) {
            currentActivity = getActivity();
        }

        // Overwrites currentActivity on every resume regardless of the check above.
        currentActivity = getActivity();
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        // If fetching the instance throws DbException, the database is initialised here with
        // callbacks that do nothing on create or upgrade.
        try {
            DatabaseUtil.getDatabaseInstance();
        } catch (DbException e) {
            DatabaseUtil.init(getActivity(), DatabaseUtil.DATABASE_NAME, DatabaseUtil.DATABASE_VERSION, new DatabaseConfig() {

                @Override
                public void onUpgrade(SQLiteDatabase db) throws Exception {

                }

                @Override
                public void onCreate(SQLiteDatabase db) throws Exception {


                }
            });

        }


        try {
            if (getActivity().getApplicationContext() != null) {
                // Loaded for its side effects before the list is built; any failure is ignored.
                com.lorlalin.hourstracking.dao.SettingDAO.getSetting(getActivity().getApplicationContext());
            } else {
                if (con != null) {
                    SettingDAO.getSetting(con);
                }

            }
        } catch (Exception ier) {
        }


        try {
            if (getActivity().getApplicationContext() != null) {
                // Only the constructor call matters; the DateUtil instance is not kept.
                new DateUtil(getActivity().getApplicationContext());
            } else {
                if (con != null) {
                    new DateUtil(con);
                }

            }
        } catch (Exception er) {

        }

        jobList.clear();
        // Replaces the field the clock-in receiver searches, so the receiver sees clock-in times
        // as of this resume.
        jobList = ScheduleDAO.getClockInOutDate("");
        // Must be paired with the unregister call in onPause, or the receiver would be registered
        // again on every resume.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("ClockIn-FragEvent"));

        lastId = "";
        // The list is rebuilt here unless a delete task is still live; in that case
        // updateUIafterDeleteTASK rebuilds it when the task ends. The defaults "DESC" and 2 mean
        // newest first.
        if (deleteJobsTask != null) {
            if (deleteJobsTask.isCancelled()) {
                setJobList(SharedPreferenceUtil.getString("sort", "DESC"), SharedPreferenceUtil.getInt("sortValue", 2), 1);
            }
        } else {
            setJobList(SharedPreferenceUtil.getString("sort", "DESC"), SharedPreferenceUtil.getInt("sortValue", 2), 1);
        }


        // One RTC alarm per clock-in row, set at that row's clock-in time, that starts the
        // AlaramReciever service; the job id as data URI keeps the PendingIntents of different
        // jobs apart even though all use request code 0.
        if (jobList.size() > 0) {
            try {
                alarmManager = null;
                Calendar calendar;
                for (int i = 0; i < jobList.size(); i++) {
                    LogUtil.printLog("YEs", "Come Here Message");
                    calendar = Calendar.getInstance();
                    calendar.setTime(DateUtil.dbFullDateFormat.parse(jobList.get(i).get("clockinat")));

                    final Long _time = calendar.getTimeInMillis();

                    Intent alarmIntent = new Intent(currentActivity, AlaramReciever.class);
                    alarmIntent.setData(Uri.parse("" + jobList.get(i).get("jobid")));
                    pendingIntent = PendingIntent.getService(currentActivity, 0, alarmIntent, 0);
                    // cancelAlarm later uses this field, so it holds the system service only after
                    // at least one row has been processed.
                    alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    alarmManager.setRepeating(AlarmManager.RTC, _time, 0, pendingIntent);
                }
            } catch (Exception alarmE) {
                alarmE.getStackTrace();
            }


        }
        // After the counter reaches 4 it goes back to 0, and the upgrade dialog shows only on the
        // free plan; the reset happens either way.
        int jobHomeCount = SharedPreferenceUtil.getInt("JobHomeCount", 0);
        if (jobHomeCount >= 4) {
            if (SystemPreference.inappPlan < 1)
                showLimitDialog();
            SharedPreferenceUtil.putValue("JobHomeCount", 0);
            SharedPreferenceUtil.save();
        }

        super.onResume();
    }

    /**
     * Reuses the shared builder, so the title, message and buttons set here replace whatever it
     * held before, and alertDialog then points at the new dialog.
     */
    private void showLimitDialog() {
        dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.upgrade_hours_tracking) + "</font>"));
        dialogBuilder.setMessage(getString(R.string.upgrade_msg));
        // The positive button opens the subscription screen with "Jobs" as the caller key; the
        // negative button only cancels.
        dialogBuilder.setPositiveButton(getString(R.string.subscription_upgradenow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent(getActivity(), InAppSubscriptionActivity.class);
                in.putExtra(con.getString(R.string.INTENT_ACT_KEY), "Jobs");
                startActivity(in);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.subscription_upgradelater), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // change dialog divider color
        int dividerId = alertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        Window window = alertDialog.getWindow();
        View view = window.getDecorView().findViewById(dividerId);
        if (view != null) {
            view.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }

    }

    /**
     * Stops the per-second updates, drops the adapter, unregisters the broadcast receiver and
     * unbinds ScheduleClient; nulling the client lets checkScheduleClientNotNull and onResume
     * build a new one.
     */
    @Override
    public void onPause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            mAdapter = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        InAppClass.destroy();
        if (scheduleClient != null) {
            LogUtil.printLog("Schedule Client UnBine", " Message");
            scheduleClient.doUnbindService();
            LogUtil.printLog("Schedule Client UnBine", " Message");
            scheduleClient = null;
        }

        super.onPause();
    }

    /**
     * Creates and binds a client only if none exists; failures leave it null, and callers then
     * call it directly.
     */
    public void checkScheduleClientNotNull() {

        if (scheduleClient == null) {

            try {
                if (getActivity().getApplicationContext() != null) {
                    scheduleClient = new ScheduleClient(getActivity().getApplicationContext());
                } else {
                    if (con != null)
                        scheduleClient = new ScheduleClient(con);
                }

                if (scheduleClient != null) {
                    scheduleClient.doBindService();
                }

            } catch (Exception r) {

            }


        }
    }

    /**
     * Rebuilds the same intent as onResume (same component, job id as data, request code 0), so
     * PendingIntent.getService returns a matching PendingIntent and cancel removes that job's
     * alarm. Failures, including a null alarmManager, are swallowed.
     */
    public void cancelAlarm(String jobId) {

        try {
            Intent intent = new Intent(currentActivity, AlaramReciever.class);
            intent.setData(Uri.parse(jobId));
            pendingIntent = PendingIntent.getService(currentActivity, 0, intent, 0);

            alarmManager.cancel(pendingIntent);
            LogUtil.printLog("BROAD", "IN CANCEL");
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the add button and a sort sub-menu whose group 1 is single-choice checkable; the
        // stored sortValue (0 to 3) picks which item starts checked, so 2 checks "new".
        if (menu != null) {
            try {
                menu.add(0, ID_ADD_JOB, 0, "").setIcon(R.drawable.ic_action_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

                SubMenu subMenuSort = menu.addSubMenu(0, ID_SORT_JOB, 0,
                        "").setIcon(
                        R.drawable.ic_action_sort_by_size);

                if (subMenuSort != null) {
                    subMenuSort.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    subMenuSort.add(1, ID_SORT_AZ, 0, con.getString(R.string.sort_a_z));
                    subMenuSort.add(1, ID_SORT_ZA, 0, con.getString(R.string.sort_z_a));
                    subMenuSort.add(1, ID_SORT_NEW, 0, con.getString(R.string.sort_new));
                    subMenuSort.add(1, ID_SORT_OLD, 0, con.getString(R.string.sort_old));
                    subMenuSort.setGroupCheckable(1, true, true);
                    subMenuSort.getItem(SharedPreferenceUtil.getInt(
                            "sortValue", 0)).setChecked(true);
                }
            } catch (Exception er) {

            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort choice rebuilds the list first and then stores the order and sortValue that
        // onResume and the rebuild calls read; "new" and "A-Z" differ in sort index, not only in
        // order.
        switch (item.getItemId()) {
            case ID_ADD_JOB:
                chekCurrentPlan();
                break;

            case ID_SORT_AZ:
                try {
                    item.setChecked(true);
                } catch (Exception e) {

                }
                setJobList("ASC", 0, 1);
                SharedPreferenceUtil.putValue("sort", "ASC");
                SharedPreferenceUtil.putValue("sortValue", 0);
                SharedPreferenceUtil.save();
                break;
            case ID_SORT_ZA:
                try {
                    item.setChecked(true);
                } catch (Exception e) {

                }
                setJobList("DESC", 1, 1);
                SharedPreferenceUtil.putValue("sort", "DESC");
                SharedPreferenceUtil.putValue("sortValue", 1);
                SharedPreferenceUtil.save();
                break;

            case ID_SORT_NEW:
                try {
                    item.setChecked(true);
                } catch (Exception e) {

                }
                setJobList("DESC", 2, 1);
                SharedPreferenceUtil.putValue("sort", "DESC");
                SharedPreferenceUtil.putValue("sortValue", 2);
                SharedPreferenceUtil.save();
                break;
            case ID_SORT_OLD:
                try {
                    item.setChecked(true);
                } catch (Exception e) {

                }
                setJobList("ASC", 3, 1);
                SharedPreferenceUtil.putValue("sort", "ASC");
                SharedPreferenceUtil.putValue("sortValue", 3);
                SharedPreferenceUtil.save();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Rebuilds every list and a new adapter on the UI thread. whereFrom 0 means the call comes
     * after a delete and clears deleteJobsTask; other callers pass 1.
     */
    public void setJobList(final String Order, final int sort, final int whereFrom) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Setting deleteJobsTask to null lets onResume rebuild the list again,
                        // because it skips rebuilding only while a task exists and is not
                        // cancelled.
                        if(whereFrom==0&&deleteJobsTask!=null) {
                            deleteJobsTask.cancel(true);
                            deleteJobsTask=null;
                        }
                    }catch(Exception r) {

                    }

                    // All lists must be empty before the adapter's addItem and
                    // addSectionHeaderItem append, since positions are taken from list sizes.
                    ShiftJobsFragment.this.finalJobIdList.clear();
                    ShiftJobsFragment.this.jobEntryCheckedList.clear();
                    ShiftJobsFragment.this.finalRateList.clear();
                    ShiftJobsFragment.this.jobIdList.clear();
                    ShiftJobsFragment.this.jobNameList.clear();
                    ShiftJobsFragment.this.ratePerHourList.clear();
                    ShiftJobsFragment.this.onCLockIdList.clear();
                    ShiftJobsFragment.this.onCLockstartTimeList.clear();
                    ShiftJobsFragment.this.onCLockratePerHourList.clear();
                    ShiftJobsFragment.this.onCLockjobTitleList.clear();

                    List<HashMap<String, String>> jobList;
                    if (getActivity() != null) {
                        currentActivity = getActivity();
                    }
                    // A new adapter also gets an empty set of header positions, so old positions
                    // never carry over.
                    mAdapter = new CustomJobSectionAdapter(currentActivity);
                    try {
                        if (getActivity().getApplicationContext() != null) {
                            jobList = JobDAO.getJobsValues(Order, sort, getActivity().getApplicationContext());
                        } else {
                            if (con != null) {
                                jobList = JobDAO.getJobsValues(Order, sort, con);
                            } else {
                                jobList = null;
                            }
                        }
                    } catch (Exception e) {
                        jobList = null;
                    }
                    if (jobList.size() > 0) {
                        List<HashMap<String, String>> clockInList;
                        try {
                            if (getActivity().getApplicationContext() != null) {
                                clockInList = JobEntryDAO.getClockInStartTime(0, Order, sort, getActivity().getApplicationContext());
                            } else {
                                if (con != null) {
                                    clockInList = JobEntryDAO.getClockInStartTime(0, Order, sort, con);
                                } else {
                                    clockInList = null;
                                }
                            }
                        } catch (Exception e) {
                            clockInList = null;
                        }
                        // The "On the clock" header takes position 0 only when some job has a
                        // clock-in row.
                        if (clockInList.size() > 0) {
                            mAdapter.addSectionHeaderItem(con.getString(R.string.On_the_clock));
                        }
                        // Each clock-in row is matched to its job by id, which places on-clock
                        // rows at positions 1 to n in clockInList order. Example: two clocked-in
                        // jobs give header 0, rows 1 and 2, and the off-clock header at 3.
                        for (int i = 0; i < clockInList.size(); i++) {
                            for (int j = 0; j < jobList.size(); j++) {
                                if (jobList.get(j).get("id").equals(clockInList.get(i).get("jobid"))) {
                                    mAdapter.addItem(jobList.get(j).get("id"), jobList.get(j).get("title"), jobList.get(j).get("rateperhour"));
                                    onCLockIdList.add(jobList.get(j).get("id"));
                                    // getStartTime may replace the stored start time with one
                                    // rebuilt from the saved "since" text and save the entry
                                    // again.
                                    String s_time = getStartTime(clockInList.get(i).get("start_time"), jobList.get(j).get("id"), clockInList.get(i).get("entryid"));
                                    onCLockstartTimeList.add(s_time);
                                    onCLockratePerHourList.add(jobList.get(j).get("rateperhour"));
                                    onCLockjobTitleList.add(jobList.get(j).get("title"));
                                }
                            }
                        }
                        noJobLayout.setVisibility(View.GONE);

                        // The "Off the clock" header is left out only when the two counts are
                        // equal. Example: 4 jobs and 2 clock-in rows add it.
                        if (jobList.size() != clockInList.size())
                            mAdapter.addSectionHeaderItem(con.getString(R.string.Off_the_clock));
                        // Every job goes into finalJobIdList and finalRateList, but only jobs
                        // whose isfinished is not "1" get a row in this section.
                        for (int j = 0; j < jobList.size(); j++) {
                            finalJobIdList.add(jobList.get(j).get("id"));
                            finalRateList.add(jobList.get(j).get("rateperhour"));
                            if (jobList.get(j).get("isfinished").equals("1")) {
                                continue;
                            } else {
                                mAdapter.addItem(jobList.get(j).get("id"), jobList.get(j).get("title"), jobList.get(j).get("rateperhour"));

                            }

                        }


                    } else {
                        noJobLayout.setVisibility(View.VISIBLE);
                        offClockLayout.setVisibility(View.GONE);
                    }

                    // The timer restarts whenever any job exists. ONE_JOB_ATTIME_KEY is set to 1
                    // when a job is on the clock and to 0 only when there are no jobs at all, both
                    // only while onejobattime is 1.
                    if ((onCLockIdList.size() + jobList.size()) > 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null; //To Hint GC
                        }
                        startTimer();
                        if (onCLockIdList.size() > 0 && SystemPreference.onejobattime == 1) {
                            SharedPreferenceUtil.putValue(con.getString(R.string.ONE_JOB_ATTIME_KEY), 1);
                            SharedPreferenceUtil.save();
                        }
                    } else {
                        if (SystemPreference.onejobattime == 1) {
                            SharedPreferenceUtil.putValue(con.getString(R.string.ONE_JOB_ATTIME_KEY), 0);
                            SharedPreferenceUtil.save();
                        }


                    }


                    // jobIdList counts headers too, so the list shows whenever at least one row or
                    // header was added.
                    if (jobIdList.size() > 0) {
                        offClockLayout.setVisibility(View.VISIBLE);
                        try {
                            // Clearing the adapter first makes the ListView drop its old row views
                            // before the new adapter is set.
                            offJobListView.setAdapter(null);
                        } catch (Exception ss) {

                        }
                        offJobListView.setAdapter(mAdapter);
                        offJobListView.invalidateViews();
                    } else {
                        offClockLayout.setVisibility(View.GONE);
                    }



                    // Listeners are set again on every rebuild; row-level listeners in getView
                    // also handle clicks on the pay_bottombar area.
                    offJobListView.setOnItemClickListener(offtheclockListener);

                    offJobListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            doLongClickListViewItem(position, view);

                            return true;
                        }
                    });
                }
            });
        }
    }

    AdapterView.OnItemClickListener offtheclockListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            doClickListViewItem(position);

        }
    };

    /**
     * Ends any selection, skips the two header positions and opens the job's entry screen with its
     * id, title and rate; the id is also stored as an int preference.
     */
    private void doClickListViewItem(int position) {
        try {
            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }

            // Positions 0 and onCLockIdList.size() + 1 hold the section headers
            int onClockPositon = 0;
            // Example: with two on-clock rows the headers are at 0 and 3. With none,
            // onClockPositon stays 0 and only position 0, then the off-clock header, is skipped.
            if (onCLockIdList.size() > 0) {
                onClockPositon = onCLockIdList.size() + 1;
            }

            if (position == 0 || position == onClockPositon) {
                return;
            }

            // Integer.parseInt throws for a non-numeric id; the catch below then swallows it and
            // nothing opens.
            SharedPreferenceUtil.putValue(con.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), Integer.parseInt(jobIdList.get(position)));
            SharedPreferenceUtil.save();
            Intent in = new Intent(getActivity(), JobEntryActivity.class);
            in.putExtra(con.getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), jobIdList.get(position));
            in.putExtra("title", jobNameList.get(position));
            in.putExtra("rateperhour", ratePerHourList.get(position));
            startActivity(in);

            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } catch (Exception er) {

        }
    }

    /**
     * Clears every check, checks the pressed position, and starts the action mode only for
     * non-header positions; the pressed view gets the selected colour in either case.
     */
    private void doLongClickListViewItem(int position, View v) {

        try {
            for (int i = 0; i < jobEntryCheckedList.size(); i++) {
                jobEntryCheckedList.set(i, false);
            }

            jobEntryCheckedList.set(position, true);

            int onClockPositon = 0;
            if (onCLockIdList.size() > 0) {
                onClockPositon = onCLockIdList.size() + 1;
            }

            if (position != 0 && position != onClockPositon) {
                cancelAlarmId = jobIdList.get(position).toString();
                if (getActivity() != null) {
                    // CustomerActions refreshes the adapter in its constructor, so checkboxes
                    // appear as soon as the mode starts.
                    mActionMode = getActivity().startActionMode(new CustomerActions(
                            this, jobIdList.get(position).toString()));

                    mActionMode.setTitle(" 1 selected");
                    // Enables delete because exactly one row is checked.
                    disableMenu(false);
                }
            }

            v.setBackgroundColor(Color.parseColor("#d9d9d9"));
        } catch (Exception er) {

        }
    }

    /**
     * Maps both header positions to the second header's position (0 when nothing is on the clock)
     * and returns any other position unchanged. Example: with two on-clock rows, 0 and 3 both give
     * 3 and 5 gives 5.
     */
    private int setListViewItemPosition(int position) {
        int return_pos = 0;

        try {
            if (onCLockIdList.size() > 0) {
                return_pos = onCLockIdList.size() + 1;
            }
        } catch (Exception er) {
            return position;
        }

        if (position == 0 || position == return_pos) {
            return return_pos;
        } else {
            return return_pos = position;
        }

    }

    /**
     * Fills hour, minute, second, rate and hoursWorked for the clocked-in job at this index. An
     * unparseable start leaves the start at 0 ms.
     */
    private void setHourMinuteSecond(int position) {

        rate = 0;
        hoursWorked = 0;
        long startMillis = 0;

        try {

            startMillis = DateUtil.dbFullDateFormat.parse(onCLockstartTimeList.get(position)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // timeBetween gives an array whose index 0 is seconds, 1 minutes and 2 hours for the span
        // from the start to now.
        int time[] = CommanDAO.timeBetween(startMillis, Calendar.getInstance().getTimeInMillis());
        second = time[0];
        minute = time[1];
        hour = time[2];
        // Only hours and minutes go into hoursWorked, so the earnings shown change once a minute
        // while the seconds tick.
        hoursWorked = (CommanDAO.convertMinute(hour, minute) / 60.0);
        try {
            if (getActivity().getApplicationContext() != null) {
                rate = CommanDAO.getDoubleFlatValue(onCLockratePerHourList.get(position), getActivity().getApplicationContext());
            } else {
                if (con != null) {
                    rate = CommanDAO.getDoubleFlatValue(onCLockratePerHourList.get(position), con);
                }
            }
        } catch (Exception ew) {

        }
    }


    /**
     * Fires every 1000 ms from no delay on the Timer's own thread and posts each update to the UI
     * thread; only the timer field guards against starting it twice.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(

                    new TimerTask() {

                        @Override
                        public void run() {
                            currentActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {


                                        {
                                            // Only on-clock rows are updated; off-clock rows show
                                            // a fixed rate and need no ticking.
                                            for (int i = 0; i < onCLockIdList.size(); i++) {

                                                // On-clock index i is adapter position i + 1;
                                                // subtracting the first visible position gives the
                                                // child index. Example: first visible 2 and i = 2
                                                // give child 1. Off-screen rows come back null and
                                                // are skipped until getView binds them.
                                                View v = offJobListView.getChildAt(i + 1 - offJobListView.getFirstVisiblePosition());

                                                if (v == null) {
                                                    continue;
                                                }

                                                // The tag is the ViewHolder getView stored on the
                                                // row.
                                                CustomJobSectionAdapter.ViewHolder holder = (CustomJobSectionAdapter.ViewHolder) v.getTag();

                                                setHourMinuteSecond(i);
                                                holder.txtSinceTime.setText("Since " + DateUtil.getStartEndTimeForList(onCLockstartTimeList.get(i)));

                                                if (getActivity().getApplicationContext() != null) {
                                                    holder.txtEarnig.setText(CommanDAO.getCurrencyWithSymbol(rate * hoursWorked, getActivity().getApplicationContext()));
                                                } else {
                                                    if (con != null)
                                                        holder.txtEarnig.setText(CommanDAO.getCurrencyWithSymbol(rate * hoursWorked, con));
                                                }
                                                // Builds text such as "Nh Nm Ns" from hour, minute
                                                // and second using the spinner_value format.
                                                holder.txtTimeDuration.setText(con.getString(R.string.spinner_value, hour) + "h " + con.getString(R.string.spinner_value, minute) + "m " + con.getString(R.string.spinner_value, second) + "s");

                                            }
                                        }
                                    } catch (Exception r) {

                                    }

                                }
                            });
                        }
                    }, 0, 1000);
        }
    }

    // Rebuilds the clock-in time from the stored "since" text and saves the entry again when it differs
    private String getStartTime(String startTime, String _jobId, String _rowId) {
        // Starts as the start time from the database and is returned unchanged unless the rebuilt
        // time differs.
        String finalTime = startTime;
        Calendar currentCal = Calendar.getInstance();
        try {
            // If the start cannot be parsed, currentCal keeps the current time.
            currentCal.setTime(DateUtil.dbFullDateFormat.parse(startTime));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        String sinceTime = SharedPreferenceUtil.getString(con.getString(R.string.start_clock_out_text) + _jobId, "");
        // A text too short to hold the offsets below, such as the empty default when nothing was
        // stored for the job, leaves the stored start unchanged.
        if (sinceTime.length() < 14) {
            return finalTime;
        }

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(DateUtil.dbFullDateFormat.parse(startTime));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // The offsets assume the stored since text is shaped like "Since 09:30 pm". The hour sits
        // at 6–8, the minutes at 9–11 and am or pm at 12–14.
        boolean isPM = (sinceTime.substring(12, 14).equals("pm"));
        // pm hours 1 to 11 gain 12 and 12 stays 12. Example: "Since 09:30 pm" gives 9 + 12 = 21.
        if (isPM) {
            int finalHour;
            int sinceHour = Integer.parseInt(sinceTime.substring(6, 8));
            if (sinceHour == 12 || sinceHour == 24) {
                finalHour = sinceHour;
            } else {
                finalHour = sinceHour + 12;
            }

            cal.set(Calendar.HOUR_OF_DAY, finalHour);
        } else {
            // In the am branch 12 becomes 0, so "Since 12:15 am" gives 0. Calendar.HOUR is the
            // 12-hour field, so the AM_PM value already in cal from startTime is kept.
            int finalHour = Integer.parseInt(sinceTime.substring(6, 8));
            if (finalHour == 12) {
                finalHour = 0;
            }

            cal.set(Calendar.HOUR, finalHour);
        }

        // Minutes come from offsets 9 to 11, and seconds are set to 0 so the rebuilt time is on a
        // whole minute.
        cal.set(Calendar.MINUTE, Integer.parseInt(sinceTime.substring(9, 11)));
        cal.set(Calendar.SECOND, 0);


        // Rewrites only when the stored start has 0 seconds and the rebuilt time differs. Example:
        // start 21:30:00 with "Since 09:45 pm" becomes 21:45:00 and is saved; a start of 21:30:15
        // is kept.
        if (currentCal.get(Calendar.SECOND) <= 0 && !DateUtil.dbFullDateFormat.format(cal.getTime()).equals(DateUtil.dbFullDateFormat.format(currentCal.getTime()))) {
            finalTime = DateUtil.dbFullDateFormat.format(cal.getTime());
            double _rateValue = 0;
            // _rateValue stays 0 unless the job is found in finalJobIdList.
            for (int i = 0; i < finalJobIdList.size(); i++) {
                if (_jobId.equals(finalJobIdList.get(i))) {
                    try {
                        if (getActivity().getApplicationContext() != null) {
                            _rateValue = CommanDAO.getDoubleFlatValue(finalRateList.get(i), getActivity().getApplicationContext());
                        } else {
                            if (con != null) {
                                _rateValue = CommanDAO.getDoubleFlatValue(finalRateList.get(i), con);
                            }

                        }

                    } catch (Exception e) {

                    }
                }
            }

            try {
                if (getActivity().getApplicationContext() != null) {

                    // Saves the existing entry again under its own row id with the rebuilt date
                    // and start time.
                    CommanDAO.saveData(Integer.parseInt(_rowId), _jobId, _rateValue, com.lorlalin.hourstracking.util.DateUtil.df.format(cal.getTime()), finalTime, "", 0, "0", 0, 0.0, "0", 0.0, 0.0, 0.0, "", 0, 0, 0.0, "0", 0.0, getActivity().getApplicationContext());
                } else {
                    if (con != null)
                        CommanDAO.saveData(Integer.parseInt(_rowId), _jobId, _rateValue, com.lorlalin.hourstracking.util.DateUtil.df.format(cal.getTime()), finalTime, "", 0, "0", 0, 0.0, "0", 0.0, 0.0, 0.0, "", 0, 0, 0.0, "0", 0.0, con);
                }
            } catch (Exception e) {
            }

        }

        return finalTime;
    }


    /**
     * Action-mode callback for deleting jobs. The constructor refreshes the adapter so rows show
     * their checkboxes, and sets toogleBoolean to false so the first select-all checks every row.
     */
    public class CustomerActions implements ActionMode.Callback {
        public CustomerActions(ShiftBaseFragment shiftJobsFragment, String jobId) {

            baseFragment = shiftJobsFragment;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }


            toogleBoolean = false;
        }

        /**
         * Used for strings in onCreateActionMode; onDestroyActionMode nulls it.
         */
        private ShiftBaseFragment baseFragment;


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete asks for confirmation; OK ends the action mode and then starts the delete
            // task.
            if (item.getItemId() == CommanDAO.ID_ACTION_DELETE) {

                if (mAdapter != null) {
                    // An empty check list means no rows, so there is nothing to confirm.
                    if (jobEntryCheckedList.size() == 0) {
                        return true;
                    }

                    final android.app.AlertDialog AlertBox = new android.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom)).create();
                    AlertBox.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_delete_alert_text) + "</font>"));
                    AlertBox.setMessage(getString(R.string.msg_confirm_delete_job));
                    AlertBox.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.action_OK), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (mActionMode != null) {
                                mActionMode.finish();
                            }

                            callDeleteJobsTask();

                        }
                    });

                    AlertBox.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.action_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    });

                    AlertBox.setCancelable(true);
                    AlertBox.show();
                    AlertBox.setCanceledOnTouchOutside(false);
                    AlertBox.show();

                    int dividerId = AlertBox.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                    Window window = AlertBox.getWindow();
                    View view = window.getDecorView().findViewById(dividerId);
                    if (view != null) {
                        view.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
                    }
                }

            } else if (item.getItemId() == CommanDAO.ID_ACTION_SELECTALL && mAdapter != null) {
                {
                    // Select-all sets every job row (headers untouched) to the opposite of
                    // toogleBoolean and counts them. Example: 3 job rows and 2 headers with the
                    // flag false check all 3, show " 3 selected", enable delete, then the flag
                    // becomes true.
                    int checked = 0;
                    if (mAdapter != null) {
                        if (jobEntryCheckedList.size() != 0) {

                            for (int i = 0; i < jobEntryCheckedList.size(); i++) {
                                int myItemType = mAdapter.getItemViewType(i);
                                if (myItemType == CustomJobSectionAdapter.TYPE_ITEM) {
                                    jobEntryCheckedList.set(i, toogleBoolean? false : true);
                                    checked++;
                                }
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                    if (checked < 0) {
                        checked = 0;
                    }

                    // When rows were just unchecked, the title shows 0 and delete is disabled,
                    // whatever checked counted.
                    if (toogleBoolean) {
                        if (mActionMode != null) {
                            mActionMode.setTitle(" 0 selected");
                        }
                        disableMenu(true);
                    } else {
                        if (mActionMode != null) {
                            mActionMode.setTitle(" " + checked + " selected");
                        }
                        disableMenu(false);
                    }

                    toogleBoolean = !toogleBoolean;

                }
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Select-all is added first and delete second, which is why disableMenu works on index
            // 1.
            menu.add(0, CommanDAO.ID_ACTION_SELECTALL, 1, baseFragment.getString(R.string.action_SelectAll)).setIcon(R.drawable.ic_done_all_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, CommanDAO.ID_ACTION_DELETE, 1, baseFragment.getString(R.string.action_delete)).setIcon(R.drawable.ic_action_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Saved statically so disableMenu can reach the mode's menu from the adapter and the
            // select-all handler.
            mMenu = menu;
            // While the mode is open the upgrade banner is disabled and the navigation drawer is
            // locked closed; onDestroyActionMode undoes both.
            setUpgradeNowEnable(false);
            if (ShifttrackerHomeActivity.drawlayout != null) {
                ShifttrackerHomeActivity.drawlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Unlocks the drawer, re-enables the banner and redraws rows without checkboxes; the
            // checked flags themselves are not cleared here.
            baseFragment = null;
            setUpgradeNowEnable(true);
            if (ShifttrackerHomeActivity.drawlayout != null) {
                ShifttrackerHomeActivity.drawlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            if (mAdapter != null) {
                mAdapter.removeSelection();
            }
            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }

            toogleBoolean = false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu built in onCreateActionMode is not updated.
            return false;
        }


    }

    @Override
    public void onUpdateOrDelete() {
        Calendar cal = Calendar.getInstance();
        LogUtil.printLog("Since  CalOut", "" + cal.getTime());
        checkScheduleClientNotNull();
        scheduleClient.setAlarmForNotification(cal, 1, cancelAlarmId);
        SharedPreferenceUtil.putValue("doneAlertAfter" + cancelAlarmId, 0L);
        SharedPreferenceUtil.save();
        setJobList(SharedPreferenceUtil.getString("sort", "ASC"), SharedPreferenceUtil.getInt("sortValue", 0), 1);
    }


    /**
     * Enables or disables the upgrade banner's touch handling; it is a no-op before the view
     * exists.
     */
    private void setUpgradeNowEnable(boolean b) {
        try {
            if (proLayout != null) {
                proLayout.setEnabled(b);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads and appends to the fragment's parallel lists, so getCount and every position match
     * jobIdList; sectionHeader records which positions are headers.
     */
    class CustomJobSectionAdapter extends BaseAdapter {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;
        /**
         * Header positions, added in the order headers are appended; getItemViewType reports them
         * as TYPE_SEPARATOR.
         */
        private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
        private LayoutInflater mInflater;


        public class ViewHolder {
            TextView txtJobName;
            TextView txtSinceTime;
            TextView txtTimeDuration;
            TextView txtEarnig;
            TextView txtRatePerHour;
            LinearLayout pay_bottombar;
            int rowtype;
            CheckBox deleteListRow;
        }

        public CustomJobSectionAdapter(Context context) {

            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Appends one job row with an unchecked flag to each parallel list; its position is the
         * list size before the call.
         */
        public void addItem(final String jobId, final String title, final String ratePerHour) {

            jobIdList.add(jobId);
            jobEntryCheckedList.add(false);
            jobNameList.add(title);
            ratePerHourList.add(ratePerHour);
        }

        /**
         * Puts the header text in all three string lists so indices stay aligned, and records its
         * position as a header.
         */
        public void addSectionHeaderItem(final String item) {

            jobIdList.add(item);
            jobEntryCheckedList.add(false);
            jobNameList.add(item);
            ratePerHourList.add(item);
            sectionHeader.add(jobIdList.size() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the ListView hand back recycled views of the same layout, so a header
            // view is never bound as a job row.
            return 2;
        }

        @Override
        public int getCount() {
            return jobIdList.size();
        }

        @Override
        public String getItem(int position) {
            return jobNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the layout for the row type or reuses the recycled view, then fills the fields:
         * ticking values for on-clock rows, the rate for off-clock rows, and selection state while
         * the action mode is open.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            boolean isHeader = false;
            if (convertView == null) {
                holder = new ViewHolder();
                switch (type) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.onclock_job_list_adapetr, null);
                        holder.deleteListRow = convertView.findViewById(R.id.deleteListRow);
                        holder.pay_bottombar = convertView.findViewById(R.id.pay_bottombar);
                        holder.txtJobName = convertView
                                .findViewById(R.id.txt_jobTitle);
                        holder.txtTimeDuration = convertView
                                .findViewById(R.id.txt_time_duration);
                        holder.txtSinceTime = convertView.findViewById(R.id.txt_clockin_time);
                        holder.txtEarnig = convertView.findViewById(R.id.txt_earnig_money);

                        break;
                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(R.layout.list_section, null);
                        holder.txtJobName = convertView
                                .findViewById(R.id.textSeparator);
                        // isHeader is true only when this call inflates the header; a recycled
                        // header view still matches because it has no pay_bottombar or checkbox.
                        isHeader = true;
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.txtJobName.setText(jobNameList.get(position));
            if (!isHeader) {
                // Positions above the on-clock count are off-clock rows: the duration field shows
                // the rate text and the since and earnings fields are hidden.
                if (position > onCLockIdList.size()) {
                    LogUtil.printLog("Position", "" + (position));

                    try {
                        holder.txtTimeDuration.setVisibility(View.VISIBLE);
                        holder.txtTimeDuration.setText(ratePerHourList.get(position));
                        holder.txtSinceTime.setVisibility(View.GONE);
                        holder.txtEarnig.setVisibility(View.GONE);
                    } catch (Exception ex) {

                    }
                } else {
                    // Positions 1 to n are on-clock rows and use on-clock index position - 1;
                    // position 0 is the first header.
                    if (position > 0) {
                        holder.txtTimeDuration.setVisibility(View.VISIBLE);
                        holder.txtSinceTime.setVisibility(View.VISIBLE);
                        holder.txtEarnig.setVisibility(View.VISIBLE);
                        setHourMinuteSecond(position - 1);
                        holder.txtSinceTime.setText("Since " + DateUtil.getStartEndTimeForList(onCLockstartTimeList.get(position - 1)));
                        holder.txtEarnig.setText(CommanDAO.getCurrencyWithSymbol(rate * hoursWorked, getActivity().getApplicationContext()));

                        holder.txtTimeDuration.setText(con.getString(R.string.spinner_value, hour) + "h " + con.getString(R.string.spinner_value, minute) + "m " + con.getString(R.string.spinner_value, second) + "s");
                    }
                }
                // Captured so the checkbox listener can recolour the whole row.
                final View finalConvertView = convertView;
                try {
                    if (holder.pay_bottombar != null) {
                        // In action mode the background shows the check state and a tap toggles
                        // it; otherwise a tap opens the job and a long press starts selection.
                        // Listeners are set on each bind so they capture this position.
                        if (mActionMode != null) {
                            if (jobEntryCheckedList.get(position))
                                holder.pay_bottombar.setBackgroundColor(Color.parseColor("#d9d9d9"));
                            else
                                holder.pay_bottombar.setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.pay_bottombar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleSelection(position, v);
                                }
                            });

                        } else {
                            holder.pay_bottombar.setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.pay_bottombar.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    doLongClickListViewItem(position, v);
                                    return false;
                                }
                            });

                            holder.pay_bottombar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setBackgroundColor(Color.parseColor("#d9d9d9"));
                                    doClickListViewItem(position);
                                }
                            });
                        }
                    }

                    // Checkboxes show only in action mode; each click flips the flag, updates the
                    // title and recolours the row.
                    if (holder.deleteListRow != null) {
                        if (mActionMode != null) {
                            holder.deleteListRow.setVisibility(View.VISIBLE);
                            if (jobEntryCheckedList.get(position)) {
                                holder.deleteListRow.setChecked(true);
                            } else {
                                holder.deleteListRow.setChecked(false);
                            }
                            holder.deleteListRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    jobEntryCheckedList.set(position, jobEntryCheckedList.get(position) ? false : true);
                                    doUpdateRowAndActionbarTitle();
                                    if (jobEntryCheckedList.get(position))
                                        finalConvertView.setBackgroundColor(Color.parseColor("#d9d9d9"));
                                    else
                                        finalConvertView.setBackgroundColor(Color.parseColor("#ffffff"));
                                }
                            });

                        } else {
                            holder.deleteListRow.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception er) {
                }
            }
            return convertView;
        }


        /**
         * Flips the flag at this position through selectView.
         */
        public void toggleSelection(int position,View view) {
            selectView(position, jobEntryCheckedList.get(position) ? false : true,view);

        }

        /**
         * Only redraws the list; the checked flags are left as they are.
         */
        public void removeSelection() {
            notifyDataSetChanged();
        }

        /**
         * Sets the flag, refreshes the title and delete state, and recolours the given view when
         * one is passed.
         */
        public void selectView(int position, boolean value,View v) {
            jobEntryCheckedList.set(position, value);
            doUpdateRowAndActionbarTitle();
            if(v!=null){
                if(value)
                    v.setBackgroundColor(Color.parseColor("#d9d9d9"));
                else
                    v.setBackgroundColor(Color.parseColor("#ffffff"));
        	}


        }

        /**
         * Redraws the list and, in action mode, counts checked job rows and header rows. When
         * every job row is checked the select-all flag flips so the next select-all unchecks them.
         * Example: 5 positions, 2 headers, 3 checked gives 3 == 5 - 2.
         */
        public void doUpdateRowAndActionbarTitle() {
            try {
                notifyDataSetChanged();
                if (mActionMode != null) {
                    int checked = 0;
                    int sectionHeader = 0;
                    for (int i = 0; i < jobEntryCheckedList.size(); i++) {
                        int myItemType = getItemViewType(i);
                        if (myItemType == CustomJobSectionAdapter.TYPE_ITEM) {
                            if (jobEntryCheckedList.get(i))
                                checked++;
                        } else {
                            sectionHeader++;

                        }

                    }

                    if (checked < 0) {
                        checked = 0;
                    }

                    if (checked == jobEntryCheckedList.size() - sectionHeader) {
                        toogleBoolean = !toogleBoolean;
                    }

                    if (mActionMode != null) {
                        mActionMode.setTitle(" " + checked + " selected");
                    }
                    // Delete is enabled only while at least one job row is checked.
                    if (checked == 0) {
                        disableMenu(true);
                    } else {
                        disableMenu(false);
                    }
                }
            } catch (Exception er) {

            }
        }
    }

    /**
     * Deletes the job through JobDAO with con; a false result shows the job_notdelete toast when
     * an activity is attached.
     */
    public void doJobDelete(String jobId) {
        try {
            boolean deletestatus = JobDAO.deleteJob(jobId, con);
            if (!deletestatus) {
                if (getActivity() != null)
                    CommanDAO.showToast(getString(R.string.job_notdelete), getActivity());

            }

        } catch (Exception ek) {

        }

    }


    /**
     * Sets a type 1 notification alarm at the current time for the deleted job and stores 0 as its
     * done-alert time; failures are ignored.
     */
    public void doUpdateOrDelete(String _jobIdToCancelEntrys) {
        try {
            Calendar cal = Calendar.getInstance();
            LogUtil.printLog("Since  CalOut", "" + cal.getTime());
            checkScheduleClientNotNull();
            scheduleClient.setAlarmForNotification(cal, 1, _jobIdToCancelEntrys);
            SharedPreferenceUtil.putValue("doneAlertAfter" + _jobIdToCancelEntrys, 0L);
            SharedPreferenceUtil.save();
        } catch (Exception par) {

        }
    }

    /**
     * Runs on the task's background thread: for each checked position it deletes the job at that
     * position and resets its alarm. Returns true if any position was checked.
     */
    private boolean todoDeleteTASK() {
        boolean isJobDelete = false;
        try {
            for (int i = 0; i < jobEntryCheckedList.size(); i++) {
                if (jobEntryCheckedList.get(i)) {
                    doJobDelete(jobIdList.get(i));
                    doUpdateOrDelete(jobIdList.get(i));
                    isJobDelete = true;
                }
            }
            return isJobDelete;
        } catch (Exception er) {
            return false;
        }
    }

    /**
     * Keeps a single task: an unused slot or a cancelled task is simply replaced, and a live one
     * is cancelled first.
     */
    public void callDeleteJobsTask() {
        try{
            if(deleteJobsTask==null)
            {
                createNewDeleteTask();

            }else if(deleteJobsTask.isCancelled()){
                createNewDeleteTask();
            }else{
                cancelDeleteTask();
                createNewDeleteTask();
            }
        }catch(Exception w){

        }
    }

    public void createNewDeleteTask() {
        deleteJobsTask = new DeleteJobsTask();
        // onPreExecute shows the overlay before doInBackground starts the deletes.
        deleteJobsTask.execute();
    }

    /**
     * Cancels and drops a live task; a task already cancelled is left in the field.
     */
    private void cancelDeleteTask() {
        if(deleteJobsTask!=null) {
            if (!deleteJobsTask.isCancelled()) {
                deleteJobsTask.cancel(true);
                deleteJobsTask = null;
            }
        }
    }

    /**
     * Posts to the main looper: shows the success toast when anything was deleted, hides the
     * overlay and rebuilds with whereFrom 0, which clears deleteJobsTask.
     */
    private void updateUIafterDeleteTASK(final boolean isAnyJobDelete) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(isAnyJobDelete) {
                        if (getActivity() != null)
                            CommanDAO.showToast(getString(R.string.job_delete), getActivity());
                    }


                    showProgressLayout(false);
                    setJobList(SharedPreferenceUtil.getString("sort", "ASC"), SharedPreferenceUtil.getInt("sortValue", 0), 0);


                }
            });
        }catch(Exception er){
        }
    }

    /**
     * Index 1 is the delete item added in onCreateActionMode; before any action mode mMenu is null
     * and nothing happens.
     */
    public void disableMenu(boolean _isDisable) {
        try {
            if (mMenu != null) {
                mMenu.getItem(1).setEnabled(!_isDisable);
            }
        } catch (Exception alk) {
        }
    }

    /**
     * Shows the overlay, deletes the checked jobs in the background and hands the result to
     * updateUIafterDeleteTASK.
     */
    public class DeleteJobsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; it stays false if the delete
         * throws.
         */
        boolean isAnyJobDelete;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressLayout(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isAnyJobDelete = todoDeleteTASK();
            }catch(Exception er){

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            updateUIafterDeleteTASK(isAnyJobDelete);

        }
    }

    /**
     * Shows or hides the delete overlay; a call before onCreateView has set the layout does
     * nothing.
     */
    public void showProgressLayout(boolean _show){
       try{
            if(deleteJobsProgressLayout!=null) {
                if (_show) {
                    deleteJobsProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteJobsProgressLayout.setVisibility(View.GONE);
                }
            }

        }catch(Exception r){

        }

    }

    /**
     * Hides the overlay from any thread by posting to the UI thread; a detached fragment makes
     * getActivity() null, and the catch absorbs that.
     */
    public void resetAllLayouts(){
        try {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        showProgressLayout(false);
                    }catch(Exception e){

                    }
                }
            });

        }catch(Exception er){

        }
    }

}
