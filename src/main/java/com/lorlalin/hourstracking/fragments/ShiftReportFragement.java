/*
 * Shows a pie chart of finished job entries for one period (a week, month, quarter or year) and,
 * beside it, a list with each job's color, title, share and total. The chart measures either
 * duration or amount. onCreateView wires the views and loads job ids, titles and colors. onResume
 * then loads the current week if no week range is stored yet. The period tabs and the previous and
 * next buttons call getWeek, getMonth, getQuraterMonth or getYear, which store the start and end
 * date strings in static fields and call setPieChart. setPieChart queries JobEntryDAO, builds the
 * slices and list rows in setData, attaches the adapter and posts setJobListHeight.
 */
package com.lorlalin.hourstracking.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.FileUtil;
import com.lorlalin.hourstracking.util.LogUtil;
import com.lorlalin.hourstracking.util.NumberUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the chart's value-selected listener in setPieChart; both callbacks are
 * empty, so tapping a slice only triggers the chart's own highlighting.
 */
public class ShiftReportFragement extends ShiftBaseFragment implements OnChartValueSelectedListener {
    /**
     * ID_EXPORT_PDF is final, so it has to be set here. weekDates must exist before getWeek calls
     * clear() on it.
     */
    public ShiftReportFragement() {
        ID_EXPORT_PDF = 1;
        weekDates = new ArrayList<>();
    }

    private RadioButton tabDuration, tabAmount;
    private Button tabWeek, tabMonth, tabQuarter, tabYear;
    private PieChart mChart;
    private Button currentTab;
    private TextView txtPercentage, txtHor_Amount;
    private ListView jobListView;
    private ImageButton imgPrev, imgNext;
    /**
     * Static range strings outlive the fragment instance. An empty string means no range is stored
     * yet, and each period method then starts from today instead of stepping from the stored
     * range.
     */
    private static String firstDate = "";
    private static String lastDate = "";
    private static String monthFirstDate = "";
    private static String monthLastDate = "";
    private static String quarterFirstDate = "";
    private static String quarterLastDate = "";
    private static String yearFirstDate = "";
    private static String yearLastDate = "";
    /**
     * Sum of only the non-negative amounts, used as the base for amount percentages;
     * mainTotalAmount holds the signed sum shown in the total bar.
     */
    private static double totalAmount;
    /**
     * firstLoad stays 0 until this view's first chart is drawn and gates the extra delayed scroll.
     * tabState 0 to 3 selects week, month, quarter or year in every dispatcher.
     */
    private static int firstLoad, tabState;
    /**
     * 0 means duration and 1 means amount. It is passed to JobEntryDAO as the report type and
     * chooses how setData reads the "duration" column.
     */
    private static int segementState;
    /**
     * Integer sum of the duration column for the current rows, rebuilt by setData and formatted
     * with NumberUtil.setElapsedTime.
     */
    private static int totalDuration;
    private static double mainTotalAmount;
    private TextView txtDateView, txtNoJobFound;
    private TextView txtCenterNoJobFound;
    private LinearLayout totalbarLayout, pieListLayout;
    ArrayList<Integer> jobColorLege;
    private ReportJobAdapeter rep_adapter;
    List<HashMap<String, String>> reportRows;
    ArrayList<String> jobTitleName;
    ArrayList<Entry> pieEntries;
    ArrayList<String> piePercentage;
    ArrayList<String> pieXVals;
    /**
     * The list rows take their color swatches from this legend by position, so the chart must be
     * built before the adapter draws.
     */
    private static Legend legend;
    ArrayList<String> hourAmount;
    private static String periodType = "";
    private ScrollView scrolView;
    private List<String> weekDates;
    /**
     * Count of finished entries, read in onResume; zero hides the whole report.
     */
    private static int jobEntriesCount;
    String sagmentState = "Duration";

    /**
     * The three lists run in parallel by index, as filled by fillJobIdTitleList. Colors are kept
     * as decimal strings of the int color and parsed back in setData.
     */
    public List<String> jobIdList = new ArrayList<>();
    public List<String> jobNameList = new ArrayList<>();
    public List<String> jobChartColorList = new ArrayList<>();

    private final int ID_EXPORT_PDF;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables options-menu callbacks for this fragment.
        setHasOptionsMenu(true);

