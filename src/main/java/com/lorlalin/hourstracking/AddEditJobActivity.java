/*
 * Screen for adding a job or editing a stored one: its title, hourly rate, time rounding, overtime
 * limits and rates, tax rate, deduction, pay schedule with one or two period end dates, and a
 * done-after alert. onCreate puts the layout into the inherited middle content, binds the views,
 * lets fillControls load defaults or the stored job, and only then attaches listeners, so loading
 * is not counted as an edit. Any later text or spinner change sets the inherited edit flag, which
 * onBackPressed reads before discarding. Save runs inputValidate, then saveJobData turns the end
 * dates into period numbers through getPayPeriods and writes all fields with JobDAO.SaveJobs. The
 * static activity and footer fields let checkAds move the one shared banner into this screen's
 * footer on each resume.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobDetailKey;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.NumberUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * getMiddleContent, setEnableBackButton, setIsEditPage and isEditPage are not declared here and
 * are inherited through AdLayout.
 */
public class AddEditJobActivity extends AdLayout {

    /**
     * The hour fields and edtDoneAfterAlert only display a value; the number that is saved is the
     * Integer in their tag.
     */
    private EditText edtTitle, edtRatePerHour, edtDot1Hour, edtDot1XRate, edtDot2Hour, edtDot2XRate, edtWot1Hour, edtWot1XRate,
            edtWot2Hour, edtWot2XRate, edtEstiTaxRate, edtDeduction, edtPay1EndDate, edtPay2EndDate, edtDoneAfterAlert;
    private Spinner spnRoundTime, spnPaySchedule;
    private LinearLayout pay2EndDateLayout;

    private static final int ID_SAVE_JOB = 1;
    /**
     * Static so that the static checkAds and its helpers can reach a screen; each onCreate
     * overwrites both fields with the newest screen and its footer.
     */
    private static Activity activity;
    private static LinearLayout adViewFooterLayout;
    /**
     * "0" adds a job; any other value is the id of the job to edit.
     */
    private String jobId;
    /**
     * The dates that are saved and turned into period numbers; the two date fields only show them
     * formatted with payDateFormat.
     */
    private Date pay1EndDate, pay2EndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Passing getMiddleContent as the parent attaches the inflated layout to it, so rootView
        // is that container and the ids below are found inside it.
        View rootView = inflater.inflate(R.layout.addedit_job_activity, getMiddleContent());

        activity = this;
        adViewFooterLayout = rootView.findViewById(R.id.footer);
        // Read before the toolbar title and fillControls, which both branch on whether it is "0".
        jobId = getIntent().getStringExtra(getString(R.string.JOB_INTENT_ACT_KEY));

        Toolbar mToolbar = rootView.findViewById(R.id.mToolbar);
        // The stock icon, logo and title are cleared so that only the custom view added below
        // shows in the toolbar.
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");

