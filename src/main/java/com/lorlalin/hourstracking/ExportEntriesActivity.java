/*
 * Lets the user pick a date range, a job (or all jobs), a message style, a grouping and an
 * attachment type, then shares the matching time entries through the system send chooser. onCreate
 * fills in default dates and the job spinner. The menu's send action checks the range, loads
 * entries grouped by job or by day into the shared list, and starts an ExportTask. The task runs
 * on a background thread and builds an HTML message body and, for the CSV choice, a CSV file in
 * app storage, then opens the chooser and posts a UI reset. The static fields let the static ad
 * methods reach the views of the most recently created instance.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.opencsv.CSVWriter;
import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.FileUtil;
import com.lorlalin.hourstracking.util.LogUtil;
import com.lorlalin.hourstracking.util.NumberUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Draws its layout into the middle area supplied by AdLayout. Ad footer handling goes through
 * static methods that read the static view fields set in onCreate.
 */
public class ExportEntriesActivity extends AdLayout {
    /**
     * Set by onCreateOptionsMenu. Item 0 is the send action, which resetMenuItem and disableMenu
     * turn on and off; both do nothing until the menu exists.
     */
    private static Menu mMenu;
    private static final int ID_SEND_JOB = 1;
    /**
     * The selected range. Both are formatted with DateUtil.df before they go to the entry query,
     * and the date picker keeps their time of day.
     */
    private Date StartDate, EndDate;
    /**
     * Section labels that showProgressLayout turns grey while an export runs and black again
     * afterwards.
     */
    private TextView textView_exp_startDate, textView_exp_endDate, textView_exp_spnJobEntry_name, textView_exp_body_text, textView_exp_organize_text, textView_exp_attach_text;
    private EditText edtStartDate, edtEndDate;
    private RadioButton bodyFriendRadio, bodyNoneRadio, orgJobRadio, orgDayRadio, attachCsvRadio, attachPdfRadio, attachNoneRadio;
    /**
     * jobIdList, jobNameList and ratePerHourList run in parallel, one slot per job. jobName backs
     * the spinner and has "All Jobs" at index 0, so spinner position p matches index p-1 in the
     * other lists.
     */
    public List<String> jobIdList = new ArrayList<>(), jobName = new ArrayList<>(), jobNameList = new ArrayList<>(), ratePerHourList = new ArrayList<>();
    /**
     * Entry rows from JobEntryDAO, each a map keyed by column name such as "jobid", "access_date",
     * "start_time", "end_time", "duration" and "note". It is replaced on each send and read by the
     * export methods on the task thread.
     */
    private List<HashMap<String, String>> list;
    private static Activity activity;
    private static LinearLayout adViewFooterLayout;
    private static Toolbar mToolbar;
    /**
     * selectionId is the spinner position, where 0 means all jobs. activityState 0 picks the job
     * icon and a seven-day default range; any other value uses the pay-period icon and dates from
     * the intent. editJobId first chooses the job to preselect and later holds the job filter.
     * jobDayState is 0 for job-wise grouping and 1 for day-wise.
     */
    private int selectionId, activityState, editJobId, jobDayState;
    /**
     * Used for the default range and left moved six days back. The start-date picker reads it
     * before loading StartDate.
     */
    private Calendar cal = Calendar.getInstance();
    private static ScrollView layout_container;
    private static RelativeLayout exportEntriesProgressLayout;
    private StringBuilder sbPdf = new StringBuilder();
    private Spinner spnJobList;
    /**
     * The export in flight. Null or cancelled means none is running, which callExportEntriesTask
     * checks.
     */
    ExportTask exportTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.export_entries_activity, getMiddleContent());

        activity = ExportEntriesActivity.this;
        adViewFooterLayout = view.findViewById(R.id.footer);
        exportEntriesProgressLayout = view.findViewById(R.id.exportEntriesProgressLayout);
        layout_container = view.findViewById(R.id.layout_container);

        textView_exp_startDate = view.findViewById(R.id.textView_exp_startDate);
        textView_exp_endDate = view.findViewById(R.id.textView_exp_endDate);
        textView_exp_spnJobEntry_name = view.findViewById(R.id.textView_exp_spnJobEntry_name);
        textView_exp_body_text = view.findViewById(R.id.textView_exp_body_text);
        textView_exp_organize_text = view.findViewById(R.id.textView_exp_organize_text);
        textView_exp_attach_text = view.findViewById(R.id.textView_exp_attach_text);

        // Integer.parseInt throws NumberFormatException when this extra is missing or not a
        // number, so callers must always send it.
        activityState = Integer.parseInt(getIntent().getStringExtra(getString(R.string.INTENT_ACT_KEY)));
        mToolbar = view.findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");
        // A custom toolbar view stands in for the default title, and tapping it acts like the back
        // button.
        View viewActionBar = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(getApplicationContext(), viewActionBar, ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_job_black));
        ImageView mActionBarIcon = viewActionBar.findViewById(R.id.toolbarNavIconImage);
        if (activityState == 0) {
            mActionBarIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_job_black));
        } else {
            mActionBarIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_pay_periods_black));
        }
        TextView tv = viewActionBar.findViewById(R.id.toolbarNavTitle);
        tv.setText(getString(R.string.exp_entry_title));
        viewActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.addView(viewActionBar);

        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);

        LogUtil.printLog("Come", "yes");
        FileUtil.createPDFFolder();

        setEnableBackButton();

        // With activityState 0 the range is the last seven days, today included. If today is day
        // 10 of a month, the range runs from day 4 to day 10. Both dates come from the same cal
        // moment, so they share a time of day. Otherwise the dates come from the "start date" and
        // "end date" extras. If parsing fails the trace is printed and the date stays null.
        if (activityState == 0) {
            EndDate = cal.getTime();
            cal.add(Calendar.DATE, -6);
            StartDate = cal.getTime();
        } else {
            try {
                EndDate = DateUtil.df.parse(getIntent().getStringExtra("end date"));
                StartDate = DateUtil.df.parse(getIntent().getStringExtra("start date"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // This has to be read before setJobList, which compares every job id with editJobId to
        // choose the preselected spinner row.
        editJobId = Integer.parseInt(getIntent().getStringExtra(getString(R.string.JOB_INTENT_ACT_KEY)));

        edtStartDate = view.findViewById(R.id.exp_startDate);
        edtStartDate.setText(DateUtil.exportEntriesDate.format(StartDate));
        edtStartDate.setOnClickListener(startDatePickerListener);
        edtStartDate.setClickable(true);

        edtEndDate = view.findViewById(R.id.exp_endDate);
        edtEndDate.setText(DateUtil.exportEntriesDate.format(EndDate));
        edtEndDate.setOnClickListener(EndDatePickerListener);
        edtEndDate.setClickable(true);

        spnJobList = view.findViewById(R.id.exp_spnJobEntry_name);

        bodyFriendRadio = view.findViewById(R.id.exp_body_friendly);
        bodyNoneRadio = view.findViewById(R.id.exp_body_none);

        orgJobRadio = view.findViewById(R.id.exp_org_job);
        orgDayRadio = view.findViewById(R.id.exp_org_day);

        attachCsvRadio = view.findViewById(R.id.exp_attach_csv);
        attachPdfRadio = view.findViewById(R.id.exp_attach_pdf);
        attachNoneRadio = view.findViewById(R.id.exp_attach_none);

        // Fills jobName before the adapter wraps it. The adapter is given that same list.
        setJobList("ASC");
        ArrayAdapter<String> jobListAdapter = new ArrayAdapter<>(this, R.layout.spinner_textdivider, R.id.mSpinnerText, jobName);
        spnJobList.setAdapter(jobListAdapter);
        // setJobList sets selectionId to the matching job's position, or leaves it at 0 (All Jobs)
        // when no job matches.
        spnJobList.setSelection(selectionId);
        spnJobList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // ArrayAdapter item ids are positions, so selectionId always equals the spinner
                // position that onOptionsItemSelected maps back to a job id.
                selectionId = (int) spnJobList.getSelectedItemId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Checks the starting range so the error marks and the send item match it. resetMenuItem
        // allows for the menu not being created yet.
        checkDate(0);
        checkDate(1);

        // Hides the progress overlay and enables every input.
        showProgressLayout(false);
    }

    /**
     * Code 0 tells showDatePickerDialog to edit the start date. EndDatePickerListener below passes
     * 1 for the end date.
     */
    View.OnClickListener startDatePickerListener = new View.OnClickListener() {
        public void onClick(View v) {
            showDatePickerDialog(0);
        }
    };

    View.OnClickListener EndDatePickerListener = new View.OnClickListener() {
        public void onClick(View v) {
            showDatePickerDialog(1);
        }
    };

    /**
     * Shows a themed dialog with a spinner-only DatePicker for the start date (state 0) or the end
     * date (any other value). The send item stays disabled while the dialog is open. OK, Cancel
     * and back all enable it again, and OK also writes the date and checks it.
     */
    private void showDatePickerDialog(final int state) {
        final Calendar calendar = Calendar.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ExportEntriesActivity.this, R.style.AlertDialogCustom));
        final DatePicker picker = new DatePicker(ExportEntriesActivity.this);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        builder.setView(picker);
        disableMenu(true);
        if (state == 0) {
            builder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_start_date) + "</font>"));
            picker.updateDate(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            // Starts the picker at the current value of the date being edited. The update below
            // overrides the earlier cal-based one.
            calendar.setTime(StartDate);
        } else {
            builder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_end_date) + "</font>"));
            calendar.setTime(EndDate);
        }
        picker.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        builder.setPositiveButton(getString(R.string.action_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                disableMenu(false);
                // Only year, month and day change, so the time of day taken from the old value
                // stays. Two dates picked on the same day therefore stay equal in checkDate.
                calendar.set(picker.getYear(), picker.getMonth(),
                        picker.getDayOfMonth());
                if (state == 0) {
                    StartDate = calendar.getTime();
                    edtStartDate.setText(DateUtil.exportEntriesDate
                            .format(calendar.getTime()));
                    // Checks with the side that changed, so only that field gets marked when the
                    // range is reversed.
                    checkDate(0);
                } else {
                    EndDate = calendar.getTime();
                    edtEndDate.setText(DateUtil.exportEntriesDate.format(calendar
                            .getTime()));
                    checkDate(1);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                disableMenu(false);
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                disableMenu(false);
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside the dialog does not close it, so the menu is enabled again only through
        // the buttons or a cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Finds the platform's title divider by its resource name to colour it. On themes without
        // one the lookup finds no view and the colour step is skipped.
        int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }

    /**
     * Returns true when the range is valid and false otherwise. Equal dates always pass. Otherwise
     * state 0 marks the start field and state 1 marks the end field when the start is after the
     * end, shows an alert and disables the send item. A valid range clears both marks and enables
     * the item. Any exception, such as a null date, returns false without changing the UI.
     */
    public boolean checkDate(int state) {
        try {
            if (StartDate.equals(EndDate)) {
                edtStartDate.setError(null);
                edtEndDate.setError(null);
                resetMenuItem(true);
                return true;
            }
            if (state == 0) {
                // StartDate.after(EndDate) and EndDate.before(StartDate) below test the same
                // condition. The state only decides which field is marked and which message is
                // shown.
                if (StartDate.after(EndDate)) {
                    edtStartDate.setError("Required!");
                    commonAlert(getString(R.string.zero_duration_alert),
                            getString(R.string.set_start_date_after_end));
                    edtEndDate.setError(null);
                    resetMenuItem(false);
                    return false;
                } else {
                    edtStartDate.setError(null);
                    edtEndDate.setError(null);
                    resetMenuItem(true);
                    return true;
                }
            } else {
                if (EndDate.before(StartDate)) {
                    edtEndDate.setError("Required!");
                    commonAlert(getString(R.string.zero_duration_alert),
                            getString(R.string.set_end_date_after_start));
                    edtStartDate.setError(null);
                    resetMenuItem(false);
                    return false;
                } else {
                    edtStartDate.setError(null);
                    edtEndDate.setError(null);
                    resetMenuItem(true);
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Enables send item 0 for true and disables it for false. Errors and a missing menu are
     * ignored.
     */
    private void resetMenuItem(boolean status) {
        try {
            if (mMenu != null && mMenu.getItem(0) != null) {
                if (status) {
                    mMenu.getItem(0).setEnabled(true);
                } else {
                    mMenu.getItem(0).setEnabled(false);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Reloads the job lists from JobDAO in the given sort order and rebuilds "All Jobs" plus the
     * titles. For example, with editJobId 7 and jobs with ids 3 and 7 in that order, selectionId
     * becomes 2. When nothing matches, selectionId keeps its earlier value.
     */
    public void setJobList(String order) {
        jobIdList.clear();
        jobName.clear();
        jobNameList.clear();
        ratePerHourList.clear();
        List<HashMap<String, String>> jobValues = JobDAO.getJobsValues(order, 0, getApplicationContext());

        jobName.add("All Jobs");
        if (jobValues.size() > 0) {
            for (int i = 0; i < jobValues.size(); i++) {
                // The "id" column must parse as an int. Otherwise parseInt throws out of onCreate.
                if (Integer.parseInt(jobValues.get(i).get("id")) == editJobId)
                    selectionId = i + 1;
                jobIdList.add(jobValues.get(i).get("id"));
                jobNameList.add(jobValues.get(i).get("title"));
                jobName.add(jobValues.get(i).get("title"));
                ratePerHourList.add(jobValues.get(i).get("rateperhour"));
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including the return from the send chooser, before
        // the ads are checked.
        FileUtil.deleteFiles();
        super.onResume();
        checkAds();
    }

    /**
     * Only for users whose inappPlan is below 1: after 200 ms on the calling thread's looper, this
     * creates the shared ad view if needed, moves it into this footer and shows it. The last line
     * runs at once for every user and sets footer visibility from the network state.
     */
    public static void checkAds() {

        if (SystemPreference.inappPlan < 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitAds();
                    if (AdMobAdView.adView != null && adViewFooterLayout != null) {

                        if (AdMobAdView.adView.getParent() != null) {// If the view is already attached to parent, we should remove it from its parent to avoid app crash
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
     * Creates the shared ad view only when none exists and an activity is stored. Failures are
     * ignored.
     */
    private static void reInitAds() {
        try {
            if (AdMobAdView.adView == null) {
                if (activity != null) {
                    AdMobAdView.init(activity);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Shows the footer when a network is available and hides it otherwise, skipping a finishing
     * activity. If activity is unset, the exception is swallowed and nothing changes.
     */
    private static void displayAdFooterOnNetworkAvailable() {
        //enable and disable ad units dynamically  during network state change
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
     * Hides the footer and detaches its children, the shared ad view included.
     */
    public static void disableAds() {
        if (adViewFooterLayout != null) {
            adViewFooterLayout.setVisibility(View.GONE);
            adViewFooterLayout.removeAllViews();
        }
    }

    public static void reLoadAds() {
        AdMobAdView.init(activity);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Enables the send item each time the menu is prepared. The item stays enabled until
        // checkDate or disableMenu next turns it off.
        menu.getItem(0).setEnabled(true);
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The send action is always shown with its text. It is kept in mMenu so the other methods
        // can toggle it.
        menu.add(Menu.NONE, ID_SEND_JOB, Menu.NONE, getString(R.string.exp_menu_title)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        mMenu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ID_SEND_JOB:
                // A fresh list for each send, so rows from an earlier export are never reused if
                // no grouping radio is checked.
                list = new ArrayList<>();
                if (StartDate != null && EndDate != null) {
                    // checkDate(0) runs first, and a true result skips checkDate(1). For a
                    // reversed range both calls run, both show an alert and both return false, so
                    // nothing is exported.
                    if (checkDate(0) || checkDate(1)) {
                        edtStartDate.setError(null);
                        edtEndDate.setError(null);
                        // Turns the spinner position into the job filter. Position 0 sends id 0
                        // for all jobs, and position 2 sends jobIdList.get(1).
                        if (selectionId == 0) {
                            editJobId = 0;
                        } else {
                            editJobId = Integer.parseInt(jobIdList
                                    .get(selectionId - 1));
                        }
                        // The last query argument is 0 for job-wise grouping and 1 for day-wise.
                        // jobDayState records the choice for the formatting code. If neither radio
                        // is checked the list stays empty and nothing happens.
                        if (orgJobRadio.isChecked()) {
                            list = JobEntryDAO.exportDateWiseEntries(
                                    DateUtil.df.format(StartDate),
                                    DateUtil.df.format(EndDate),
                                    String.valueOf(editJobId), 0, getApplicationContext());
                            jobDayState = 0;
                            createCsvPdfFunction();
                        } else if (orgDayRadio.isChecked()) {
                            list = JobEntryDAO.exportDateWiseEntries(
                                    DateUtil.df.format(StartDate),
                                    DateUtil.df.format(EndDate),
                                    String.valueOf(editJobId), 1, getApplicationContext());
                            jobDayState = 1;
                            createCsvPdfFunction();
                        }

                    }
                } else {
                    // When either date is unset, only the end field is marked.
                    edtEndDate.setError("Required!");

                }


                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turns the attachment choice into a task code: none is 3, CSV is 2 and PDF is 1. An empty
     * query result shows a "no record" toast instead of starting a task.
     */
    private void createCsvPdfFunction() {
        if (list != null) {
            if (list.size() > 0) {
                if (attachNoneRadio.isChecked()) {
                    callExportEntriesTask(3);
                } else if (attachCsvRadio.isChecked()) {
                    callExportEntriesTask(2);
                } else if (attachPdfRadio.isChecked()) {
                    callExportEntriesTask(1);
                }
            } else {
                CommanDAO.showToast(getString(R.string.no_record_found), getApplicationContext());
            }
        }
    }

    /**
     * Runs on the task thread through runExport. It builds an HTML message with one paragraph per
     * entry and headings when the friendly body is chosen. It opens a plain-text send chooser
     * unless the task was cancelled, then posts the UI reset.
     */
    private void createFriendly() {

        StringBuilder sb = new StringBuilder();

        if (list.size() > 0) {
            String group = "", lastHeading = "";
            for (int i = 0; i < list.size(); i++) {
                String st = null, et = null;
                // Finds the job title by a linear search of jobIdList. If the row's job id is not
                // found, group keeps the previous row's value, which is "" for the first row.
                for (int j = 0; j < jobIdList.size(); j++) {
                    if (jobIdList.get(j).equals(list.get(i).get("jobid"))) {
                        group = jobNameList.get(j);
                        break;
                    }
                }
                String label;
                if (jobDayState == 0) {
                    // In job-wise mode a job header is written only when the job differs from the
                    // previous row. Rows must arrive grouped by job to get one header per job. In
                    // day-wise mode a date header is written once per date in the same way.
                    if (!lastHeading.equals(group)) {
                        if (bodyFriendRadio.isChecked()) {
                            sb.append("\n<b>" + group + ":</b>");
                            Html.fromHtml(sb.toString());
                        }
                        lastHeading = group;
                    }
                    // In job-wise mode this label is the access date, but createFriendlyBodyCsv
                    // blanks it whenever the job radio is checked, so job lines have no prefix.
                    label = list.get(i).get("access_date");
                } else {
                    String accessDate = list.get(i).get("access_date");
                    if (bodyFriendRadio.isChecked() && !lastHeading.equals(accessDate)) {
                        sb.append("\n<b>" + accessDate + ":</b>");
                        Html.fromHtml(sb.toString());
                        lastHeading = accessDate;
                    }
                    // In day-wise mode the job title becomes the "Title, " prefix. group then
                    // holds the date until the next row's lookup replaces it.
                    label = group;
                    group = accessDate;
                }

                st = list.get(i).get("start_time");
                et = list.get(i).get("end_time");
                // When the first ten characters of both stamps match, the end keeps only its text
                // after index 10, so a same-day shift reads as the formatted start, " to " and the
                // end's tail. A stamp shorter than ten characters throws, and doInBackground
                // swallows the error.
                if (st.substring(0, 10).equals(et.substring(0, 10))) {
                    st = getDateinFormat(st, 1) + "  to " + et.substring(10);
                } else {
                    st = getDateinFormat(st, 1) + "  to " + getDateinFormat(et, 1);
                }
                // et is reused to hold the rate formatted with the currency symbol.
                et = CommanDAO.getCurrencyWithSymbol(Double.parseDouble(list.get(i).get("rateperhour")), getApplicationContext());
                sb = createFriendlyBodyCsv(i, sb, label, st, et);
            }

            // With no friendly body, no headings or paragraphs were added, so the message is just
            // this fixed text.
            if (bodyNoneRadio.isChecked()) {
                sb.append("Job Entries");
            }

            // Skips the chooser when the task was cancelled, for example by onPause, so nothing
            // opens after the user has left the screen.
            if (exportTask != null && !exportTask.isCancelled()) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

            }

            sb.setLength(0);
        } else {
            CommanDAO.showToast(getString(R.string.no_record_found), getApplicationContext());
        }
        // Posts the unlock to the UI thread, because this method runs on the task thread.
        resetAllLayouts();
    }


    /**
     * Writes a CSV file into the app's internal files folder, named from the app name with spaces
     * turned into underscores, plus "_date_", a timestamp and ".csv". It builds the same HTML body
     * as createFriendly and shares both, with the file sent as a FileProvider content URI. An
     * IOException is printed and ends the method.
     */
    private void createCSV() {
        String fileName = getString(R.string.app_name).replace(" ", "_") + "_date_" + DateUtil.exportFileNameFormat.format(Calendar.getInstance().getTime()) + ".csv";
        String baseDir = getFilesDir().toString();
        String filePath = baseDir.concat(File.separator)+fileName;

        try {
            StringBuilder sb = new StringBuilder();
            if (list.size() > 0) {
                String st = null, et = null;
                // The CSVWriter wraps a FileWriter on the target path. The rows are collected
                // first and written in one go below.
                CSVWriter wr = new CSVWriter(new FileWriter(filePath));
                List<String[]> data = new ArrayList<String[]>();
                String firstColumnTitle, secondColumnTitle;
                // Day-wise grouping puts the date column first. Job-wise grouping, or neither
                // radio, puts the job title first.
                if (orgJobRadio.isChecked()) {
                    firstColumnTitle = "Job Title";
                    secondColumnTitle = "Access Date";
                } else if (orgDayRadio.isChecked()) {
                    firstColumnTitle = "Access Date";
                    secondColumnTitle = "Job Title";
                } else {
                    firstColumnTitle = "Job Title";
                    secondColumnTitle = "Access Date";
                }
                // The 11 header cells follow the same order as the data cells added for each row.
                data.add(new String[]{firstColumnTitle, secondColumnTitle, "Clock In", "Clock Out", "Rate", "Break Time", "Duration", "Earning"
                        , "Overtime", "Overtime Earning", "Note"});

                String group = "", lastHeading = "";
                for (int i = 0; i < list.size(); i++) {

                    for (int j = 0; j < jobIdList.size(); j++) {
                        if (jobIdList.get(j).equals(list.get(i).get("jobid"))) {
                            group = jobNameList.get(j);
                            break;
                        }
                    }

                    String firstColumn = "",secondColumn="";

                    if (jobDayState == 0) {
                        if (!lastHeading.equals(group)) {
                            if (bodyFriendRadio.isChecked()) {
                                sb.append("\n<b>" + group + ":</b>");
                                Html.fromHtml(sb.toString());
                            }
                            lastHeading = group;
                        }
                        firstColumn = group;
                        secondColumn = list.get(i).get("access_date");
                    } else {
                        // In day-wise mode the date is formatted with getDateinFormat state 0 for
                        // both the cell and the heading, so headings are compared in the formatted
                        // form.
                        firstColumn = getDateinFormat(list.get(i).get("access_date"), 0);
                        secondColumn =group;
                        if (bodyFriendRadio.isChecked() && !lastHeading.equals(firstColumn)) {
                            sb.append("\n<b>" + firstColumn + ":</b>");
                            Html.fromHtml(sb.toString());
                            lastHeading = firstColumn;
                        }
                        group = firstColumn;
                    }

                    st = list.get(i).get("start_time");
                    et = list.get(i).get("end_time");
                    if (st.substring(0, 10).equals(et.substring(0, 10))) {
                        st = getDateinFormat(st, 1) + "  to " + et.substring(10);
                    } else {
                        st = getDateinFormat(st, 1) + "  to " + getDateinFormat(et, 1);
                    }
                    et = CommanDAO.getCurrencyWithSymbol(Double.parseDouble(list.get(i).get("rateperhour")), getApplicationContext());
                    // secondColumn is the body prefix. In job-wise mode it is the date and gets
                    // blanked, and in day-wise mode it is the job title.
                    sb = createFriendlyBodyCsv(i, sb, secondColumn, st, et);

                    // The start and end cells hold the raw stored stamps, unlike the body. The
                    // overtime earning adds the two overtime columns: daily 5.0 plus weekly 2.5
                    // shows as 7.5 with the currency symbol.
                    data.add(new String[]{firstColumn,secondColumn,
                            list.get(i).get("start_time"),
                            list.get(i).get("end_time"),
                            CommanDAO.getCurrencyWithSymbol(Double.parseDouble(list.get(i).get("rateperhour")), getApplicationContext()),
                            NumberUtil.setElapsedTime(Integer.parseInt(list.get(i).get("break_time"))),
                            NumberUtil.setElapsedTime(Integer.parseInt(list.get(i).get("duration"))),
                            NumberUtil.formatMinusValue(getApplicationContext()).format(Double.parseDouble(list.get(i).get("total_money"))),
                            NumberUtil.setElapsedTime(Integer.parseInt(list.get(i).get("ot_duration"))),
                            CommanDAO.getCurrencyWithSymbol(Double.parseDouble(list.get(i).get("daily_overtime")) + Double.parseDouble(list.get(i).get("weekly_overtime")), getApplicationContext()),
                            list.get(i).get("note")});
                }
                LogUtil.printLog("Data", "" + sb.toString());
                // The file is written and closed before it is shared, so the receiving app reads
                // the full content.
                wr.writeAll(data);
                wr.close();

                File filelocation = new File(filePath);

                if (bodyNoneRadio.isChecked()) {
                    sb.append("Job Entries");
                }

                if (exportTask != null && !exportTask.isCancelled()) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                    Uri fileUri;
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
                    // If the file does not exist, the message is sent without an attachment.
                    if (filelocation.exists()) {
                        // The authority must match the FileProvider declared in the manifest. The
                        // read grant lets the chosen app open the content URI.
                        fileUri = FileProvider.getUriForFile(this, "com.lorlalin.hourstracking.fileprovider", filelocation);
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    }

                    startActivity(Intent.createChooser(emailIntent, "Send email..."));

                }

                sb.setLength(0);
            } else {
                CommanDAO.showToast(getString(R.string.no_record_found), getApplicationContext());
            }
            resetAllLayouts();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one entry paragraph for row i to sbCsv, only when the friendly body is chosen, and
     * returns the same builder. The prefix is blank in job-wise mode and "group, " otherwise.
     * Break, overtime, overtime money and note parts are added only when break_time or ot_duration
     * is above 0, the note is not "", or overtime_money is above 0 as read by getDoubleFlatValue.
     */
    private StringBuilder createFriendlyBodyCsv(int i, StringBuilder sbCsv, String group, String timeRange, String rate) {
        String breakText = "";
        String time = "";
        String completeNote = "", completeOt = "", otPerDay = "";
        int breakD = Integer.parseInt(list.get(i).get("break_time"));
        if (orgJobRadio.isChecked()) {
            group = "";
        } else {
            group += ", ";
        }
        if (breakD > 0) {
            breakText = ", Break time: "
                    + NumberUtil.setElapsedTime(breakD);
        }
        int otDuration = Integer.parseInt(list.get(i).get("ot_duration"));
        if (otDuration > 0) {
            completeOt = getString(R.string.exp_ot_format) + " "
                    + NumberUtil.setElapsedTime(otDuration);
        }
        if (!list.get(i).get("note").equals("")) {
            completeNote = " Note: " + list.get(i).get("note");
        }
        double otM = CommanDAO.getDoubleFlatValue(
                list.get(i).get("overtime_money"), this);
        if (otM > 0) {
            // Adds the raw overtime_money text, not a currency-formatted value.
            otPerDay = ", for " + list.get(i).get("overtime_money");
        }
        LogUtil.printLog("Date Time", timeRange);
        if (bodyFriendRadio.isChecked()) {

            sbCsv.append("<p>" + group + timeRange + " ("
                    + NumberUtil.setElapsedTime(Integer.parseInt(list.get(i)
                    .get("duration"))) + ") at " + rate
                    + " for "
                    + NumberUtil.formatMinusValue(getApplicationContext()).format(
                    Double.parseDouble(list.get(i).get(
                            "total_money")))
                    + breakText + "</p>" + "<p>" + completeOt + otPerDay + completeNote + "</p>" + "\n\n");
            Html.fromHtml(sbCsv.toString());
        }
        return sbCsv;
    }

    /**
     * Builds the same paragraph text as createFriendlyBodyCsv into the given builder. The prefix
     * comes from its own group argument.
     */
    private StringBuilder createFriendlyBodyPdf(int i, StringBuilder sbPdf, String date, String timeRange, String rate, String group) {
        String breakText = "", completeNote = "", completeOt = "", otPerDay = "";

        int breakD = Integer.parseInt(list.get(i).get("break_time"));
        if (orgJobRadio.isChecked()) {
            group = "";
        } else {
            group += ", ";
        }
        if (breakD > 0) {
            breakText = ", Break time: "
                    + NumberUtil.setElapsedTime(breakD);
        }
        int otDuration = Integer.parseInt(list.get(i).get("ot_duration"));
        if (otDuration > 0) {
            completeOt = getString(R.string.exp_ot_format) + " "
                    + NumberUtil.setElapsedTime(otDuration);
        }
        if (!list.get(i).get("note").equals("")) {
            completeNote = " Note: " + list.get(i).get("note");
        }
        double otM = CommanDAO.getDoubleFlatValue(
                list.get(i).get("overtime_money"), this);
        if (otM > 0) {
            otPerDay = ", for " + list.get(i).get("overtime_money");
        }
        if (bodyFriendRadio.isChecked()) {
            sbPdf.append("<p>" + group + timeRange + " ("
                    + NumberUtil.setElapsedTime(Integer.parseInt(list.get(i)
                    .get("duration"))) + ") at " + rate
                    + " for "
                    + NumberUtil.formatMinusValue(getApplicationContext()).format(
                    Double.parseDouble(list.get(i).get(
                            "total_money")))
                    + breakText + "</p>" + "<p>" + completeOt + otPerDay + completeNote + "</p>" + "\n\n");
            Html.fromHtml(sbPdf.toString());
        }
        return sbPdf;
    }

    /**
     * State 0 parses with df, formats with dateFormat, strips "-", turns the result into a date
     * through CommanDAO.getDate and formats it with exportEntriesDate. Any other state parses with
     * dbFullDateFormat and formats with exportClockDate. On a ParseException the input is returned
     * unchanged.
     */
    private String getDateinFormat(String date, int state) {
        if (state == 0) {
            try {
                date = DateUtil.exportEntriesDate.format(CommanDAO.getDate(
                        DateUtil.dateFormat.format(DateUtil.df.parse(date)).replace("-", "")).getTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                date = DateUtil.exportClockDate.format(DateUtil.dbFullDateFormat
                        .parse(date).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When the screen is paused, a running export is cancelled. The cancelled check before the
        // chooser then stops any send from starting.
        cancelExportTask();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels on destroy, in case the task was still set after pausing.
        cancelExportTask();

    }


    /**
     * Keeps at most one export running: a live task is cancelled before a new one starts. Errors
     * while starting are ignored.
     */
    public void callExportEntriesTask(int state) {
        try {
            if (exportTask == null) {
                createNewExportTask(state);
            } else if (exportTask.isCancelled()) {
                createNewExportTask(state);
            } else {
                cancelExportTask();
                createNewExportTask(state);
            }
        } catch (Exception e) {

        }

    }

    public void createNewExportTask(int state) {
        // A new instance each time, because an AsyncTask can be executed only once.
        exportTask = new ExportTask();
        exportTask.execute(state);
    }

    private void cancelExportTask() {
        if (exportTask != null && !exportTask.isCancelled()) {
            // cancel(true) may interrupt the worker thread. Clearing the field makes the next call
            // create a new task.
            exportTask.cancel(true);
            exportTask = null;
        }

    }

    /**
     * The flag is inverted: true disables the send item and false enables it.
     */
    public void disableMenu(boolean status) {
        try {
            if (mMenu != null) {
                mMenu.getItem(0).setEnabled(!status);
            }
        } catch (Exception e) {

        }
    }

    /**
     * true shows the overlay, disables every input and turns the labels grey. false does the
     * reverse. It touches views, so it has to run on the UI thread. Background code reaches it
     * through resetAllLayouts.
     */
    public void showProgressLayout(boolean status) {
        try {
            if (exportEntriesProgressLayout != null) {
                if (status) {
                    exportEntriesProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    exportEntriesProgressLayout.setVisibility(View.GONE);
                }
            }

            if (layout_container != null) {
                edtStartDate.setEnabled(!status);
                edtEndDate.setEnabled(!status);
                spnJobList.setEnabled(!status);
                spnJobList.setClickable(!status);
                setSpinnerEnabled(spnJobList, !status);
                bodyFriendRadio.setEnabled(!status);
                bodyNoneRadio.setEnabled(!status);
                orgJobRadio.setEnabled(!status);
                orgDayRadio.setEnabled(!status);
                attachCsvRadio.setEnabled(!status);
                attachPdfRadio.setEnabled(!status);
                attachNoneRadio.setEnabled(!status);
                if (status) {
                    textView_exp_startDate.setTextColor(Color.GRAY);
                    textView_exp_endDate.setTextColor(Color.GRAY);
                    textView_exp_spnJobEntry_name.setTextColor(Color.GRAY);
                    textView_exp_body_text.setTextColor(Color.GRAY);
                    textView_exp_organize_text.setTextColor(Color.GRAY);
                    textView_exp_attach_text.setTextColor(Color.GRAY);
                } else {
                    textView_exp_startDate.setTextColor(Color.BLACK);
                    textView_exp_endDate.setTextColor(Color.BLACK);
                    textView_exp_spnJobEntry_name.setTextColor(Color.BLACK);
                    textView_exp_body_text.setTextColor(Color.BLACK);
                    textView_exp_organize_text.setTextColor(Color.BLACK);
                    textView_exp_attach_text.setTextColor(Color.BLACK);
                }
            }
        } catch (Exception e) {
        }
    }

    private void setSpinnerEnabled(Spinner spinner, boolean status) {
        spinner.setEnabled(status);
        // Dims the spinner to 40% opacity while disabled.
        spinner.setAlpha(status ? 1.0f : 0.4f);
    }

    /**
     * onPreExecute locks the screen on the UI thread, and doInBackground runs the export off it.
     * The lock is lifted by resetAllLayouts inside the export methods, not by onPostExecute.
     */
    public class ExportTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressLayout(true);
            disableMenu(true);

        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {

                // params[0] is the code from createCsvPdfFunction. Any exception from the export
                // is caught here and produces no message.
                runExport(params[0]);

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

        }

    }

    /**
     * Posts the overlay removal and menu enabling to the UI thread, so the task thread can call
     * it.
     */
    public void resetAllLayouts() {
        try {
            runOnUiThread(new Runnable() {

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

    // 2 sends a CSV attachment, 3 sends the entries in the message body only
    public void runExport(int state) {
        // Sends CSV and body-only exports to their builders. Other codes do nothing here.
        if (state == 2) {
            createCSV();
        } else if (state == 3) {
            createFriendly();
        }
    }
}