        // The title view is a static field on the home activity and may not be set yet, hence the
        // null check.
        if (ShifttrackerHomeActivity.toolTitleText != null) {
            ShifttrackerHomeActivity.toolTitleText.setText("Reports");
        }

        View view = inflater.inflate(R.layout.shift_report_fragement, container, false);

        FileUtil.createPDFFolder();

        // Reset per view so the first chart drawn in this view gets the delayed scroll to the top.
        firstLoad = 0;

        totalbarLayout = view.findViewById(R.id.rep_total_bar);
        pieListLayout = view.findViewById(R.id.pieListLayout);
        scrolView = view.findViewById(R.id.rep_scrollView);
        imgPrev = view.findViewById(R.id.rep_imgPrev);
        imgPrev.setOnClickListener(prevClickListener);
        imgNext = view.findViewById(R.id.rep_imgNext);
        imgNext.setOnClickListener(nextClickListener);
        txtDateView = view.findViewById(R.id.rep_txtDateView);
        txtNoJobFound = view.findViewById(R.id.rep_txtNoJobAlert);
        txtCenterNoJobFound = view.findViewById(R.id.rep_txtCenterNoJobAlert);

        txtPercentage = view.findViewById(R.id.rep_txtTotalPercentage);
        txtHor_Amount = view.findViewById(R.id.rep_txtTotalHOur);
        tabDuration = view.findViewById(R.id.rep_tabDuration);
        // Switching the measure keeps the stored period and only reruns the query and chart
        // through setPieChartDate.
        tabDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                segementState = 0;
                sagmentState = "Duration";
                setPieChartDate();
            }
        });
        tabAmount = view.findViewById(R.id.rep_tabAmount);
        tabAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                segementState = 1;
                sagmentState = "Amount";
                setPieChartDate();
            }
        });

        // Resets the measure, the tab and the week range. Because tabState is 0 and firstDate is
        // empty, onResume will load the current week. Month, quarter and year ranges are left
        // alone; the tab click resets them before they are used.
        segementState = 0;
        tabState = 0;
        firstDate = "";
        lastDate = "";
        periodType = "Weekly";
        tabWeek = view.findViewById(R.id.rep_tabWeek);
        tabWeek.setOnClickListener(clickListener);
        tabMonth = view.findViewById(R.id.rep_tabMonth);
        tabMonth.setOnClickListener(clickListener);
        tabQuarter = view.findViewById(R.id.rep_tabQuarter);
        tabQuarter.setOnClickListener(clickListener);
        tabYear = view.findViewById(R.id.rep_tabYear);
        tabYear.setOnClickListener(clickListener);
        // Remembered so clickListener can turn the previous tab's highlight off.
        currentTab = tabWeek;
        periodType = "Weekly";
        mChart = view.findViewById(R.id.rep_pieChart);
        jobListView = view.findViewById(R.id.rep_chartListView);
        // Must run before any chart is built, because setData keeps only rows whose jobid is in
        // jobIdList. The lists are filled only here, so jobs added later appear only after the
        // view is recreated.
        fillJobIdTitleList();

        return view;
    }

    /**
     * Takes the total of the active measure. A zero total puts the no-report text in the chart's
     * center, and any other total clears it. For example, amounts +50 and -50 give mainTotalAmount
     * 0, so the text shows even though rows exist. Any exception leaves the center text as it was.
     */
    private void chkNoReportAvailable() {
        Double total = 0.0;
        try {
            if (segementState == 0) {
                total = (double) (totalDuration);
            } else if (segementState == 1) {
                total = mainTotalAmount;
            }

            if (total == 0.0) {
                mChart.setCenterText(getString(R.string.rep_noreport_found));
                mChart.invalidate();
            } else {
                mChart.setCenterText("");
                mChart.invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads reportRows, which setPieChart has just loaded, and rebuilds the slices and the
     * parallel lists that the adapter reads.
     */
    private void setData(float range) {
        // Recreated on every call, even when there are no rows.
        pieXVals = new ArrayList<>();
        if (reportRows.size() > 0) {
            txtNoJobFound.setText("");
            jobTitleName = new ArrayList<String>();
            pieEntries = new ArrayList<Entry>();
            piePercentage = new ArrayList<String>();
            hourAmount = new ArrayList<String>();

            // Totals are reset first so that switching period or measure never adds onto the
            // previous sums.
            totalDuration = 0;
            totalAmount = mainTotalAmount = 0;

            // Totals for the selected segment; negative amounts are left out of the percentage base
            for (int j = 0; j < reportRows.size(); j++) {
                if (segementState == 0) {
                    // The DAO puts the value for the chosen report type under the "duration" key,
                    // so in duration mode it must parse as an integer.
                    totalDuration += Integer.parseInt(reportRows.get(j).get("duration"));
                } else {
                    double amountDouble = Double.parseDouble(reportRows.get(j).get("duration"));
                    mainTotalAmount = mainTotalAmount + amountDouble;
                    // Example: amounts 30, -10 and 20 give mainTotalAmount 40 and totalAmount 50.
                    totalAmount = totalAmount + ((amountDouble < 0) ? 0 : amountDouble);
                }
            }

            ArrayList<Integer> colors = new ArrayList<Integer>();

            // Only rows whose jobid is in jobIdList get added. This keeps colors, pieEntries,
            // jobTitleName, piePercentage and hourAmount the same length and in the same order,
            // and the adapter reads them all by one shared index.
            for (int i = 0; i < reportRows.size(); i++) {
                // Matches each row's jobid against the job list to find its color and title index
                // k; a row whose jobid is not listed adds nothing.
                for (int k = 0; k < jobIdList.size(); k++) {
                    if (jobIdList.get(k).equals(reportRows.get(i).get("jobid"))) {
                        colors.add(Integer.parseInt(jobChartColorList.get(k)));
                        double calPercentage = 0;
                        double amountDouble = Double
                                .parseDouble(reportRows.get(i).get("duration"));
                        if (segementState == 0) {
                            // Double arithmetic: a duration of 90 out of a total of 360 gives
                            // 25.0. If every row is 0, this is 0/0, which yields NaN and is
                            // handled below as "0%".
                            calPercentage = amountDouble * 100 / totalDuration;
                            hourAmount.add(NumberUtil
                                    .setElapsedTime(Integer.parseInt(reportRows.get(i)
                                            .get("duration"))));
                        } else {
                            // Formatting and parsing again rounds to the precision of
                            // NumberUtil.reportDecimalFormat. With the example above (base 50), 30
                            // gives 60 and 20 gives 40, while -10 gives -20 and is clamped to 0. A
                            // zero base gives 0 instead of dividing.
                            calPercentage = (totalAmount > 0) ? Double
                                    .parseDouble(NumberUtil.reportDecimalFormat.format(100
                                            * amountDouble / (float) totalAmount)) : 0;
                            if (calPercentage < 0) {
                                calPercentage = 0;
                            }
                            // The formatter from formatMinusValue keeps the sign, so a negative
                            // amount still shows in the list even though its slice is 0.
                            hourAmount.add(NumberUtil
                                    .formatMinusValue(
                                            getActivity().getApplicationContext()).format(
                                            amountDouble));
                        }
                        if (Double.isNaN(calPercentage)) {
                            piePercentage.add("0%");
                        } else {
                            piePercentage.add(NumberUtil.reportDecimalFormat
                                    .format(calPercentage) + "%");
                        }
                        float finalPercentage = (float) calPercentage;
                        LogUtil.printLog("Float Percentage", finalPercentage + "");
                        // The entry's x-index is the row index i, not the position in these lists.
                        pieEntries.add(new Entry(finalPercentage, i));
                        jobTitleName.add(jobNameList.get(k));
                        // A single space as each x label, so slices show only their value text.
                        pieXVals.add(" ");
                    }
                }
            }

            // Colors are applied by slice order, which matches the order of the entries.
            // PercentFormatter adds the percent sign, and setUsePercentValues(true) in setPieChart
            // makes the chart show each slice's share of the sum of the entries.
            PieDataSet dataSet = new PieDataSet(pieEntries, "Job Entry Results");
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            dataSet.setColors(colors);
            PieData data = new PieData(pieXVals, dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(15f);
            data.setValueTextColor(Color.BLACK);
            mChart.setData(data);
            // Clears any slice highlighted on the previous data.
            mChart.highlightValues(null);
            mChart.invalidate();
        } else {
            totalbarLayout.setVisibility(View.GONE);
            imgPrev.setVisibility(View.GONE);
            imgNext.setVisibility(View.GONE);
            txtDateView.setVisibility(View.GONE);
            tabDuration.setVisibility(View.GONE);
            tabAmount.setVisibility(View.GONE);
            txtNoJobFound.setText(R.string.rep_noreport_found);
        }
    }

    View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Steps one period back (type 0) for whichever tab is active.
            if (tabState == 0) {
                getWeek(0);
            } else if (tabState == 1) {
                getMonth(0);
            } else if (tabState == 2) {
                getQuraterMonth(0);
            } else if (tabState == 3) {
                getYear(0);
            }
        }
    };
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Steps one period forward (type 1) for the active tab.
            if (tabState == 0) {
                getWeek(1);
            } else if (tabState == 1) {
                getMonth(1);
            } else if (tabState == 2) {
                getQuraterMonth(1);
            } else if (tabState == 3) {
                getYear(1);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Runs before the count query on every resume.
        FileUtil.deleteFiles();
        LogUtil.printLog("INTTRACE", "Ahiya aayu 1");
        jobEntriesCount = JobEntryDAO.getFinishedEntryCount(getActivity().getApplicationContext());
        LogUtil.printLog("INTTRACE", "Ahiya aayu 2");

        // Controls are made visible first, so a screen hidden on an earlier resume with zero
        // entries comes back once entries exist.
        imgPrev.setVisibility(View.VISIBLE);
        imgNext.setVisibility(View.VISIBLE);
        txtDateView.setVisibility(View.VISIBLE);
        tabDuration.setVisibility(View.VISIBLE);
        tabAmount.setVisibility(View.VISIBLE);

        LogUtil.printLog("INTTRACE", "Ahiya aayu 3");

        if (jobEntriesCount > 0) {
            LogUtil.printLog("INTTRACE", "Ahiya aayu 4");
            scrolView.setVisibility(View.VISIBLE);
            txtCenterNoJobFound.setVisibility(View.GONE);
            totalbarLayout.setVisibility(View.VISIBLE);
            // Only true after onCreateView's reset. On later resumes the chart and range already
            // shown are kept. getWeek(1) with an empty lastDate starts from Sunday of the current
            // week.
            if (tabState == 0 && firstDate.equals("")) {
                getWeek(1);
            }
        } else {
            LogUtil.printLog("INTTRACE", "Ahiya aayu 5");
            totalbarLayout.setVisibility(View.GONE);
            imgPrev.setVisibility(View.GONE);
            imgNext.setVisibility(View.GONE);
            mChart.setVisibility(View.GONE);
            txtDateView.setVisibility(View.GONE);
            tabDuration.setVisibility(View.GONE);
            tabAmount.setVisibility(View.GONE);
            scrolView.setVisibility(View.GONE);
            txtCenterNoJobFound.setVisibility(View.VISIBLE);
            txtCenterNoJobFound.setText(R.string.rep_noreport_found);
        }
        LogUtil.printLog("INTTRACE", "Ahiya aayu 6");
    }

    /**
     * reportType is segementState, and startDate and endDate are strings in DateUtil.df format
     * taken from the static range fields.
     */
    private void setPieChart(int reportType, String startDate, String endDate) {
        LogUtil.printLog("firstDate", "" + reportType);
        // The old adapter is dropped before reportRows and the row lists are replaced.
        jobListView.setAdapter(null);
        reportRows = JobEntryDAO.getReportJobEntries(reportType, startDate, endDate,
                getActivity().getApplicationContext());

        if (reportRows.size() > 0) {
            totalbarLayout.setVisibility(View.VISIBLE);
            txtCenterNoJobFound.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
            jobListView.setVisibility(View.VISIBLE);
            pieListLayout.setVisibility(View.VISIBLE);

            // Chart styling is reapplied on every load; setUsePercentValues must be set before
            // setData hands the data over.
            mChart.setUsePercentValues(true);
            mChart.setDescription("");

            mChart.setDragDecelerationFrictionCoef(0.95f);
            mChart.setDrawHoleEnabled(true);
            mChart.setHoleColorTransparent(true);
            mChart.setTransparentCircleColor(Color.WHITE);
            mChart.setHoleRadius(50);
            mChart.setTransparentCircleRadius(55);
            mChart.setDrawCenterText(true);
            mChart.setRotationAngle(0);
            mChart.setRotationEnabled(true);
            mChart.setOnChartValueSelectedListener(this);

            // Must run before the adapter is created, because the adapter's count and rows come
            // from the lists setData builds.
            setData(100f);
            mChart.animateY(800, Easing.EasingOption.EaseInOutQuad);

            jobColorLege = new ArrayList<Integer>();

            legend = mChart.getLegend();
            legend.getColors();
            // The chart's own legend is hidden; the list below serves as the legend.
            legend.setEnabled(false);

            rep_adapter = new ReportJobAdapeter(getActivity());
            jobListView.setAdapter(rep_adapter);

            // Posted so the measuring runs on a later main-thread message instead of inside this
            // call. ScrollView clamps the negative offsets, so scrollTo moves to the top.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setJobListHeight();
                    scrolView.scrollTo(-10, -10);
                }
            }, 0);

            // Adds one more scroll to the top 400 ms later, only for the first chart of this view.
            if (firstLoad == 0) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrolView.setSmoothScrollingEnabled(true);
                        scrolView.scrollTo(-10, -10);
                    }
                }, 400);
                firstLoad = 1;
            }
        } else {
            totalbarLayout.setVisibility(View.GONE);
            txtCenterNoJobFound.setVisibility(View.VISIBLE);
            mChart.setVisibility(View.GONE);
            jobListView.setVisibility(View.GONE);
            pieListLayout.setVisibility(View.GONE);
        }
    }

    // Sizes the list to the height of all its rows so it scrolls together with the page
    private void setJobListHeight() {
        int totalHeight = 0;
        View listItem;
        // Each row is measured at the list's exact width. The height spec 0 equals UNSPECIFIED, so
        // each row reports its natural height. Example: three rows of 60 px with a 2 px divider
        // give 186, since a divider is added after every row, including the last.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(jobListView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < rep_adapter.getCount(); i++) {
            listItem = rep_adapter.getView(i, null, jobListView);
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight()
                    + ((jobListView.getDividerHeight()));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
        jobListView.setLayoutParams(params);
        // The total row always reads 100%; its value is the sum for the active measure from
        // setData.
        txtPercentage.setText("100%");
        if (segementState == 0) {
            txtHor_Amount.setText(NumberUtil.setElapsedTime(totalDuration));
        } else {
            txtHor_Amount.setText(NumberUtil
                    .formatMinusValue(getActivity().getApplicationContext()).format(
                            mainTotalAmount));
        }

        // Runs last so the center text follows the totals just computed; it also overrides any
        // clearing done by the getView calls above.
        chkNoReportAvailable();
    }

    /**
     * True for the large and xlarge size classes, since those size bits compare at or above
     * SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reads the fragment's parallel lists by position; the count is the size of jobTitleName,
     * which setData keeps equal to the other lists.
     */
    public class ReportJobAdapeter extends BaseAdapter {
        Activity activity;
        private LayoutInflater mInflater;

        public ReportJobAdapeter(Activity a) {
            activity = a;
            mInflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return jobTitleName.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new holder is built each time, but for a recycled view it is replaced by the one
            // stored in the tag.
            ViewHolder viewHolder = new ViewHolder();
            if (view == null) {
                view = mInflater.inflate(R.layout.report_list_adapetr, viewGroup, false);

                viewHolder.txtJobLegend = view.findViewById(R.id.txt_rep_jobLegend);

                viewHolder.txtJobTitle = view.findViewById(R.id.txt_rep_jobTitle);

                viewHolder.txtPercentage = view
                        .findViewById(R.id.txt_rep_percentage);

                viewHolder.txtHour_Amount = view
                        .findViewById(R.id.txt_rep_hours_amount);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Relies on the legend having one color per slice, in slice order, so index i matches
            // this row's job.
            viewHolder.txtJobLegend.setBackgroundColor(legend.getColors()[i]);
            viewHolder.txtJobTitle.setText(jobTitleName.get(i));

            // Clears the chart's center text whenever a row whose share is not exactly "0.00%" is
            // drawn. chkNoReportAvailable sets the text again from the totals.
            if (piePercentage.get(i).equals("0.00%")) {
                LogUtil.printLog("Nan", piePercentage.get(i));
            } else {
                mChart.setCenterText("");
            }
            viewHolder.txtPercentage.setText(piePercentage.get(i));
            viewHolder.txtHour_Amount.setText(hourAmount.get(i));
            return view;
        }
    }

    /**
     * Holds the four text views of a row, stored in the view's tag so a recycled view skips the
     * lookups.
     */
    public class ViewHolder {
        TextView txtJobLegend, txtJobTitle, txtPercentage, txtHour_Amount;
    }

    /**
     * Reruns the query for the range already stored for the active tab without moving the period;
     * used when the measure changes.
     */
    private void setPieChartDate() {
        if (tabState == 0) {
            setPieChart(segementState, firstDate, lastDate);
        } else if (tabState == 1) {
            setPieChart(segementState, monthFirstDate, monthLastDate);
        } else if (tabState == 2) {
            setPieChart(segementState, quarterFirstDate, quarterLastDate);
        } else if (tabState == 3) {
            setPieChart(segementState, yearFirstDate, yearLastDate);
        }
    }

    /**
     * type 1 moves forward, and anything else moves back. The calendar starts on Sunday of the
     * current week, and the stored range is used only when lastDate is set.
     */
    private void getWeek(int type) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setMinimalDaysInFirstWeek(4);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        weekDates.clear();

        if (type == 1) {
            if (!lastDate.equals("")) {
                try {
                    // The stored string is parsed with df, reformatted with dateFormat and
                    // stripped of dashes before CommanDAO.getDate builds the calendar. The new
                    // week starts on the day after lastDate. On a ParseException the Sunday of the
                    // current week is used.
                    c = CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df
                            .parse(lastDate)).replace("-", ""));
                    c.add(Calendar.DATE, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Adding i and then subtracting it leaves c on the start day. i 0 records the start
            // and i 6 the day six later: if lastDate was a Saturday, the new range runs from the
            // next Sunday to the Saturday after.
            for (int i = 0; i < 7; i++) {
                c.add(Calendar.DATE, i);
                c.get(Calendar.DAY_OF_MONTH);
                if (i == 0) {
                    firstDate = DateUtil.df.format(c.getTime());
                    weekDates.add(DateUtil.reportLastDate.format(c.getTime()));
                }
                if (i == 6) {
                    lastDate = DateUtil.df.format(c.getTime());
                    weekDates.add(DateUtil.reportLastDate.format(c.getTime()));
                }
                c.add(Calendar.DATE, -i);
            }
            LogUtil.printLog("Last Date", "" + lastDate);
            // weekDates holds the start first and the end second here.
            txtDateView.setText(weekDates.get(0) + " - " + weekDates.get(1));
            setPieChart(segementState, firstDate, lastDate);
        } else {
            // The check is on lastDate but the step is from firstDate. The new week ends the day
            // before the stored start.
            if (!lastDate.equals("")) {
                try {
                    c = CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df
                            .parse(firstDate)).replace("-", ""));
                    c.add(Calendar.DATE, -1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.printLog("Last Date", "" + c.getTime());
            // Mirrors the forward loop. i 0 records the end, and i -6 the day six earlier: a
            // stored Sunday start gives a range from the Sunday before to the Saturday before.
            for (int i = 0; i > -7; i--) {
                c.add(Calendar.DATE, i);

                c.get(Calendar.DAY_OF_MONTH);
                LogUtil.printLog("Current Normal Week Date",
                        "" + DateUtil.df.format(c.getTime()));
                if (i == 0) {
                    lastDate = DateUtil.df.format(c.getTime());
                    weekDates.add(DateUtil.reportLastDate.format(c.getTime()));
                }
                if (i == -6) {
                    firstDate = DateUtil.df.format(c.getTime());
                    weekDates.add(DateUtil.reportLastDate.format(c.getTime()));
                }
                LogUtil.printLog("I", "" + (i + 6));
                c.add(Calendar.DATE, Math.abs(i));
            }
            // In this branch the end is added first, so the indexes are swapped to print start to
            // end.
            txtDateView.setText(weekDates.get(1) + " - " + weekDates.get(0));
            setPieChart(segementState, firstDate, lastDate);
        }
    }

    /**
     * type 1 moves to the next month; any other value moves to the previous one.
     */
    private void getMonth(int type) {
        Calendar c = Calendar.getInstance();

        if (type == 1) {
            // With no stored month, the range starts on day 1 of the current month. Otherwise it
            // starts the day after monthLastDate, which is day 1 of the next month.
            if (monthLastDate.equals("")) {
                c.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                try {
                    c = CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df
                            .parse(monthLastDate)).replace("-", ""));
                    c.add(Calendar.DATE, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            monthFirstDate = DateUtil.df.format(c.getTime());
            // getActualMaximum gives that month's real length, so the end is day 28, 29, 30 or 31
            // as needed.
            c.set(Calendar.DAY_OF_MONTH,
                    c.getActualMaximum(Calendar.DAY_OF_MONTH));
            monthLastDate = DateUtil.df.format(c.getTime());
        } else {
            // The day before the stored start is the last day of the prior month. With no stored
            // start, the range runs from day 1 of the current month to today.
            if (!monthFirstDate.equals("")) {
                try {
                    c = CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df
                            .parse(monthFirstDate)).replace("-", ""));
                    c.add(Calendar.DATE, -1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            monthLastDate = DateUtil.df.format(c.getTime());
            c.set(Calendar.DAY_OF_MONTH, 1);
            monthFirstDate = DateUtil.df.format(c.getTime());

        }
        // Both branches leave c inside the chosen month, so the label names that month.
        txtDateView.setText(DateUtil.reportMonth.format(c.getTime()));
        setPieChart(segementState, monthFirstDate, monthLastDate);
    }

    /**
     * Quarters are calendar quarters starting at MONTH index 0, 3, 6 or 9, since Calendar months
     * are zero-based.
     */
    private void getQuraterMonth(int type) {
        Calendar c = Calendar.getInstance();
        LogUtil.printLog("quarterLastDate", quarterLastDate);
        if (type == 1) {
            // The day is set to 1 either way: directly when no quarter is stored, or as the day
            // after a quarter's last day.
            if (quarterLastDate.equals("")) {
                c.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                try {
                    c = CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df
                            .parse(quarterLastDate)).replace("-", ""));
                    c.add(Calendar.DATE, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Snaps to the quarter's first month: for example, index 4 becomes 3. The range then
            // runs from day 1 of month 3 to the last day of month 5.
            int currentMonth = c.get(Calendar.MONTH);
            if ((currentMonth >= 0) && (currentMonth <= 2)) {
                c.set(Calendar.MONTH, 0);
            } else if ((currentMonth >= 3) && (currentMonth <= 5)) {
                c.set(Calendar.MONTH, 3);
            } else if ((currentMonth >= 6) && (currentMonth <= 8)) {
                c.set(Calendar.MONTH, 6);
            } else if ((currentMonth >= 9) && (currentMonth <= 11)) {
                c.set(Calendar.MONTH, 9);
            }

            quarterFirstDate = DateUtil.df.format(c.getTime());
            c.add(Calendar.MONTH, 2);
            c.set(Calendar.DAY_OF_MONTH,
                    c.getActualMaximum(Calendar.DAY_OF_MONTH));
            quarterLastDate = DateUtil.df.format(c.getTime());
        } else {
            // The day before the stored start is the last day of the previous quarter, and going
            // back two months and setting day 1 gives its start. With no stored start, the end is
            // today and the start is day 1 two months back, without snapping.
            if (!quarterFirstDate.equals("")) {
                try {
                    c = CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df
                            .parse(quarterFirstDate)).replace("-", ""));
                    c.add(Calendar.DATE, -1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            quarterLastDate = DateUtil.df.format(c.getTime());
            c.add(Calendar.MONTH, -2);
            c.set(Calendar.DAY_OF_MONTH, 1);
            quarterFirstDate = DateUtil.df.format(c.getTime());
        }
        try {
            // Shows the start in reportQuarterFirstDate format and the end in reportMonth format;
            // a parse failure leaves the label unchanged.
            txtDateView.setText(DateUtil.reportQuarterFirstDate.format(DateUtil.df
                    .parse(quarterFirstDate)) + " - " + DateUtil.reportMonth.format(DateUtil.df
                    .parse(quarterLastDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        setPieChart(segementState, quarterFirstDate, quarterLastDate);
    }

    private void getYear(int type) {
        Calendar c = Calendar.getInstance();
        // Going forward from no stored year gives day 1 of the current month, then January, so the
        // year starts on its first day. Going forward from a stored year, the day after its last
        // day is day 1 of the next year.
        if (type == 1) {
            if (yearLastDate.equals("")) {
                c.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                try {
                    c = CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df
                            .parse(yearLastDate)).replace("-", ""));
                    c.add(Calendar.DATE, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            c.set(Calendar.MONTH, Calendar.JANUARY);
            yearFirstDate = DateUtil.df.format(c.getTime());
            // December is set while the day is still 1, and getActualMaximum then moves it to day
            // 31.
            c.set(Calendar.MONTH, Calendar.DECEMBER);
            c.set(Calendar.DAY_OF_MONTH,
                    c.getActualMaximum(Calendar.DAY_OF_MONTH));
            yearLastDate = DateUtil.df.format(c.getTime());
        } else {
            // The day before the stored start is the last day of the previous year. With no stored
            // start, the end is today and the start is day 1 of January.
            if (!yearFirstDate.equals("")) {
                try {
                    c = CommanDAO.getDate(DateUtil.dateFormat.format(DateUtil.df
                            .parse(yearFirstDate)).replace("-", ""));
                    c.add(Calendar.DATE, -1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            yearLastDate = DateUtil.df.format(c.getTime());
            c.set(Calendar.MONTH, Calendar.JANUARY);
            c.set(Calendar.DAY_OF_MONTH, 1);
            yearFirstDate = DateUtil.df.format(c.getTime());
        }
        // c is at either the first or last day of the chosen year, so the label shows that year.
        txtDateView.setText(DateUtil.reportYearDate.format(c.getTime()));
        setPieChart(segementState, yearFirstDate, yearLastDate);
    }

    /**
     * Left empty, so slice selection has no effect beyond the chart's highlight.
     */
    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Turns the old tab off, clears the new tab's stored range so its method starts from the
     * current period, then highlights the new tab. An unknown id keeps the same tab and just
     * restyles it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentTab.setBackgroundResource(R.drawable.shape_tab_back_off);
            currentTab.setTypeface(null, Typeface.NORMAL);
            switch (v.getId()) {
                case R.id.rep_tabWeek:
                    currentTab = tabWeek;
                    firstDate = "";
                    lastDate = "";
                    tabState = 0;
                    periodType = "Weekly";
                    getWeek(1);
                    break;
                case R.id.rep_tabMonth:
                    currentTab = tabMonth;
                    monthFirstDate = "";
                    monthLastDate = "";
                    tabState = 1;
                    periodType = "Monthly";
                    getMonth(1);
                    break;
                case R.id.rep_tabQuarter:
                    currentTab = tabQuarter;
                    quarterFirstDate = "";
                    quarterLastDate = "";
                    tabState = 2;
                    periodType = "Quarterly";
                    getQuraterMonth(1);
                    break;
                case R.id.rep_tabYear:
                    currentTab = tabYear;
                    yearFirstDate = "";
                    yearLastDate = "";
                    tabState = 3;
                    periodType = "Yearly";
                    getYear(1);
                    break;
                default:
                    break;
            }
            currentTab.setTypeface(null, Typeface.BOLD);
            currentTab.setBackgroundResource(R.drawable.shape_tab_back_on);
        }
    };

    /**
     * Must run before setData, which matches report rows against jobIdList.
     */
    private void fillJobIdTitleList() {
        // Load all job ids and titles from the job table and give each job a chart color
        List<HashMap<String, String>> jobValues = JobDAO.getJobsValues("ASC", 0,
                getActivity().getApplicationContext());
        jobIdList.clear();
        jobNameList.clear();
        jobChartColorList.clear();
        // The palette is built in a fixed order, so a job's color depends only on its position in
        // the ascending job list: positions 0 and 1 get the first two VORDIPLOM colors.
        List<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        // With no jobs, the lists stay empty and setData adds no slices.
        if (jobValues.size() > 0) {
            for (int a = 0; a < jobValues.size(); a++) {
                jobIdList.add(jobValues.get(a).get("id"));
                jobNameList.add(jobValues.get(a).get("title"));
                // Colors repeat when there are more jobs than palette entries
                jobChartColorList.add("" + colors.get(a % colors.size()));
            }
        }
    }
}