        View actionBarView = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(getApplicationContext(), actionBarView,
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_job_black));
        TextView toolbarNavTitle = actionBarView.findViewById(R.id.toolbarNavTitle);
        if (jobId.equals("0"))
            toolbarNavTitle.setText("Add Job");
        else
            toolbarNavTitle.setText(getString(R.string.edit_job));

        // Tapping the title area goes through onBackPressed, so the unsaved-changes prompt applies
        // there too.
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

        edtTitle = rootView.findViewById(R.id.edtJob_title);
        edtRatePerHour = rootView.findViewById(R.id.edtJob_ratePerHour);
        spnRoundTime = rootView.findViewById(R.id.spnJob_roundTime);
        edtDot1Hour = rootView.findViewById(R.id.edtJob_dot1hour);
        edtDot1XRate = rootView.findViewById(R.id.edtJob_dot1xrate);
        edtDot2Hour = rootView.findViewById(R.id.edtJob_dot2hour);
        edtDot2XRate = rootView.findViewById(R.id.edtJob_dot2xrate);
        edtWot1Hour = rootView.findViewById(R.id.edtJob_wot1hour);
        edtWot1XRate = rootView.findViewById(R.id.edtJob_wot1xrate);
        edtWot2Hour = rootView.findViewById(R.id.edtJob_wot2hour);
        edtWot2XRate = rootView.findViewById(R.id.edtJob_wot2xrate);
        edtEstiTaxRate = rootView.findViewById(R.id.edtJob_taxRate);
        edtDeduction = rootView.findViewById(R.id.edtJob_deduction);
        spnPaySchedule = rootView.findViewById(R.id.spnJob_paySchedule);
        edtPay1EndDate = rootView.findViewById(R.id.edtJob_pay1EndDate);
        pay2EndDateLayout = rootView.findViewById(R.id.layoutJob_pay2EndDate);
        edtPay2EndDate = rootView.findViewById(R.id.edtJob_pay2EndDate);
        edtDoneAfterAlert = rootView.findViewById(R.id.edtJob_doneAfterAlert);
        // The hint is a zero amount in the user's currency format.
        edtRatePerHour.setHint(CommanDAO.getCurrencyWithSymbol(0, getApplicationContext()));

        setEnableBackButton();
        // Runs before any listener or watcher is attached; if it closes the screen for a missing
        // job, the steps below still run on the half-filled views.
        fillControls();

        edtDot1Hour.setOnClickListener(hourMinuteListener);
        edtDot2Hour.setOnClickListener(hourMinuteListener);
        edtWot1Hour.setOnClickListener(hourMinuteListener);
        edtWot2Hour.setOnClickListener(hourMinuteListener);
        edtDoneAfterAlert.setOnClickListener(hourMinuteListener);
        edtPay1EndDate.setOnClickListener(payEndDateListener);
        edtPay2EndDate.setOnClickListener(payEndDateListener);
        // Both spinners share one listener, which uses each spinner's tag to tell its first layout
        // call from a user change.
        spnRoundTime.setOnItemSelectedListener(spinnerListener);
        spnPaySchedule.setOnItemSelectedListener(spinnerListener);
        // Added after the fill, so only the user's changes mark the page as edited.
        for (EditText editText : new EditText[]{edtTitle, edtRatePerHour, edtDot1Hour, edtDot1XRate, edtDot2Hour, edtDot2XRate,
                edtWot1Hour, edtWot1XRate, edtWot2Hour, edtWot2XRate, edtEstiTaxRate, edtDeduction, edtPay1EndDate, edtPay2EndDate,
                edtDoneAfterAlert}) {
            editText.addTextChangedListener(editWatcher);
        }
        // Leaves the page marked unedited once setup is done.
        setIsEditPage(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, because another screen may have moved the shared banner into its
        // own footer in the meantime.
        checkAds();
    }

    /**
     * Ads are attached only on plans below 1, and the attach runs 200 ms later on a Handler.
     */
    public static void checkAds() {
        if (SystemPreference.inappPlan < 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitAds();
                    if (AdMobAdView.adView != null && adViewFooterLayout != null) {
                        // A View can have only one parent, and addView throws if the banner still
                        // sits in another screen's footer, so it is detached first.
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
        // Runs at once for every plan and, when ads apply, again inside the delayed task after the
        // banner is attached.
        displayAdFooterOnNetworkAvailable();
    }

    /**
     * Creates the banner only when none exists yet, using the last screen stored in activity. Any
     * failure is swallowed, which leaves adView null, so the delayed attach step is skipped.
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
     * Shows the footer while a network is available and hides it otherwise; nothing changes once
     * the screen is finishing, and any exception, including one from a null activity, is
     * swallowed.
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
     * A new job starts with no overtime, no alert and a weekly pay period that ends with the
     * current calendar week. An edited one is loaded from JobDAO, and the screen closes if it is
     * not found.
     */
    private void fillControls() {
        Calendar calendar = Calendar.getInstance();
        // Calendar day numbers start at SUNDAY = 1, hence the +1. Setting the first day of the
        // week makes set(DAY_OF_WEEK) move back to the start of the current week. Example: weeks
        // start on Monday and today is Sunday, so the date moves back to the previous Monday,
        // whereas a Sunday-first locale would move it forward to the next day.
        calendar.setFirstDayOfWeek(SystemPreference.calendarweekstarton + 1);
        calendar.set(Calendar.DAY_OF_WEEK, SystemPreference.calendarweekstarton + 1);
        // Start of the week plus 6 days is that week's last day, the default end of the first
        // period.
        calendar.add(Calendar.DATE, 6);
        pay1EndDate = calendar.getTime();
        // The default second end date is the last day of the month in which that week ends.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        pay2EndDate = calendar.getTime();

        if (jobId.equals("0")) {
            setHourMinute(edtDot1Hour, 0);
            setHourMinute(edtDot2Hour, 0);
            setHourMinute(edtWot1Hour, 0);
            setHourMinute(edtWot2Hour, 0);
            setHourMinute(edtDoneAfterAlert, 0);
        } else {
            JSONObject jobJson = JobDAO.getJobDetail(jobId, getApplicationContext());
            if (jobJson == null) {
                finish();
                return;
            }
            edtTitle.setText(jobJson.optString(JobDetailKey.job_title));
            // The rate is stored as text; getDoubleFlatValue turns it into a number, which is then
            // shown with the app's non-rounding format.
            edtRatePerHour.setText(NumberUtil.getFormaterWithOutRoundDown().format(
                    CommanDAO.getDoubleFlatValue(jobJson.optString(JobDetailKey.job_rate), getApplicationContext())));
            // The stored values are spinner positions, so they must stay in the same order as the
            // spinner's entries.
            spnRoundTime.setSelection(jobJson.optInt(JobDetailKey.job_round_time));
            setHourMinute(edtDot1Hour, jobJson.optInt(JobDetailKey.job_dot1_hour));
            edtDot1XRate.setText(jobJson.optString(JobDetailKey.job_dot1_xrate));
            setHourMinute(edtDot2Hour, jobJson.optInt(JobDetailKey.job_dot2_hour));
            edtDot2XRate.setText(jobJson.optString(JobDetailKey.job_dot2_xrate));
            setHourMinute(edtWot1Hour, jobJson.optInt(JobDetailKey.job_wot1_hour));
            edtWot1XRate.setText(jobJson.optString(JobDetailKey.job_wot1_xrate));
            setHourMinute(edtWot2Hour, jobJson.optInt(JobDetailKey.job_wot2_hour));
            edtWot2XRate.setText(jobJson.optString(JobDetailKey.job_wot2_xrate));
            edtEstiTaxRate.setText(jobJson.optString(JobDetailKey.job_estimate_tax));
            edtDeduction.setText(NumberUtil.getFormaterWithOutRoundDown().format(jobJson.optDouble(JobDetailKey.job_deduction)));
            spnPaySchedule.setSelection(jobJson.optInt(JobDetailKey.job_pay_schedule));
            setHourMinute(edtDoneAfterAlert, jobJson.optInt(JobDetailKey.job_doneAfterAlert));

            // getJobDetail leaves out the end dates. Dates that do not parse keep the defaults.
            for (HashMap<String, String> payJob : JobDAO.getJobsId_PaySchedule(getApplicationContext())) {
                // The loop has no break, so if several rows match, the last one wins. If the first
                // date parses and the second does not, the first keeps its stored value and only
                // the second keeps the default.
                if (payJob.get(JobDetailKey.job_id).equals(jobId)) {
                    try {
                        pay1EndDate = DateUtil.payDateFormat.parse(payJob.get(JobDetailKey.job_payenddate1));
                        pay2EndDate = DateUtil.payDateFormat.parse(payJob.get(JobDetailKey.job_payenddate2));
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Runs after both branches, before the watcher is attached, so showing the dates does not
        // count as an edit.
        edtPay1EndDate.setText(DateUtil.payDateFormat.format(pay1EndDate));
        edtPay2EndDate.setText(DateUtil.payDateFormat.format(pay2EndDate));
    }

    /**
     * The overtime limits and the done-after alert are kept in minutes, in the view's tag.
     */
    private void setHourMinute(EditText editText, int minutes) {
        // The Integer tag is read back with a cast by hourMinuteListener and with String.valueOf
        // by saveJobData, so it must be set before either one runs.
        editText.setTag(minutes);
        editText.setText(CommanDAO.convertHour(minutes) + "h " + CommanDAO.convertMinute(minutes) + "m");
    }

    /**
     * An empty field saves as 0.
     */
    private String getNumberText(EditText editText) {
        try {
            // Returns the Double's own text, so "7" is saved as "7.0"; an empty field throws
            // NumberFormatException and gives "0".
            return String.valueOf(Double.parseDouble(editText.getText().toString()));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * The period numbers that CommanDAO.getCurrent_PayWeek reads, worked out from the chosen end
     * dates. Weekly (0) keeps the Calendar day on which a period starts less 2, so Monday gives 0
     * and Sunday -1. Every two weeks (1), every four weeks (4) and every three months (5) keep the
     * end date as ddMMyyyy. Monthly (3) keeps the end day less 1. Twice a month (2) keeps the first
     * end day less 1, and the days from the first end to the second less 1: ends on the 15th and
     * the 31st give 14 and 15.
     */
    private String[] getPayPeriods(int paySchedule) {
        Calendar end1 = Calendar.getInstance();
        end1.setTime(pay1EndDate);
        Calendar end2 = Calendar.getInstance();
        end2.setTime(pay2EndDate);
        // The second value stays "0" for every schedule except twice a month.
        String[] payPeriods = {"0", "0"};
        if (paySchedule == 0) {
            // The next period starts the day after the end date. Adding through Calendar carries
            // over into the next month or year. Example: an end on Sunday gives Monday,
            // DAY_OF_WEEK 2, stored as 0.
            end1.add(Calendar.DATE, 1);
            payPeriods[0] = String.valueOf(end1.get(Calendar.DAY_OF_WEEK) - 2);
        } else if (paySchedule == 2) {
            payPeriods[0] = String.valueOf(end1.get(Calendar.DATE) - 1);
            // Goes negative when the second end day is not after the first, for example 15 and 10
            // give 10 - 15 - 1 = -6, which inputValidate rejects.
            payPeriods[1] = String.valueOf(end2.get(Calendar.DATE) - end1.get(Calendar.DATE) - 1);
        } else if (paySchedule == 3) {
            payPeriods[0] = String.valueOf(end1.get(Calendar.DATE) - 1);
        } else {
            // Reuses dateFormat's output with its dashes removed, so that format must stay day,
            // month and year for the ddMMyyyy text.
            payPeriods[0] = DateUtil.dateFormat.format(pay1EndDate).replace("-", "");
        }
        return payPeriods;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The id must match the case in onOptionsItemSelected.
        MenuItem item = menu.add(0, ID_SAVE_JOB, 0, "Save");
        item.setIcon(R.drawable.abs__ic_cab_done_holo_light);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ID_SAVE_JOB:
                if (inputValidate()) {
                    saveJobData();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean inputValidate() {
        if (edtTitle.getText().toString().trim().length() == 0) {
            edtTitle.setError(getString(R.string.error_required));
            commonAlert(getString(R.string.zero_duration_alert), "Please enter the job title.");
            return false;
        } else if (spnPaySchedule.getSelectedItemPosition() == 2 && Integer.parseInt(getPayPeriods(2)[1]) < 0) {
            edtPay2EndDate.setError(getString(R.string.error_required));
            commonAlert(getString(R.string.zero_duration_alert), "The second pay period must end on a later day of the month than the first.");
            return false;
        }
        // Clears errors left by an earlier failed attempt once every check passes.
        edtTitle.setError(null);
        edtPay2EndDate.setError(null);
        return true;
    }

    /**
     * Inserts the job when jobId is "0" and updates it otherwise. Both dates are the current time
     * in the database format; an update keeps the insert date. The caller gets the title and the
     * rate back, as JobEntryActivity reads them.
     */
    private void saveJobData() {
        int paySchedule = spnPaySchedule.getSelectedItemPosition();
        String[] payPeriods = getPayPeriods(paySchedule);
        // getNumberText always returns text that parses, so this call cannot throw.
        double ratePerHour = Double.parseDouble(getNumberText(edtRatePerHour));
        String now = DateUtil.dbFullDateFormat.format(Calendar.getInstance().getTime());

        // Arguments are positional and must keep the order of SaveJobs' parameters; the hour and
        // alert values come from the tags in minutes, not from the display text.
        if (JobDAO.SaveJobs(jobId, edtTitle.getText().toString().trim(), ratePerHour, String.valueOf(spnRoundTime.getSelectedItemPosition()),
                String.valueOf(edtDot1Hour.getTag()), getNumberText(edtDot1XRate), String.valueOf(edtDot2Hour.getTag()), getNumberText(edtDot2XRate),
                String.valueOf(edtWot1Hour.getTag()), getNumberText(edtWot1XRate), String.valueOf(edtWot2Hour.getTag()), getNumberText(edtWot2XRate),
                getNumberText(edtEstiTaxRate), Double.parseDouble(getNumberText(edtDeduction)), String.valueOf(paySchedule),
                payPeriods[0], payPeriods[1], DateUtil.payDateFormat.format(pay1EndDate), DateUtil.payDateFormat.format(pay2EndDate),
                String.valueOf(edtDoneAfterAlert.getTag()), now, now, "0", "1", getApplicationContext())) {
            // jobId stays "0" after an insert, so the message follows the mode the screen opened
            // in.
            if (jobId.equals("0")) {
                CommanDAO.showToast("Job saved", getApplicationContext());
            } else {
                CommanDAO.showToast("Job updated", getApplicationContext());
            }
            Intent jobIntent = new Intent();
            jobIntent.putExtra("title", edtTitle.getText().toString().trim());
            jobIntent.putExtra("rateperhour", CommanDAO.getCurrencyWithSymbol(ratePerHour, getApplicationContext()));
            setResult(RESULT_OK, jobIntent);
            setIsEditPage(false);
            finish();
        } else {
            CommanDAO.showToast("The job could not be saved", getApplicationContext());
        }
    }

    /**
     * Picks the hours and minutes of the clicked overtime limit or alert field.
     */
    View.OnClickListener hourMinuteListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AddEditJobActivity.this, R.style.AlertDialogCustom));
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + "Hours and minutes" + "</font>"));
            View numberHRLayout = getLayoutInflater().inflate(R.layout.alert_hour_minute, null);
            dialogBuilder.setView(numberHRLayout);
            final NumberPicker hourPicker = numberHRLayout.findViewById(R.id.jobEntry_hourPicker);
            final NumberPicker minutePicker = numberHRLayout.findViewById(R.id.jobEntry_minutePicker);
            // The cast relies on setHourMinute having set an Integer tag on every view that uses
            // this listener.
            int minutes = (Integer) view.getTag();
            hourPicker.setMinValue(0);
            // Hours go up to 168, the number of hours in a week; minutes go up to 59.
            hourPicker.setMaxValue(168);
            hourPicker.setValue(CommanDAO.convertHour(minutes));
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
            minutePicker.setValue(CommanDAO.convertMinute(minutes));

            dialogBuilder.setPositiveButton(getString(R.string.action_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Going through setHourMinute keeps the tag and the text in step; the text
                    // change also fires the watcher, which marks the page as edited. Cancel leaves
                    // both unchanged.
                    setHourMinute((EditText) view, CommanDAO.convertMinute(hourPicker.getValue(), minutePicker.getValue()));
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            showDialog(dialogBuilder);
        }
    };

    /**
     * Edits whichever end-date field was clicked and keeps its Date field in step with the text.
     */
    View.OnClickListener payEndDateListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AddEditJobActivity.this, R.style.AlertDialogCustom));
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + "Pay period ends on" + "</font>"));
            final DatePicker picker = new DatePicker(AddEditJobActivity.this);
            picker.setCalendarViewShown(false);
            dialogBuilder.setView(picker);
            final Calendar calendar = Calendar.getInstance();
            // The picker opens on the clicked field's stored date.
            calendar.setTime(view == edtPay1EndDate ? pay1EndDate : pay2EndDate);
            picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            dialogBuilder.setPositiveButton(getString(R.string.action_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Only year, month and day change, so the time of day from the earlier date is
                    // kept.
                    calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (view == edtPay1EndDate) {
                        pay1EndDate = calendar.getTime();
                    } else {
                        pay2EndDate = calendar.getTime();
                    }
                    ((EditText) view).setText(DateUtil.payDateFormat.format(calendar.getTime()));
                    ((EditText) view).setError(null);
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            showDialog(dialogBuilder);
        }
    };

    private void showDialog(AlertDialog.Builder dialogBuilder) {
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The divider is looked up by name among the platform's ids. Where a theme has none, the
        // lookup finds no view and the recolour is skipped. It runs after show, when the dialog's
        // views exist.
        int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }

    /**
     * The first call of each spinner is its loaded selection being laid out, not an edit. The
     * second end date shows only for the twice-a-month schedule.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The tag is null on a spinner's first call, so that call never marks an edit; after
            // that only a different position does.
            if (parent.getTag() != null && (Integer) parent.getTag() != pos) {
                setIsEditPage(true);
            }
            parent.setTag(pos);
            // Reads the pay-schedule spinner whichever spinner fired, so the second date shows or
            // hides on load as well as on change.
            pay2EndDateLayout.setVisibility(spnPaySchedule.getSelectedItemPosition() == 2 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Any change fires it, including text written by the pickers and by setHourMinute
            // after setup.
            setIsEditPage(true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * When the page has unsaved changes, leaving asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        if (isEditPage) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AddEditJobActivity.this, R.style.AlertDialogCustom));
            dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.zero_duration_alert) + "</font>"));
            dialogBuilder.setMessage(getString(R.string.discard_msg));
            dialogBuilder.setPositiveButton(getString(R.string.discard_btn_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    setIsEditPage(false);
                    finish();
                    // The exit animation is set right after finish so that it applies to this
                    // screen's closing.
                    overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.discard_btn_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            showDialog(dialogBuilder);
        } else {
            // With no unsaved changes the screen closes as normal.
            super.onBackPressed();
        }
    }

}
