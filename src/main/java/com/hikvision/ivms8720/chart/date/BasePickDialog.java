/*
 * Subclasses plug into a fixed sequence. onCreate inflates the shared layout, wires both buttons
 * and the year wheel, and then calls initWheels last, so the wheel fields are non-null only from
 * that point on. The year wheel's index and year value convert through minYear. The static helpers
 * let subclasses refill dependent wheels when a wheel stops, and hide wheels they do not use.
 */
package com.hikvision.ivms8720.chart.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.framework.widget.wheelview.NumericWheelAdapter;
import com.framework.widget.wheelview.OnWheelScrollListener;
import com.framework.widget.wheelview.WheelView;
import com.hikvision.ivms8720.R;

import java.util.Calendar;

/**
 * Shared frame of the chart pickers: the date-picker layout with a year, month, day and week
 * wheel, a cancel button that dismisses and a confirm button handed to the subclass. Years run
 * from five years back to the current one.
 */
abstract class BasePickDialog extends Dialog {

    protected WheelView wheelYear;
    protected WheelView wheelMonth;
    protected WheelView wheelDay;
    protected WheelView wheelWeek;
    /**
     * Read once when the dialog is constructed, so the year range stays fixed for the dialog's
     * life.
     */
    protected final int maxYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * With maxYear Y the wheel holds six years, Y-5 to Y, and index 0 is Y-5.
     */
    protected final int minYear = maxYear - 5;

    BasePickDialog(Context context) {
        super(context, R.style.DatePickerDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_dialog_date_picker);
        // Must come after setContentView. It stretches the dialog across the screen width while
        // the height wraps the wheels.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wheelYear = (WheelView) findViewById(R.id.date_picker_wheel_year);
        wheelMonth = (WheelView) findViewById(R.id.date_picker_wheel_month);
        wheelDay = (WheelView) findViewById(R.id.date_picker_wheel_day);
        wheelWeek = (WheelView) findViewById(R.id.date_picker_wheel_week);
        findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.date_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        wheelYear.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        wheelYear.setLabel("年");
        wheelYear.setCyclic(false);
        // Runs after the year adapter is set, so a subclass may call setYear and selectedYear
        // inside initWheels.
        initWheels();
    }

    /** Sets up and fills the wheels this picker shows; the others are hidden here. */
    protected abstract void initWheels();

    protected abstract void onConfirm();

    protected int selectedYear() {
        // Index 0 is minYear, so index 3 gives minYear + 3.
        return wheelYear.getCurrentItem() + minYear;
    }

    protected void setYear(int year) {
        // Clamps into the wheel. A year above maxYear selects the last item and one below minYear
        // selects index 0; maxYear + 2 gives min(maxYear, maxYear) - minYear = 5.
        wheelYear.setCurrentItem(Math.max(0, Math.min(year, maxYear) - minYear));
    }

    /** Calls the runnable each time the wheel stops. */
    protected static void onStop(WheelView wheel, final Runnable action) {
        wheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Only the finish event is acted on; the start event is ignored.
                action.run();
            }
        });
    }

    protected static void show(View view, boolean visible) {
        // The null check lets subclasses call this before onCreate has found the wheels. GONE
        // removes the wheel from the layout instead of leaving an empty gap.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
