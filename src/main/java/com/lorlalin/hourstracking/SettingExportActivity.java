/*
 * Lets the user pick a date range, a set of jobs, a body style, a grouping and an attachment type,
 * then shares the matching job entries through an email chooser. The date fields open a DatePicker
 * dialog, and checkDate validates the range, enabling or disabling the single export menu item.
 * The job field opens ExportMultiJobSelectActivity, and the comma-separated ids come back through
 * onActivityResult. Choosing the export item queries JobEntryDAO, records in jobDayState whether
 * rows are grouped by job or by day, and starts an ExportTask whose background work builds an HTML
 * text body, or writes a CSV file as well, before opening the chooser. While a task runs the form
 * is disabled and a progress layout is shown; resetAllLayouts restores them, and onPause or
 * onDestroy cancel the task, which stops the chooser from opening. Static fields let the static ad
 * helpers place a shared AdMob view in the footer when the purchase plan is below 1 and the
 * network is available.
 */
package com.lorlalin.hourstracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * Screen for exporting entries, built on AdLayout, whose middle content area receives the inflated
 * export form.
 */
public class SettingExportActivity extends AdLayout {

    /**
     * Item id of the only menu entry, added in onCreateOptionsMenu and handled in
     * onOptionsItemSelected; it is always item 0 of mMenu.
     */
    private static final int ID_SEND_JOB = 1;
    /**
     * Rows of the current export, one map per entry keyed by column name (jobid, access_date,
     * start_time, end_time, rateperhour, duration and so on); it is replaced on every export
     * request.
     */
    private List<HashMap<String, String>> list;
    /**
     * jobIdList, jobNameList and ratePerHourList are parallel lists sharing one index per job.
     * jobName holds the same titles but starts with "All Jobs", so its indices are shifted up by
     * one.
     */
    public List<String> jobIdList = new ArrayList<>();
    public List<String> jobName = new ArrayList<>();
    public List<String> jobNameList = new ArrayList<>();
    public List<String> ratePerHourList = new ArrayList<>();
    /**
     * spnJobList is an EditText used as a clickable field that opens the job picker, not a
     * Spinner.
     */
    private EditText edtStartDate, edtEndDate, spnJobList;
    /**
     * Inclusive export range. Only the day part counts, because checkDate strips the time of day
     * before comparing.
     */
    private Date StartDate, EndDate;
    /**
     * Shared Calendar used once in onCreate to derive the default range; it ends up pointing at
     * StartDate.
     */
    private Calendar cal = Calendar.getInstance();
    private RadioButton bodyFriendRadio, bodyNoneRadio;
    private RadioButton orgJobRadio, orgDayRadio;
    private RadioButton attachCsvRadio, attachPdfRadio, attachNoneRadio;
    private StringBuilder sbPdf = new StringBuilder();
    /**
     * Static so resetMenuItem and disableMenu can reach the menu. It stays null until
     * onCreateOptionsMenu runs, which is after onCreate's own checkDate calls.
     */
    private static Menu mMenu;
    /**
     * "0" means all jobs; otherwise it holds the comma-separated ids returned by the job picker
     * and passed to JobEntryDAO.
     */
    private String editJobId = "0";
    /**
     * Offset added to the attachment code in createCsvPdfFunction and again in runExport. Being 0,
     * it leaves the codes 3, 2 and 1 unchanged.
     */
    private static final int AllJobsState = 0;
    /**
     * Set in onOptionsItemSelected before the task starts; the builders read it to decide which
     * value becomes the group heading.
     */
    private int jobDayState; // IF 0 then JOB ELSE DAY
    /**
     * Views held statically so the static ad methods checkAds, displayAdFooterOnNetworkAvailable
     * and disableAds can reach them without an instance.
     */
    private static LinearLayout adViewFooterLayout;
    private static RelativeLayout exportEntriesProgressLayout;
    /**
     * Current instance, used by the static ad helpers and as the permission request host; it is
     * set in onCreate before askForStoragePermission runs.
     */
    private static Activity activity;
    private static Toolbar mToolbar;
    private static ScrollView layout_container;

