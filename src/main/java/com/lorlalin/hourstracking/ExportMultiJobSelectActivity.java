/*
 * Shows the saved jobs as a checkbox list with an "All Jobs" row on top, and returns the chosen
 * job ids as one comma-separated string in the "id" result extra. setJobList loads the jobs and
 * pre-checks rows from the "Select Job" intent extra. The item click listener rebuilds
 * selectJobList after each tap and stores it as the result. The home action closes the screen,
 * unless jobs exist and none is chosen. onResume moves a shared ad view into baseLayout. Static
 * fields hold the activity, layout, toolbar and selection state for the static ad helpers and
 * later instances.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.util.ApplicationState;
import com.lorlalin.hourstracking.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExportMultiJobSelectActivity extends AppCompatActivity {
    public ExportMultiJobSelectActivity() {
    }

    /**
     * jobIdList, jobNameList and ratePerHourList run parallel in loading order. jobName holds the
     * same titles behind an extra "All Jobs" entry, so list row p maps to jobIdList.get(p - 1).
     */
    public List<String> jobIdList = new ArrayList<>();
    public List<String> jobName = new ArrayList<>();
    public List<String> jobNameList = new ArrayList<>();
    public List<String> ratePerHourList = new ArrayList<>();
    private static Activity activity;
    private static LinearLayout baseLayout;
    private ListView multiListView;
    private TextView noJobsTextView;
    /**
     * Ids joined by commas. While it is being built it ends with a comma, which is cut off before
     * the value is returned.
     */
    private String selectJobList = "";
    private static Toolbar mToolbar;
    /**
     * 1 after every row has been checked through the "All Jobs" row or by default, 0 otherwise.
     * The next tap on that row uses it to choose between checking and unchecking all.
     */
    private static int checkState = 0;
    /**
     * 1 when there are no jobs, which lets the home action close the screen with an empty
     * selection.
     */
    private static int backPressState;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_select_list);
        // Stored statically so reInitAds and displayAdFooterOnNetworkAvailable can reach the
        // activity without an instance.
        activity = ExportMultiJobSelectActivity.this;
        mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");
        View view = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(getApplicationContext(), view, ContextCompat.getDrawable(getApplicationContext(), R.drawable.settings_icon_05));
        ((TextView) view.findViewById(R.id.toolbarNavTitle)).setText(getString(R.string.exp_entry_title));
        // The custom title view acts as a back control by routing clicks to onBackPressed.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.addView(view);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        setEnableBackButton();
        multiListView = findViewById(R.id.multiListview);
        noJobsTextView = findViewById(R.id.exp_nojobalert);
        baseLayout = findViewById(R.id.baseLayout);
        // Must run after multiListView and noJobsTextView are looked up, because setJobList fills
        // and shows or hides them.
        setJobList("ASC");
        multiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the "All Jobs" entry that jobName holds ahead of the titles.
                if (position == 0) {
                    if (checkState == 0) {
                        selectJobList = "";
                        // getCount() is one more than jobIdList.size(), so the guard keeps the
                        // index inside the id list. With ids [4, 7], i = 0 and 1 append "4,7," and
                        // i = 2 only checks a row.
                        for (int i = 0; i < multiListView.getCount(); i++) {
                            multiListView.setItemChecked(i, true);
                            if (i < jobIdList.size()) {
                                selectJobList = selectJobList + jobIdList.get(i) + ",";
                            }
                            checkState = 1;
                        }
                    } else if (checkState == 1) {
                        for (int i = 0; i < multiListView.getCount(); i++) {
                            multiListView.setItemChecked(i, false);
                            selectJobList = "";
                            checkState = 0;
                        }
                    }
                    // Only the select-all branch publishes a result. Unchecking every row through
                    // row 0 just clears selectJobList.
                    if (checkState != 0) {
                        // Cuts the trailing comma, so "4,7," becomes "4,7".
                        selectJobList = selectJobList.substring(0, selectJobList.lastIndexOf(","));
                        finishWithResult();
                    }
                } else {
                    SparseBooleanArray checked = multiListView.getCheckedItemPositions();
                    selectJobList = "";
                    LogUtil.printLog("trueCounter", "" + checked.toString().length());
                    // List rows 1..n map to ids 0..n-1, so row i reads jobIdList.get(i - 1).
                    for (int i = 1; i <= jobIdList.size(); i++) {
                        if (checked.get(i) == true) {
                            // Wrapping both sides in commas matches whole ids only. With ",17,"
                            // already present, ",7," does not match, so id 7 is still added.
                            if (!(("," + selectJobList).contains("," + jobIdList.get(i - 1) + ","))) {
                                selectJobList = selectJobList + jobIdList.get(i - 1) + ",";
                                LogUtil.printLog("trueCounter", "" + i + " " + selectJobList);
                            }
                        }
                    }
                    // If no row is checked, selectJobList stays empty and no new result is set.
                    if (selectJobList.length() > 0) {
                        LogUtil.printLog("true selectJobList", selectJobList);

                        // Compares the number of chosen ids with the job count to decide whether
                        // the "All Jobs" row should look checked. With ids [4, 7] both picked,
                        // "4,7," gives ",7" here, which splits into two parts. That equals the
                        // size, so row 0 is checked.
                        if (selectJobList.substring(1, selectJobList.lastIndexOf(",")).split(",").length == jobIdList.size()) {
                            multiListView.setItemChecked(0, true);
                            LogUtil.printLog("trueCounter", "Ya" + checked.toString() + " " + selectJobList.substring(0, selectJobList.lastIndexOf(",")).split(",").length);
                        } else if (selectJobList.substring(0, selectJobList.lastIndexOf(",")).split(",").length == jobIdList.size()) {
                            multiListView.setItemChecked(0, true);
                        } else {
                            multiListView.setItemChecked(0, false);
                            // A partial selection leaves select-all mode, so the next tap on row 0
                            // checks everything again.
                            checkState = 0;
                        }
                        selectJobList = selectJobList.substring(0, selectJobList.lastIndexOf(","));
                        finishWithResult();
                    }
                }
            }
        });
    }

    // display first ad
    private static void reInitAds() {
        // Creates the shared ad only when none exists yet. Any exception is swallowed, so ad
        // problems never reach the screen.
        try {
            if (AdMobAdView.adView == null && activity != null) {
                AdMobAdView.init(activity);
            }
        } catch (Exception e) {
        }
    }

    private static void displayAdFooterOnNetworkAvailable() {
        try {
            // Skipped while finishing. Otherwise the shared ad is shown with a network connection
            // and hidden without one.
            if (!activity.isFinishing()) {
                if (SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())) {
                    if (AdMobAdView.adView != null) AdMobAdView.adView.setVisibility(View.VISIBLE);
                } else {
                    if (AdMobAdView.adView != null) AdMobAdView.adView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads appear only when inappPlan is below 1.
        if (SystemPreference.inappPlan < 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {  // This method will be executed once the timer is over
                    reInitAds();
                    if (AdMobAdView.adView != null && baseLayout != null) {
                        // A view can have only one parent, so the shared ad is detached from any
                        // earlier screen before it is added here.
                        if (AdMobAdView.adView.getParent() != null) {
                            ((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
                        }
                        baseLayout.addView(AdMobAdView.adView);
                        AdMobAdView.adView.setVisibility(View.VISIBLE);
                        displayAdFooterOnNetworkAvailable();
                    }
                }
            }, 200);
        }
        // Runs at once, before the delayed attach, so the ad's visibility matches the network even
        // when the Runnable does not run.
        displayAdFooterOnNetworkAvailable();
    }

    @Override
    protected void onStop() {
        // Reports the move to the background before the platform's own stop handling.
        ApplicationState.isApplicationSentToBackground(getApplicationContext());
        super.onStop();
    }


    public void setEnableBackButton() {
    }

    public void setJobList(String order) {
        // Clearing first keeps the parallel lists from doubling when the method runs again.
        jobIdList.clear();
        jobName.clear();
        jobNameList.clear();
        ratePerHourList.clear();
        /*load jobs from the database;
        if records exist then display the list
        else show the no-jobs message*/
        List<HashMap<String, String>> jobList = JobDAO.getJobsValues(order, 0, getApplicationContext());
        // Added before the titles, which shifts every job one row down in the adapter.
        jobName.add("All Jobs");
        if (jobList.size() > 0) {
            backPressState = 0;
            multiListView.setVisibility(View.VISIBLE);
            noJobsTextView.setVisibility(View.GONE);
            for (int i = 0; i < jobList.size(); i++) {
                jobIdList.add(jobList.get(i).get("id"));
                jobNameList.add(jobList.get(i).get("title"));
                jobName.add(jobList.get(i).get("title"));
                ratePerHourList.add(jobList.get(i).get("rateperhour"));
            }
            // Create The Adapter with passing ArrayList as 3rd parameter
            ArrayAdapter<String> arrayAdapter =
                    new ArrayAdapter<String>(getApplicationContext(), R.layout.checkbox_multi_list, jobName);

            multiListView.setAdapter(arrayAdapter);

            // The launching intent must carry "Select Job". A first entry of "0" means all jobs,
            // otherwise the entries are job ids.
            String[] selectedJobId = getIntent().getStringExtra("Select Job").split(",");
            if (!selectedJobId[0].equals("0")) {
                checkState = 0;
                // Each requested id that matches a loaded job checks its row j + 1. With extra "7"
                // and ids [4, 7], row 2 is checked and selectJobList becomes "7,".
                for (int i = 0; i < selectedJobId.length; i++) {
                    for (int j = 0; j < jobIdList.size(); j++) {
                        if (selectedJobId[i].equals(jobIdList.get(j))) {
                            multiListView.setItemChecked(j + 1, true);
                            selectJobList = selectJobList + jobIdList.get(j) + ",";
                        }
                    }
                }
                if (selectJobList.length() > 0) {
                    selectJobList = selectJobList.substring(0, selectJobList.lastIndexOf(","));
                }

            } else {
                // Checks every row, including "All Jobs", and collects every id as in the
                // select-all tap.
                for (int i = 0; i < multiListView.getCount(); i++) {
                    multiListView.setItemChecked(i, true);
                    if (i < jobIdList.size()) {
                        selectJobList = selectJobList + jobIdList.get(i) + ",";
                    }
                    checkState = 1;
                }
            }
        } else {
            backPressState = 1;
            multiListView.setVisibility(View.GONE);
            noJobsTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the result without closing the activity. The home action later calls finish.
     * Exceptions are swallowed.
     */
    private void finishWithResult() {
        try {
            Bundle resultExtras = new Bundle();
            resultExtras.putString("id", selectJobList);
            Intent intent = new Intent();
            intent.putExtras(resultExtras);
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // An empty selection while jobs exist shows an alert and keeps the screen open.
                // With no jobs, it closes with an empty result.
                if (selectJobList.length() == 0) {
                    if (backPressState == 0) {
                        showAlert(getString(R.string.zero_duration_alert), getString(R.string.exp_select_one_job));
                    } else {
                        finishWithResult();
                        finish();
                        overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
                    }
                } else {
                    finishWithResult();
                    finish();
                    overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showAlert(String title,
                          String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ExportMultiJobSelectActivity.this, R.style.AlertDialogCustom));
        // The title is wrapped in a font tag whose color comes from the actionbar_color string
        // resource.
        builder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + title + "</font>"));
        builder.setMessage(content);
        builder.setNeutralButton(getString(R.string.action_OK), null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Looks up the platform's title divider by name. Some themes have none, so the view may be
        // null and is only colored when found.
        int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }

}
