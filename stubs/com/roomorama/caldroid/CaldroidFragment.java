// Stand-in for the Caldroid calendar (as an androidx Fragment): a month title with arrows to the
// previous and next month, a row of weekday names and a seven-column grid of day cells that can
// be coloured per date.
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaldroidFragment extends Fragment {

    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";

    private static final SimpleDateFormat KEY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private int month;
    private int year;
    private boolean enableSwipe = true;
    private boolean sixWeeks = true;
    private final Map<String, Integer> backgroundForDate = new HashMap<String, Integer>();
    private final Map<String, Integer> textColorForDate = new HashMap<String, Integer>();
    private CaldroidListener caldroidListener;
    private Button leftArrowButton;
    private Button rightArrowButton;
    private TextView monthTitle;
    private LinearLayout grid;
    private final Map<String, TextView> cells = new HashMap<String, TextView>();

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public Button getLeftArrowButton() {
        return leftArrowButton;
    }

    /**
     * Each of the four set and clear methods restyles the date's cell at once when that cell is
     * shown. Caldroid itself only records the change, which appears after refreshView is called.
     */
    public void setBackgroundResourceForDate(int backgroundRes, Date date) {
        backgroundForDate.put(KEY_FORMAT.format(date), backgroundRes);
        styleCell(KEY_FORMAT.format(date));
    }

    public void clearBackgroundResourceForDate(Date date) {
        backgroundForDate.remove(KEY_FORMAT.format(date));
        styleCell(KEY_FORMAT.format(date));
    }

    public void setTextColorForDate(int textColorRes, Date date) {
        textColorForDate.put(KEY_FORMAT.format(date), textColorRes);
        styleCell(KEY_FORMAT.format(date));
    }

    public void clearTextColorForDate(Date date) {
        textColorForDate.remove(KEY_FORMAT.format(date));
        styleCell(KEY_FORMAT.format(date));
    }

    public void moveToDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        showMonth(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    public void saveStatesToKey(Bundle outState, String key) {
        if (grid == null) {
            // No month shown yet: the arguments still say which one to show.
            outState.putBundle(key, getArguments());
            return;
        }
        Bundle state = new Bundle();
        state.putInt(MONTH, month);
        state.putInt(YEAR, year);
        state.putBoolean(ENABLE_SWIPE, enableSwipe);
        state.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeks);
        outState.putBundle(key, state);
    }

    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments();
        month = today.get(Calendar.MONTH) + 1;
        year = today.get(Calendar.YEAR);
        if (args != null) {
            month = args.getInt(MONTH, month);
            year = args.getInt(YEAR, year);
            enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
            sixWeeks = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
        }
        Context context = inflater.getContext();
        float density = getResources().getDisplayMetrics().density;

        final GestureDetector swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Here a mostly horizontal fling of at least 50 pixels changes the month in one
                // step. Caldroid swipes through an infinite ViewPager instead, so there the page
                // follows the finger.
                if (!enableSwipe || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)
                        || Math.abs(e2.getX() - e1.getX()) < 50) {
                    return false;
                }
                if (velocityX < 0) {
                    nextMonth();
                } else {
                    prevMonth();
                }
                return true;
            }
        });
        LinearLayout root = new LinearLayout(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                swipe.onTouchEvent(ev);
                return super.dispatchTouchEvent(ev);
            }
        };
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        leftArrowButton = new Button(context);
        leftArrowButton.setText("\u25C0");
        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevMonth();
            }
        });
        rightArrowButton = new Button(context);
        rightArrowButton.setText("\u25B6");
        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth();
            }
        });
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextSize(18);
        monthTitle.setTextColor(Color.BLACK);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        int arrowWidth = (int) (56 * density);
        header.addView(leftArrowButton, new LinearLayout.LayoutParams(arrowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(rightArrowButton, new LinearLayout.LayoutParams(arrowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(header);

        LinearLayout weekdays = new LinearLayout(context);
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        // Weeks always start on Sunday. This stub does not read Caldroid's START_DAY_OF_WEEK
        // argument, which defaults to Sunday there.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.DKGRAY);
            name.setText(dayName.format(c.getTime()).toUpperCase(Locale.getDefault()));
            weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            c.add(Calendar.DATE, 1);
        }
        root.addView(weekdays);

        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
        showMonth(month, year);
    }

    private void prevMonth() {
        showMonth(month == 1 ? 12 : month - 1, month == 1 ? year - 1 : year);
    }

    private void nextMonth() {
        showMonth(month == 12 ? 1 : month + 1, month == 12 ? year + 1 : year);
    }

    /** month is 1-based. The listener hears first, so colours it sets show on this drawing. */
    private void showMonth(int month, int year) {
        this.month = month;
        this.year = year;
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
        refreshView();
    }

    public void refreshView() {
        if (grid == null) {
            return;
        }
        Context context = grid.getContext();
        float density = getResources().getDisplayMetrics().density;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(c.getTime())
                .toUpperCase(Locale.getDefault()));
        int leading = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int rows = sixWeeks ? 6 : (leading + days + 6) / 7;
        c.add(Calendar.DATE, -leading);
        grid.removeAllViews();
        cells.clear();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                final Date date = c.getTime();
                String key = KEY_FORMAT.format(date);
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                cell.setTag(c.get(Calendar.MONTH) == month - 1);
                cells.put(key, cell);
                styleCell(key);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (caldroidListener != null) {
                            caldroidListener.onSelectDate(date, v);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
                lp.setMargins(1, 1, 1, 1);
                row.addView(cell, lp);
                c.add(Calendar.DATE, 1);
            }
            grid.addView(row);
        }
    }

    /** Gives a shown day cell its colours: grey outside the month, bold today, then the set ones. */
    private void styleCell(String key) {
        TextView cell = cells.get(key);
        if (cell == null) {
            return;
        }
        cell.setTextColor((Boolean) cell.getTag() ? Color.BLACK : Color.LTGRAY);
        // Today is marked only by bold text. Caldroid marks it with its today cell background, a
        // border by default.
        cell.setTypeface(key.equals(KEY_FORMAT.format(new Date())) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (backgroundForDate.containsKey(key)) {
            cell.setBackgroundResource(backgroundForDate.get(key));
        } else {
            cell.setBackground(null);
        }
        if (textColorForDate.containsKey(key)) {
            cell.setTextColor(ContextCompat.getColor(cell.getContext(), textColorForDate.get(key)));
        }
    }
}
