/*
 * Runs the screen that adds or edits one timed work entry for a job and shows a shared banner ad
 * in its footer. The intent's entry state is 0 to add or the id of the entry to edit, and an
 * optional job id preselects the job spinner. Date, time, duration and break dialogs write shared
 * static fields and end in getDuration or setDurationwithBreak, which derive the net duration.
 * Save runs inputValidate, then saveJobEntryData rounds, prices and writes the entry through
 * CommanDAO and refreshes overtime and deductions. Per-field first-change counters decide when
 * back asks before discarding.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.LogUtil;
import com.lorlalin.hourstracking.util.NumberUtil;
import com.lorlalin.hourstracking.util.ParseLocale;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity whose content is inflated into the middle area provided by its AdLayout superclass.
 * Most working state is static, so it is shared by every instance and kept while the process
 * lives; only the fields that onCreate, setOncreateControl and fillControls assign are reset when
 * the screen opens, and a second instance would overwrite the first one's values.
 */
public class AddEditJobEntryActivity extends AdLayout {

    /**
     * Start and end date, start and end time, duration and break open dialogs on click; rate and
     * tax are typed and reformatted by watchers, and the note is only watched to detect edits.
     */
    private EditText edtStartDate, edtEndDate, edtStartTime, edtEndTime, edtDuration, edtBreakTime, edtRatePerHour, edtEstiTaxRate, edtNote;
    private Spinner spnJobList;
    /**
     * Banner shown only while the edited entry is stored as paid.
     */
    private TextView paidEntryTopTextView;

    private Button btnJobEntryPaid;
    private Switch switchIsOTFree;
    private static Toolbar mToolbar;

    private static final int ID_SAVE_JOB = 1;
    /**
     * selectionId indexes the three job lists; in edit mode it stays on the entry's original job,
     * while spnEditJobId holds the job id of the current spinner choice, so saveJobEntryData
     * compares them to detect that the entry was moved to another job.
     */
    private static int selectionId, spnEditJobId;
    /**
     * 0 means add mode; any other value is the id of the entry being edited, used to load, delete
     * and save it. saveJobEntryData may reset it to 0 when the entry moves to another job, turning
     * the update into an insert.
     */
    private static int AddEditEntryState;
    /**
     * Lets the overtime switch's first change in edit mode pass without marking the screen edited;
     * fillControls sets it to 1 unless the stored entry is overtime-free, where the programmatic
     * setChecked(true) consumes that first change.
     */
    private static int firstTime;
    /**
     * Kept statically so the static ad methods can reach a context; it points at the most recently
     * created instance.
     */
    private static Activity activity;
    /**
     * Footer container that receives the shared AdMobAdView.adView.
     */
    private static LinearLayout adViewFooterLayout;
    /**
     * Day-month-year texts for the end and start days; setStartEndDate parses them into endDate
     * and startDate.
     */
    static String eDate, sDate;


    /**
     * Parallel lists filled by setJobList in spinner order, so one position gives the id, title
     * and hourly rate of the same job.
     */
    public List<String> jobIdList = new ArrayList<String>();
    public List<String> jobNameList = new ArrayList<String>();
    public List<String> ratePerHourList = new ArrayList<String>();
    /**
     * After setStartEndDate these hold the picked days; getDuration then adds the time of day in
     * place, turning them into full timestamps that saveJobEntryData writes.
     */
    private static Date startDate = new Date(), endDate = new Date();
    /**
     * Created in onCreate, replaced by each date picker through setCalenderDate and read again by
     * CountTimeDayFunction when saving.
     */
    private static Calendar calendar;
    /**
     * Start and end time of day as hour, minute and second; the pickers and fillControls write
     * them, and getDuration turns them into millisecond offsets.
     */
    private static int lastStartHour, lastStartMinute, lastStartSecond, lastEndHour, lastEndMinute, lastEndSecond;
    /**
     * durationHour/durationMinute are the net worked time after the break, the value
     * saveJobEntryData rounds and prices; breakHour/breakMinute hold the break subtracted by
     * setDurationwithBreak.
     */
    private static int durationHour, durationMinute, breakHour = 0, breakMinute = 0;
    private static String timeZone;
    /**
     * Gross span between start and end as whole hours plus remaining minutes; it also caps the
     * break picker.
     */
    private static long diffHours, diffminutes;
    /**
     * isPaid and isOverTimeFree are 0/1 flags; the three edit*Watcher counters gate the first call
     * of their watcher so that filling a field on open is not an edit; editCounter makes the first
     * spinner callback in edit mode show the stored rate; isFirstEntry is passed to
     * CommanDAO.getDeductionWithMoney.
     */
    private static int isPaid = 0, editStateWatcher = 0, editCurrencyWatcher = 0, editNoteWatcher = 0, isOverTimeFree = 0, editCounter = 0, isFirstEntry = 0;

    /**
     * TotalMoney is rate times rounded duration; EstimateTaxrate and Deduction come from the
     * selected job and feed CommanDAO.getDeductionWithMoney.
     */
    private double TotalMoney, EstimateTaxrate, Deduction;
    private JSONObject entryJson;
    private static final String TAG = " DPrintSharedPref ";
    /**
     * SharedPreferenceUtil keys for the sort direction and sort column that order the job spinner.
     */
    protected static final String ID_SORT_OPTION = "sort";
    protected static final String ID_SORT = "sortValue";

    /**
     * Each picker dialog replaces this with a fresh builder.
     */
    private AlertDialog.Builder dialogBuilder;

    // This is for seconds
    int startDateSeconds = 0, endDateSeconds = 0;