    /* Labels of the export options */
    private TextView textView_exp_startDate, textView_exp_endDate, textView_exp_spnJobEntry_name, textView_exp_body_text;
    /**
     * Labels that showProgressLayout greys out while an export runs and turns black again
     * afterwards.
     */
    private TextView textView_exp_organize_text, textView_exp_attach_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated into getMiddleContent after super.onCreate, so that the base
        // AdLayout content exists first.
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.setting_export_entries_activity, getMiddleContent());
        // Assigned before any static helper or the permission request can read it.
        activity = this;
        adViewFooterLayout = contentView.findViewById(R.id.footer);
        exportEntriesProgressLayout = contentView.findViewById(R.id.exportEntriesProgressLayout);
        layout_container = contentView.findViewById(R.id.layout_container);
        textView_exp_startDate = contentView.findViewById(R.id.textView_exp_startDate);
        textView_exp_endDate = contentView.findViewById(R.id.textView_exp_endDate);
        textView_exp_spnJobEntry_name = contentView.findViewById(R.id.textView_exp_spnJobEntry_name);
        textView_exp_body_text = contentView.findViewById(R.id.textView_exp_body_text);
        textView_exp_organize_text = contentView.findViewById(R.id.textView_exp_organize_text);
        textView_exp_attach_text = contentView.findViewById(R.id.textView_exp_attach_text);

        // Toolbar
        mToolbar = contentView.findViewById(R.id.mToolbar);
        // Clears the default navigation icon, logo and title so the custom toolbar_logo view is
        // the only thing shown in the bar.
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");
        View viewbar = this.getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(getApplicationContext(), viewbar, ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_settings_black));
        TextView toolbarTitle = viewbar.findViewById(R.id.toolbarNavTitle);
        toolbarTitle.setText(getString(R.string.exp_data_title));
        // Tapping anywhere on the custom title view acts as the back button.
        viewbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.addView(viewbar);
        // Removes the toolbar's default start inset so the custom view sits flush with the edge.
        mToolbar.setContentInsetsAbsolute (0,0);
        setSupportActionBar(mToolbar);

        // Prepares the PDF folder through FileUtil before any export can run.
        FileUtil.createPDFFolder();

        editJobId = "0";
        setEnableBackButton();

        // Default range covers seven calendar days: EndDate is now, and going back 6 days from it
        // gives StartDate, with both ends inclusive.
        EndDate = cal.getTime();
        cal.add(Calendar.DATE, -6);
        StartDate = cal.getTime();

        edtStartDate = contentView.findViewById(R.id.exp_startDate);
        edtStartDate.setText(DateUtil.exportEntriesDate.format(StartDate));
        edtStartDate.setOnClickListener(startDatePickerListener);
        edtStartDate.setClickable(true);

        edtEndDate = contentView.findViewById(R.id.exp_endDate);
        edtEndDate.setText(DateUtil.exportEntriesDate.format(EndDate));
        edtEndDate.setOnClickListener(EndDatePickerListener);
        edtEndDate.setClickable(true);

        spnJobList = contentView.findViewById(R.id.exp_spnJobEntry_name);
        spnJobList.setClickable(true);
        spnJobList.setOnClickListener(spnJobListListener);

        // BodyFriendly Radio
        bodyFriendRadio = contentView.findViewById(R.id.exp_body_friendly);
        // BodyNone Radio
        bodyNoneRadio = contentView.findViewById(R.id.exp_body_none);
        // OrganizeJob Radio
        orgJobRadio = contentView.findViewById(R.id.exp_org_job);
        // OrganizeDate Radio
        orgDayRadio = contentView.findViewById(R.id.exp_org_day);
        // CSVAttach Radio
        attachCsvRadio = contentView.findViewById(R.id.exp_attach_csv);

        // PDFAttach Radio
        attachPdfRadio = contentView.findViewById(R.id.exp_attach_pdf);
        // NOneAttach Radio
        attachNoneRadio = contentView.findViewById(R.id.exp_attach_none);

        // Loads the job list in ascending order
        setJobList("ASC");
        // Validates the default range once for each side. Because mMenu is still null here, only
        // the field errors are affected.
        checkDate(0);
        checkDate(1);
        // Called after every field and radio view is bound, since showProgressLayout dereferences
        // them all to re-enable the form.
        showProgressLayout(false);

        // Write to external storage  Permission
        askForStoragePermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the user backing out of the picker, leaves editJobId and the
        // field text as they were.
        if(resultCode == RESULT_OK){
            String selectedNames="";
            // The picker returns ids as a comma-separated string in the "id" extra, for example
            // "3,5".
            String result=data.getExtras().getString("id");
            editJobId = result;
            String editTitle = "";
            String[] selectedJobIds = result.split(",");
            // Selecting as many ids as there are jobs is treated as all jobs, and editJobId is
            // reset to "0" so the DAO query is not limited by id.
            if(selectedJobIds.length == jobIdList.size() ){
                spnJobList.setText("All Jobs");
                editJobId = "0";
            }else {
                // Each selected id is matched to its name by index in jobIdList; ids with no match
                // add nothing.
                for (int i = 0; i < selectedJobIds.length; i++) {
                    for(int j=0;j<jobIdList.size();j++){
                        if(selectedJobIds[i].equals(jobIdList.get(j))) {
                            selectedNames += ", " + jobNameList.get(j);
                            break;
                        }
                    }

                    // The text is rewritten after every id. For "3,5" with names Cafe and Shop,
                    // selectedNames becomes ", Cafe, Shop", and substring(1) shows " Cafe, Shop".
                    if(selectedNames.startsWith(",")){
                        editTitle=selectedNames.substring(1);
                        spnJobList.setText(editTitle);
                    }
                }
            }
        }

    }

    /**
     * Shows a DatePicker in a dialog; state 0 edits StartDate and any other value edits EndDate,
     * and the picker starts on the current value.
     */
    private void showDatePickerDialog(final int state) {
        final Calendar c = Calendar.getInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        final DatePicker picker = new DatePicker(this);
        picker.setCalendarViewShown(false);
        builder.setView(picker);
        // The export item stays disabled while the dialog is open. OK, Cancel and the cancel
        // listener each re-enable it, so every way of closing the dialog restores the menu.
        disableMenu(true);
        if (state == 0) {
            // The title is HTML so it can be coloured with the actionbar_color string resource.
            String title = "<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_start_date) + "</font>";
            builder.setTitle(Html.fromHtml(title));
            c.setTime(StartDate);
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        } else {
            c.setTime(EndDate);
            String title = "<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_end_date) + "</font>";
            builder.setTitle(Html.fromHtml(title));
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }

        builder.setPositiveButton(getString(R.string.action_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                disableMenu(false);
                // Only the year, month and day are replaced, so c keeps the time of day it was
                // given in getInstance or setTime. checkDate ignores that time anyway.
                c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (state == 0) {
                    StartDate = c.getTime();
                    edtStartDate.setText(DateUtil.exportEntriesDate.format(c.getTime()));
                    // Revalidates from the side that just changed, so the error and alert appear
                    // on the field the user edited.
                    checkDate(0);
                } else {
                    EndDate = c.getTime();
                    edtEndDate.setText(DateUtil.exportEntriesDate.format(c.getTime()));
                    checkDate(1);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disableMenu(false);
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                disableMenu(false);
            }
        });
        AlertDialog dialog = builder.create();
        // Outside taps are ignored so the dialog ends only through its buttons or back, each of
        // which re-enables the menu.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Looks up the platform title divider by name; when it is missing, getIdentifier gives 0
        // and findViewById returns null, so the null check skips the recolouring.
        int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }

    View.OnClickListener startDatePickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDatePickerDialog(0);

        }
    };
    View.OnClickListener EndDatePickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDatePickerDialog(1);
        }
    };

    /**
     * Opens the multi-job picker with the current selection, using request code 0; the answer
     * arrives in onActivityResult.
     */
    View.OnClickListener spnJobListListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), ExportMultiJobSelectActivity.class);
            intent.putExtra("Select Job", editJobId);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    };

    /**
     * Returns whether StartDate is on or before EndDate and enables the export item to match.
     * state chooses which field shows the error and which alert text is used.
     */
    public boolean checkDate(int state) {
        try {
            // Formatting and re-parsing with exportEntriesDate drops the time of day, so 09:00 and
            // 17:00 on the same day compare as equal and count as a valid one-day range.
            Date start = DateUtil.exportEntriesDate.parse(DateUtil.exportEntriesDate.format(StartDate));
            Date end = DateUtil.exportEntriesDate.parse(DateUtil.exportEntriesDate.format(EndDate));
            // Equal days are always valid, whichever side is being checked.
            if (start.equals(end)) {
                edtStartDate.setError(null);
                edtEndDate.setError(null);
                resetMenuItem(true);
                return true;
            }
            if (state == 0) {
                if (start.after(end)) {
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
                if (end.before(start)) {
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
            // Any parse or view failure counts as invalid but leaves the menu state untouched.
            return false;
        }

    }

    /**
     * Enables or disables the export item. It does nothing until the menu exists, and any
     * exception is ignored.
     */
    private void resetMenuItem(boolean isEnabled) {
            try {
                if(mMenu!=null && mMenu.getItem(0)!=null) {
                    if (isEnabled) {
                        mMenu.getItem(0).setEnabled(true);
                    } else {
                        mMenu.getItem(0).setEnabled(false);
                    }
                }
            } catch (Exception e) {

            }
    }


    @Override
    protected void onResume() {
        // Runs the FileUtil deletion every time the screen comes to the foreground, before
        // super.onResume.
        FileUtil.deleteFiles();
        super.onResume();
        checkAds();
    }

    /**
     * Shows the shared banner only for users whose inappPlan is below 1. The footer visibility is
     * set at once and again after the delayed ad attach.
     */
    public static void checkAds() {
        if (SystemPreference.inappPlan < 1) {
            // The 200 ms delay runs the attach step later on the main thread rather than inside
            // onResume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitAds();
                    if (AdMobAdView.adView != null && adViewFooterLayout != null) {
                        // A view can have only one parent, so the shared adView is detached from
                        // its previous screen before it is added here; otherwise addView would
                        // throw.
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
     * Creates the shared ad view only when it does not exist yet and an activity is known;
     * failures are ignored.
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
     * Shows the footer when a network is available and hides it when none is. Any exception,
     * including one from a null activity, is swallowed.
     */
    private static void displayAdFooterOnNetworkAvailable() {
        try {
            if (!activity.isFinishing()) {
                if (SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())) {
                    if (adViewFooterLayout != null) {
                        adViewFooterLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (adViewFooterLayout != null) {
                        adViewFooterLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /*****
     * Hides and clears the ads layout
     *****/
    public static void disableAds(){
        // removeAllViews also detaches the shared adView, so checkAds can add it back later
        // without a parent conflict.
        if (adViewFooterLayout != null) {
            adViewFooterLayout.setVisibility(View.GONE);
            adViewFooterLayout.removeAllViews();
        }
    }

/*********
 * Loads the ads again
 *****/
public static void reLoadAds(){
        // Rebuilds the shared ad view for the stored activity.
        AdMobAdView.init(activity);
}

    // Appends one entry to the String Builder as styled HTML
    private StringBuilder createFriendlyBodyCsv(int i, StringBuilder shareText, String currentJobName, String timeRange, String ratePerHour) {

        // Column values arrive as strings, so a non-numeric break_time, ot_duration or duration
        // would throw NumberFormatException here.
        int breakTime = Integer.parseInt((list.get(i).get("break_time")));
        boolean isOrgJob = orgJobRadio.isChecked();
        String jobPrefix = "";
        String breakTimeStr = "";
        String ot_durStr = "";
        String ot_moneyStr = "";
        String noteStr = "";
        // When grouping by job, the job is already in the heading, so the entry line drops the
        // prefix; when grouping by day, the label passed in is shown before the time range.
        jobPrefix = isOrgJob ? "" : (currentJobName + ", ");
        breakTimeStr = breakTime > 0 ? (", Break time: " + NumberUtil.setElapsedTime(breakTime)) : "";
        int ot_dur = Integer.parseInt(list.get(i).get("ot_duration"));
        ot_durStr = ot_dur > 0 ? (getString(R.string.exp_ot_format) + " " + NumberUtil.setElapsedTime(ot_dur)) : "";
        // The overtime money is added only when its numeric value is above zero, and the original
        // string is shown as it is.
        ot_moneyStr = CommanDAO.getDoubleFlatValue(list.get(i).get("overtime_money"), this) > 0 ? (", for " + list.get(i).get("overtime_money")) : "";
        noteStr = !list.get(i).get("note").equals("") ? (" Note: " + list.get(i).get("note")) : "";

        LogUtil.printLog("Date Time",timeRange);
        // Nothing is appended for the None body style; the builder is returned unchanged and the
        // caller adds a fixed text later.
        if (bodyFriendRadio.isChecked()) {
            // Each entry becomes two paragraphs: first range, duration, rate, total and break,
            // then overtime and note, followed by a blank line.
            shareText.append("<p>".concat(jobPrefix).concat(timeRange).concat(" (" + NumberUtil.setElapsedTime(Integer.parseInt(list.get(i).get("duration"))))
                    .concat(") at ").concat(ratePerHour.concat(" for "))
                    .concat(NumberUtil.formatMinusValue(getApplicationContext()).format(Double.parseDouble(list.get(i).get("total_money"))))
                    .concat(breakTimeStr)
                    .concat("</p>")
                    .concat("<p>")
                    .concat(ot_durStr)
                    .concat(ot_moneyStr)
                    .concat(noteStr)
                    .concat("</p>")
                    .concat("\n\n"));
            Html.fromHtml(shareText.toString());
        }
        return shareText;
    }

    private StringBuilder createFriendlyBodyPdf(int i, StringBuilder shareText, String currentDate, String timeRange, String ratePerHour, String currentJobName) {
        int breakTime = Integer.parseInt((list.get(i).get("break_time")));
        boolean isOrgJob = orgJobRadio.isChecked();
        String jobPrefix = "";
        String breakTimeStr = "";
        String ot_durStr = "";
        String ot_moneyStr = "";
        String noteStr = "";
        jobPrefix = isOrgJob ? "" : (currentJobName + ", ");
        breakTimeStr = breakTime > 0 ? (", Break time: " + NumberUtil.setElapsedTime(breakTime)) : "";
        int ot_dur = Integer.parseInt(list.get(i).get("ot_duration"));
        ot_durStr = ot_dur > 0 ? (getString(R.string.exp_ot_format) + " " + NumberUtil.setElapsedTime(ot_dur)) : "";
        ot_moneyStr = CommanDAO.getDoubleFlatValue(list.get(i).get("overtime_money"), this) > 0 ? (", for " + list.get(i).get("overtime_money")) : "";
        noteStr = !list.get(i).get("note").equals("") ? (" Note: " + list.get(i).get("note")) : "";

        LogUtil.printLog("Date Time",timeRange);
        if (bodyFriendRadio.isChecked()) {
            shareText.append("<p>".concat(jobPrefix).concat(timeRange).concat(" (" + NumberUtil.setElapsedTime(Integer.parseInt(list.get(i).get("duration"))))
                    .concat(") at ").concat(ratePerHour.concat(" for "))
                    .concat(NumberUtil.formatMinusValue(getApplicationContext()).format(Double.parseDouble(list.get(i).get("total_money"))))
                    .concat(breakTimeStr)
                    .concat("</p>")
                    .concat("<p>")
                    .concat(ot_durStr)
                    .concat(ot_moneyStr)
                    .concat(noteStr)
                    .concat("</p>")
                    .concat("\n\n"));
            Html.fromHtml(shareText.toString());
        }
        return shareText;
    }

    /**
     * State 0 converts an access date from df into exportEntriesDate by way of CommanDAO.getDate;
     * any other state converts a full database timestamp into exportClockDate. On a parse failure
     * the input string is returned unchanged.
     */
    private String getDateinFormat(String date, int state) {
        if (state == 0) {
            try {
                // The date is re-formatted with dateFormat and its dashes removed, because that
                // dash-free form is what CommanDAO.getDate receives.
                date = DateUtil.exportEntriesDate.format(CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df.parse(date)).replace("-", "")).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                date = DateUtil.exportClockDate.format(DateUtil.dbFullDateFormat.parse(date).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /* Exports the entries of the chosen period, organized by job or by day */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case ID_SEND_JOB: // user has selected the menu export entry button

                // A fresh list is created on each request so rows from an earlier export are never
                // reused.
                list = new ArrayList<>();

                if (StartDate == null || EndDate == null) {
                    edtEndDate.setError("Required!");
                } else if (checkDate(0) || checkDate(1)) {

                    edtStartDate.setError(null);
                    edtEndDate.setError(null);

                    if (orgJobRadio.isChecked()) {
                        // The final argument tells the DAO how to order the rows, 0 for by job and
                        // 1 for by day; the builders rely on rows of one group being adjacent.
                        list = JobEntryDAO.exportMultipleIdEntries(DateUtil.df.format(StartDate),
                                DateUtil.df.format(EndDate), String.valueOf(editJobId), 0, getApplicationContext());
                        jobDayState = 0;  // case JOBORG
                        // If neither grouping radio is checked, no query runs and nothing is
                        // exported.
                        createCsvPdfFunction();
                    } else if (orgDayRadio.isChecked()) {
                        list = JobEntryDAO.exportMultipleIdEntries(DateUtil.df.format(StartDate),
                                DateUtil.df.format(EndDate), String.valueOf(editJobId), 1, getApplicationContext());
                        jobDayState = 1;  // case DAYORG
                        createCsvPdfFunction();


                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-enables the export item every time the menu is prepared, whatever checkDate decided
        // earlier.
        menu.getItem(0).setEnabled(true);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the single export action as item 0, always shown in the bar with its text.
        menu.add(Menu.NONE, ID_SEND_JOB, Menu.NONE, getString(R.string.exp_menu_title))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Kept so validation and task code can toggle item 0 later.
        mMenu = menu;
        return true;
    }

    /**
     * Maps the attachment radio to a task code: None gives 3, CSV gives 2 and PDF gives 1. An
     * empty list shows a toast instead, and a null list does nothing.
     */
    private void createCsvPdfFunction() {
        if (list != null) {
            if (list.size() > 0) {
                if (attachNoneRadio.isChecked()) {
                    callExportEntriesTask(AllJobsState + 3);    //  attach none
                } else if (attachCsvRadio.isChecked()) {        //  CSV ATTACH
                    callExportEntriesTask(AllJobsState + 2);
                } else if (attachPdfRadio.isChecked()) {    // PDF ATTACH
                    callExportEntriesTask(AllJobsState + 1);
                }
            } else {
                CommanDAO.showToast(getString(R.string.no_record_found), getApplicationContext());
            }
        }
    }

    // Sends a friendly data only
    private void createFriendly() {

        // Builds an HTML body that starts a bold heading whenever the group value changes, then
        // adds one entry paragraph per row, and offers it in a send chooser. It runs on the
        // ExportTask background thread.
        StringBuilder shareText = new StringBuilder();
        if (list.size() > 0) {
            String currentJobName = "";
            String lastHeading = "";
            for (int i = 0; i < list.size(); i++) {
                // Job name lookup by index in the parallel lists; when no id matches,
                // currentJobName keeps its value from the previous row.
                for (int j = 0; j < jobIdList.size(); j++){
                    if (jobIdList.get(j).equals(list.get(i).get("jobid"))) {
                        currentJobName = jobNameList.get(j);
                        LogUtil.printLog("JobName", "fhfhfh");
                        break;
                    }
                }
                // Access date when organized by job, job name when organized by day
                String entryLabel;
                // Grouping by job: the heading is the job name and each entry is labelled by its
                // access date.
                if (jobDayState == 0) { // If JOBORG then

                    // lastHeading is updated even for the None body style, so headings change only
                    // when the job changes.
                    if (!lastHeading.equals(currentJobName)) {
                        if (bodyFriendRadio.isChecked()) {
                            shareText.append("\n<b>"+ currentJobName + ":</b>");
                            Html.fromHtml(shareText.toString());
                        }
                        lastHeading = currentJobName;
                    }
                    entryLabel = list.get(i).get("access_date");
                } else {
                    // Grouping by day: the heading is the raw access_date and each entry is
                    // labelled by the job name. currentJobName is then overwritten with the date.
                    String currentDate = list.get(i).get("access_date");
                    if (bodyFriendRadio.isChecked() && !lastHeading.equals(currentDate)) {
                        shareText.append("\n<b>"+ currentDate + ":</b>");
                        Html.fromHtml(shareText.toString());
                        lastHeading = currentDate;
                    }
                    entryLabel = currentJobName;
                    currentJobName = currentDate;
                }


                // The first ten characters of each timestamp are its day part; when both days
                // match, the end is shown only by the rest of end_time (substring(10)), the time
                // of day.
                String jobStartDate = list.get(i).get("start_time").substring(0, 10);
                String jobEndDate = (list.get(i).get("end_time")).substring(0, 10);
                String timeRange = "";
                if (jobStartDate.equals(jobEndDate)) {
                    timeRange = getDateinFormat(list.get(i).get("start_time"), 1) + "  to " + (list.get(i).get("end_time")).substring(10);
                } else {
                    timeRange = getDateinFormat(list.get(i).get("start_time"), 1) + "  to " + getDateinFormat(list.get(i).get("end_time"), 1);
                }
                // Rate per hour is taken from the entry row, not from ratePerHourList.
                String ratePerHour = CommanDAO.getCurrencyWithSymbol(Double.parseDouble(list.get(i).get("rateperhour")), getApplicationContext()); // Extract Rate per hour of current Job.

                shareText = createFriendlyBodyCsv(i, shareText, entryLabel, timeRange, ratePerHour);

            } // END LOOP



            // With the None body style no entry text was built, so a fixed "Job Entries" body is
            // sent instead.
            if (bodyNoneRadio.isChecked())
                shareText.append("Job Entries");

            // onPause and onDestroy cancel the task and null this field, so leaving the screen
            // mid-export stops the chooser from opening.
            if (exportTask != null && !exportTask.isCancelled()) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareText.toString()));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
            // Reseting the length of shareText
            shareText.setLength(0);
        } else {
            CommanDAO.showToast(getString(R.string.no_record_found), getApplicationContext());
        }

        // Posts the form reset to the UI thread, since this method runs in the background.
        resetAllLayouts();
    }

    // Writes the entries to a CSV file and shares it by e-mail
    private void createCSV() {

        // Writes an 11-column CSV of the rows to app-internal storage, builds the same optional
        // HTML body as createFriendly, and shares both through a send chooser.
        Log.d("NGTAG", "CSV Logged");
        // File name is the app name with spaces turned into underscores, then "_date_", a
        // timestamp from exportFileNameFormat and ".csv", so each export gets its own file name.
        String exportedFileName = getString(R.string.app_name).replace(" ", "_") + "_date_"
                + DateUtil.exportFileNameFormat.format(Calendar.getInstance().getTime()) + ".csv";

        StringBuilder shareText = new StringBuilder();

        // getFilesDir is private app storage, so the file is shared through FileProvider rather
        // than as a raw path.
        String output = getFilesDir().toString().concat(File.separator).concat(exportedFileName);
        Log.d("NGTAG", output);


        try {

            if (!(list.size() > 0)) {
                CommanDAO.showToast(getString(R.string.no_record_found), getApplicationContext());
            } else {
                CSVWriter csvwriter = new CSVWriter(new FileWriter(output));
                List<String[]> rows = new ArrayList<String[]>();
                String firstColumnTitle = null, secondColumnTitle = null;
                // Grouping by day puts Access Date first and Job Title second; any other choice
                // keeps Job Title first.
                if ((!orgJobRadio.isChecked()) && orgDayRadio.isChecked()) {
                    firstColumnTitle = "Access Date";
                    secondColumnTitle = "Job Title";
                } else {
                    firstColumnTitle = "Job Title";
                    secondColumnTitle = "Access Date";
                }

                rows.add(new String[]{firstColumnTitle, secondColumnTitle, "Clock In", "Clock Out", "Rate", "Break Time", "Duration", "Earning", "Overtime", "Overtime Earning", "Note"});
                String currentJobName = "";
                String lastHeading = "";
                /* END HEADING OF CSV */
                for (int i = 0; i < list.size(); i++) {

                    for (int j = 0; j < jobIdList.size(); j++)
                        if (jobIdList.get(j).equals(list.get(i).get("jobid"))) {
                            currentJobName = jobNameList.get(j);
                            break;
                        }

                    // Access date when organized by job, job name when organized by day
                    String entryLabel;
                    // Grouping by job: currentJobName fills the first column and access_date the
                    // second, matching the Job Title, Access Date header.
                    if (jobDayState == 0) { // If JOBORG then

                        if (!lastHeading.equals(currentJobName)) {
                            if (bodyFriendRadio.isChecked()) {
                                shareText.append("\n<b>"+ currentJobName + ":</b>");
                                Html.fromHtml(shareText.toString());
                            }
                            lastHeading = currentJobName;
                        }
                        entryLabel = list.get(i).get("access_date");
                    } else {
                        // Grouping by day: the date is reformatted through getDateinFormat state
                        // 0. Swapping it into currentJobName while entryLabel takes the job name
                        // makes the row match the Access Date, Job Title header.
                        String currentDate = getDateinFormat((list.get(i).get("access_date")),0);
                        if (bodyFriendRadio.isChecked() && !lastHeading.equals(currentDate)) {
                            shareText.append("\n<b>"+ currentDate + ":</b>");
                            Html.fromHtml(shareText.toString());
                            lastHeading = currentDate;
                        }
                        entryLabel = currentJobName;
                        currentJobName = currentDate;
                    }
                    /************************
                     *For friendly body format
                     ********/
                    String jobStartDate = list.get(i).get("start_time").substring(0, 10);
                    String jobEndDate = (list.get(i).get("end_time")).substring(0, 10);
                    String timeRange = "";
                    if (jobStartDate.equals(jobEndDate)) {
                        timeRange = getDateinFormat(list.get(i).get("start_time"),1) + "  to " + (list.get(i).get("end_time")).substring(10);
                    } else {
                        timeRange = getDateinFormat(list.get(i).get("start_time"),1) + "  to " + getDateinFormat(list.get(i).get("end_time"),1);
                    }
                    // The friendly body is built alongside the rows so one pass produces both the
                    // text and the file.
                    String ratePerHour = CommanDAO.getCurrencyWithSymbol(Double.parseDouble(list.get(i).get("rateperhour")), getApplicationContext());
                    shareText = createFriendlyBodyCsv(i, shareText, entryLabel, timeRange, ratePerHour);

                    /*End hours format*/
                    /*
                    * For Table Column Data
                    * */
                    String rate = CommanDAO.getCurrencyWithSymbol(Double.parseDouble(list.get(i).get("rateperhour")), getApplicationContext());
                    String brk = NumberUtil.setElapsedTime(Integer.parseInt(list.get(i).get("break_time")));
                    String dur = NumberUtil.setElapsedTime(Integer.parseInt(list.get(i).get("duration")));
                    String earings = NumberUtil.formatMinusValue(getApplicationContext()).format(Double.parseDouble(list.get(i).get("total_money")));
                    String otDur = NumberUtil.setElapsedTime(Integer.parseInt(list.get(i).get("ot_duration")));
                    // Overtime earning is the sum of the two overtime columns, so daily 4.5 and
                    // weekly 2 give 6.5, shown with the currency symbol.
                    String otEarings = CommanDAO.getCurrencyWithSymbol((Double.parseDouble(list.get(i).get("daily_overtime")) + Double.parseDouble(list.get(i).get("weekly_overtime"))), getApplicationContext());
                    // The 11 values line up with the 11 header titles; clock in and out stay as
                    // raw database timestamps.
                    rows.add(new String[]{currentJobName, entryLabel, list.get(i).get("start_time"), list.get(i).get("end_time"), rate, brk, dur, earings, otDur, otEarings, list.get(i).get("note")});
                }

                LogUtil.printLog("Data", shareText.toString()+"");
                //Writting to CSV
                csvwriter.writeAll(rows);
                // Closing flushes the FileWriter, so the file is complete before it is attached.
                csvwriter.close();
                File filelocation = new File(output);

                if (bodyNoneRadio.isChecked())
                    shareText.append("Job Entries");
                if (exportTask != null && !exportTask.isCancelled()) {
                    // Sends the intent for email
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareText.toString()));

                    // Attach the csv file if it was written
                    if (filelocation.exists()) {
                        // The authority string has to match a FileProvider declared for the app,
                        // and the file has to lie under one of its configured paths; otherwise
                        // getUriForFile throws.
                        Uri fileUri = FileProvider.getUriForFile(this,
                                "com.lorlalin.hourstracking.fileprovider", filelocation);

                        // Lets the receiving mail app read the content URI without storage
                        // permission.
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
                    }
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
                // Reseting the length of shareText
                shareText.setLength(0);
            }

            resetAllLayouts();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the jobs into the id, name and rate lists
     */
    public void setJobList(String sorting) {
        // Clears all four lists first so repeated calls do not duplicate jobs.
        jobIdList.clear();
        jobName.clear();
        jobNameList.clear();
        ratePerHourList.clear();

        List<HashMap<String, String>> jobs = JobDAO.getJobsValues(sorting, 0, getApplicationContext());
        // "All Jobs" is added even when there are no jobs, so jobName always has at least one
        // item.
        jobName.add("All Jobs");
        if (jobs.size() > 0) {

            for (int i = 0; i < jobs.size(); i++) {
                jobIdList.add(jobs.get(i).get("id"));
                jobNameList.add(jobs.get(i).get("title"));
                jobName.add(jobs.get(i).get("title"));
                ratePerHourList.add(jobs.get(i).get("rateperhour"));
            }
        }
    }

    /**
     * Current export task; null or cancelled means no export is running.
     */
    ExportTask exportTask;

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause means an export never finishes after the user leaves; the builders
        // check the cancelled state before opening the chooser.
        cancelExportTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelExportTask();
    }

    /**
     * Starts a new task for the given code. A task that is still running is cancelled first, so
     * only the latest export can open a chooser.
     */
    public void callExportEntriesTask(int exportVal) {
        try {
            if (exportTask == null) {
                createNewExportTask(exportVal);
            } else if (exportTask.isCancelled()) {
                createNewExportTask(exportVal);
            } else {
                cancelExportTask();
                createNewExportTask(exportVal);
            }

        } catch (Exception e) {
        }

    }


    /**
     * Starts a new export task
     */

    public void createNewExportTask(int exportVal) {
        exportTask = new ExportTask();
        exportTask.execute(exportVal);   // Called ExportTask and executed
    }

    /**
     * Runs runExport off the main thread. The form is reset inside the builders through
     * resetAllLayouts, not in onPostExecute.
     */
    public class ExportTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the form can be disabled here before
            // background work begins.
            showProgressLayout(true);
            disableMenu(true);
        }

        @Override
        protected Void doInBackground(Integer... param) {
            try {
                // Exceptions from the export are swallowed, and the progress layout is then only
                // reset where the builders reach resetAllLayouts.
                runExport(param[0]);
            } catch (Exception e) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * To cancel export Entry
     */
    private void cancelExportTask() {
        // Nulling the field after cancel(true) makes the builders' exportTask checks fail even if
        // the task keeps running.
        if (exportTask != null && !exportTask.isCancelled()) {
            exportTask.cancel(true);
            exportTask = null;
        }
    }

    /**
     * Disable menu
     */
    public void disableMenu(boolean isDisable) {
        // Inverse of isDisable: true disables item 0 and false enables it. It does nothing before
        // the menu exists.
        try {
            if(mMenu!=null)
                mMenu.getItem(0).setEnabled(isDisable == true ? false : true);
        } catch (Exception e) {

        }

    }

    /**
     * true shows the progress layout, disables every input and greys the labels; false reverses
     * this. The views must already be bound.
     */
    public void showProgressLayout(boolean isShow) {
        try {
            if (exportEntriesProgressLayout != null) {
                if (isShow) {
                    exportEntriesProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    exportEntriesProgressLayout.setVisibility(View.GONE);
                }
            }
            // The form views are toggled only when the scroll container was found.
            if (layout_container != null) {
                edtStartDate.setEnabled(isShow == true ? false : true);
                edtEndDate.setEnabled(isShow == true ? false : true);
                spnJobList.setEnabled(isShow == true ? false : true);
                bodyFriendRadio.setEnabled(isShow == true ? false : true);
                bodyNoneRadio.setEnabled(isShow == true ? false : true);
                orgJobRadio.setEnabled(isShow == true ? false : true);
                orgDayRadio.setEnabled(isShow == true ? false : true);
                attachCsvRadio.setEnabled(isShow == true ? false : true);;
                attachPdfRadio.setEnabled(isShow == true ? false : true);
                attachNoneRadio.setEnabled(isShow == true ? false : true);
                if(isShow){
                    textView_exp_startDate.setTextColor(Color.GRAY); textView_exp_endDate.setTextColor(Color.GRAY);
                    textView_exp_spnJobEntry_name.setTextColor(Color.GRAY); textView_exp_body_text.setTextColor(Color.GRAY);
                    textView_exp_organize_text.setTextColor(Color.GRAY); textView_exp_attach_text.setTextColor(Color.GRAY);
                }else{
                    textView_exp_startDate.setTextColor(Color.BLACK); textView_exp_endDate.setTextColor(Color.BLACK);
                    textView_exp_spnJobEntry_name.setTextColor(Color.BLACK); textView_exp_body_text.setTextColor(Color.BLACK);
                    textView_exp_organize_text.setTextColor(Color.BLACK); textView_exp_attach_text.setTextColor(Color.BLACK);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * To reset all layout to default
     */

    public void resetAllLayouts() {
        try {
            // Posted to the UI thread because it is called from the export task's background
            // thread, and views may only be touched on the UI thread.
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

    /**
     * Dispatches on the task code after adding AllJobsState again: 3 sends the text body only and
     * 2 writes and attaches the CSV.
     */
    public void runExport(int val) {
        switch (val + AllJobsState) {
            case 3:
                createFriendly();
                break;
            case 2:
                createCSV();
                break;


        }
    }


    /*******
     * Asks for the storage permissions and closes the screen if they are denied
     ***/
    private void askForStoragePermission(){
            // The result arrives as a Message whose bundle holds a boolean under
            // CommanDAO.KEY_PERMISSION_STATUS; a denial closes this screen.
            Handler.Callback callback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Bundle bData = message.getData();
                    boolean isSuccessAccept = bData.getBoolean(CommanDAO.KEY_PERMISSION_STATUS);
                    if (isSuccessAccept) {
                        Log.d("NGTAG", "GOT IT");
                    } else {
                        Log.d("NGTAG", "DENIED IT");
                        finish();
                    }
                    return true;
                }
            };
            // Both read and write external storage are requested together in one call.
            String[] permArray = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // Uses the static activity, which onCreate sets before calling this method.
            CommanDAO.askForPermissions(permArray, callback, activity);
    }
}
