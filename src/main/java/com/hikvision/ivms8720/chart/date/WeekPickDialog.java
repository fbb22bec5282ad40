/*
 * initWheels hides the month and day wheels, selects the given year, builds the week labels for it
 * and applies any index set earlier. When the year wheel stops, the week list is rebuilt for the
 * new year and the selection goes back to the first week. mWeeks always holds the list the wheel
 * shows, so onConfirm reads the Week the user sees.
 */
package com.hikvision.ivms8720.chart.date;

import android.content.Context;

import com.framework.widget.wheelview.ArrayWheelAdapter;

import java.util.List;

/**
 * Week picker: a year wheel and the Monday-to-Sunday weeks of that year. The tag given on OK is
 * the week's label.
 */
public class WeekPickDialog extends BasePickDialog {

    public interface OnOkClickListener {
        void onOkClick(String tag, Week week);
    }

    private int mYear;
    private int mIndex;
    private List<Week> mWeeks;
    private OnOkClickListener mListener;

    public WeekPickDialog(Context context, int year) {
        super(context);
        mYear = year;
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        mListener = listener;
    }

    /** Selects the week at this index of the year's weeks; may be called before or after show(). */
    public void setIndexWeek(int index) {
        mIndex = index;
        // Before onCreate the wheel and list are both null; the index waits in mIndex until
        // initWheels applies it.
        if (wheelWeek != null && mWeeks != null) {
            // Clamps into the list: -1 becomes 0, and an index past the end becomes the last week.
            wheelWeek.setCurrentItem(Math.max(0, Math.min(index, mWeeks.size() - 1)));
        }
    }

    @Override
    protected void initWheels() {
        show(wheelMonth, false);
        show(wheelDay, false);
        wheelWeek.setLabel("");
        wheelWeek.setCyclic(false);
        setYear(mYear);
        fillWeeks();
        setIndexWeek(mIndex);
        onStop(wheelYear, new Runnable() {
            @Override
            public void run() {
                fillWeeks();
                // Reset because the old index may not exist in the new year or may point to a
                // different week.
                wheelWeek.setCurrentItem(0);
            }
        });
    }

    private void fillWeeks() {
        // A fresh WeekDate each time, and initDate must run before getWeeks or the list is empty.
        WeekDate weekDate = new WeekDate(selectedYear());
        weekDate.initDate();
        mWeeks = weekDate.getWeeks();
        String[] labels = new String[mWeeks.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mWeeks.get(i).getWeekStr();
        }
        wheelWeek.setAdapter(new ArrayWheelAdapter<String>(labels));
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            Week week = mWeeks.get(wheelWeek.getCurrentItem());
            mListener.onOkClick(week.getWeekStr(), week);
        }
    }
}
