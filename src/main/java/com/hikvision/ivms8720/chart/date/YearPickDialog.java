/*
 * Only the shared year wheel is shown: initWheels hides the rest and selects the given year. On OK
 * the year is read back through the base class and passed on with the stored month and day.
 */
package com.hikvision.ivms8720.chart.date;

import android.content.Context;

/**
 * Year picker. Month and day given to the constructor are handed back unchanged; the tag is the
 * year as "yyyy".
 */
public class YearPickDialog extends BasePickDialog {

    public interface OnOkClickListener {
        void onOkClick(String tag, int year, int month, int day);
    }

    private int mYear;
    private int mMonth;
    private int mDay;
    private OnOkClickListener mListener;

    public YearPickDialog(Context context, int year, int month, int day) {
        super(context);
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void initWheels() {
        show(wheelMonth, false);
        show(wheelDay, false);
        show(wheelWeek, false);
        // A year outside the six-year range shows as the nearest end of it.
        setYear(mYear);
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            int year = selectedYear();
            mListener.onOkClick(String.valueOf(year), year, mMonth, mDay);
        }
    }
}
