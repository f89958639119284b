/*
 * Shows one job's time entries and runs its clock. The user clocks in now or at a picked time, a
 * one-second ticker shows elapsed time and pay, and clocking out (now or at a picked time) rounds
 * the duration, works out pay and deductions and saves the entry. A picked future clock-in is
 * stored as a schedule row and armed as an alarm; calResume reads that schedule or the open entry
 * back on resume and after a configuration change, then restarts the ticker from the stored start.
 * Clock state lives in static fields shared by startClock, getClockInEntry and the picker dialog,
 * and whether timer is null tells startClock to clock in or out. Completed entries fill parallel
 * lists that the inner adapter reads by position; a long press opens multi-select, and deletion
 * runs on an AsyncTask that recomputes overtime and reloads the list.
 */
package com.lorlalin.hourstracking;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Html;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.ScheduleDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.ResetAllAfterBackup;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.LogUtil;
import com.lorlalin.hourstracking.util.NumberUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class JobEntryActivity extends AdLayout {

    /**
     * Widgets of the most recent schedule dialog. showDatePickerDialog reassigns them each time it
     * opens, and the date and time change listeners read them. So they only ever refer to the
     * latest dialog.
     */
    private TimePicker timePicker;
    private TextView txtAlertSubTitle;
    private DatePicker datePicker;
    private AlertDialog.Builder dialogBuilder;
    /**
     * dbFullDateFormat text of the moment picked in the dialog. For a clock-in in the past, its
     * seconds are replaced by the current second before it becomes the entry's start time.
     */
    private String setScheduleTime;
    /**
     * Ticks once a second while clocked in. startClock treats a non-null timer as 'clocked in' and
     * runs its clock-out path; a null timer sends it down the clock-in path. Every place that
     * creates or cancels it must keep that meaning.
     */
    private Timer timer;
    /**
     * Alarm for a scheduled future clock-in, created by startServiceForClockIn. It is cancelled in
     * onStop, onConfigurationChanged, on clock-out and when the ClockIn-Event broadcast arrives.
     */
    private PendingIntent pendingIntent;
    /**
     * Row id of the job's open entry, loaded by getClockInEntry. saveData writes the end time and
     * money onto this row, and startClock compares it with the id of the entry that holds the
     * job's deduction.
     */
    private static int editJobEntryId;
    /**
     * editJobId comes from the launching intent. JobName and JobRate come from the job detail or
     * from the edit-job result. StartTime is the open entry's start_time text, which saveData
     * writes back unchanged.
     */
    private String editJobId, JobName, JobRate, StartTime;
    /**
     * Date and job id of the row last long-pressed. onUpdateOrDelete uses them to recompute
     * overtime after a delete.
     */
    private static String Countdate;
    private static String jobId;
    /**
     * JobRate parsed by CommanDAO.getDoubleFlatValue. startClock multiplies it by the rounded
     * hours when a clock-out is saved.
     */
    private static double ratePerHour;
    /**
     * hour, minute and second form the live counter shown on the duration button. They are seeded
     * from the start time and advanced by the ticker. isFirstEntry holds the job's entry count,
     * which is passed as the last argument of getDeductionWithMoney.
     */
    private static int hour, minute, second, isFirstEntry;
    /**
     * Filled by getJobTaxDeduction from the job's settings. mainDeduction is a copy of Deduction
     * that is handed to the delete and deduction-entry lookups.
     */
    private static double Deduction, EstimateTaxrate;
    private static double mainDeduction;
    /**
     * Row the list scrolls back to after an edit. resetListViewPositionCounter sets it to the row
     * count, one past the last index.
     */
    private static int listviewPosition = 0;
    /**
     * Select-all state of the action mode. The callback's constructor sets it to false, so the
     * first Select All checks every row (each flag becomes !false) and the next press clears them.
     */
    private static boolean toogleBoolean = true;
    /**
     * listClicked is set when a row opens the editor; setListviewPosition consumes it to restore
     * the scroll after the list reloads.
     */
    public static boolean listClicked = false;
    public static boolean listClickedForEdit = false;
    /**
     * 1 when the running clock-in is measured from sinceTime (clock-in now, or an open entry
     * restored). 0 when a scheduled start is pending or the picker path is used. The clock-out
     * dialog picks its start time from this value.
     */
    private static int clockInClick;
    /**
     * Clock-out moment in epoch millis. CountTimeDayFunction uses it as the end date when it picks
     * the counting date.
     */
    private static long clockOutatTime;
    private JSONObject itemJson;
    /**
     * Epoch millis of the current clock-in start, parsed from the stored start text. Every
     * duration computed in startClock is measured from it.
     */
    private static long sinceTime;
    private Button BtnEntryClockIn, BtnEntryClockOut, BtnEntryStartClockIn, BtnEntryClockOutAt, BtnEntryDuration, BtnEntryEarning;
    private TextView txtJobTitle, txtRatePerHour, txtSInceTime, txtNoEntryAlert;
    private ListView jobEntryListView;
    private LinearLayout totalLayout;
    public JobListAdapetr jobAdapetr;
    private TextView txtBottomTotalHour, txtBottomTotalEarning;
    /**
     * Parallel lists, one element per listed entry, filled in the same order by setJobEntryList.
     * The adapter reads them by row position, so they must be added to and cleared together or
     * indexes drift apart. je_signInDateList is added inside a try block and can fall short.
     */
    public List<String> jobEntryIdList = new ArrayList<String>(), jobIdList = new ArrayList<String>(),
            accessTimeList = new ArrayList<String>(), startTimeList = new ArrayList<String>(),
            endTimeList = new ArrayList<String>(),
            jobIsPaidList = new ArrayList<String>(), totalHoursList = new ArrayList<String>(),
            totalMoneyList = new ArrayList<String>(), totalOTDurationList = new ArrayList<String>();

    /**
     * One selection flag per row, parallel to the lists above. Long press, checkbox taps and
     * Select All change it, and the delete task reads it.
     */
    public List<Boolean> jobEntryCheckedList = new ArrayList<Boolean>();

    /**
     * Result of CommanDAO.getDeductionWithMoney. Index 0 is passed to saveData as the deduction
     * and index 1 as the tax deduction.
     */
    public List<Double> getDeductMoney = new ArrayList<Double>();
    public List<String> je_signInDateList = new ArrayList<String>();
    /**
     * Sums over the listed entries, rebuilt from zero on each setJobEntryList call and shown in
     * the bottom total bar.
     */
    private static int TotalHours;
    private static double TotalEarning;
    /**
     * Note typed in the clock-out comment dialog. saveData writes it with the entry; the Cancel
     * path sets it to "".
     */
    private String commentOnClockOut = "";
    /**
     * Scheduled clock-in times for this job from CommanDAO.getClockInAtStartTime. A non-empty list
     * means a scheduled clock-in exists, and only element 0 is used.
     */
    private List<String> scheduleDateList = new ArrayList<String>();
    /**
     * Element 0 of scheduleDateList parsed as a Date. It is null when no schedule exists; the
     * clock-out dialog relies on that null to reach its catch branch.
     */
    private Date ClockInAtStartTime;
    /**
     * Stays null until startServiceForClockIn runs, which is why the cancel calls check it first.
     */
    private AlarmManager alarmManager;
    /**
     * Item ids for the toolbar menu and its overflow submenu, matched in onOptionsItemSelected.
     */
    private static final int ID_ADD_JOBENTRY = 1, ID_JOBENTRY_OPTION = 2, ID_JOBENTRY_EXPORT_ENTRY = 21,
            ID_JOBENTRY_EDIT_JOB = 22;
    /**
     * First visible row and its pixel offset, saved in onPause and replayed by
     * maintainListViewScroll.
     */
    private static int listviewIndex, listviewTop;
    /**
     * Static reference to the current instance, so the static ad helpers can reach a Context.
     */
    private static Activity activity;
    /**
     * Non-null while multi-select is active. A row tap then toggles its flag instead of opening
     * the editor, and the adapter draws checkboxes.
     */
    private ActionMode mActionMode;
    private static String TAG = " newPrint ";
    Parcelable listViewState;
    Context con;
    /**
     * Static, like the ad helpers that use them, and reassigned on each setLayout.
     */
    private static RelativeLayout baseLayout;
    private static LinearLayout adViewFooterLayout;

    /**
     * mMenu is the toolbar menu (items 0 add, 1 overflow) and mDeleteMenu is the action-mode menu
     * (items 0 select all, 1 delete). disableMenu and disableDeleteMenu address these by index.
     */
    private static Menu mMenu, mDeleteMenu;

    private static Toolbar mToolbar;

    /**
     * calResume reloads the list only when this is null or cancelled. setJobEntryList(0), called
     * when a delete finishes, cancels it and sets it to null again.
     */
    DeleteEntriesTask deleteEntriesTask;
    /**
     * Overlay shown while entries are deleted; setLayout gives it an empty click listener.
     */
    private static RelativeLayout deleteEntriesProgressLayout;

    private static Handler handler;

    /**
     * Connection to the notification schedule service. It is bound in onResume and unbound and set
     * to null in onStop, on back, on home and before opening the editor. bindScheduleService
     * recreates it on demand.
     */
    private static ScheduleClient scheduleClient;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayout();
        LocalBroadcastManager.getInstance(JobEntryActivity.this)
                .unregisterReceiver(mMessageReceiver);

        if (alarmManager != null)
        {
            alarmManager.cancel(pendingIntent);
        }
        // Set to 0 here and back to 1 at the end of calResume, just as onStop clears it and a
        // later resume sets it.
        SharedPreferenceUtil.putValue(con.getString(R.string.DELETE_JOBENTRY_TWO_START), 0);
        SharedPreferenceUtil.save();
        calResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout calls setContentView again once the job is loaded; this first call gives the
        // toolbar lookup below a view tree.
        setContentView(R.layout.job_entry_activity);

        // Kept in a static field for checkAds, reInitAds and displayAdFooterOnNetworkAvailable,
        // which have no instance.
        activity = this;

        con = getApplicationContext();
        // Static list flags carry over from an earlier instance, so they are cleared before this
        // screen uses them.
        listviewPosition = 0;
        listClicked = false;
        listClickedForEdit = false;

        mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");

        // A custom title view goes inside the toolbar in place of its title and logo; tapping it
        // behaves like Back.
        final View view = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        //To reset the homebutton view properly
        Utils.resetToolBar(
                getApplicationContext(),
                view,
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_job_black)
        );


        TextView nav_header_title = view.findViewById(R.id.toolbarNavTitle);
        nav_header_title.setText(getString(R.string.job_entry_detail));

        //code to run when the Home button is pressed

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbar.addView(view);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);

        // Initialised before setLayout and calResume, which read and write preference values.
        SharedPreferenceUtil.init(this.getApplicationContext());

        setEnableBackButton();

        // Constructed for its effect on DateUtil with this context; the instance itself is
        // discarded.
        new DateUtil(getApplicationContext());
        // The "" prefix turns a missing extra into the text "null" rather than a null reference.
        // For example, no extra gives editJobId = "null", which JobDAO.getJobDetail is then asked
        // about.
        editJobId = "" + getIntent().getStringExtra(getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY));
        itemJson = JobDAO.getJobDetail(editJobId, getApplicationContext());

        // Without a job record the screen closes without building its layout. onResume still runs
        // calResume, whose view lookups were never made.
        if (itemJson != null) {
            JobName = itemJson.optString("title");
            JobRate = itemJson.optString("rateperhour");

            setLayout();
        } else
            finish();
    }

    @Override
    public void onBackPressed() {
        // Unbinding and clearing the client lets onResume bind a fresh one the next time this
        // screen returns.
        if (scheduleClient != null) {
            LogUtil.printLog("Schedule Client UnBine 0", " Message");
            scheduleClient.doUnbindService();
            LogUtil.printLog("Schedule Client UnBine 0", " Message");
            scheduleClient = null;
        }
        super.onBackPressed();
    }

    /**
     * Inflates the layout and rebinds every view field, listener and the job header. Used by
     * onCreate and by onConfigurationChanged. The saved scroll position is reset because the old
     * list view is gone.
     */
    private void setLayout() {
        setContentView(R.layout.job_entry_activity);

        listviewPosition = 0;
        listviewIndex = 0;
        listviewTop = 0;

        mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");

        final View view = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        //To reset the homebutton view properly
        Utils.resetToolBar(
                getApplicationContext(),
                view,
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_job_black)
        );


        TextView nav_header_title = view.findViewById(R.id.toolbarNavTitle);
        nav_header_title.setText(getString(R.string.job_entry_detail));

        //code to run when the Home button is pressed

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbar.addView(view);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);

        jobEntryListView = findViewById(R.id.jobEntry_ListView);
        totalLayout = findViewById(R.id.jobEntry_totalLayout);
        baseLayout = findViewById(R.id.mainLayout);
        adViewFooterLayout = findViewById(R.id.footer);

        //Progress layout
        deleteEntriesProgressLayout = findViewById(R.id.deleteEntriesProgressLayout);
        // The empty listener makes the overlay clickable, so taps on it are consumed and do not
        // reach the list underneath during a delete.
        deleteEntriesProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //Progress layout - end

        txtNoEntryAlert = findViewById(R.id.jobEntry_txtnoJobEntryAlert);
        txtJobTitle = findViewById(R.id.jobEntry_txtjobName);
        txtRatePerHour = findViewById(R.id.jobEntry_txtratePerHour);
        txtBottomTotalHour = findViewById(R.id.jobEntry_txtTotalHour);
        txtBottomTotalEarning = findViewById(R.id.jobEntry_txtTotalEarning);
        txtSInceTime = findViewById(R.id.jobEntry_txtSInceTime);
        BtnEntryClockIn = findViewById(R.id.jobEntry_btnclockIn);
        BtnEntryClockOut = findViewById(R.id.jobEntry_btnclockOut);
        BtnEntryStartClockIn = findViewById(R.id.jobEntry_btnclockStartAt);
        BtnEntryClockOutAt = findViewById(R.id.jobEntry_btnclockOutStartAt);
        BtnEntryDuration = findViewById(R.id.jobEntry_btnduration);
        BtnEntryEarning = findViewById(R.id.jobEntry_btnearning);
        // The earnings button starts at a formatted zero until the ticker or getClockInEntry
        // writes a real amount.
        BtnEntryEarning.setText(CommanDAO.getCurrencyWithSymbol(0.0, getApplicationContext()));

        jobEntryListView.setOnItemClickListener(jobEntryItemClickListener);

        // Parsed once here. The ticker re-parses JobRate on each update instead of reading this
        // field.
        ratePerHour = CommanDAO.getDoubleFlatValue(JobRate, getApplicationContext());
        txtJobTitle.setText(JobName);
        txtRatePerHour.setText(JobRate + "/h");

        // Returning true marks the long press as handled, so the item click listener does not also
        // fire for it.
        jobEntryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {

                doLongClickListViewItem(position);
                return true;
            }
        });

        BtnEntryClockIn.setOnClickListener(ClockInListener);
        BtnEntryClockOut.setOnClickListener(ClockOutListener);
        BtnEntryStartClockIn.setOnClickListener(setInPickerListener);
        BtnEntryClockOutAt.setOnClickListener(setOutPickerListener);

        showProgressLayout(false);
    }

    /**
     * Toggles one row's flag through the adapter. Any exception, such as a stale position, is
     * swallowed and leaves the flags as they were.
     */
    private void onListItemSelect(int position) {
        try {
            if (jobAdapetr != null)
                jobAdapetr.toggleSelection(position);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        storeListViewScrollPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scheduleClient == null) {
            scheduleClient = new ScheduleClient(this);
            scheduleClient.doBindService();
        }

        finish_mActionMode();

        calResume();
    }

    /**
     * Finishing triggers onDestroyActionMode, which re-enables the clock buttons. The field is
     * nulled here too so later checks see no action mode.
     */
    private void finish_mActionMode() {
        try {
            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the clock state from storage. With a schedule row, a start already past is clocked
     * in at once (clickIn 1), while a future start just shows its 'since' text and re-arms the
     * alarm. Without one, getClockInEntry(0) restores any open entry and restarts the ticker. The
     * entry list is then reloaded and the ClockIn-Event receiver registered.
     */
    private void calResume() {
        checkAds();
        getClockInStartTime();

        if (scheduleDateList.size() > 0) {
            // A pending or started scheduled clock-in counts as this job being busy for the
            // one-job-at-a-time check.
            SharedPreferenceUtil.putValue(con.getString(R.string.ONE_JOB_ATTIME_KEY), 1);
            SharedPreferenceUtil.save();

            // 0 sends a later clock-out-at dialog to the scheduled start time rather than
            // sinceTime.
            clockInClick = 0;


            try {
                // ClockInAtStartTime was parsed from the same element 0 by getClockInStartTime. If
                // that parse failed it may be null or stale, and a ParseException from the parse
                // below lands in the outer catch.
                if (ClockInAtStartTime.before(Calendar.getInstance().getTime())) {
                    // With no ticker running, startClock takes its clock-in branch with clickIn 1.
                    // It uses this date (re-formatted through df) and the full start text, then
                    // deletes the job's schedule rows.
                    startClock(0, 1, DateUtil.df.format(DateUtil.df.parse(scheduleDateList.get(0))), scheduleDateList.get(0), 0, Calendar.getInstance());
                } else {
                    getClockInSinceTime();
                    Calendar cal = Calendar.getInstance();
                    try {
                        cal.setTime(DateUtil.dbFullDateFormat.parse(scheduleDateList.get(0)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Long clocktime = cal.getTimeInMillis();
                    LogUtil.printLog("Clock Time for future", "" + cal.getTime());

                    // The alarm fires at the scheduled millis. The ClockIn-Event broadcast then
                    // clocks in through mMessageReceiver.
                    startServiceForClockIn(clocktime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both schedule cases show the clock-out pair of buttons: a future schedule can be
            // cancelled or given an end time from here.
            setButton(0);
        } else {
            clockInClick = 1;
            getClockInEntry(0);
        }

        // A delete task that is still running is left to reload the list itself when it finishes.
        if (deleteEntriesTask != null) {
            if (deleteEntriesTask.isCancelled()) {
                setJobEntryList(1);
            }
        } else {
            setJobEntryList(1);
        }

        // Paired with the unregister calls in onStop and onConfigurationChanged. A resume without
        // a stop finds it still registered, so it is dropped first to be registered once.
        LocalBroadcastManager.getInstance(JobEntryActivity.this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(JobEntryActivity.this)
                .registerReceiver(mMessageReceiver, new IntentFilter("ClockIn-Event"));

        // 1 while this screen is between a resume and the next stop or configuration change.
        SharedPreferenceUtil.putValue(con.getString(R.string.DELETE_JOBENTRY_TWO_START), 1);
        SharedPreferenceUtil.save();
    }

    /**
     * With inappPlan below 1, after 200 ms the shared ad view is created if needed and moved into
     * this screen's footer. It is detached from its previous parent first, since Android refuses
     * to add a view that already has a parent. The footer is then shown or hidden by network
     * state. The network check below runs right away as well.
     */
    public static void checkAds() {
        if (SystemPreference.inappPlan < 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitAds();
                    if (AdMobAdView.adView != null && adViewFooterLayout != null) {
                        if (AdMobAdView.adView.getParent() != null) {
                            ((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
                        }
                        adViewFooterLayout.addView(AdMobAdView.adView);
                        adViewFooterLayout.setVisibility(View.VISIBLE);
                        AdMobAdView.adView.setVisibility(View.VISIBLE);

                        displayAdFooterOnNetworkAvailable();
                    }
                }
            }, 200);
        }

        displayAdFooterOnNetworkAvailable();
    }

    /**
     * Creates the shared ad view only when none exists and an activity is known. Failures are
     * swallowed, which leaves it null and skips the footer step.
     */
    private static void reInitAds() {
        try {
            if (AdMobAdView.adView == null && activity != null) {
                AdMobAdView.init(activity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the footer when SplashAcitivy.isNetworkAvailable reports a connection and hides it
     * otherwise. Nothing changes once the activity is finishing. A null activity throws inside the
     * try and is ignored.
     */
    private static void displayAdFooterOnNetworkAvailable() {
        try {

            if (!activity.isFinishing()) {
                if (SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())) {
                    if (adViewFooterLayout != null)
                        adViewFooterLayout.setVisibility(View.VISIBLE);

                } else {
                    if (adViewFooterLayout != null)
                        adViewFooterLayout.setVisibility(View.GONE);

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the footer and removes its children, which detaches the shared ad view from this
     * screen.
     */
    public static void disableAds() {
        if (adViewFooterLayout != null) {
            adViewFooterLayout.setVisibility(View.GONE);
            adViewFooterLayout.removeAllViews();
        }
    }

    /**
     * Rebuilds the shared ad view against the last stored activity.
     */
    public static void reLoadAds() {
        AdMobAdView.init(activity);
    }

    @Override
    protected void onStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        LocalBroadcastManager.getInstance(JobEntryActivity.this)
                .unregisterReceiver(mMessageReceiver);
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);

        SharedPreferenceUtil.putValue(con.getString(R.string.DELETE_JOBENTRY_TWO_START), 0);
        SharedPreferenceUtil.save();

        if (scheduleClient != null) {
            LogUtil.printLog("Schedule Client UnBine 0", " Message");
            scheduleClient.doUnbindService();
            LogUtil.printLog("Schedule Client UnBine 0",  " Message");
            scheduleClient = null;
        }

        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, ID_ADD_JOBENTRY, 0, "").setIcon(R.drawable.ic_action_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        SubMenu subMenu = menu.addSubMenu(0, ID_JOBENTRY_OPTION, 0, "").setIcon(
                R.drawable.abs__ic_menu_moreoverflow_holo_light);
        subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        subMenu.add(0, ID_JOBENTRY_EXPORT_ENTRY, 0, con.getString(R.string.export_entry));
        subMenu.add(0, ID_JOBENTRY_EDIT_JOB, 0, con.getString(R.string.edit_job));


        mMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ID_ADD_JOBENTRY:
                Intent intent = new Intent(this, AddEditJobEntryActivity.class);
                intent.putExtra(getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "" + editJobId);
                intent.putExtra(con.getString(R.string.JOB_ADDEDIT_ENTRY_INTENT_ACT_KEY), "0");
                startActivity(intent);

                resetListViewPositionCounter();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case android.R.id.home:
                if (scheduleClient != null) {
                    LogUtil.printLog("Schedule Client UnBine 0", " Message");
                    scheduleClient.doUnbindService();
                    LogUtil.printLog("Schedule Client UnBine 0",  " Message");
                    scheduleClient = null;
                }

                resetListViewPositionCounter();

                finish();
                break;
            case ID_JOBENTRY_EXPORT_ENTRY:
                Intent intentEXENTRY = new Intent(this, ExportEntriesActivity.class);
                intentEXENTRY.putExtra(getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "" + editJobId);
                intentEXENTRY.putExtra(getString(R.string.INTENT_ACT_KEY), "0");
                intentEXENTRY.putExtra(con.getString(R.string.JOB_INTENT_ACT_KEY), editJobId);
                startActivity(intentEXENTRY);

                resetListViewPositionCounter();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case ID_JOBENTRY_EDIT_JOB:
                Intent intentEDITJOB = new Intent(this, AddEditJobActivity.class);
                intentEDITJOB.putExtra(getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "" + editJobId);
                intentEDITJOB.putExtra(con.getString(R.string.JOB_INTENT_ACT_KEY), editJobId);
                startActivityForResult(intentEDITJOB, 0);

                resetListViewPositionCounter();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Points the remembered row one past the last index. For example, 8 listed entries set
     * listviewPosition to 8.
     */
    private void resetListViewPositionCounter() {
        try {
            if (jobEntryIdList != null)
                listviewPosition = jobEntryIdList.size();
            else
                listviewPosition = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Reloads the job's entries from JobEntryDAO on the UI thread and rebuilds the lists, totals
     * and adapter. whereFrom 0 comes from the end of a delete and also drops the task reference so
     * calResume can reload again. Entries with an empty end_time are the running clock-in and are
     * left out. The lists must be cleared before the query, since the adapter reads them by
     * position.
     */
    public void setJobEntryList(final int whereFrom) {
        JobEntryActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    if (whereFrom == 0) {
                        if (deleteEntriesTask != null) {
                            deleteEntriesTask.cancel(true);
                            deleteEntriesTask = null;
                        }
                    }
                } catch (Exception e) {
                }

                jobEntryIdList.clear();
                jobEntryCheckedList.clear();
                jobIdList.clear();
                accessTimeList.clear();
                startTimeList.clear();
                endTimeList.clear();
                totalHoursList.clear();
                totalMoneyList.clear();
                totalOTDurationList.clear();
                jobIsPaidList.clear();
                je_signInDateList.clear();

                TotalHours = 0;
                TotalEarning = 0.0;

                List<HashMap<String, String>> jobListArray = JobEntryDAO.getJobEntries(null, null,
                        editJobId, getApplicationContext());

                if (jobListArray.size() > 0) {
                    txtNoEntryAlert.setVisibility(View.GONE);
                    jobEntryListView.setVisibility(View.VISIBLE);
                    totalLayout.setVisibility(View.VISIBLE);

                    for (int i = 0; i < jobListArray.size(); i++) {
                        // The open entry created at clock-in has end_time "", so it is not listed
                        // or counted in the totals.
                        if (!jobListArray.get(i).get("end_time").equals("")) {
                            jobEntryCheckedList.add(false);
                            jobEntryIdList.add(jobListArray.get(i).get("entryid"));
                            jobIdList.add(jobListArray.get(i).get("jobid"));
                            accessTimeList.add(jobListArray.get(i).get("access_date"));
                            startTimeList.add(jobListArray.get(i).get("start_time"));
                            endTimeList.add(jobListArray.get(i).get("end_time"));
                            totalOTDurationList.add(jobListArray.get(i).get("ot_duration"));
                            jobIsPaidList.add(jobListArray.get(i).get("ispaid"));
                            totalHoursList.add(jobListArray.get(i).get("duration"));
                            // Summed as integers and shown by NumberUtil.setElapsedTime. A
                            // non-numeric duration throws and stops the whole reload.
                            TotalHours += Integer.parseInt(jobListArray.get(i).get("duration"));

                            // Grouping commas are removed before parsing. For example, "1,234.50"
                            // becomes 1234.5 and is then formatted by NumberUtil.formatMinusValue.
                            totalMoneyList.add(""
                                    + NumberUtil.formatMinusValue(getApplicationContext())
                                    .format(Double.parseDouble(
                                            jobListArray.get(i).get("total_money").replace(",", ""))));
                            TotalEarning += Double.parseDouble(jobListArray.get(i).get("total_money").replace(
                                    ",", ""));
                            try {
                                je_signInDateList.add(jobListArray.get(i).get("signInDate"));
                            } catch (Exception e) {
                            }

                        }
                    }

                    jobAdapetr = new JobListAdapetr(JobEntryActivity.this);
                    jobEntryListView.setAdapter(jobAdapetr);

                    // Runs after setAdapter, because the scroll restore needs an adapter on the
                    // list.
                    setListviewPosition();

                    txtBottomTotalHour.setText(NumberUtil.setElapsedTime(TotalHours));
                    txtBottomTotalEarning.setText(NumberUtil.formatMinusValue(getApplicationContext())
                            .format(TotalEarning));


                    try {
                        // With exactly one stored entry that JobEntryDAO.isJobFinished reports
                        // unfinished, the empty-state text is shown instead of the list. If that
                        // check throws, the list is shown.
                        if (jobListArray.size() == 1) {
                            if (!JobEntryDAO.isJobFinished(jobListArray.get(0).get("entryid"), jobListArray.get(0).get("jobid"), getApplicationContext())) {
                                jobEntryListView.setVisibility(View.GONE);
                                totalLayout.setVisibility(View.GONE);
                                txtNoEntryAlert.setVisibility(View.VISIBLE);
                            } else {
                                txtNoEntryAlert.setVisibility(View.GONE);
                                jobEntryListView.setVisibility(View.VISIBLE);
                                totalLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        txtNoEntryAlert.setVisibility(View.GONE);
                        jobEntryListView.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    jobEntryListView.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.GONE);
                    txtNoEntryAlert.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Acts only after returning from the editor (listClicked). If the remembered row still exists,
     * the saved scroll is restored. If not, the row index steps back by one and the scroll is
     * restored when the new index is above 0 and in range. For example, editing index 4 of 5 rows
     * and deleting it leaves 4 rows, so the index becomes 3. The flag is cleared on every path so
     * a later reload does not scroll again.
     */
    private void setListviewPosition() {

        try {
            if (listClicked) {
                if (jobEntryIdList != null) {
                    if (jobEntryIdList.size() > 0) {
                        if (jobEntryIdList.size() > listviewPosition) {
                            if (jobEntryListView != null) {
                                if (jobEntryListView.getAdapter() != null) {
                                    listClicked = false;
                                    maintainListViewScroll();
                                }
                            }
                        } else {
                            listviewPosition--;

                            if (listviewPosition > 0) {
                                if (jobEntryIdList.size() > 0) {
                                    if (jobEntryIdList.size() > listviewPosition) {
                                        if (jobEntryListView != null) {
                                            if (jobEntryListView.getAdapter() != null) {
                                                listClicked = false;
                                                maintainListViewScroll();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        listClicked = false;
                    } else {
                        listClicked = false;
                        listviewPosition = 0;
                    }
                }
            }
        } catch (Exception e) {
            listClicked = false;
        }
    }

    /**
     * setSelectionFromTop puts row listviewIndex at listviewTop pixels from the top, so the same
     * partial scroll comes back.
     */
    private void maintainListViewScroll() {
        try {
            if (jobEntryListView != null) {
                if (jobEntryIdList != null) {
                    if (jobEntryIdList.size() > 0) {
                        jobEntryListView.setSelectionFromTop(listviewIndex, listviewTop);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The offset is the first visible child's top minus the list's top padding. For example, a
     * child at -30 px with 0 padding stores -30, meaning the row was scrolled 30 px out of view.
     */
    private void storeListViewScrollPosition() {
        try {
            if (jobEntryListView != null) {
                if (jobEntryIdList != null) {
                    if (jobEntryIdList.size() > 0) {
                        listViewState = jobEntryListView.onSaveInstanceState();
                        listviewIndex = jobEntryListView.getFirstVisiblePosition();
                        View v = jobEntryListView.getChildAt(0);
                        listviewTop = (v == null) ? 0 : (v.getTop() - jobEntryListView.getPaddingTop());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Outside multi-select, opens the editor for this row's entry id and records the row so the
     * scroll can be restored on return. The schedule service is unbound first; onResume binds it
     * again. Inside multi-select, the tap toggles the row and redraws the list.
     */
    private void doClickListViewItem(int position) {
        try {
            if (mActionMode == null) {
                if (scheduleClient != null) {
                    LogUtil.printLog("Schedule Client UnBine 0", " Message");
                    scheduleClient.doUnbindService();
                    LogUtil.printLog("Schedule Client UnBine 0",  " Message");
                    scheduleClient = null;
                }

                Intent intent = new Intent(this, AddEditJobEntryActivity.class);
                intent.putExtra(getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY), "" + editJobId);
                intent.putExtra(con.getString(R.string.JOB_ADDEDIT_ENTRY_INTENT_ACT_KEY),
                        jobEntryIdList.get(position));
                listClicked = true;
                listClickedForEdit = true;
                listviewPosition = position;
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            } else if (mActionMode != null) {
                onListItemSelect(position);

                if (jobAdapetr != null) {
                    jobAdapetr.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * onListItemSelect toggles the row, then every flag is cleared and only this row set. A long
     * press therefore always starts with exactly one selected row. The job's tax settings are
     * loaded for the action-mode callback, and the row's job id and date are kept for
     * onUpdateOrDelete.
     */
    private void doLongClickListViewItem(int position) {
        try {
            onListItemSelect(position);

            for (int i = 0; i < jobEntryCheckedList.size(); i++) {
                jobEntryCheckedList.set(i, false);
            }

            jobEntryCheckedList.set(position, true);

            getJobTaxDeduction();

            mActionMode = startActionMode(new CustomerActionsActivity(JobEntryActivity.this,
                    jobEntryIdList.get(position).toString(), editJobId, EstimateTaxrate, mainDeduction));

            mActionMode.setTitle(" " + 1 + " selected");
            disableDeleteMenu(false);

            // Read by onUpdateOrDelete after a delete to choose which day's overtime to recompute.
            jobId = jobIdList.get(position).toString();
            Countdate = accessTimeList.get(position).toString();
        } catch (Exception e) {
        }
    }

    AdapterView.OnItemClickListener jobEntryItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            doClickListViewItem(position);
        }
    };

    /**
     * With one-job-at-a-time on, checkAlreadyClockInFor_ONE_JOB_ATTIME_KEY first refreshes the
     * busy flag from stored entries. A flag of 1 shows an alert and does not clock in; otherwise
     * setTimer clocks in now.
     */
    View.OnClickListener ClockInListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish_mActionMode();

            if (SystemPreference.onejobattime == 1) {
                checkAlreadyClockInFor_ONE_JOB_ATTIME_KEY();
                if (SharedPreferenceUtil.getInt(con.getString(R.string.ONE_JOB_ATTIME_KEY), 0) == 1)
                    commonAlert(con.getString(R.string.set_alert_title), con.getString(R.string.alert_for_onejob));
                else
                    setTimer();
            } else
                setTimer();
        }
    };

    /**
     * With a schedule row (pending or passed), clock-out cancels the schedule: rows and alarms are
     * removed and no entry is saved. Otherwise the end time is now and startClock runs its
     * clock-out path. In both cases cancelAlarm then stops the notification for this job and the
     * 'since' text is hidden.
     */
    View.OnClickListener ClockOutListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // startClock reloads the counters from storage before computing the duration, so
            // clearing them here does not shorten the saved time.
            hour = 0;
            minute = 0;
            second = 0;
            clockInClick = 0;

            finish_mActionMode();
            getClockInStartTime();

            if (scheduleDateList.size() > 0) {
                ScheduleDAO.deleteJobsEntries(editJobId);
                ClockInAtStartTime = null;
                // Both clock-in alarms: this screen's and the one the jobs list set for the job.
                if (alarmManager != null)
                    alarmManager.cancel(pendingIntent);
                ResetAllAfterBackup.cancelClockInAlarm(JobEntryActivity.this, editJobId);

                // Cancelling the schedule also frees the job for the one-job-at-a-time check.
                SharedPreferenceUtil.putValue(con.getString(R.string.ONE_JOB_ATTIME_KEY), 0);
                SharedPreferenceUtil.save();

                setButton(1);
            } else {
                clockOutatTime = Calendar.getInstance().getTimeInMillis();
                startClock(0, 0, "", "", 0, Calendar.getInstance());
            }
            cancelAlarm();
            hide_showSincetiem(1);
        }
    };

    /**
     * Runs the same one-job-at-a-time check as ClockInListener, then opens the picker in clock-in
     * mode (state 0).
     */
    View.OnClickListener setInPickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish_mActionMode();

            if (SystemPreference.onejobattime == 1) {
                checkAlreadyClockInFor_ONE_JOB_ATTIME_KEY();
                if (SharedPreferenceUtil.getInt(con.getString(R.string.ONE_JOB_ATTIME_KEY), 0) == 1)
                    commonAlert(con.getString(R.string.set_alert_title), con.getString(R.string.alert_for_onejob));
                else {
                    clockInClick = 0;
                    showDatePickerDialog(0);
                }
            } else {
                clockInClick = 0;
                showDatePickerDialog(0);
            }

        }
    };

    /**
     * Opens the picker in clock-out mode (state 1). No one-job check is needed, since this ends a
     * clock-in.
     */
    View.OnClickListener setOutPickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish_mActionMode();

            showDatePickerDialog(1);
        }
    };

    /**
     * Counts date-change callbacks. The subtitle updates only when the count is even: the first
     * callback raises it to 2 and updates, the second raises it to 3 and skips.
     */
    int timesCalled = 1;
    DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int years, int months, int days) {

            timesCalled++;

            if (timesCalled % 2 == 0) {
                // Built from the picked date and the time picker's current hour and minute with
                // seconds at 0, so the subtitle shows the full moment being chosen.
                Calendar cal = Calendar.getInstance();
                cal.set(years, months, days, timePicker.getCurrentHour(), timePicker
                        .getCurrentMinute(), 0);

                txtAlertSubTitle.setText(DateUtil.payDateFormat.format(cal.getTime()) + " "
                        + DateUtil.getStartEndTimeForList(DateUtil.dbFullDateFormat.format(cal
                        .getTime())));
            }
        }
    };

    TimePicker.OnTimeChangedListener timeSetListener = new TimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
            // Combines the newly chosen time with the date picker's current date and refreshes the
            // subtitle.
            Calendar cal = Calendar.getInstance();
            cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hourOfDay,
                    minuteOfHour, 0);

            txtAlertSubTitle.setText(DateUtil.payDateFormat.format(cal.getTime()) + " "
                    + DateUtil.getStartEndTimeForList(DateUtil.dbFullDateFormat
                    .format(cal.getTime())));
        }
    };

    /**
     * Sets ONE_JOB_ATTIME_KEY to 1 when any job from JobDAO.getJobsValues has an entry in
     * JobEntryDAO.getClockInStartTime. It sets 0 only when that job list is empty. When jobs exist
     * but none match, the key keeps its old value; for example 3 jobs and 0 matches leaves it
     * unchanged. Both writes also need the one-job preference to be 1, and an exception leaves the
     * key as it was.
     */
    private void checkAlreadyClockInFor_ONE_JOB_ATTIME_KEY() {
        try {
            List<String> jobid = new ArrayList<String>();
            jobid.clear();

            List<HashMap<String, String>> jobValues = JobDAO.getJobsValues("DESC", 2, this);

            if (jobValues.size() > 0) {
                List<HashMap<String, String>> jobentry = JobEntryDAO.getClockInStartTime(0, "DESC", 2, this);
                for (int i = 0; i < jobentry.size(); i++) {
                    for (int j = 0; j < jobValues.size(); j++) {
                        if (jobValues.get(j).get("id").equals(jobentry.get(i).get("jobid"))) {
                            jobid.add(jobValues.get(j).get("id"));
                        }
                    }
                }
            }

            // jobid can only grow when jobValues is non-empty, so the sum is 0 only when no jobs
            // came back.
            if (jobid.size() + jobValues.size() > 0) {
                if (jobid.size() > 0) {
                    if (SystemPreference.onejobattime == 1) {
                        SharedPreferenceUtil.putValue(con.getString(R.string.ONE_JOB_ATTIME_KEY), 1);
                        SharedPreferenceUtil.save();
                    }
                }
            } else {
                if (SystemPreference.onejobattime == 1) {
                    SharedPreferenceUtil.putValue(con.getString(R.string.ONE_JOB_ATTIME_KEY), 0);
                    SharedPreferenceUtil.save();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clock-in now: counters start at 0 and clockInClick 1 ties a later clock-out to sinceTime.
     * startClock must find no ticker, or it would take the clock-out path.
     */
    private void setTimer() {
        second = 0;
        minute = 0;
        hour = 0;
        clockInClick = 1;
        startClock(0, 0, "", "", 0, Calendar.getInstance());
    }

    /**
     * state 0 clocks in at the picked moment and state 1 clocks out at it. The pickers' listeners
     * refresh the subtitle as the user scrolls. In state 1 the pickers start at sinceTime when it
     * is set, else at the scheduled start.
     */
    private void showDatePickerDialog(final int state) {
        dialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.schedule_picker_layout, null);
        dialogBuilder.setView(dialogView);

        datePicker = dialogView.findViewById(R.id.datePicker);
        timePicker = dialogView.findViewById(R.id.timePicker);
        txtAlertSubTitle = dialogView.findViewById(R.id.alert_sub_title);

        // init keeps the current date and only attaches the change listener, since DatePicker has
        // no separate setter for it.
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                dateSetListener);
        timePicker.setOnTimeChangedListener(timeSetListener);

        if (state == 1) {
            Calendar cal = Calendar.getInstance();
            if (ClockInAtStartTime != null) {
                LogUtil.printLog("Yes Not Null", "ClockInAtStartTime " + ClockInAtStartTime + " " + sinceTime);
                // sinceTime of 0 means nothing has been clocked in yet, so the scheduled start is
                // shown instead.
                if (sinceTime > 0)
                    cal.setTime(new Date(sinceTime));
                else
                    cal.setTime(ClockInAtStartTime);
            } else {
                LogUtil.printLog("Yes  Null", "sinceTime " + new Date(sinceTime));
                cal.setTime(new Date(sinceTime));
            }

            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        }

        dialogBuilder.setPositiveButton(con.getString(R.string.action_OK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar cal = Calendar.getInstance();

                        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker
                                .getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        // Seconds are 0 because the pickers have no seconds field.
                        setScheduleTime = DateUtil.dbFullDateFormat.format(cal.getTime());
                        if (state == 0) {
                            // Clock-in at a picked time. The 'since' text is saved and a schedule
                            // row is inserted. A past moment starts the clock at once from that
                            // time, and startClock removes the schedule row again. A future moment
                            // only arms the alarm, which clocks in when it fires.
                            saveClockInSinceTime(cal);
                            hide_showSincetiem(0);

                            txtSInceTime.setText(con.getString(R.string.clock_in_since_text)
                                    + " "
                                    + DateUtil.getStartEndTimeForList(DateUtil.dbFullDateFormat.format(cal
                                    .getTime())));

                            sinceTime = cal.getTimeInMillis();

                            ScheduleDAO.inserData(editJobId, setScheduleTime, "");

                            if (cal.getTime().before(Calendar.getInstance().getTime())) {
                                Calendar c = Calendar.getInstance();
                                try {
                                    c.setTime(DateUtil.dbFullDateFormat.parse(setScheduleTime));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The picked time's seconds are replaced with the current second.
                                // For example, picking 09:15 at a current second of 42 gives a
                                // start of 09:15:42.
                                c.set(Calendar.SECOND, Calendar.getInstance().get(Calendar.SECOND));

                                setScheduleTime = DateUtil.dbFullDateFormat.format(c.getTime());

                                startClock(0, 1, DateUtil.df.format(cal.getTime()), setScheduleTime, 0,
                                        Calendar.getInstance());
                            } else {
                                startServiceForClockIn(cal.getTimeInMillis());
                            }
                            setButton(0);
                        } else {
                            // Clock-out at a picked time. With clockInClick 1 the start is
                            // sinceTime. Otherwise the start is the scheduled clock-in, and a
                            // NullPointerException from a missing schedule falls into the catch,
                            // which uses sinceTime again.
                            clockOutatTime = cal.getTimeInMillis();

                            if (clockInClick == 1) {
                                // The end must be after the start. A gap under one second
                                // truncates to 0 in the integer division and shows the
                                // zero-duration alert instead.
                                if (sinceTime < cal.getTimeInMillis()) {
                                    LogUtil.printLog("Clock In At ", "COme Case 7");
                                    saveClockInSinceTime(cal);
                                    hide_showSincetiem(0);

                                    txtSInceTime.setText(con.getString(R.string.clock_in_since_text)
                                            + " "
                                            + DateUtil.getStartEndTimeForList(DateUtil.dbFullDateFormat
                                            .format(cal.getTime())));
                                    long getDiff = cal.getTimeInMillis() - sinceTime;
                                    long getSeconds = getDiff / (1000);
                                    if (getSeconds <= 0) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                new ContextThemeWrapper(JobEntryActivity.this, R.style.AlertDialogCustom));
                                        builder.setTitle(Html.fromHtml("<font color="
                                                + getString(R.string.actionbar_color) + ">"
                                                + getString(R.string.zero_duration_alert) + "</font>"));
                                        builder.setMessage(getString(R.string.entry_start_end_same));
                                        builder.setNeutralButton(getString(R.string.action_OK), null);

                                        AlertDialog alert = builder.create();
                                        alert.setCanceledOnTouchOutside(false);
                                        alert.show();
                                        int dividerid = alert.getContext().getResources()
                                                .getIdentifier("titleDivider", "id", "android");
                                        View divider = alert.getWindow().getDecorView()
                                                .findViewById(dividerid);
                                        if (divider != null) {
                                            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
                                        }
                                    } else {
                                        cancelAlarm();
                                        LogUtil.printLog("Clock In At ", "COme Case 8");
                                        // clickIn 2 makes startClock measure from sinceTime to the
                                        // picked millis rather than to now.
                                        startClock(0, 2, "", "", cal.getTimeInMillis(), cal);
                                        hide_showSincetiem(1);
                                    }
                                } else
                                    commonAlert(getString(R.string.zero_duration_alert), getString(R.string.set_end_time_after_start));
                            } else {
                                getClockInStartTime();

                                try {

                                    // Scheduled start still in the future and a picked end after
                                    // it: the entry is created right away with the scheduled
                                    // start, ended at the picked time and saved. For example, a
                                    // schedule for 18:00 and an end of 22:00 saves four hours
                                    // without waiting.
                                    if (ClockInAtStartTime.getTime() > Calendar.getInstance().getTimeInMillis()) {
                                        if (ClockInAtStartTime.getTime() < cal.getTimeInMillis()) {
                                            cancelAlarm();
                                            ScheduleDAO.deleteJobsEntries(editJobId);
                                            // Creates the open entry that startClock's clock-out
                                            // path reloads and completes. The id of 0 and empty
                                            // end time match the entry written by a normal
                                            // clock-in.
                                            CommanDAO.saveData(0, editJobId, ratePerHour, DateUtil.df.format(ClockInAtStartTime),
                                                    DateUtil.dbFullDateFormat.format(ClockInAtStartTime), "",
                                                    0, "0", 0, 0.0, "0", 0.0, 0.0, 0.0, "", 0, 1,
                                                    0.0, "0", 0.0, getApplicationContext());

                                            CommanDAO.updateJobClockIn(editJobId, "1", getApplicationContext());
                                            // No ticker runs for a future schedule, so one is
                                            // created only to make startClock take its clock-out
                                            // branch. That branch cancels it again.
                                            timer = new Timer();
                                            startClock(0, 2, "", DateUtil.dbFullDateFormat.format(ClockInAtStartTime),
                                                    cal.getTimeInMillis(), cal);
                                            hide_showSincetiem(1);
                                        } else {

                                            // The end is before the scheduled start, so nothing is
                                            // saved. The message formats sinceTime as the
                                            // reference time.
                                            Calendar calsince = Calendar.getInstance();
                                            calsince.setTime(new Date(sinceTime));
                                            commonAlert(getString(R.string.zero_duration_alert), getString(R.string.future_enddate_before_clockin) + " " + DateUtil.payDateFormat.format(calsince.getTime()) + " "
                                                    + DateUtil.getStartEndTimeForList(DateUtil.dbFullDateFormat
                                                    .format(calsince.getTime())) + ". " + getString(R.string.set_end_time_after_start));
                                        }
                                    } else {
                                        // Scheduled start already passed: an end after it clocks
                                        // out from the scheduled time. An end not after it does
                                        // nothing.
                                        if (ClockInAtStartTime.getTime() < cal.getTimeInMillis()) {
                                            cancelAlarm();
                                            LogUtil.printLog("Clock In At ", "COme Case 3");
                                            startClock(0, 2, "", DateUtil.dbFullDateFormat.format(ClockInAtStartTime),
                                                    cal.getTimeInMillis(), cal);
                                            hide_showSincetiem(1);
                                        }
                                    }
                                } catch (Exception e) {

                                    // Reached when ClockInAtStartTime is null or anything above
                                    // throws. The schedule is re-read, and with none the clock-out
                                    // is measured from sinceTime as in the clockInClick 1 branch.
                                    getClockInStartTime();

                                    if (ClockInAtStartTime == null) {
                                        if (sinceTime < cal.getTimeInMillis()) {
                                            LogUtil.printLog("Clock In At ", "COme Case 4");
                                            long getDiff = cal.getTimeInMillis() - sinceTime;
                                            long getSeconds = getDiff / (1000);
                                            if (getSeconds <= 0) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        new ContextThemeWrapper(JobEntryActivity.this,
                                                                R.style.AlertDialogCustom));
                                                builder.setTitle(Html.fromHtml("<font color="
                                                        + getString(R.string.actionbar_color) + ">"
                                                        + getString(R.string.zero_duration_alert)
                                                        + "</font>"));
                                                builder.setMessage(getString(R.string.entry_start_end_same));
                                                builder.setNeutralButton(getString(R.string.action_OK), null);

                                                AlertDialog alert = builder.create();
                                                alert.setCanceledOnTouchOutside(false);
                                                alert.show();
                                                int dividerid = alert.getContext().getResources()
                                                        .getIdentifier("titleDivider", "id", "android");
                                                View divider = alert.getWindow().getDecorView()
                                                        .findViewById(dividerid);
                                                if (divider != null) {
                                                    divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
                                                }
                                            } else {
                                                cancelAlarm();
                                                LogUtil.printLog("Clock In At ", "COme Case 5");
                                                startClock(0, 2, "",
                                                        DateUtil.dbFullDateFormat.format(sinceTime),
                                                        cal.getTimeInMillis(), cal);
                                                hide_showSincetiem(1);
                                            }
                                        } else
                                            commonAlert(getString(R.string.zero_duration_alert), getString(R.string.set_end_time_after_start));
                                    } else {
                                        if (ClockInAtStartTime.getTime() < cal.getTimeInMillis()) {
                                            cancelAlarm();
                                            LogUtil.printLog("Clock In At ", "COme Case 6");
                                            startClock(0, 2, "", DateUtil.dbFullDateFormat.format(ClockInAtStartTime),
                                                    cal.getTimeInMillis(), cal);
                                            hide_showSincetiem(1);
                                        }
                                    }
                                }
                            }

                        }
                    }
                });
        dialogBuilder.setNegativeButton(con.getString(R.string.action_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Closing on an outside touch is off, so the dialog ends only through OK or Cancel.
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The platform 'titleDivider' id is looked up by name at run time. Themes without that
        // view return null and keep their default look.
        int dividerid = alertDialog.getContext().getResources()
                .getIdentifier("titleDivider", "id", "android");
        View divider = alertDialog.getWindow().getDecorView().findViewById(dividerid);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(con.getString(R.string.actionbar_color)));
        }
    }

    /**
     * Asks the schedule service, bound on demand, for mode 1 at the current time for this job.
     * doneAlertAfter is reset to 0 so the next getClockInEntry(0) sees a different alert time and
     * re-arms.
     */
    private void cancelAlarm() {
        Calendar c = Calendar.getInstance();
        LogUtil.printLog("Since  CalOut", "" + c.getTime());

        bindScheduleService();
        scheduleClient.setAlarmForNotification(c, 1, editJobId);

        SharedPreferenceUtil.putValue("doneAlertAfter" + editJobId, 0L);
        SharedPreferenceUtil.save();
    }

    /**
     * Deductions are computed before the dialog opens and reused by both buttons. Either button
     * saves the entry, so leaving the dialog never loses the clock-out. OK keeps the typed comment
     * and the passed tax rate; Cancel saves an empty comment with the current EstimateTaxrate.
     */
    private void commentDialog(final String CountDate, final Calendar cal, final int duration, final double TotalMoney, final String taxRate) {
        dialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        dialogBuilder.setTitle(Html.fromHtml("<font color="
                + con.getString(R.string.actionbar_color) + ">"
                + con.getString(R.string.set_comment_clock_out) + "</font>"));

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.comment_layout, null);

        dialogBuilder.setView(dialogView);

        final EditText commentTextView = dialogView
                .findViewById(R.id.edtJbEntry_clockout_note);

        getJobTaxDeduction();
        getDeductMoney.clear();
        getDeductMoney = CommanDAO.getDeductionWithMoney(EstimateTaxrate, Deduction, TotalMoney,
                0, isFirstEntry);


        dialogBuilder.setPositiveButton(con.getString(R.string.action_OK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commentOnClockOut = commentTextView.getText().toString();

                        saveData(CountDate, cal, duration, getDeductMoney.get(0), TotalMoney, taxRate, getDeductMoney.get(1));
                    }
                });
        dialogBuilder.setNegativeButton(con.getString(R.string.action_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commentOnClockOut = "";
                        saveData(CountDate, cal, duration, getDeductMoney.get(0), TotalMoney, String.valueOf(EstimateTaxrate), getDeductMoney.get(1));
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        int dividerid = alertDialog.getContext().getResources()
                .getIdentifier("titleDivider", "id", "android");
        View divider = alertDialog.getWindow().getDecorView().findViewById(dividerid);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(con.getString(R.string.actionbar_color)));
        }
    }

    /**
     * Completes the open entry editJobEntryId with its end time, duration, money and deductions. A
     * zero duration deletes that entry instead of keeping an empty one. A positive one recomputes
     * overtime for its counting date and reloads the list. Whether saved or not, the one-job key
     * is cleared; the job's clock-in flag is set to "0" only when saving succeeded.
     */
    private void saveData(final String CountDate, final Calendar cal, final int duration,
                          final double deduction, final double TotalMoney, String taxRate, double taxdeduction) {
        boolean saved = CommanDAO.saveData(editJobEntryId, editJobId, ratePerHour, CountDate, StartTime,
                DateUtil.dbFullDateFormat.format(cal.getTimeInMillis()), 0, String.valueOf(duration),
                0, deduction, "0", 0.0, 0.0, 0.0, commentOnClockOut,
                0, 1, TotalMoney, taxRate, taxdeduction, getApplicationContext());

        if (saved) {
            // Clock-outs within the first minute end here, because startClock gives them zero
            // minutes.
            if (duration == 0)
                JobEntryDAO.deleteJobSingleEntry(String.valueOf(editJobEntryId), getApplicationContext());
            else {
                Toast.makeText(JobEntryActivity.this, con.getString(R.string.job_entry_success_message),
                        Toast.LENGTH_SHORT).show();

                CommanDAO.getOverTimeDetail(editJobId, getApplicationContext());
                CommanDAO.updateTabelwithOT(CountDate, editJobId, getApplicationContext());

                setJobEntryList(1);
            }

            CommanDAO.updateJobClockIn(editJobId, "0", getApplicationContext());
        } else {
            Toast.makeText(JobEntryActivity.this, con.getString(R.string.failed_jobentry_message),
                    Toast.LENGTH_SHORT).show();
        }

        SharedPreferenceUtil.putValue(con.getString(R.string.ONE_JOB_ATTIME_KEY), 0);
        SharedPreferenceUtil.save();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle jobBundle = data.getExtras();
            JobName = jobBundle.getString("title");
            txtJobTitle.setText(JobName);
            JobRate = jobBundle.getString("rateperhour");

            ratePerHour = CommanDAO.getDoubleFlatValue(JobRate, getApplicationContext());

            txtRatePerHour.setText(CommanDAO.getCurrencyWithSymbol(
                    CommanDAO.getDoubleFlatValue(jobBundle.getString("rateperhour"),
                            getApplicationContext()), getApplicationContext())
                    + " h");
        }
    }

    /**
     * typeofcall 0 is a user or broadcast action; 1 restores a clock-in without writing to
     * storage. clickIn 0 means now, 1 means from a schedule (ClockInDate and ClockInTime
     * supplied), and 2 means clock out at anotherTime. A running timer selects the clock-out
     * branch, which completes the entry only while the clock-out button is shown. A null timer
     * selects the clock-in branch, which ends by starting the ticker.
     */
    public void startClock(final int typeofcall, final int clickIn, String ClockInDate, String ClockInTime,
                           long anotherTime, Calendar cal) {
        if (timer != null) {
            if (BtnEntryClockOut.isShown()) {
                if (typeofcall == 0) {
                    // Reloads the open entry and its counters from storage. It also restarts the
                    // ticker through a nested startClock(1, ...), and that ticker is the one
                    // cancelled further down.
                    getClockInEntry(1);
                }

                int[] ReturnArray = null;
                // Clock-out at now. The end takes sinceTime's seconds, so only whole minutes
                // count. For example, a start of 09:00:17 and now of 11:30:52 becomes an end of
                // 11:30:17, which is 2 h 30 m 0 s. Counters still under one minute give a zero
                // duration.
                if (clickIn != 2) {
                    Calendar sinceTimeNew = Calendar.getInstance();
                    sinceTimeNew.setTime(new Date(sinceTime));

                    Calendar FutureTimeNew = Calendar.getInstance();
                    FutureTimeNew.setTime(Calendar.getInstance().getTime());
                    FutureTimeNew.set(Calendar.SECOND, sinceTimeNew.get(Calendar.SECOND));
                    long timeMilli = FutureTimeNew.getTimeInMillis();

                    if (hour >= 1) {
                        if (timeMilli <= 0)
                            ReturnArray = CommanDAO.timeBetween(sinceTime, Calendar.getInstance().getTimeInMillis());
                        else
                            ReturnArray = CommanDAO.timeBetween(sinceTime, timeMilli);
                    } else if (minute >= 1) {
                        if (timeMilli <= 0)
                            ReturnArray = CommanDAO.timeBetween(sinceTime, Calendar.getInstance().getTimeInMillis());
                        else
                            ReturnArray = CommanDAO.timeBetween(sinceTime, timeMilli);
                    } else if (second >= 60) {
                        if (timeMilli <= 0)
                            ReturnArray = CommanDAO.timeBetween(sinceTime, Calendar.getInstance().getTimeInMillis());
                        else
                            ReturnArray = CommanDAO.timeBetween(sinceTime, timeMilli);
                    } else {
                        // Under a minute elapsed: all parts are zero, so saveData deletes the
                        // entry.
                        ReturnArray = new int[3];
                        ReturnArray[0] = 0;
                        ReturnArray[1] = 0;
                        ReturnArray[2] = 0;
                    }

                    if (ReturnArray == null) {
                        ReturnArray = new int[3];
                        ReturnArray[0] = 0;
                        ReturnArray[1] = 0;
                        ReturnArray[2] = 0;
                    }
                } else {
                    // Clock-out at a picked time: the end takes sinceTime's seconds. cal is moved
                    // to that end so saveData stores the same moment that was measured.
                    Calendar sinceTimeNew = Calendar.getInstance();
                    sinceTimeNew.setTime(new Date(sinceTime));

                    Calendar clockoutTimeNew = Calendar.getInstance();
                    clockoutTimeNew.setTime(new Date(anotherTime));
                    clockoutTimeNew.set(Calendar.SECOND, sinceTimeNew.get(Calendar.SECOND));

                    long timeMilli = clockoutTimeNew.getTimeInMillis();
                    cal.setTime(new Date(timeMilli));

                    LogUtil.printLog("Time", new Date(sinceTime) + " " + new Date(timeMilli));
                    ReturnArray = CommanDAO.timeBetween(sinceTime, timeMilli);
                }

                // timeBetween returns seconds, minutes and hours at indexes 0, 1 and 2.
                // applyRoundTime takes them as hours, minutes, seconds and returns hours at 0 and
                // minutes at 1.
                Integer[] result = CommanDAO.applyRoundTime(ReturnArray[2], ReturnArray[1], ReturnArray[0],
                        editJobId, getApplicationContext());

                Double TotalHourMoney = 0.0;

                int finalMainMinute = 0;
                // Normal case: pay is rate times the rounded time in hours. For example, 2 h 30 m
                // at 12.00 gives 12.00 × 150 / 60 = 30.0. A negative part takes one of the
                // branches below; for example, hours -1 and minutes -30 use -30 minutes, giving
                // -0.5 × rate.
                if (result[0] >= 0 && result[1] >= 0) {
                    finalMainMinute = CommanDAO.convertMinute(result[0], result[1]);
                    TotalHourMoney = ratePerHour * ((double) result[0] * 60.0 + (double) result[1]) / 60.0;
                } else {
                    if (result[0] < 0) {
                        if (result[1] >= 0) {
                            finalMainMinute = 0;
                            TotalHourMoney = 0.0;
                        } else {
                            finalMainMinute = result[1];
                            double mainMinute = (double) finalMainMinute / 60;
                            TotalHourMoney = mainMinute * ratePerHour;
                        }
                    } else {
                        if (result[1] >= 0) {
                            finalMainMinute = 0;
                            TotalHourMoney = 0.0;
                        } else {
                            finalMainMinute = result[0];
                            TotalHourMoney = (double) finalMainMinute * ratePerHour;
                        }
                    }

                }

                TotalHourMoney = NumberUtil.getRoundedValue(TotalHourMoney);

                // Refreshes the tax settings and entry count before choosing how deductions are
                // split.
                getJobTaxDeduction();
                getDeductMoney.clear();

                boolean IsLessUpdate = false;

                List<String> getDeductEntry = JobEntryDAO.getDeductEntry(editJobId, mainDeduction + "",
                        getApplicationContext());

                // When the entry that currently holds the job's deduction has a higher id than the
                // open one, its deduction is recomputed in mode 2, and this entry's amounts use
                // mode 0. Otherwise the entry count in isFirstEntry picks the mode.
                if (getDeductEntry.size() > 0) {

                    if (Integer.parseInt(getDeductEntry.get(0)) > editJobEntryId) {
                        IsLessUpdate = true;

                        String entryID = getDeductEntry.get(0);
                        double getDeduction = Double.parseDouble(getDeductEntry.get(1));
                        double TaxPercent = Double.parseDouble(getDeductEntry.get(2));

                        List<Double> TaxDeduct = CommanDAO.getDeductionWithMoney(TaxPercent, 0.0, getDeduction, 0, 2);

                        JobEntryDAO.updateTotalDeduction(TaxDeduct.get(0), entryID, TaxDeduct.get(1), getApplicationContext());

                        getDeductMoney = CommanDAO.getDeductionWithMoney(EstimateTaxrate, Deduction,
                                TotalHourMoney, 0, 0);
                    }
                }

                if (!IsLessUpdate) {
                    getDeductMoney = CommanDAO.getDeductionWithMoney(EstimateTaxrate, Deduction,
                            TotalHourMoney, 0, isFirstEntry);
                }

                // The day the entry is filed under, chosen by preference from the start and end
                // dates.
                String CountDate = CountTimeDayFunction(new Date(sinceTime), new Date(clockOutatTime));

                // The comment dialog appears only for a positive duration. Zero-minute clock-outs
                // save straight away, and the entry is then deleted.
                if (SystemPreference.commentonclockout == 1) {
                    if (finalMainMinute <= 0) {
                        saveData(CountDate, cal, finalMainMinute, getDeductMoney.get(0), TotalHourMoney,
                                String.valueOf(EstimateTaxrate), getDeductMoney.get(1));
                    } else {
                        commentDialog(CountDate, cal, finalMainMinute, TotalHourMoney, String.valueOf(EstimateTaxrate));
                    }
                } else {
                    saveData(CountDate, cal, finalMainMinute, getDeductMoney.get(0), TotalHourMoney,
                            String.valueOf(EstimateTaxrate), getDeductMoney.get(1));
                }
                setButton(1);
            }

            // Stops the ticker and clears the display whether or not an entry was saved. The zero
            // duration text is written 100 ms later.
            timer.cancel();
            timer = null;
            second = 0;
            minute = 0;
            hour = 0;

            BtnEntryEarning.setText(CommanDAO.getCurrencyWithSymbol(0.0, getApplicationContext()));

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    BtnEntryDuration.setText(con.getString(R.string.spinner_value, 0) + "h "
                            + con.getString(R.string.spinner_value, 0) + "m "
                            + con.getString(R.string.spinner_value, 0) + "s");
                }
            }, 100);
        } else {
            // Clock-in branch. Only typeofcall 0 writes: clickIn 0 stamps now as date, start and
            // 'since' text, while clickIn 1 takes the supplied schedule times and deletes the
            // job's schedule rows.
            if (typeofcall == 0) {
                if (clickIn == 0) {
                    ClockInDate = DateUtil.df.format(new Date(Calendar.getInstance().getTimeInMillis()));
                    sinceTime = Calendar.getInstance().getTimeInMillis();
                    ClockInTime = DateUtil.dbFullDateFormat.format(new Date(Calendar.getInstance().getTimeInMillis()));
                    saveClockInSinceTime(Calendar.getInstance());

                    hide_showSincetiem(0);

                    txtSInceTime.setText(con.getString(R.string.clock_in_since_text)
                            + " "
                            + DateUtil.getStartEndTimeForList(DateUtil.dbFullDateFormat
                            .format(Calendar.getInstance().getTimeInMillis())));
                } else {
                    ScheduleDAO.deleteJobsEntries(editJobId);
                }

                try {
                    // sinceTime is re-parsed from the stored start text, so the ticker and a later
                    // clock-out agree to the second with what was saved.
                    sinceTime = DateUtil.dbFullDateFormat.parse(ClockInTime).getTime();
                    LogUtil.printLog("Since Time", DateUtil.dbFullDateFormat.parse(ClockInTime) + " " + editJobId);

                    long alertTime = 0;
                    try {
                        // CommanDAO.setAlarmForNotification returns an alert time for this job and
                        // start. A positive time is stored in doneAlertAfter<jobId> and armed
                        // through the schedule service in mode 0; otherwise 0 is stored.
                        // getClockInEntry compares against the stored value to avoid re-arming.
                        if (DateUtil.getDateFormatForDb(String.valueOf(new Date(sinceTime))) != null) {
                            alertTime = CommanDAO.setAlarmForNotification(editJobId, DateUtil.getDateFormatForDb(String.valueOf(new Date(sinceTime))), sinceTime, getApplicationContext());
                        }
                    } catch (Exception e) {
                    }

                    if (alertTime > 0) {

                        SharedPreferenceUtil.putValue("doneAlertAfter" + editJobId, alertTime);

                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date(alertTime));
                        try {
                            bindScheduleService();
                            scheduleClient.setAlarmForNotification(c, 0, editJobId);
                        } catch (Exception e) {
                        }
                    } else {
                        SharedPreferenceUtil.putValue("doneAlertAfter" + editJobId, 0L);
                    }

                    SharedPreferenceUtil.save();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Seeds the counters from the start to now, so a past scheduled start shows its
                // elapsed time at once. For example, a start of 08:00:00 and now of 09:05:30 gives
                // 1 h 5 m 30 s. A start in the future makes the parts negative, and they are
                // zeroed.
                int getDifference[] = CommanDAO.timeBetween(sinceTime, Calendar
                        .getInstance().getTimeInMillis());

                if (getDifference[2] >= 0 && getDifference[1] >= 0) {
                    hour = getDifference[2];
                    minute = getDifference[1];
                    second = getDifference[0];
                } else {
                    hour = 0;
                    minute = 0;
                    second = 0;
                }

                // Creates the open entry with id 0 and an empty end time. setJobEntryList hides
                // it, and getClockInEntry finds it again after a restart.
                CommanDAO.saveData(0, editJobId, ratePerHour, ClockInDate,
                        ClockInTime, "", 0, "0", 0, 0.0, "0", 0.0, 0.0, 0.0, "", 0, 0, 0.0, "0",
                        0.0, getApplicationContext());

                CommanDAO.updateJobClockIn(editJobId, "1", getApplicationContext());
            }

            setButton(0);
            // The ticker first fires after one second and then every second. The TimerTask runs on
            // the Timer's own thread, so each tick is posted to the UI thread before counters or
            // views change.
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Carries seconds into minutes and minutes into hours. For example, 0
                            // h 59 m 59 s becomes 1 h 0 m 0 s on the next tick. Earnings are
                            // refreshed on each minute rollover and on every tick once a minute
                            // has passed, with no rounding rule applied.
                            second++;
                            if (second == 60) {
                                minute++;
                                if (minute == 60) {
                                    hour++;
                                    minute = 0;
                                }
                                second = 0;

                                double hoursWorked = (double) CommanDAO.convertMinute(hour, minute) / 60;
                                double TotalAmount = hoursWorked
                                        * CommanDAO.getDoubleFlatValue(JobRate, getApplicationContext());

                                updateButtonEarning(TotalAmount);
                            }

                            if (hour >= 1) {
                                double hoursWorked = (double) CommanDAO.convertMinute(hour, minute) / 60;
                                double TotalAmount = hoursWorked
                                        * CommanDAO.getDoubleFlatValue(JobRate, getApplicationContext());

                                updateButtonEarning(TotalAmount);
                            } else if (minute >= 1) {
                                double hoursWorked = (double) CommanDAO.convertMinute(hour, minute) / 60;
                                double TotalAmount = hoursWorked
                                        * CommanDAO.getDoubleFlatValue(JobRate, getApplicationContext());

                                updateButtonEarning(TotalAmount);
                            }

                            BtnEntryDuration.setText(con.getString(R.string.spinner_value, hour) + "h "
                                    + con.getString(R.string.spinner_value, minute) + "m "
                                    + con.getString(R.string.spinner_value, second) + "s");
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Formatting with Locale.US keeps a '.' decimal point, so Double.parseDouble can read the text
     * back on devices whose locale uses ','. The value goes to six decimals, through
     * NumberUtil.getRoundedValue, then to two decimals before the currency symbol is added. Any
     * exception leaves the previous text.
     */
    private void updateButtonEarning(Double total) {
        try {
            BtnEntryEarning.setText(CommanDAO.getCurrencyWithSymbol(Double.parseDouble(String.format(Locale.US, "%.2f",
                    NumberUtil.getRoundedValue(Double.parseDouble(String.format(Locale.US, "%f", total))))), getApplicationContext()));
        } catch (Exception e) {

        }
    }

    /**
     * Creates and binds a client only when none exists. Callers use scheduleClient right after, so
     * a failure here surfaces at that call.
     */
    private void bindScheduleService() {
        try {
            if (scheduleClient == null) {
                scheduleClient = new ScheduleClient(this);
                scheduleClient.doBindService();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the local 'ClockIn-Event' broadcast for a scheduled clock-in. It clocks in now,
     * then removes the job's schedule rows and the alarm that led to it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startClock(0, 0, "", "", 0, Calendar.getInstance());

            ScheduleDAO.deleteJobsEntries(editJobId);
            alarmManager.cancel(pendingIntent);
        }
    };

    /**
     * 0 shows the clocked-in pair (clock out, clock out at); any other value shows the clock-in
     * pair.
     */
    private void setButton(int value) {
        if (value == 0) {
            BtnEntryClockIn.setVisibility(View.GONE);
            BtnEntryClockOut.setVisibility(View.VISIBLE);
            BtnEntryStartClockIn.setVisibility(View.GONE);
            BtnEntryClockOutAt.setVisibility(View.VISIBLE);
        } else {
            BtnEntryClockIn.setVisibility(View.VISIBLE);
            BtnEntryClockOut.setVisibility(View.GONE);
            BtnEntryClockOutAt.setVisibility(View.GONE);
            BtnEntryStartClockIn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * counttimeforday 0 lets DateUtil.setCountTimeForDay decide from both dates, 1 files the entry
     * under the start date and 2 under the end date. Any other value returns null.
     */
    private String CountTimeDayFunction(Date startDate, Date endDate) {

        Calendar cal = Calendar.getInstance();
        String CountDate = null;

        if (SystemPreference.counttimeforday == 0) {
            LogUtil.printLog("COunt Strat date & End Date", startDate + " " + endDate);
            CountDate = DateUtil.setCountTimeForDay(startDate, endDate, cal);
        } else if (SystemPreference.counttimeforday == 1) {
            CountDate = DateUtil.df.format(startDate);
        } else if (SystemPreference.counttimeforday == 2) {
            CountDate = DateUtil.df.format(endDate);
        }

        return CountDate;
    }

    /**
     * Restores an open entry for this job: its id, its start time, and the counters from that
     * start to now. It then restarts the ticker. whereFrom is 0 on resume, which also re-arms the
     * notification when its time differs from doneAlertAfter. startClock passes 1 because it only
     * needs the reload.
     */
    private void getClockInEntry(int whereFrom) {
        // The open entry is the one JobEntryDAO.getClockInJobEntries returns for this job; only
        // element 0 is used.
        List<HashMap<String, String>> jobEntryArray = JobEntryDAO.getClockInJobEntries(editJobId, getApplicationContext());

        if (jobEntryArray.size() > 0) {

            editJobEntryId = Integer.parseInt(jobEntryArray.get(0).get("entryid"));

            // Cleared first so a start time that fails to parse leaves 0 rather than an earlier
            // clock-in's value.
            sinceTime = 0;
            try {
                StartTime = jobEntryArray.get(0).get("start_time");
                sinceTime = DateUtil.dbFullDateFormat.parse(StartTime).getTime();

                if (whereFrom == 0) {
                    long alertTime = 0;

                    try {
                        if (DateUtil.getDateFormatForDb(String.valueOf(new Date(sinceTime))) != null) {
                            alertTime = CommanDAO.setAlarmForNotification(editJobId, DateUtil.getDateFormatForDb(String.valueOf(new Date(sinceTime))), sinceTime, getApplicationContext());
                        }
                    } catch (Exception e) {
                    }

                    Calendar c = Calendar.getInstance();

                    c.setTime(new Date(alertTime));

                    c.setTime(new Date(SharedPreferenceUtil.getLong("doneAlertAfter" + editJobId, 0L)));

                    // Re-arming happens only when the computed alert time differs from the one
                    // stored at clock-in. Mode 1 is sent with the new time, then mode 0 when that
                    // time is not in the past.
                    if (alertTime != SharedPreferenceUtil.getLong("doneAlertAfter" + editJobId, 0L)) {

                        Calendar c2 = Calendar.getInstance();
                        c2.setTime(new Date(alertTime));
                        c = c2;
                        LogUtil.printLog("Since  Cal", "" + c.getTime());

                        if (scheduleClient != null) {
                            try {
                                final Calendar finalC = c;
                                // run() is called directly rather than start(), so the body runs
                                // on this thread and finishes before the next statement.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        scheduleClient.setAlarmForNotification(finalC, 1, editJobId);
                                    }
                                }).run();
                            } catch (Exception e) {
                            }
                        }

                        if (alertTime > 0) {
                            Calendar c3 = Calendar.getInstance();
                            c3.setTime(new Date(alertTime));

                            Calendar mycal = Calendar.getInstance();
                            if (!c3.getTime().before(mycal.getTime())) {
                                try {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            scheduleClient.setAlarmForNotification(c3, 0, editJobId);
                                        }
                                    }).run();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Any running ticker is stopped before the counters are reset and a new one started,
            // so two tickers never advance the same counters.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            int getDifference[] = CommanDAO.timeBetween(sinceTime, Calendar
                    .getInstance().getTimeInMillis());

            if (getDifference[2] >= 0 && getDifference[1] >= 0) {
                hour = getDifference[2];
                minute = getDifference[1];
                second = getDifference[0];
            } else {
                hour = 0;
                minute = 0;
                second = 0;
            }

            getClockInSinceTime();
            // typeofcall 1 with no timer restarts the ticker without writing to storage.
            startClock(1, 0, "", "", 0, Calendar.getInstance());

            // Shows the pay so far at once instead of waiting for the first minute rollover.
            double hoursWorked = (double) CommanDAO.convertMinute(hour, minute) / 60;
            double TotalAmount = hoursWorked
                    * CommanDAO.getDoubleFlatValue(JobRate, getApplicationContext());

            BtnEntryEarning.setText(CommanDAO.getCurrencyWithSymbol(TotalAmount, getApplicationContext()));

        } else if (CommanDAO.getClockInAtStartTime("").size() > 0) {
            // Another job has a scheduled clock-in, which counts as busy for the one-job-at-a-time
            // check.
            SharedPreferenceUtil.putValue(con.getString(R.string.ONE_JOB_ATTIME_KEY), 1);
            SharedPreferenceUtil.save();
        }

    }

    /**
     * Stores the full 'since' text under a key built from a string resource plus the job id, so
     * each job keeps its own text. getClockInSinceTime shows it again after a restart.
     */
    private void saveClockInSinceTime(Calendar cal) {
        SharedPreferenceUtil.putValue(con.getString(R.string.start_clock_out_text) + editJobId,
                con.getString(R.string.clock_in_since_text)
                        + " "
                        + DateUtil.getStartEndTimeForList(DateUtil.dbFullDateFormat.format(cal
                        .getTime())));
        SharedPreferenceUtil.save();
    }

    /**
     * Shows the 'since' text and fills it from preferences; a job with none stored gets an empty
     * text.
     */
    private void getClockInSinceTime() {
        hide_showSincetiem(0);

        String txtSInceTimeText = SharedPreferenceUtil.getString(
                con.getString(R.string.start_clock_out_text) + editJobId, "");
        txtSInceTime.setText(txtSInceTimeText);
    }

    /**
     * clear() empties the old list, which is then replaced by the DAO's list. A ParseException
     * keeps the previous ClockInAtStartTime.
     */
    private void getClockInStartTime() {
        scheduleDateList.clear();

        scheduleDateList = CommanDAO.getClockInAtStartTime(editJobId);

        if (scheduleDateList.size() > 0) {
            try {
                ClockInAtStartTime = DateUtil.dbFullDateFormat.parse(scheduleDateList.get(0));
                LogUtil.printLog("Yes ClockInAtStartTime", "" + ClockInAtStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else
            ClockInAtStartTime = null;
    }

    /**
     * Arms an RTC alarm that starts AlaramReciever as a service at the scheduled wall-clock time;
     * RTC does not wake a sleeping device. The same Uri and request code give matching intents, so
     * the PendingIntent kept here can cancel the alarm.
     */
    private void startServiceForClockIn(long clocktime) {
        Intent intentService = new Intent(this, AlaramReciever.class);
        intentService.setData(Uri.parse("job"));

        pendingIntent = PendingIntent.getService(this, 0, intentService, 0);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, clocktime, 0, pendingIntent);
    }

    /**
     * 0 shows the 'since' text and any other value hides it.
     */
    private void hide_showSincetiem(int value) {
        if (value == 0)
            txtSInceTime.setVisibility(View.VISIBLE);
        else
            txtSInceTime.setVisibility(View.GONE);
    }

    /**
     * Reads the outer class's parallel lists by position. The row count comes from jobIdList, so
     * every other list must hold at least as many elements.
     */
    public class JobListAdapetr extends BaseAdapter {
        Context activity;

        @Override
        public int getCount() {
            return jobIdList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater mInflater;

        public JobListAdapetr(Activity listActivity) {
            super();
            this.activity = listActivity;
            mInflater = (LayoutInflater) listActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so each branch below sets every field and listener it
            // touches to keep old values from showing.
            View v = convertView;
            final CheckBox deleteCheckBox;
            if (v == null) {
                v = mInflater.inflate(R.layout.jobentry_list_adapetr, parent, false);
            }

            final LinearLayout pay_bottombar = v.findViewById(R.id.pay_bottombar);

            deleteCheckBox = v.findViewById(R.id.deleteListRow);

            final TextView txtJbEntryDate = v.findViewById(R.id.txt_date);
            TextView txtJbEntryStartEndTime = v.findViewById(R.id.txt_start_end_date);
            final TextView txtTotalOvertime = v.findViewById(R.id.txt_ot);
            TextView txtJobTotalMoney = v.findViewById(R.id.txt_money);
            TextView txtTotalHour = v.findViewById(R.id.txt_hours);

            LinearLayout jobEntryOtLayout = v.findViewById(R.id.otLayout);

            try {
                // The entry's date is compared with today's date through
                // CommanDAO.getDatesDifference. 0 shows the 'today' text, -1 the 'yesterday' text
                // and anything else the formatted date. An ispaid value of "1" adds the paid icon
                // on each path.
                long getTwoDateDiff = CommanDAO.getDatesDifference(accessTimeList.get(position),
                        DateUtil.df.format(Calendar.getInstance().getTime()));

                LogUtil.printLog("Paid Or Not", jobIsPaidList.get(position));

                if (getTwoDateDiff == 0) {
                    if (jobIsPaidList.get(position).equals("1")) {
                        txtJbEntryDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry, 0,
                                0, 0);
                        txtJbEntryDate.setText(con.getString(R.string.date_day_today));
                    } else {
                        txtJbEntryDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        txtJbEntryDate.setText(con.getString(R.string.date_day_today));
                    }

                } else {
                    if (getTwoDateDiff < 0) {
                        if (getTwoDateDiff == -1) {
                            if (jobIsPaidList.get(position).equals("1")) {
                                txtJbEntryDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry,
                                        0, 0, 0);
                                txtJbEntryDate.setText(con.getString(R.string.date_day_yesterday));
                            } else {
                                txtJbEntryDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                txtJbEntryDate.setText(con.getString(R.string.date_day_yesterday));
                            }

                        } else {

                            if (jobIsPaidList.get(position).equals("1")) {
                                txtJbEntryDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry,
                                        0, 0, 0);
                                txtJbEntryDate.setText(DateUtil.payDateFormat.format(DateUtil
                                        .getDateForDb(accessTimeList.get(position))));
                            } else {
                                txtJbEntryDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                txtJbEntryDate.setText(DateUtil.payDateFormat.format(DateUtil
                                        .getDateForDb(accessTimeList.get(position))));
                            }

                        }
                    } else {

                        if (jobIsPaidList.get(position).equals("1")) {
                            txtJbEntryDate
                                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.paid_entry, 0, 0, 0);
                            txtJbEntryDate.setText(DateUtil.payDateFormat.format(DateUtil
                                    .getDateForDb(accessTimeList.get(position))));
                        } else {
                            txtJbEntryDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            txtJbEntryDate.setText(DateUtil.payDateFormat.format(DateUtil
                                    .getDateForDb(accessTimeList.get(position))));
                        }

                    }
                }
            } catch (Exception e) {
            }

            // A non-empty sign-in date is shown before the start and end times in its MMM form. If
            // this throws, only the times are shown.
            try {
                if (je_signInDateList != null) {
                    if (je_signInDateList.get(position).equals(""))
                        txtJbEntryStartEndTime.setText(DateUtil
                                .getStartEndTimeForList(startTimeList.get(position))
                                + "  "
                                + DateUtil.getStartEndTimeForList(endTimeList.get(position)));
                    else
                        txtJbEntryStartEndTime.setText(DateUtil
                                .getDateFormatWithMMM(je_signInDateList.get(position))
                                + DateUtil.getStartEndTimeForList(startTimeList.get(position))
                                + "  "
                                + DateUtil.getStartEndTimeForList(endTimeList.get(position)));
                } else {
                    txtJbEntryStartEndTime.setText(DateUtil
                            .getStartEndTimeForList(startTimeList.get(position))
                            + "  " + DateUtil.getStartEndTimeForList(endTimeList.get(position)));
                }
            } catch (Exception e) {
                try {
                    txtJbEntryStartEndTime.setText(DateUtil
                            .getStartEndTimeForList(startTimeList.get(position))
                            + "  " + DateUtil.getStartEndTimeForList(endTimeList.get(position)));
                } catch (Exception e1) {
                }
            }

            try {
                if (pay_bottombar != null) {

                    if (listviewPosition == position) {
                        pay_bottombar.setBackgroundColor(Color.WHITE);
                    } else {
                        pay_bottombar.setBackgroundColor(Color.WHITE);
                    }

                    // In multi-select, checked rows get the highlight background and a tap toggles
                    // the row. Otherwise long press starts multi-select and a tap flashes the row
                    // and opens the editor.
                    if (mActionMode != null) {
                        if (jobEntryCheckedList.get(position)) {
                            pay_bottombar.setBackgroundColor(Color.parseColor("#d9d9d9"));
                        } else {
                            pay_bottombar.setBackgroundColor(Color.parseColor("#ffffff"));
                        }

                        pay_bottombar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                toggleSelection(position);
                            }
                        });
                    } else {
                        pay_bottombar.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View view) {
                                doLongClickListViewItem(position);
                                return false;
                            }
                        });

                        pay_bottombar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (con != null) {
                                        // The 1.0-to-1.0 alpha animation changes nothing visible.
                                        // Its start and end callbacks drive the colour animators:
                                        // white to highlight over 100 ms at start, and back over
                                        // 25 ms at the 200 ms end.
                                        Animation anim = new AlphaAnimation(1.0f, 1.0f);
                                        anim.setInterpolator(new AccelerateInterpolator());
                                        anim.setDuration(200);

                                        anim.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                ValueAnimator colorAnimation = new ValueAnimator();
                                                colorAnimation.setIntValues(Color.parseColor("#d9d9d9"), Color.WHITE);
                                                colorAnimation.setEvaluator(new ArgbEvaluator());
                                                colorAnimation
                                                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                                            @Override
                                                            public void onAnimationUpdate(ValueAnimator animator) {
                                                                pay_bottombar.setBackgroundColor((Integer) animator
                                                                        .getAnimatedValue());
                                                            }
                                                        });
                                                colorAnimation.setDuration(25);
                                                colorAnimation.start();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                ValueAnimator colorAnimation = new ValueAnimator();
                                                colorAnimation.setIntValues(Color.WHITE, Color.parseColor("#d9d9d9"));
                                                colorAnimation.setEvaluator(new ArgbEvaluator());
                                                colorAnimation
                                                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                                            @Override
                                                            public void onAnimationUpdate(ValueAnimator animator) {
                                                                pay_bottombar.setBackgroundColor((Integer) animator
                                                                        .getAnimatedValue());
                                                            }
                                                        });
                                                colorAnimation.setDuration(100);
                                                colorAnimation.start();
                                            }
                                        });
                                        pay_bottombar.startAnimation(anim);
                                    }
                                } catch (Exception e) {

                                }

                                // Runs right after the flash starts, without waiting for it to
                                // end.
                                doClickListViewItem(position);
                            }
                        });
                    }
                }

                // The checkbox appears only in multi-select and mirrors the row's flag. Tapping it
                // flips the flag and refreshes the title count.
                if (deleteCheckBox != null) {
                    if (mActionMode != null) {
                        deleteCheckBox.setVisibility(View.VISIBLE);
                        if (jobEntryCheckedList.get(position)) {
                            deleteCheckBox.setChecked(true);
                        } else {
                            deleteCheckBox.setChecked(false);
                        }

                        deleteCheckBox.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                jobEntryCheckedList.set(position, !jobEntryCheckedList.get(position));
                                doUpdateRowAndActionbarTitle();
                            }
                        });
                    } else {
                        deleteCheckBox.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
            // Overtime of "0" hides the overtime row; any other value shows it with an "OT"
            // suffix.
            txtTotalHour.setText(NumberUtil.setElapsedTime(Integer
                    .parseInt(totalHoursList.get(position))));

            if (totalOTDurationList.get(position).equals("0")) {
                jobEntryOtLayout.setVisibility(View.GONE);
                txtTotalOvertime.setVisibility(View.GONE);
            } else {
                jobEntryOtLayout.setVisibility(View.VISIBLE);
                txtTotalOvertime.setVisibility(View.VISIBLE);
                txtTotalOvertime.setText(NumberUtil.setElapsedTime(Integer
                        .parseInt(totalOTDurationList.get(position))) + " OT");
            }

            txtJobTotalMoney.setText(totalMoneyList.get(position));

            return v;
        }

        /**
         * Flips one row's flag and refreshes the rows and the action-mode title.
         */
        public void toggleSelection(int listviewPosition) {
            selectView(listviewPosition, !jobEntryCheckedList.get(listviewPosition));
        }

        /**
         * Only redraws the rows; the flags keep their values, and the delete task still reads them
         * after the action mode closes.
         */
        public void removeSelection() {
            notifyDataSetChanged();
        }

        public void selectView(int listviewPosition, boolean value) {

            jobEntryCheckedList.set(listviewPosition, value);
            doUpdateRowAndActionbarTitle();

        }

        /**
         * Counts the checked flags for the title. The Delete item is disabled at 0 so a delete
         * cannot start with nothing selected.
         */
        public void doUpdateRowAndActionbarTitle() {
            try {
                notifyDataSetChanged();

                if (mActionMode != null) {
                    int checkCount = 0;
                    for (int i = 0; i < jobEntryCheckedList.size(); i++) {
                        if (jobEntryCheckedList.get(i)) {
                            checkCount++;
                        }
                    }

                    final int finalCheckCount = checkCount >= 0 ? checkCount : 0;
                    JobEntryActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mActionMode != null)
                                mActionMode.setTitle(" " + finalCheckCount + " selected");
                            if (finalCheckCount == 0)
                                disableDeleteMenu(true);
                            else
                                disableDeleteMenu(false);
                        }
                    });

                }
            } catch (Exception e) {
            }
        }

        /**
         * Returns the number of rows in the flag list, checked or not.
         */
        public int getSelectedCount() {
            return jobEntryCheckedList.size();
        }

    }

    /**
     * Index 0 of the job's settings is the estimated tax rate and index 1 the deduction. The job's
     * entry count becomes isFirstEntry for the deduction-mode choice.
     */
    private void getJobTaxDeduction() {
        List<Double> getTaxDeduction = JobDAO.getJobsEstimateDeduct(editJobId,
                getApplicationContext());

        EstimateTaxrate = getTaxDeduction.get(0);
        Deduction = getTaxDeduction.get(1);
        mainDeduction = Deduction;

        isFirstEntry = JobEntryDAO.getcount(editJobId, getApplicationContext());
    }

    /**
     * Multi-select callback. The constructor keeps only the host activity, redraws the rows so
     * checkboxes show, and resets the select-all toggle.
     */
    public class CustomerActionsActivity implements ActionMode.Callback {

        private AdLayout baseActivity;

        public CustomerActionsActivity(AdLayout hostActivity, String entryId,
                                       String editJobId2, double estimateTaxrate, double deduction) {
            baseActivity = hostActivity;
            if (jobAdapetr != null)
                jobAdapetr.notifyDataSetChanged();

            toogleBoolean = false;
        }

        /**
         * Select All is item 0 and Delete item 1, matching disableDeleteMenu's getItem(1). The
         * clock buttons are disabled while selection is open.
         */
        @Override
        public boolean onCreateActionMode(ActionMode actionmode, Menu menu) {

            menu.add(0, CommanDAO.ID_ACTION_SELECTALL, 1, baseActivity.getString(R.string.action_SelectAll))
                    .setIcon(R.drawable.ic_done_all_black_24dp)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(0, CommanDAO.ID_ACTION_DELETE, 1, baseActivity.getString(R.string.action_delete))
                    .setIcon(R.drawable.ic_action_discard)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            mDeleteMenu = menu;

            setButtonEnable(false);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem) {

            // Asks for confirmation first. OK closes the action mode, which leaves the flags set,
            // and then starts the delete task that reads them.
            if (menuitem.getItemId() == CommanDAO.ID_ACTION_DELETE) {
                if (jobAdapetr != null && jobEntryCheckedList.size() != 0) {

                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(JobEntryActivity.this, R.style.AlertDialogCustom)).create();
                    alertDialog.setTitle(Html.fromHtml("<font color="
                            + getString(R.string.actionbar_color) + ">"
                            + getString(R.string.delete_je_title)
                            + "</font>"));
                    alertDialog.setMessage(getString(R.string.delete_je_message));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.action_OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mActionMode != null) {
                                        mActionMode.finish();
                                    }

                                    callDeleteEntriesTask();
                                }
                            });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.action_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.setCancelable(true);
                    alertDialog.show();

                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                    int dividerid = alertDialog.getContext().getResources()
                            .getIdentifier("titleDivider", "id", "android");
                    View divider = alertDialog.getWindow().getDecorView().findViewById(dividerid);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
                    }
                }
            } else if (menuitem.getItemId() == CommanDAO.ID_ACTION_SELECTALL) {
                // Sets each flag to !toogleBoolean and counts them all. For example, with the
                // toggle false, 6 rows become checked and the title reads ' 6 selected'. The
                // toggle then flips, so the next press clears them and shows ' 0 selected'.
                if (jobAdapetr != null) {
                    int checkCount = 0;
                    if (jobEntryCheckedList.size() != 0) {
                        for (int i = 0; i < jobEntryCheckedList.size(); i++) {
                            jobEntryCheckedList.set(i, !toogleBoolean);
                            checkCount++;
                        }
                    }

                    jobAdapetr.notifyDataSetChanged();

                    final int finalCheckCount = checkCount >= 0 ? checkCount : 0;
                    if (toogleBoolean) {
                        if (mActionMode != null)
                            mActionMode.setTitle(" 0 selected");
                        disableDeleteMenu(true);
                    } else {
                        if (mActionMode != null)
                            mActionMode.setTitle(" " + finalCheckCount + " selected");
                        disableDeleteMenu(false);
                    }

                    toogleBoolean = !toogleBoolean;
                }
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionmode) {
            baseActivity = null;

            setButtonEnable(true);

            if (jobAdapetr != null)
                jobAdapetr.removeSelection();

            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }

            toogleBoolean = false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
            return false;
        }
    }

    /**
     * Enables or disables all four clock buttons together, so no clock action can start while rows
     * are selected.
     */
    private void setButtonEnable(boolean value) {
        try {
            BtnEntryClockIn.setEnabled(value);
            BtnEntryClockOut.setEnabled(value);
            BtnEntryStartClockIn.setEnabled(value);
            BtnEntryClockOutAt.setEnabled(value);
        } catch (Exception e) {
        }
    }

    /**
     * Acts only when isDeleteForExpired is true. If the entry holds the job's deduction (element 2
     * equals it), that deduction is recomputed onto the entry at index 5 of getTwoEntries, using
     * index 7 as its money and index 8 as its rate, before the delete. A successful delete runs
     * onUpdateOrDelete.
     */
    public void doJobEntryDelete(String jobEntryId, boolean isDeleteForExpired, String jobId2,
                                 double taxRate, double Deduction) {
        if (isDeleteForExpired) {

            try {
                List<String> totalDeduct = JobEntryDAO.getTotalDeductEntry(jobEntryId, getApplicationContext());

                if (Double.parseDouble(totalDeduct.get(2)) == Deduction) {
                    List<String> getTwoEntries = JobEntryDAO.getTwoEntries(jobId2, getApplicationContext());

                    if (getTwoEntries.size() > 5) {
                        String entryId = getTwoEntries.get(5);
                        double totalmoney = Double.parseDouble(getTwoEntries.get(7));
                        double EstimateRate = Double.parseDouble(getTwoEntries.get(8));


                        List<Double> getDeductionWithMoney = CommanDAO.getDeductionWithMoney(EstimateRate, Deduction, totalmoney, 0, 0);

                        JobEntryDAO.updateTotalTaxDeduction(getDeductionWithMoney.get(0), entryId, EstimateRate + "", Deduction, getApplicationContext());
                    }
                }

                boolean deletejb = JobEntryDAO.deleteJobSingleEntry(jobEntryId, getApplicationContext());
                if (deletejb) {
                    onUpdateOrDelete();
                } else
                    CommanDAO.showToast(getString(R.string.job_entry_notdelete), getApplicationContext());

            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears CommanDAO.DOTAccessDate, then recomputes overtime for the deleted entry's date.
     */
    public void doUpdateOrDelete(String editJobId, String accessDate) {
        try {
            CommanDAO.DOTAccessDate = null;
            CommanDAO.getOverTimeDetail(editJobId, getApplicationContext());
            CommanDAO.updateTabelwithOT(accessDate, editJobId, getApplicationContext());
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpdateOrDelete() {
        CommanDAO.DOTAccessDate = null;
        CommanDAO.getOverTimeDetail(jobId, getApplicationContext());
        CommanDAO.updateTabelwithOT(Countdate, jobId, getApplicationContext());

        if (timer != null) {
            LogUtil.printLog("Afer Delete", String.valueOf(new Date(sinceTime)));

            long alertTime = 0;

            try {
                if (DateUtil.getDateFormatForDb(String.valueOf(new Date(sinceTime))) != null) {
                    alertTime = CommanDAO.setAlarmForNotification(editJobId, DateUtil.getDateFormatForDb(String.valueOf(new Date(sinceTime))), sinceTime, getApplicationContext());
                }
            } catch (Exception e) {
            }

            if (alertTime > 0) {
                final Calendar c = Calendar.getInstance();
                c.setTime(new Date(alertTime));
                LogUtil.printLog("Since  Cal", "" + c.getTime());

                try
                {
                    // run() executes on the calling thread, so the binding and the alarm call
                    // complete before this method returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            bindScheduleService();
                            scheduleClient.setAlarmForNotification(c, 0, editJobId);
                        }
                    }).run();
                }
                catch (Exception e)
                {
                    LogUtil.printLog("Schedule 2",  "ERRoR");
                }
            }
        }
    }

    /**
     * A running delete task is cancelled before a new one starts, so two tasks never work on the
     * same selection.
     */
    public void callDeleteEntriesTask() {
        try {
            if (deleteEntriesTask == null) {
                createNewDeleteTask();
            } else {
                if (deleteEntriesTask.isCancelled())
                    createNewDeleteTask();
                else {
                    cancelDeleteTask();
                    createNewDeleteTask();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * execute() runs doInBackground on AsyncTask's worker thread; the pre and post steps run on
     * the UI thread.
     */
    public void createNewDeleteTask() {
        deleteEntriesTask = new DeleteEntriesTask();
        deleteEntriesTask.execute();
    }

    private void cancelDeleteTask() {
        if (deleteEntriesTask != null) {
            if (!deleteEntriesTask.isCancelled()) {
                deleteEntriesTask.cancel(true);
                deleteEntriesTask = null;
            }
        }
    }

    /**
     * Shows the overlay and disables the menu before deleting. The deletes run off the UI thread,
     * and the flag set there is read in onPostExecute to decide on the success toast.
     */
    public class DeleteEntriesTask extends AsyncTask<Void, Void, Void> {
        boolean isAnyJobDelete;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressLayout(true);
            disableMenu(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                isAnyJobDelete = todoDeleteTASK();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            updateUIafterDeleteTASK(isAnyJobDelete);
        }
    }

    /**
     * Builds a quoted, comma-separated id list from the checked rows. For example, ids 7 and 9
     * give "'7', '9', ", which is cut at the last comma to "'7', '9'".
     * JobEntryDAO.getJobEntriesOrderToDelete returns the entries to remove in order, and each is
     * deleted and its day's overtime recomputed.
     */
    private boolean todoDeleteTASK() {
        boolean isAnyJobDelete = false;
        try {
            String jobEntryIdArrayStr = "";
            for (int i = 0; i < jobEntryCheckedList.size(); i++) {
                if (jobEntryCheckedList.get(i)) {
                    jobEntryIdArrayStr += "'" + jobEntryIdList.get(i) + "', ";
                }
            }

            // With no checked rows the string stays empty and is passed on as "".
            if (!jobEntryIdArrayStr.equalsIgnoreCase("") && jobEntryIdArrayStr.contains(", "))
                jobEntryIdArrayStr = jobEntryIdArrayStr.substring(0, jobEntryIdArrayStr.lastIndexOf(","));

            List<HashMap<String, String>> jbentryArray = JobEntryDAO.getJobEntriesOrderToDelete(this, jobEntryIdArrayStr, editJobId);

            if (jbentryArray.size() > 0) {
                for (int i = 0; i < jbentryArray.size(); i++) {
                    doJobEntryDelete(jbentryArray.get(i).get("entryid"), true, editJobId, EstimateTaxrate, mainDeduction);
                    doUpdateOrDelete(editJobId, jbentryArray.get(i).get("access_date"));
                    isAnyJobDelete = true;
                }
            }
        } catch (Exception e) {
        }

        return isAnyJobDelete;
    }

    private void updateUIafterDeleteTASK(final boolean isAnyJobDelete) {
        try {
            // Run the UI updates on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // setJobEntryList(0) rebuilds the lists after the delete and drops the
                    // finished task, so calResume can reload again later.
                    if (isAnyJobDelete) {
                        CommanDAO.showToast(getString(R.string.job_entry_delete), getApplicationContext());
                    }
                    showProgressLayout(false);
                    disableMenu(false);
                    setJobEntryList(0);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Disables or enables the add button and the overflow menu, so no screen is opened while
     * entries are being deleted.
     */
    public void disableMenu(boolean disabled) {
        try {
            if (mMenu != null) {
                mMenu.getItem(0).setEnabled(!disabled);
                mMenu.getItem(1).setEnabled(!disabled);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Item 1 is Delete; Select All stays enabled.
     */
    public void disableDeleteMenu(boolean disabled) {
        try {
            if (mDeleteMenu != null) {
                mDeleteMenu.getItem(1).setEnabled(!disabled);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The overlay is both shown and cleared through here; a null layout is skipped.
     */
    public void showProgressLayout(boolean isShow) {
        try {
            if (deleteEntriesProgressLayout != null) {
                if (isShow)
                    deleteEntriesProgressLayout.setVisibility(View.VISIBLE);
                else
                    deleteEntriesProgressLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the overlay and re-enables the menu on the UI thread, whatever thread calls it.
     */
    public void resetAllLayouts() {

        try {
            JobEntryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showProgressLayout(false);
                        disableMenu(false);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }

    }
}
