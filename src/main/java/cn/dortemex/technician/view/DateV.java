/*
 * The constructor builds a header row of weekday names and six rows of seven day cells once;
 * showMonth then only rewrites the text, tags, colors and clickability of those 42 cells. Three
 * pieces of state drive it: shown, which is the first day of the displayed month; the selected day
 * with its month key; and a map from month key to the days that have orders. Paging, tapping and
 * setAppoint each change that state and then call showMonth.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import cn.dortemex.technician.R;

/**
 * Month calendar that starts on the current month; prePage/nextPage move by a month. Days that
 * have orders are marked, today is bold, and a tapped day is highlighted and reported.
 */
public class DateV extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * 42 cells fit any month, since at most 6 leading blanks plus 31 days is 37.
     */
    private final TextView[] cells = new TextView[42];
    /** 有订单的日期，按 年*12+月 存放 */
    private final Map<Integer, int[]> appointDays = new HashMap<Integer, int[]>();
    /**
     * Captured at construction and not refreshed afterwards.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * Kept on day 1 so that DAY_OF_WEEK gives the weekday of the 1st and adding months never
     * clamps the day.
     */
    private final Calendar shown = Calendar.getInstance();
    private int selectedDay;
    /**
     * Month key of the selection, so the highlight appears only on that month's page.
     */
    private int selectedMonth;
    private OnClickItemListener listener;

    public DateV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
        selectedMonth = monthKey(today);
        LinearLayout week = newRow();
        for (String name : WEEK) {
            week.addView(newCell(name));
        }
        for (int i = 0; i < cells.length; i++) {
            if (i % 7 == 0) {
                // newRow appends a row and each cell joins the last child, so cells 0–6 land in
                // the first day row, 7–13 in the next, and so on.
                newRow();
            }
            final TextView cell = newCell("");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the day number written by showMonth; cells outside the month
                    // are not clickable.
                    selectedDay = (Integer) v.getTag();
                    selectedMonth = monthKey(shown);
                    showMonth();
                    if (listener != null) {
                        // Only the day reaches the listener; its month is whichever month is shown
                        // at the time.
                        listener.onClickItem(selectedDay);
                    }
                }
            });
            ((LinearLayout) getChildAt(getChildCount() - 1)).addView(cell);
            cells[i] = cell;
        }
        showMonth();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight((int) (36 * getResources().getDisplayMetrics().density));
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private int monthKey(Calendar calendar) {
        // MONTH is 0-based, so March 2016 gives 2016*12+2 = 24194, one distinct key per month.
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    private void showMonth() {
        // E.g. a month that starts on a Friday (DAY_OF_WEEK 6) gives offset 5, so cell 5 shows 1.
        int offset = shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean thisMonth = monthKey(shown) == monthKey(today);
        boolean selectedMonthShown = monthKey(shown) == selectedMonth;
        int[] appoint = appointDays.get(monthKey(shown));
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            // Cells before the 1st get day 0 or less and cells after the last day get more than
            // days; both stay blank and disabled.
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setTag(day);
            cell.setEnabled(inMonth);
            cell.setClickable(inMonth);
            cell.setTypeface(null, thisMonth && day == today.get(Calendar.DAY_OF_MONTH)
                    ? Typeface.BOLD : Typeface.NORMAL);
            // The selection wins over the order mark, which wins over the normal color; bold for
            // today applies on top of any of them.
            if (inMonth && selectedMonthShown && day == selectedDay) {
                cell.setBackgroundColor(getResources().getColor(R.color.head_colors));
                cell.setTextColor(Color.WHITE);
            } else if (inMonth && contains(appoint, day)) {
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setTextColor(getResources().getColor(R.color.orange_bg));
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setTextColor(getResources().getColor(R.color.text_normal_color));
            }
        }
    }

    private static boolean contains(int[] days, int day) {
        if (days != null) {
            for (int d : days) {
                if (d == day) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 当前显示月份有订单的日期 */
    public void setAppoint(int[] days) {
        // Replaces any earlier array for that month; null clears its marks.
        appointDays.put(monthKey(shown), days);
        showMonth();
    }

    /** 本月有订单的日期 */
    public void setAppoint2(int[] days) {
        // Stores the days under today's month even when another month is displayed, so the marks
        // appear only on that month's page.
        appointDays.put(monthKey(today), days);
        showMonth();
    }

    public void nextPage() {
        shown.add(Calendar.MONTH, 1);
        showMonth();
    }

    public void prePage() {
        shown.add(Calendar.MONTH, -1);
        showMonth();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(int choice);
    }
}
