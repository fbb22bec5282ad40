/*
 * Constructor values are stored until onCreate triggers initWheels. initWheels applies the
 * visibility flags, selects the year and month, and builds the day wheel for that month. Whenever
 * the year or month wheel stops, the day wheel is rebuilt for the new month length and the chosen
 * day is clamped into it. The setWheel*Dis methods may run before show(): the flag is kept and
 * applied in initWheels.
 */
package com.hikvision.ivms8720.chart.date;

import android.content.Context;

import com.framework.widget.wheelview.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day picker (month 1-based). The tag given on OK is the date as "yyyy-MM-dd".
 */
public class TimePickDialog extends BasePickDialog {

    public interface OnOkClickListener {
        void onOkClick(String tag, int year, int month, int day);
    }

    private int mYear;
    private int mMonth;
    private int mDay;
    private OnOkClickListener mListener;
    private boolean mYearDis;
    private boolean mMonthDis;
    private boolean mDayDis;

    public TimePickDialog(Context context, int year, int month, int day) {
        super(context);
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        mListener = listener;
    }

    public void setWheelYearDis(boolean disable) {
        mYearDis = disable;
        // Before onCreate wheelYear is null and show() ignores it; the stored flag takes effect in
        // initWheels.
        show(wheelYear, !disable);
    }

    public void setWheelMonthDis(boolean disable) {
        mMonthDis = disable;
        show(wheelMonth, !disable);
    }

    public void setWheelDayDis(boolean disable) {
        mDayDis = disable;
        show(wheelDay, !disable);
    }

    @Override
    protected void initWheels() {
        show(wheelWeek, false);
        show(wheelYear, !mYearDis);
        show(wheelMonth, !mMonthDis);
        show(wheelDay, !mDayDis);
        wheelMonth.setAdapter(new NumericWheelAdapter(1, 12));
        wheelMonth.setLabel("月");
        wheelMonth.setCyclic(true);
        wheelDay.setLabel("日");
        wheelDay.setCyclic(true);
        setYear(mYear);
        // The month is 1-based and the wheel index 0-based, so month 3 selects index 2.
        wheelMonth.setCurrentItem(mMonth - 1);
        fillDays(mDay);
        Runnable refill = new Runnable() {
            @Override
            public void run() {
                // Passes the current 1-based day so fillDays can clamp it: day 31, when the month
                // changes to a 30-day month, becomes 30.
                fillDays(wheelDay.getCurrentItem() + 1);
            }
        };
        onStop(wheelYear, refill);
        onStop(wheelMonth, refill);
    }

    /** Rebuilds the day wheel for the selected month, keeping the day where it still exists. */
    private void fillDays(int day) {
        int max = daysOf(selectedYear(), wheelMonth.getCurrentItem() + 1);
        wheelDay.setAdapter(new NumericWheelAdapter(1, max));
        // Example: day 31 in a leap-year February gives max 29, min(31, 29) = 29, index 28. Day 0
        // becomes 1, index 0.
        wheelDay.setCurrentItem(Math.max(1, Math.min(day, max)) - 1);
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum accounts for leap years: February gives 29 in a leap year and 28
        // otherwise.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onConfirm() {
        int year = selectedYear();
        int month = wheelMonth.getCurrentItem() + 1;
        // Clamped again because the day wheel is refilled only when a wheel stops. Confirming
        // while the month wheel is still moving could otherwise pair an old day with a shorter
        // month.
        int day = Math.min(wheelDay.getCurrentItem() + 1, daysOf(year, month));
        if (mListener != null) {
            // Locale.US keeps ASCII digits whatever the device locale; month 3 and day 7 become
            // "03" and "07".
            mListener.onOkClick(String.format(Locale.US, "%04d-%02d-%02d", year, month, day), year, month, day);
        }
    }
}