    /**
     * Order matters: the spinner is filled (fixing selectionId from the intent) and the tax and
     * rate watchers are attached before setOncreateControl fills the fields, so those watchers'
     * first call sees the filled text and their counters keep it from counting as an edit;
     * firstTime is zeroed just before for the same purpose with the overtime switch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout goes into the container from getMiddleContent, and the toolbar and ad footer
        // are taken from this layout's views.
        View rootView = inflater.inflate(R.layout.addedit_jobentry_activtiy, getMiddleContent());

        isOverTimeFree = 0;
        activity = this;
        adViewFooterLayout = rootView.findViewById(R.id.footer);
        // The entry state extra must be present and numeric; setOncreateControl reads it again.
        AddEditEntryState = Integer.parseInt(getIntent().getStringExtra(getString(R.string.JOB_ADDEDIT_ENTRY_INTENT_ACT_KEY)));

        mToolbar = rootView.findViewById(R.id.mToolbar);
        // Default icon, logo and title are cleared so the inflated custom view is the toolbar's
        // only content.
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");

        View actionBarView = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(getApplicationContext(), actionBarView,
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_job_black));
        TextView toolbarNavTitle = actionBarView.findViewById(R.id.toolbarNavTitle);
        if (AddEditEntryState == 0)
            toolbarNavTitle.setText(getString(R.string.add_job_entry));
        else
            toolbarNavTitle.setText(getString(R.string.edit_job_entry));

        // Tapping the custom title behaves like the back button, including the discard prompt.
        actionBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mToolbar.addView(actionBarView);
        // Zero insets let the custom view start at the toolbar's edge.
        mToolbar.setContentInsetsAbsolute(0, 0);

        setSupportActionBar(mToolbar);

        // The current time, which fillControls uses as the default start in add mode.
        calendar = Calendar.getInstance();
        paidEntryTopTextView = rootView.findViewById(R.id.txtJobEntryTopPaid);
        edtStartDate = rootView.findViewById(R.id.edtJbEntry_startdate);
        edtEndDate = rootView.findViewById(R.id.edtJbEntry_enddate);
        edtStartTime = rootView.findViewById(R.id.edtJbEntry_starttime);
        edtEndTime = rootView.findViewById(R.id.edtJbEntry_endtime);
        edtDuration = rootView.findViewById(R.id.edtJbEntry_duration);
        edtBreakTime = rootView.findViewById(R.id.edtJbEntry_breaktime);
        edtRatePerHour = rootView.findViewById(R.id.edtJobEntry_ratePerHour);
        edtEstiTaxRate = rootView.findViewById(R.id.edtJbEntry_taxRate);
        edtNote = rootView.findViewById(R.id.edtJbEntry_note);
        btnJobEntryPaid = rootView.findViewById(R.id.btnJBEntryPaid);
        btnJobEntryPaid.setOnClickListener(paidClickListener);
        spnJobList = rootView.findViewById(R.id.spnJobEntry_name);
        switchIsOTFree = rootView.findViewById(R.id.jobEntry_swtovertime);

        setEnableBackButton();

        // Filled before the item listener is attached.
        fillJobsSpinner();
        spnJobList.setOnItemSelectedListener(jobListItemListener);
        edtStartDate.setOnClickListener(startDatePickerListener);
        edtStartDate.setClickable(true);
        edtStartTime.setOnClickListener(startTimePickerListener);
        edtStartTime.setClickable(true);
        edtEndDate.setOnClickListener(EndDatePickerListener);
        edtEndDate.setClickable(true);
        edtEndTime.setOnClickListener(endTimePickerListener);
        edtEndTime.setClickable(true);
        edtDuration.setOnClickListener(durationDialogListener);
        edtDuration.setClickable(true);
        edtBreakTime.setOnClickListener(breakTimePickerListener);
        edtBreakTime.setClickable(true);
        edtEstiTaxRate.addTextChangedListener(new CheckPercentage());
        edtRatePerHour.addTextChangedListener(new CurrencyTextWatcher());
        switchIsOTFree.setOnCheckedChangeListener(onoffChangeListener);
        firstTime = 0;
        setOncreateControl();
        noteListner();
    }

    /**
     * Marks the screen edited on note changes once editNoteWatcher has been raised past 0, using
     * it as a one-shot gate.
     */
    private void noteListner() {
        edtNote.addTextChangedListener(new TextWatcher() {

            private String text;

            @Override
            public void afterTextChanged(Editable s) {

                edtNote.getLineCount();
                // The first text change is the note being filled when the screen opens and does
                // not count as an edit. fillControls resets editNoteWatcher to 0 when it fills an
                // edited entry's note, and to 1 in add mode, where no note is filled.
                if (editNoteWatcher > 0) {
                    setIsEditPage(true);
                } else {
                    setIsEditPage(false);
                    editNoteWatcher = 1;
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Both paths return false, so Enter and every other key fall through to the field's normal
        // handling.
        edtNote.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ((EditText) v).getLineCount();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * The shared ad view is reattached on each resume because checkAds detaches it from whatever
     * parent it has.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAds();
    }

    /**
     * Only when SystemPreference.inappPlan is below 1 is the ad attached, posted 200 ms later on
     * the calling thread's Handler. A view can have only one parent, so the shared adView is
     * removed from any previous parent before being added to this footer. Footer visibility then
     * follows network availability, applied at once and again after attaching.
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
     * Builds the shared ad view only when none exists and an activity is known; any exception is
     * swallowed, and checkAds attaches only a non-null adView.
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
     * Shows the footer when the network is available and hides it otherwise, skipping a finishing
     * activity; a null activity throws inside the try and is ignored.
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

    /**
     * Hides the footer and removes its children, which also detaches the shared ad view.
     */
    public static void disableAds() {
        if (adViewFooterLayout != null) {
            adViewFooterLayout.setVisibility(View.GONE);
            adViewFooterLayout.removeAllViews();
        }
    }

    /**
     * Re-initializes the ad view with the last created activity; unlike reInitAds it does so even
     * when an ad view exists and does not catch errors.
     */
    public static void reLoadAds() {
        AdMobAdView.init(activity);
    }

    /**
     * Reads the sort preferences (defaults "ASC" and 0), rebuilds the job lists in that order and
     * selects the job found by setJobList. If the intent's job id matches no job, selectionId
     * keeps its earlier static value, 0 on first use.
     */
    private void fillJobsSpinner() {
        String sortDirection = SharedPreferenceUtil.getString(ID_SORT_OPTION, "ASC");
        int sortBy = SharedPreferenceUtil.getInt(ID_SORT, 0);
        setJobList(sortDirection, sortBy);
        // The activity layout id is passed as the row resource, but MyCustomAdapter builds every
        // row from its own layout.
        spnJobList.setAdapter(new MyCustomAdapter(this, R.layout.addedit_jobentry_activtiy, jobNameList));
        spnJobList.setSelection(selectionId);
    }


    /**
     * The three lists are cleared and refilled in query order. A missing or non-numeric job extra
     * becomes 0. For jobs with ids 3, 7 and 9 and an extra of "7", selectionId becomes 1; with
     * repeated ids the last match wins.
     */
    public void setJobList(String sortDirection, int sortBy) {
        jobIdList.clear();
        jobNameList.clear();
        ratePerHourList.clear();
        List<HashMap<String, String>> jobList;
        jobList = JobDAO.getJobsValues(sortDirection, sortBy, getApplicationContext());
        int entryJobId;
        try {
            if (this.getIntent() != null) {
                entryJobId = Integer.parseInt((this.getIntent().getStringExtra(getString(R.string.JOB_FORENTRY_INTENT_ACT_KEY))));
            } else {
                entryJobId = 0;
            }
        } catch (Exception e) {
            entryJobId = 0;
        }
        if (jobList.size() > 0) {
            for (int i = 0; i < jobList.size(); i++) {
                if (Integer.parseInt(jobList.get(i).get("id")) == entryJobId) {
                    selectionId = i;
                }

                jobIdList.add(jobList.get(i).get("id"));
                jobNameList.add(jobList.get(i).get("title"));
                ratePerHourList.add(jobList.get(i).get("rateperhour"));
            }
        }
    }

    /**
     * Seeds the date picker from the start date for pickerState 0, otherwise from the end date, or
     * from the start date while the end is empty. The first ten characters of the day-month-year
     * text with dashes removed go to CommanDAO.getPayDate; if the text is too short the exception
     * is caught and null is passed on.
     */
    private Calendar setCalenderDate(int pickerState) {
        String currentDate = null;
        try {
            if (pickerState == 0) {
                DateUtil.getDateForEdit(edtStartDate.getText().toString());
                currentDate = edtStartDate.getText().toString().substring(0, 10).replace("-", "");
            } else {
                if (edtEndDate.getText().toString().equals("")) {
                    DateUtil.getDateForEdit(edtStartDate.getText().toString());
                    currentDate = edtStartDate.getText().toString().substring(0, 10).replace("-", "");
                } else {
                    DateUtil.getDateForEdit(edtEndDate.getText().toString());
                    currentDate = edtEndDate.getText().toString().substring(0, 10).replace("-", "");
                }
            }
        } catch (Exception e) {

        }
        return CommanDAO.getPayDate(currentDate);
    }

    /**
     * Turns an end hour counted from the start day's midnight, which may exceed 24, into a 12-hour
     * display value, sets timeZone and usually lastEndHour, and through dateChange moves the end
     * date forward by hour / 24 days. Examples: 15 gives 3 pm with lastEndHour 15; 24 gives 12 am
     * with lastEndHour 0 and one day added; 30 gives 6 am; 40 gives 4 pm with lastEndHour 16.
     */
    private int getHour(int hour) {
        LogUtil.printLog("Set Else Hour", "" + hour);
        if (hour >= 12) {

            if (hour == 12) {
                dateChange(hour, 0);
                timeZone = "pm";

            } else if (hour >= 24) {
                if (hour == 24 || hour == 48 || hour == 72 || hour == 96) {
                    dateChange(hour, 0);
                    timeZone = "am";
                    lastEndHour = 0;
                    hour = 12;
                } else if (hour == 12 || hour == 36 || hour == 60 || hour == 84) {
                    dateChange(hour, 0);
                    timeZone = "pm";
                    lastEndHour = 12;
                    hour = 12;
                } else if ((hour > 24 && hour < 36)
                        || (hour > 48 && hour < 60)
                        || (hour > 72 && hour < 84)
                        || (hour > 96 && hour < 108)) {
                    dateChange(hour, 0);
                    timeZone = "am";
                    lastEndHour = hour % 12;
                    hour = hour % 12;
                } else {
                    LogUtil.printLog("Set Else Hour", "" + hour);
                    dateChange(hour, 0);
                    timeZone = "pm";
                    lastEndHour = (hour % 12) + 12;
                    hour = hour % 12;

                }
            } else {
                // For 13 to 23 lastEndHour keeps the 24-hour value while the display subtracts 12.
                dateChange(hour, 0);
                lastEndHour = hour;
                LogUtil.printLog("Set Last End Date1", "" + lastEndHour);
                LogUtil.printLog("Set Last End Date52", "" + lastEndHour);
                hour = hour == 12 ? 12 : hour - 12;
                timeZone = "pm";


            }
        } else {

            // For 0 to 11 the day is unchanged; 0 shows as 12 am with lastEndHour 0.
            dateChange(hour, 0);
            if (hour == 0) {
                hour = 12;
                lastEndHour = 0;
            }
            timeZone = "am";
        }
        return hour;
    }

    /**
     * Same 12-hour mapping as getHour, but it only sets timeZone: no end date change and no
     * lastEndHour update, so it can format any stored hour. Callers concatenate its result before
     * reading timeZone, and Java evaluates left to right, so the period matches the hour.
     */
    private int getHourforPicker(int hour) {
        if (hour >= 12) {
            if (hour == 12) {
                timeZone = "pm";
            } else if (hour >= 24) {
                if (hour == 24 || hour == 48 || hour == 72 || hour == 96) {
                    timeZone = "am";
                    hour = 12;
                } else if (hour == 12 || hour == 36 || hour == 60 || hour == 84) {
                    timeZone = "pm";
                    hour = 12; // display 12 on scroller.
                } else if ((hour > 24 && hour < 36)
                        || (hour > 48 && hour < 60)
                        || (hour > 72 && hour < 84)
                        || (hour > 96 && hour < 108)) {
                    timeZone = "am";
                    hour = hour % 12;
                } else {
                    timeZone = "pm";
                    hour = hour % 12;

                }
            } else {

                hour = hour == 12 ? 12 : hour - 12;
                timeZone = "pm";
            }
        } else {
            if (hour == 0) {
                hour = 12;
            }
            timeZone = "am";
        }
        return hour;
    }


    /**
     * Rebuilds the end date text as the start day plus hour / 24 days, with one month rollover,
     * and stores it in edtEndDate and eDate; endDate is reparsed from the previous eDate before
     * the new text is written. Example: day 30 of a 31-day month with hour 48 gives day 32, so day
     * 1 of the next month. Every call here passes fillState 0.
     */
    private void dateChange(int hour, int fillState) {

        String day = "0";
        int month, year;
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        endDate = DateUtil.getDateForEdit(eDate);
        int changeDay = hour / 24;
        month = startCalendar.get(Calendar.MONTH) + 1;
        year = startCalendar.get(Calendar.YEAR);

        if (fillState == 0) {
            if (hour < 24) {
                day = String.valueOf(startCalendar.get(Calendar.DATE));

            } else {
                day = String.valueOf(startCalendar.get(Calendar.DATE) + changeDay);
            }
            month = startCalendar.get(Calendar.MONTH) + 1;
            // Month length comes from CommanDAO.getActualDays; the single subtraction handles at
            // most one month of overflow.
            int maximumDays = CommanDAO.getActualDays(startCalendar, 31);
            if (Integer.parseInt(day) > maximumDays) {
                day = String.valueOf(Integer.parseInt(day) - maximumDays);
                month = month + 1;
                // past December: roll over into January of the next year
                if (month > 12) {

                    year += 1;
                    month = 1;
                }
            }
        }
        // Each number is formatted through R.string.spinner_value.
        edtEndDate.setText(getString(R.string.spinner_value, Integer.parseInt(day)) + "-" + getString(R.string.spinner_value, month) + "-" + year);
        eDate = edtEndDate.getText().toString();

    }

    /**
     * pickerState 0 edits the start date, any other value the end date. The picker starts from
     * setCalenderDate, whose result also replaces the shared calendar. On OK a start change also
     * becomes the end while no end date is set, and an end change fills an empty end time from
     * lastEndHour and lastEndMinute. setStartEndDate runs before dateValidate so getDuration
     * offsets fresh day values.
     */
    private void showDatePickerDialog(final int pickerState) {

        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AddEditJobEntryActivity.this, R.style.AlertDialogCustom));
        final DatePicker picker = new DatePicker(this);

        picker.setCalendarViewShown(false);
        if (pickerState == 0) {
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_start_date) + "</font>"));
        } else {
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_end_date) + "</font>"));
        }

        dialogBuilder.setView(picker);

        calendar = setCalenderDate(pickerState);

        LogUtil.printLog("Start Calendar", "" + calendar.getTime());

        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialogBuilder.setPositiveButton(getString(R.string.action_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Setting year, month and day leaves the calendar's time fields as they were.
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                LogUtil.printLog("Start Calendar Set Time", "" + calendar.getTime());
                if (pickerState == 0) {
                    sDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime());

                    edtStartDate.setText(sDate);
                    if (edtEndDate.getText().toString().trim().length() == 0) {
                        eDate = sDate;
                    }

                } else {
                    eDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime());

                    edtEndDate.setText(eDate);
                    LogUtil.printLog("Start Set End Date", "" + eDate);
                    if (edtEndTime.getText().toString().length() == 0) {
                        edtEndTime.setText(getHourforPicker(lastEndHour) + ":" + getString(R.string.spinner_value, lastEndMinute) + " " + timeZone);
                    }
                }
                setStartEndDate();
                dateValidate();
                setIsEditPage(true);
            }

        });

        dialogBuilder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        // Touches outside do not dismiss it; only OK or Cancel close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // titleDivider is looked up by name among the platform ids; when the theme has none,
        // divider is null and nothing is recolored.
        int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }

    }

    /**
     * In edit mode only, puts the seconds read from the stored entry back into startDate and
     * endDate, since the pickers work in hours and minutes. With state 0 it returns at once,
     * including after saveJobEntryData has switched a moved entry to add mode.
     */
    public void setStartEndSeconds() {
        try {
            if (AddEditEntryState == 0) return;

            if (startDate != null) startDate = getDateWithSecondsAppended(startDate, startDateSeconds);
            if (endDate != null) endDate = getDateWithSecondsAppended(endDate, endDateSeconds);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces rather than adds the seconds field and returns a new Date: 10:15:42 with 7 gives
     * 10:15:07, milliseconds untouched. On failure the input date comes back unchanged.
     */
    private Date getDateWithSecondsAppended(Date date, int seconds) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.SECOND, seconds);
            return calendar.getTime();
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * pickerState 0 edits the start time, any other value the end time; the picker opens at the
     * stored 24-hour values. On OK the chosen hour and minute replace them, the second resets to 0
     * and the field shows the 12-hour form; an empty end date is filled from eDate.
     * setStartEndDate then dateValidate recompute the span from fresh day values.
     */
    private void TimePickerDialog(final int pickerState) {

        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AddEditJobEntryActivity.this, R.style.AlertDialogCustom));

        final TimePicker picker = new TimePicker(this);
        if (pickerState == 0) {
            picker.setCurrentHour(lastStartHour);
            picker.setCurrentMinute(lastStartMinute);
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_start_time) + "</font>"));
        } else {
            picker.setCurrentHour(lastEndHour);
            picker.setCurrentMinute(lastEndMinute);
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_end_time) + "</font>"));
        }

        dialogBuilder.setView(picker);

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Stored seconds are restored before the picker is read; Cancel does the same.
                setStartEndSeconds();
                if (pickerState == 0) {
                    int hour = picker.getCurrentHour();
                    lastStartHour = hour;

                    int minute = picker.getCurrentMinute();
                    lastStartMinute = minute;
                    lastStartSecond = 0;
                    edtStartTime.setText(getHourforPicker(hour) + ":" + getString(R.string.spinner_value, minute) + " " + timeZone);
                } else {

                    int endhour = picker.getCurrentHour();
                    lastEndHour = endhour;
                    int endminute = picker.getCurrentMinute();
                    lastEndMinute = endminute;
                    lastEndSecond = 0;
                    edtEndTime.setText(getHourforPicker(endhour) + ":" + getString(R.string.spinner_value, endminute) + " " + timeZone);
                    if (edtEndDate.getText().length() == 0) {
                        edtEndDate.setText(eDate);
                    }
                }
                setStartEndDate();
                dateValidate();
                picker.clearFocus();
                setIsEditPage(true);
            }
        });

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                setStartEndSeconds();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }

    /**
     * Reparses both days from sDate and eDate, discarding any time offsets getDuration added
     * earlier, so it has to run before every getDuration.
     */
    private void setStartEndDate() {
        startDate = DateUtil.getDateForEdit(sDate);
        LogUtil.printLog("StartDate", "" + startDate);
        endDate = DateUtil.getDateForEdit(eDate);
        LogUtil.printLog("StartDate", "" + endDate);

    }

    /**
     * A single Save action, always shown in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, ID_SAVE_JOB, 0, "Save");
        item.setIcon(R.drawable.abs__ic_cab_done_holo_light);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    /**
     * Save finishes the screen only when validation passes and saveJobEntryData returns a positive
     * minute count; the edited flag is cleared before finishing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ID_SAVE_JOB:
                if (inputValidate()) {
                    if (saveJobEntryData() > 0) {
                        setIsEditPage(false);
                        finish();
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the end fields are checked, since fillControls fills the start in add mode and loads
     * both in edit mode. Both empty, end date missing and end time missing each show their own
     * alert and return false.
     */
    public boolean inputValidate() {
        if (edtEndDate.getText().toString().length() == 0 && edtEndTime.getText().toString().length() == 0) {
            edtEndDate.setError(getString(R.string.error_required));
            edtEndTime.setError(getString(R.string.error_required));
            commonAlert(getString(R.string.zero_duration_alert), getString(R.string.set_end_date_time));
            return false;
        } else if (edtEndDate.getText().toString().length() == 0) {
            edtEndDate.setError(getString(R.string.error_required));
            commonAlert(getString(R.string.zero_duration_alert), getString(R.string.set_alert_end_date));
            return false;
        } else if (edtEndTime.getText().toString().length() == 0) {
            edtEndDate.setError(null);
            edtEndTime.setError(getString(R.string.error_required));
            commonAlert(getString(R.string.zero_duration_alert), getString(R.string.set_alert_end_time));
            return false;
        } else {
            edtEndDate.setError(null);
            edtEndTime.setError(null);
            return true;
        }
    }


    /**
     * Chooses how to rebuild the span after a date or time change. With no end date the end copies
     * the start day and time, giving a zero span. A matching day text or an earlier start day
     * recomputes only once an end time exists. An end day before the start shows an error and
     * forces 0h 0m without calling getDuration.
     */
    private void dateValidate() {
        if (edtEndDate.getText().toString().equals("")) {
            endDate = startDate;
            // eDate takes sDate so the reparse in setStartEndDate gives both ends the same day.
            eDate = sDate;
            setStartEndDate();
            lastEndHour = lastStartHour;
            lastEndMinute = lastStartMinute;
            lastEndSecond = lastStartSecond;
            LogUtil.printLog("Start Date Change", "Come Message");
            getDuration();
        } else if (edtStartDate.getText().toString().equals(edtEndDate.getText().toString())) {
            if (!edtEndTime.getText().toString().equals("")) {
                edtEndDate.setError(null);
                getDuration();
            }
        } else if (startDate.before(endDate)) {
            if (!edtEndTime.getText().toString().equals("")) {
                edtEndDate.setError(null);
                getDuration();
            }
        } else {
            edtEndDate.setError(getString(R.string.error_required));
            commonAlert(getString(R.string.set_alert_text), getString(R.string.set_end_date_after_start));
            durationMinute = 0;
            durationHour = 0;
            edtDuration.setText("0h 0m");
        }
    }

    /**
     * Adds each time of day to its day value in place, so it needs fresh values from
     * setStartEndDate; calling it twice without that would add the offsets twice. The millisecond
     * difference becomes whole hours and leftover minutes, dropping seconds. Example: 09:30 to
     * 17:15 on one day is 465 minutes, 7h 45m, before setDurationwithBreak subtracts the break. A
     * negative span alerts, zero is silent, and both store 0h 0m.
     */
    private void getDuration() {
        // The offsets use int arithmetic; the largest, 23 h 59 m 59 s, is 86,399,000 ms, within
        // int range.
        startDate.setTime(startDate.getTime() + (((lastStartHour) * 60 * 60 * 1000)
                + lastStartMinute * 60 * 1000 + (lastStartSecond * 1000)));
        endDate.setTime(endDate.getTime() + (((lastEndHour) * 60 * 60 * 1000)
                + lastEndMinute * 60 * 1000 + (lastEndSecond * 1000)));
        long diff = endDate.getTime() - startDate.getTime();
        if (diff > 0) {
            long diffMinutes = diff / (60 * 1000);
            long diffHour = diffMinutes / 60;
            diffminutes = diffMinutes % 60;
            diffHours = diffHour;
            edtDuration.setText(diffHour + "h " + diffminutes + "m");
            setDuartionHourMinute((int) diffHour, (int) diffminutes);
            // Now check If there is any Break Fill 
            setDurationwithBreak();
        } else {
            if (diff < 0) {
                commonAlert(getString(R.string.set_alert_text), getString(R.string.set_end_time_after_start));
            }
            diffminutes = 0;
            diffHours = 0;
            edtDuration.setText("0h 0m");
            setDuartionHourMinute((int) diffHours, (int) diffminutes);
            setDurationwithBreak();
        }
    }

    /**
     * pickerState 0 sets the duration: hours 0 to 100 and minutes 0 to 59, starting at the current
     * span, with more than 100 hours shown as 0. Any other value sets the break, capped by the
     * gross span: hours up to diffHours and, at that hour, minutes up to diffminutes. Example: a
     * 2h 20m span allows break hours 0 to 2, with minutes limited to 0 to 20 only when 2 is
     * chosen. OK hands the values to setDuration or setBreak.
     */
    private void numberPickerDialog(final int pickerState) {

        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AddEditJobEntryActivity.this, R.style.AlertDialogCustom));
        if (pickerState == 0) {
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_duration) + "</font>"));
        } else {
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.set_break_time) + "</font>"));
        }

        View numberHRLayout = getLayoutInflater().inflate(R.layout.alert_hour_minute, null);

        dialogBuilder.setView(numberHRLayout);
        final NumberPicker hourPicker = numberHRLayout.findViewById(R.id.jobEntry_hourPicker);
        final NumberPicker minutePicker = numberHRLayout.findViewById(R.id.jobEntry_minutePicker);
        if (pickerState == 0) {

            hourPicker.setMinValue(0);
            minutePicker.setMinValue(0);

            hourPicker.setMaxValue(100);
            minutePicker.setMaxValue(59);
            if (diffHours > 100) {
                hourPicker.setValue(0);
            } else {
                hourPicker.setValue((int) diffHours);
            }
            minutePicker.setValue((int) diffminutes);

        } else {
            hourPicker.setMinValue(0);
            minutePicker.setMinValue(0);

            hourPicker.setMaxValue((int) diffHours);
            LogUtil.printLog("diffHours", "" + diffHours);

            if (diffHours > 0) {
                if (breakHour == diffHours) {
                    minutePicker.setMaxValue((int) diffminutes);
                } else {
                    minutePicker.setMaxValue(59);
                }
            } else {
                minutePicker.setMaxValue((int) diffminutes);
            }

            // The minute cap depends on the chosen hour, so it is recomputed on every hour change.
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (diffHours > 0) {
                        if (newVal == diffHours) {
                            minutePicker.setMaxValue((int) diffminutes);
                        } else {
                            minutePicker.setMaxValue(59);
                        }
                    } else {
                        minutePicker.setMaxValue((int) diffminutes);
                    }

                }
            });
            if (breakHour > 100) {
                hourPicker.setValue(0);
            } else {
                hourPicker.setValue(breakHour);
            }
            minutePicker.setValue(breakMinute);

        }

        dialogBuilder.setPositiveButton(getString(R.string.action_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                if (pickerState == 0) {
                    setDuration(hourPicker.getValue(), minutePicker.getValue());
                } else {
                    setBreak(hourPicker.getValue(), minutePicker.getValue());
                }
                setIsEditPage(true);
            }

        });
        dialogBuilder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }


    /**
     * Derives the end from the start plus the chosen duration. Minutes of 60 or more carry one
     * hour; getHour then gives the 12-hour end and advances the end date past midnight. Example:
     * 22:50 plus 3h 20m gives 70 minutes, so hour 22 + 1 + 3 = 26: getHour yields 2 am with
     * lastEndHour 2 and the end date one day later, and the end time reads 2:10 am. endDate is
     * then rebuilt from the end date text plus the end time.
     */
    private void setDuration(int hour, int minute) {
        int startHour = lastStartHour, startMinute = lastStartMinute;

        diffHours = hour;
        diffminutes = minute;
        lastEndHour = startHour;
        lastEndHour = lastEndHour + (int) diffHours;
        lastEndMinute = startMinute;
        lastEndMinute = lastEndMinute + (int) diffminutes;

        if (lastEndMinute >= 60) {
            // Both minute parts are at most 59, so the sum stays below 120 and the 60 and above-60
            // branches both carry exactly one hour.
            if (lastEndMinute == 60) {
                // When start plus duration is under 12, lastEndHour takes the hour returned by
                // getHour.
                if (lastEndHour < 12) {
                    startHour++;
                    hour = getHour(startHour + (int) diffHours);
                    lastEndHour = hour;
                } else {
                    startHour++;
                    hour = getHour(startHour + (int) diffHours);
                }
            } else {
                int extraHours = lastEndMinute / 60;
                if (lastEndHour < 12) {
                    hour = getHour(startHour + extraHours + (int) diffHours);
                    lastEndHour = hour;
                } else {
                    hour = getHour(startHour + extraHours + (int) diffHours);
                }
            }
            lastEndMinute = lastEndMinute % 60;
        } else {
            hour = getHour(startHour + (int) diffHours);
        }
        // This text is replaced by setDurationwithBreak at the end of the method.
        edtDuration.setText(diffHours + "h " + minute + "m");
        setDuartionHourMinute((int) diffHours, minute);
        edtEndTime.setText(hour + ":" + getString(R.string.spinner_value, lastEndMinute) + " " + timeZone);
        endDate = DateUtil.getDateForEdit(edtEndDate.getText().toString());
        // An end of 12 in the am period adds no hour offset, placing the end at the start of that
        // day.
        if (lastEndHour == 12 && timeZone.equals("am")) {
            endDate.setTime(endDate.getTime() + (lastEndHour * 0) + (lastEndMinute * 60 * 1000) + (0 * 1000));
        } else {
            endDate.setTime(endDate.getTime() + (lastEndHour * 60 * 60 * 1000) + (lastEndMinute * 60 * 1000) + (0 * 1000));
        }
        setDurationwithBreak();
    }

    /**
     * Stores the break and recomputes the net duration from the current gross span.
     */
    private void setBreak(int hour, int minute) {

        breakHour = hour;
        breakMinute = minute;
        setDurationwithBreak();
        edtBreakTime.setText(breakHour + "h " + breakMinute + "m");
    }


    /**
     * Net time is the gross span minus the break, both turned into minute totals through
     * CommanDAO.convertMinute; a break equal to or longer than the span gives 0h 0m. The result
     * becomes the durationHour and durationMinute that saveJobEntryData saves.
     */
    private void setDurationwithBreak() {
        int durationMin = (int) ((CommanDAO.convertMinute((int) diffHours, (int) diffminutes)) - (CommanDAO.convertMinute(breakHour, breakMinute)));
        int hr = 0, mi = 0;
        if (durationMin <= 0) {
            hr = 0;
            mi = 0;
        } else {
            hr = CommanDAO.convertHour(durationMin);
            mi = CommanDAO.convertMinute(durationMin);
        }
        durationHour = hr;
        durationMinute = mi;
        edtDuration.setText(hr + "h " + mi + "m");
    }


    /**
     * Each call here is followed by setDurationwithBreak, which overwrites these values with the
     * net time.
     */
    private void setDuartionHourMinute(int hours, int minutes) {
        durationHour = hours;
        durationMinute = minutes;
    }

    /**
     * Rounds the net duration by the selected job's rule, prices it, works out the day the hours
     * count toward and writes the entry; returns the rounded minutes, 0 when nothing was saved.
     * The spinner's selected item id is used as a list index, which holds because ArrayAdapter
     * uses positions as ids.
     */
    private int saveJobEntryData() {
        int totalMin = 0, breakMin = 0;
        Double ratePerHour;


        // Rounded through CommanDAO.applyRoundTime; a negative part leaves totalMin at 0.
        Integer duration[] = CommanDAO.applyRoundTime(durationHour, durationMinute, 0, jobIdList.get((int) spnJobList.getSelectedItemId()), getApplicationContext());

        if (duration[0] >= 0 && duration[1] >= 0) {
            totalMin = CommanDAO.convertMinute(duration[0], duration[1]);
        }

        breakMin = CommanDAO.convertMinute(breakHour, breakMinute);


        // Parsed from the formatted rate text, which may hold a currency symbol.
        ratePerHour = CommanDAO.getDoubleFlatValue(edtRatePerHour.getText().toString(), getApplicationContext());

        // Rate times rounded minutes over 60: 12.00 per hour for 7h 30m is 12 × 450 / 60 = 90.0,
        // then rounded by NumberUtil.
        TotalMoney = ratePerHour * ((duration[0] * 60) + duration[1]) / 60;
        TotalMoney = NumberUtil.getRoundedValue(TotalMoney);


        String counttimeForDay = CountTimeDayFunction();


        // New entries drop the seconds from both ends.
        if (AddEditEntryState == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
            startDate = calendar.getTime();
            try {
                if (startDate != null) startDate = getDateWithSecondsAppended(startDate, 0);
                if (endDate != null) endDate = getDateWithSecondsAppended(endDate, 0);
            } catch (Exception e) {
            }
        }
        if (totalMin > 0) {
            // In edit mode a changed job deletes the stored entry and switches to add mode, so the
            // write below inserts a fresh row under the new job, with isFirstEntry 2 going to the
            // deduction calculation. The deletion happens before that write.
            if (AddEditEntryState > 0) {
                List<String> deductionList = JobEntryDAO.getTotalDeduct(jobIdList.get((int) spnJobList.getSelectedItemId()), getApplicationContext());
                if (deductionList.size() > 0) {
                    if (Integer.parseInt(jobIdList.get(selectionId)) != spnEditJobId) {
                        isFirstEntry = 2;
                        JobEntryDAO.deleteJobSingleEntry("" + AddEditEntryState, getApplicationContext());
                        AddEditEntryState = 0;
                    } else {
                        // With the job unchanged, isFirstEntry becomes 0 when the head of the
                        // job's deduction list equals this entry's id.
                        if (deductionList.get(0).equals(AddEditEntryState + "")) {
                            isFirstEntry = 0;
                        }
                    }
                }
                setStartEndSeconds();
            }
            // The tax field's text with its percent sign removed.
            EstimateTaxrate = Double.parseDouble(edtEstiTaxRate.getText().toString().replace("%", ""));

            List<Double> netAndDeduction = CommanDAO.getDeductionWithMoney(EstimateTaxrate, Deduction, TotalMoney, AddEditEntryState, isFirstEntry);

            if (CommanDAO.saveDataFromJobEntry(AddEditEntryState, jobIdList.get((int) spnJobList.getSelectedItemId()),
                    ratePerHour, counttimeForDay, DateUtil.dbFullDateFormat.format(startDate), DateUtil.dbFullDateFormat.format(endDate), breakMin, String.valueOf(totalMin), isOverTimeFree, netAndDeduction.get(0), "0", 0.0, 0.0, 0.0,
                    edtNote.getText().toString(), isPaid, 1, TotalMoney, String.valueOf(EstimateTaxrate), netAndDeduction.get(1), getApplicationContext())) {

                if (AddEditEntryState == 0) {
                    // new entry is completed.
                    CommanDAO.showToast(getString(R.string.job_entry_success_message), getApplicationContext());
                } else {
                    CommanDAO.showToast(getString(R.string.job_entry_update_success_message), getApplicationContext());
                }
                // Overtime is recomputed for the counted day and the selected job.
                CommanDAO.updateTabelwithOT(counttimeForDay, jobIdList.get((int) spnJobList.getSelectedItemId()), getApplicationContext());
                // After a move, the original job's totals are refreshed: if its stored deduction
                // text differs from the job's current deduction, the deduction is recomputed and
                // stored against the entry id at the head of that job's deduction list, then its
                // overtime is refreshed. In add mode selectionId follows the spinner, so this
                // branch is skipped.
                if (Integer.parseInt(jobIdList.get(selectionId)) != spnEditJobId) {


                    List<String> deductionList = JobEntryDAO.getTotalDeduct(jobIdList.get(selectionId), getApplicationContext());
                    if (deductionList.size() > 0) {
                        List<Double> taxAndDeduction = JobDAO.getJobsEstimateDeduct(jobIdList.get(selectionId), getApplicationContext());

                        EstimateTaxrate = Double.parseDouble(deductionList.get(2));
                        Deduction = taxAndDeduction.get(1);


                        if (!deductionList.get(3).equals(Deduction + "")) {
                            netAndDeduction.clear();
                            netAndDeduction = CommanDAO.getDeductionWithMoney(EstimateTaxrate, Deduction, Double.parseDouble(deductionList.get(1)), 0, 0);

                            JobEntryDAO.updateTotalDeduction(netAndDeduction.get(0), deductionList.get(0), netAndDeduction.get(1), getApplicationContext());
                        }

                    }
                    CommanDAO.getOverTimeDetail(jobIdList.get(selectionId), getApplicationContext());
                    CommanDAO.updateTabelwithOT(counttimeForDay, jobIdList.get(selectionId), getApplicationContext());

                }
            } else {
                if (AddEditEntryState == 0) {
                    CommanDAO.showToast(getString(R.string.failed_jobentry_message), getApplicationContext());
                } else {
                    CommanDAO.showToast(getString(R.string.failed_update_jobentry_message), getApplicationContext());
                }
            }
        } else {
            commonAlert(getString(R.string.zero_duration_alert), getString(R.string.set_zero_duration_text));
        }
        return totalMin;
    }

    /**
     * SystemPreference.counttimeforday picks the day the hours count toward: 0 lets
     * DateUtil.setCountTimeForDay decide from start, end and the shared calendar, 1 uses the start
     * day, 2 the end day, and any other value yields null.
     */
    private String CountTimeDayFunction() {
        String counttimeForDay = null;
        if (SystemPreference.counttimeforday == 0) {

            LogUtil.printLog("Calendar Time", "" + calendar.getTime());
            counttimeForDay = DateUtil.setCountTimeForDay(startDate, endDate, calendar);
        } else if (SystemPreference.counttimeforday == 1) {
            counttimeForDay = DateUtil.df.format(startDate);
        } else if (SystemPreference.counttimeforday == 2) {
            counttimeForDay = DateUtil.df.format(endDate);
        }
        return counttimeForDay;
    }


    /**
     * Resets the per-screen state and fills the form. Add mode takes the current time as the start
     * and leaves end date and time empty, so inputValidate demands them. Edit mode loads the entry
     * by id, finishes the screen when it is missing, and restores dates, times, seconds, overtime
     * flag, break, note, paid flag and tax; the break is set before getDuration so the net
     * duration already subtracts it.
     */
    private void fillControls() {
        diffHours = 0;
        diffminutes = 0;
        eDate = null;
        sDate = null;
        endDateSeconds = 0;
        startDateSeconds = 0;
        try {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
        } catch (Exception e) {
        }

        if (AddEditEntryState == 0) {
            LogUtil.printLog("Start Add Date", "" + calendar.getTime());
            editNoteWatcher = 1;
            editCurrencyWatcher = 0;
            editStateWatcher = 0;
            // Start and end texts both become today, but only the start field shows it.
            sDate = DateUtil.dateFormat.format(calendar.getTime());
            eDate = sDate;
            edtStartDate.setText(sDate);

            lastStartHour = calendar.get(Calendar.HOUR_OF_DAY);
            lastEndHour = lastStartHour;
            lastStartMinute = calendar.get(Calendar.MINUTE);
            lastEndMinute = lastStartMinute;
            try {
                startDate = DateUtil.dbFullDateFormat.parse(DateUtil.dbFullDateFormat.format(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            edtStartTime.setText(getHourforPicker(lastStartHour) + ":" + getString(R.string.spinner_value, lastStartMinute) + " " + timeZone);
            breakMinute = 0;
            breakHour = 0;
            isPaid = 0;
            firstTime = 1;

        } else {
            editNoteWatcher = 0;
            editCurrencyWatcher = 0;
            editStateWatcher = 0;
            editCounter = 0;
            entryJson = JobEntryDAO.getJobEntryDetail(String.valueOf(AddEditEntryState), getApplicationContext());
            // setOncreateControl checks entryJson for null after this early return.
            if (entryJson == null) {
                finish();
                return;
            }
            // Returns the spinner to the job selected from the intent.
            spnJobList.setSelection(selectionId);


            sDate = DateUtil.getDateFormatForEdit(entryJson.optString("start_time"));
            // Seconds are kept apart because the fields and pickers carry only hours and minutes;
            // setStartEndSeconds reapplies them.
            startDateSeconds = getSecondsFromString(entryJson.optString("start_time"));
            edtStartDate.setText(sDate);
            eDate = DateUtil.getDateFormatForEdit(entryJson.optString("end_time"));
            endDateSeconds = getSecondsFromString(entryJson.optString("end_time"));
            edtEndDate.setText(eDate);
            Date date = null;
            try {
                date = DateUtil.dbFullDateFormat.parse(entryJson.optString("start_time"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                calendar.setTime(date);
            }

            lastStartHour = calendar.get(Calendar.HOUR_OF_DAY);
            lastStartMinute = calendar.get(Calendar.MINUTE);
            lastStartSecond = calendar.get(Calendar.SECOND);


            Date endDateTime = null;
            try {
                endDateTime = DateUtil.dbFullDateFormat.parse(entryJson.optString("end_time"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                calendar.setTime(endDateTime);
            }
            lastEndHour = calendar.get(Calendar.HOUR_OF_DAY);
            lastEndMinute = calendar.get(Calendar.MINUTE);
            lastEndSecond = calendar.get(Calendar.SECOND);
            edtStartTime.setText(getHourforPicker(lastStartHour) + ":" + getString(R.string.spinner_value, lastStartMinute) + " " + timeZone);
            edtEndTime.setText(getHourforPicker(lastEndHour) + ":" + getString(R.string.spinner_value, lastEndMinute) + " " + timeZone);

            // Stored duration in minutes; getDuration below replaces this span with one computed
            // from the dates.
            int totalDuration = Integer.parseInt(entryJson.optString("duration"));
            diffHours = CommanDAO.convertHour(totalDuration);
            diffminutes = CommanDAO.convertMinute(totalDuration);


            // For an overtime-free entry setChecked(true) fires the listener, which sees firstTime
            // 0 and only raises it; setting an unchecked switch to false fires nothing, so
            // firstTime is set here.
            isOverTimeFree = (Integer.parseInt(entryJson.optString("isovertime_free")));
            if (isOverTimeFree == 0) {
                switchIsOTFree.setChecked(false);
                firstTime = 1;
            } else {
                switchIsOTFree.setChecked(true);
            }

            // Day values must be fresh before getDuration adds the times of day.
            setStartEndDate();


            int breakMin = (Integer.parseInt(entryJson.optString("break_time")));
            LogUtil.printLog("Break TIme", "" + breakMin);
            breakHour = CommanDAO.convertHour(breakMin);
            breakMinute = CommanDAO.convertMinute(breakMin);
            edtBreakTime.setText(breakHour + "h " + breakMinute + "m");
            getDuration();

            edtNote.setText(entryJson.optString("note"));
            isPaid = Integer.parseInt(entryJson.optString("ispaid"));

            edtEstiTaxRate.setText(NumberUtil.getFormater().format(entryJson.optDouble("taxrate")));

        }
    }


    /**
     * Returns 0 when the text cannot be parsed.
     */
    private int getSecondsFromString(String dateFull) {
        int seconds = 0;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtil.dbFullDateFormat.parse(dateFull));
            seconds = cal.get(Calendar.SECOND);
        } catch (Exception e) {
        }
        return seconds;
    }

    /**
     * The paid toggle is hidden in add mode and shown in edit mode.
     */
    private void Vis_InvisButton(int Vis_invis) {
        if (Vis_invis == 0) {
            btnJobEntryPaid.setVisibility(View.GONE);

        } else {
            btnJobEntryPaid.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 0 disables every input and keeps the keyboard hidden, as for paid entries; other values
     * enable them. The paid button is not in this list, so it stays usable.
     */
    private void Vis_InvisControls(int Vis_invis) {
        if (Vis_invis == 0) {
            edtRatePerHour.setEnabled(false);
            edtStartDate.setEnabled(false);
            edtStartTime.setEnabled(false);
            edtEndDate.setEnabled(false);
            edtEndTime.setEnabled(false);
            edtDuration.setEnabled(false);
            edtBreakTime.setEnabled(false);
            edtEstiTaxRate.setEnabled(false);
            edtNote.setEnabled(false);
            spnJobList.setEnabled(false);
            switchIsOTFree.setEnabled(false);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } else {

            edtRatePerHour.setEnabled(true);
            edtRatePerHour.setEnabled(true);
            edtStartDate.setEnabled(true);
            edtStartTime.setEnabled(true);
            edtEndDate.setEnabled(true);
            edtEndTime.setEnabled(true);
            edtDuration.setEnabled(true);
            edtBreakTime.setEnabled(true);
            edtEstiTaxRate.setEnabled(true);
            edtNote.setEnabled(true);
            spnJobList.setEnabled(true);
            switchIsOTFree.setEnabled(true);
        }

    }

    /**
     * In add mode each pick loads the job's rate, tax rate and deduction and moves selectionId. In
     * edit mode selectionId stays on the original job: another job loads its own rate, tax and
     * deduction, while the original job shows the entry's stored rate and tax with the job's
     * current deduction. Every pick then refreshes overtime details, spnEditJobId and isFirstEntry
     * for the selected job.
     */
    AdapterView.OnItemSelectedListener jobListItemListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {

            if (AddEditEntryState == 0) {
                edtRatePerHour.setText(ratePerHourList.get(pos));
                edtRatePerHour.setSelection(edtRatePerHour.getText().length());
                if (selectionId != (int) spnJobList.getSelectedItemId()) {
                    setIsEditPage(true);
                }
                selectionId = (int) spnJobList.getSelectedItemId();
                List<Double> taxAndDeduction = JobDAO.getJobsEstimateDeduct(jobIdList.get(pos), getApplicationContext());
                EstimateTaxrate = taxAndDeduction.get(0);
                Deduction = taxAndDeduction.get(1);
                edtEstiTaxRate.setText(NumberUtil.getFormater().format(EstimateTaxrate) + "%");

            } else {
                if (selectionId != (int) spnJobList.getSelectedItemId()) {
                    setIsEditPage(true);
                    List<Double> taxAndDeduction = JobDAO.getJobsEstimateDeduct(jobIdList.get(pos), getApplicationContext());
                    EstimateTaxrate = taxAndDeduction.get(0);
                    Deduction = taxAndDeduction.get(1);
                    edtEstiTaxRate.setText(NumberUtil.getFormater().format(EstimateTaxrate) + "%");
                    // Commas are removed from the job's stored rate before the currency watcher
                    // reformats it.
                    edtRatePerHour.setText(ratePerHourList.get((int) spnJobList.getSelectedItemId()).replace(",", ""));
                    edtRatePerHour.setSelection(edtRatePerHour.getText().length());
                } else {
                    List<Double> taxAndDeduction = JobDAO.getJobsEstimateDeduct(jobIdList.get(pos), getApplicationContext());
                    Deduction = taxAndDeduction.get(1);
                    edtEstiTaxRate.setText(NumberUtil.getFormater().format(entryJson.optDouble("taxrate")) + "%");
                    edtRatePerHour.setText(Currency.getInstance(CommanDAO.getCurrency(getApplicationContext())).getSymbol(CommanDAO.getCurrency(getApplicationContext())) + NumberUtil.getFormaterWithOutRoundDown().format(entryJson.optDouble("rateperhour")));
                    edtRatePerHour.setSelection(edtRatePerHour.getText().length());
                }
                // The first callback in edit mode always shows the stored rate, whichever branch
                // ran.
                if (editCounter == 0) {
                    edtRatePerHour.setText(Currency.getInstance(CommanDAO.getCurrency(getApplicationContext())).getSymbol(CommanDAO.getCurrency(getApplicationContext())) + NumberUtil.getFormaterWithOutRoundDown().format(entryJson.optDouble("rateperhour")));
                    edtRatePerHour.setSelection(edtRatePerHour.getText().length());

                    editCounter = 1;
                }
            }

            CommanDAO.getOverTimeDetail(jobIdList.get((int) spnJobList.getSelectedItemId()), getApplicationContext());
            spnEditJobId = Integer.parseInt(jobIdList.get((int) spnJobList.getSelectedItemId()));
            isFirstEntry = JobEntryDAO.getcount(String.valueOf(spnEditJobId), getApplicationContext());


        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };


    View.OnClickListener startDatePickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            showDatePickerDialog(0);
        }
    };

    View.OnClickListener EndDatePickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            showDatePickerDialog(1);
        }
    };


    /**
     * Stored seconds are restored before the dialog opens; the end time listener does the same.
     */
    View.OnClickListener startTimePickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            setStartEndSeconds();
            TimePickerDialog(0);
        }
    };

    View.OnClickListener endTimePickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            setStartEndSeconds();
            TimePickerDialog(1);
        }
    };


    View.OnClickListener durationDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            numberPickerDialog(0);
        }
    };

    View.OnClickListener breakTimePickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            numberPickerDialog(1);
        }
    };

    /**
     * The label names the state a tap switches to: the paid text sets isPaid 1 and changes to the
     * unpaid text, and the reverse. setOncreateControl sets the first label from the stored flag.
     */
    View.OnClickListener paidClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (btnJobEntryPaid.getText().toString().equals(getString(R.string.jobentry_paid))) {
                btnJobEntryPaid.setText(getString(R.string.jobentry_unpaid));
                isPaid = 1;
                LogUtil.printLog("Paid", "yes Message");
            } else {

                btnJobEntryPaid.setText(getString(R.string.jobentry_paid));
                isPaid = 0;
                LogUtil.printLog("UnPaid", "yes Message");
            }

            setIsEditPage(true);
        }
    };

    /**
     * Checked sets isOverTimeFree to 1. In edit mode the first change is absorbed through
     * firstTime and later ones mark the screen edited; in add mode every change does.
     */
    CompoundButton.OnCheckedChangeListener onoffChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                isOverTimeFree = 1;
            } else {
                isOverTimeFree = 0;
            }
            if (AddEditEntryState > 0) {
                if (firstTime == 0) {
                    firstTime = 1;
                } else {
                    setIsEditPage(true);
                }
            } else {
                setIsEditPage(true);
            }

        }
    };


    /**
     * With the edited flag set, a discard prompt appears; yes clears the flag and finishes with a
     * fade transition, no keeps the screen. Without changes the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (isEditPage) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AddEditJobEntryActivity.this, R.style.AlertDialogCustom));
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.zero_duration_alert) + "</font>"));
            dialogBuilder.setMessage(getString(R.string.discard_msg));

            dialogBuilder.setPositiveButton(getString(R.string.discard_btn_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    setIsEditPage(false);
                    finish();
                    overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);

                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.discard_btn_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            final AlertDialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the edited flag and seconds, shows the paid button only in edit mode and fills the
     * controls. For an entry that still exists, ispaid "0" hides the paid banner and unlocks the
     * inputs, any other value shows the banner and locks them, and the keyboard stays hidden on
     * opening.
     */
    private void setOncreateControl() {
        setIsEditPage(false);
        lastStartSecond = lastEndSecond = 0;
        editCounter = 0;
        AddEditEntryState = Integer.parseInt(getIntent().getStringExtra(getString(R.string.JOB_ADDEDIT_ENTRY_INTENT_ACT_KEY)));

        if (AddEditEntryState == 0) {
            Vis_InvisButton(0);
        } else {
            Vis_InvisButton(1);
        }
        fillControls();

        // An entry id that no longer exists has finished the screen in fillControls.
        if (AddEditEntryState != 0 && entryJson != null) {
            if (entryJson.optString ("ispaid").equals("0")) {
                paidEntryTopTextView.setVisibility(View.GONE);
                btnJobEntryPaid.setText(getString(R.string.jobentry_paid));
                Vis_InvisControls(1);
            } else {
                paidEntryTopTextView.setVisibility(View.VISIBLE);
                btnJobEntryPaid.setText(getString(R.string.jobentry_unpaid));
                Vis_InvisControls(0);
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }


    /**
     * Builds each spinner row and drop-down row from spinner_textdivider_editjob with the job
     * title, black while the spinner is enabled and gray when a paid entry has disabled it. A new
     * view is inflated on every call; convertView is not reused.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(Context context, int textViewResourceId, List<String> strings) {
            super(context, textViewResourceId, strings);

        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }


        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.spinner_textdivider_editjob, parent, false);
            TextView main_text = mySpinner.findViewById(R.id.mSpinnerText);

            main_text.setText(jobNameList.get(position));
            if (spnJobList.isEnabled()) {
                main_text.setTextColor(Color.BLACK);
            } else {
                main_text.setTextColor(Color.GRAY);
            }

            return mySpinner;
        }


        @Override
        public String getItem(int position) {
            return jobNameList.get(position);
        }
    }

    /**
     * Reformats the tax field as a percentage after each change. The watcher removes itself before
     * setText, which would call it again, and re-adds itself afterwards, also in the catch.
     * setPercentageValue(s) runs before NumberUtil.parsed is read, since Java evaluates the call
     * target before its argument. Values above 100 are divided by 10, so 125.5 becomes 12.55
     * before formatting, and the caret is placed before the percent sign.
     */
    class CheckPercentage implements TextWatcher {

        private String current = "";


        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (!s.toString().equals(current)) {

                    edtEstiTaxRate.removeTextChangedListener(this);
                    String cleanString = NumberUtil.setPercentageValue(s).format(NumberUtil.parsed / 100.0);
                    LogUtil.printLog("clear string", "" + cleanString);
                    current = cleanString;
                    if (Double.parseDouble(cleanString) > 100) {
                        cleanString = NumberUtil.getDecimalFormater().format(Double.parseDouble(cleanString) / 10);
                        edtEstiTaxRate.setText(cleanString + "%");
                    } else {
                        edtEstiTaxRate.setText(cleanString + "%");
                    }
                    edtEstiTaxRate.setSelection(cleanString.length());
                    edtEstiTaxRate.addTextChangedListener(this);
                }
                // The edit check runs on every call, also when the text matched the last formatted
                // value.
                if (editStateWatcher > 0) {
                    LogUtil.printLog("No Come", "Yes Message");
                    setIsEditPage(true);
                } else {
                    LogUtil.printLog("No Come", " No Message");
                    setIsEditPage(false);
                    editStateWatcher = 1;
                }
            } catch (NumberFormatException nfe) {
                edtEstiTaxRate.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
        }
    }

    /**
     * Reformats the rate field with the currency locale from CommanDAO.getCurrency, falling back
     * to a fixed locale if that lookup throws. It acts only when the text differs from the last
     * formatted value, removes itself around setText to avoid re-entry and moves the caret to the
     * end. Its first formatting pass, from the screen filling the field, does not count as an
     * edit.
     */
    class CurrencyTextWatcher implements TextWatcher {

        private String current = "";

        public CurrencyTextWatcher() {
            super();
        }

        @Override
        public synchronized void afterTextChanged(Editable s) {

            if (!s.toString().equals(current)) {
                Locale currency;
                try {
                    currency = CommanDAO.getCurrency(getApplicationContext());
                } catch (Exception e) {
                    currency = ParseLocale.parseLocale("chr_US");
                }
                edtRatePerHour.removeTextChangedListener(this);
                String cleanString = NumberUtil.setCurrency(currency, s).format(NumberUtil.parsed / 100.0);
                current = cleanString;
                edtRatePerHour.setText(cleanString);
                edtRatePerHour.setSelection(cleanString.length());
                edtRatePerHour.addTextChangedListener(this);
                if (editCurrencyWatcher > 0) {
                    LogUtil.printLog("No Come", "Yes Message");
                    setIsEditPage(true);
                } else {
                    LogUtil.printLog("No Come", " No Message");
                    setIsEditPage(false);
                    editCurrencyWatcher = 1;
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
        }
    }

}
