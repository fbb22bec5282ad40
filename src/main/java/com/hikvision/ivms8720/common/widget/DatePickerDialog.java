/*
 * Shows a full-screen wheel picker for a day, week, month or year; the DATE_TYPE chooses which of
 * the year, month, week and day wheels are visible. mCalendar holds the selection: it starts as a
 * copy of the given Calendar, each wheel's scroll-finished listener builds a candidate date and,
 * if allowed, writes it to mCalendar, and the confirm button passes mCalendar to the listener.
 * When canOverNowDate is false, a candidate later than currentDate, the moment of construction,
 * pulls the selection and wheels back toward now. onCreate runs initView, initWheelView and
 * initWheelData in that order because each step uses the views or minYear the previous one set.
 */
package com.hikvision.ivms8720.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.framework.utils.Logger;
import com.framework.widget.wheelview.ArrayWheelAdapter;
import com.framework.widget.wheelview.NumericWheelAdapter;
import com.framework.widget.wheelview.OnWheelScrollListener;
import com.framework.widget.wheelview.WheelView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.utils.DisplayUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 自定义日期选择滚轮控件
 */
public class DatePickerDialog extends Dialog {
    private final String TAG = "DatePickerDialog";
    /**
     * Holds the six views looked up in initView; the wheels stay attached even when hidden, and
     * their positions are still read.
     */
    class ViewHolder {
        View cancelBtn;
        View confirmBtn;
        WheelView wheelYear;
        WheelView wheelMonth;
        WheelView wheelWeek;
        WheelView wheelDay;
    }

    private ViewHolder mViewHolder = new ViewHolder();

    private Context mContext;
    /**
     * Locale.FRANCE gives Monday as the first day of the week, which the week labels and week
     * numbering below are built on; lenient mode is set on this Calendar in the constructor.
     */
    private Calendar mCalendar = Calendar.getInstance(Locale.FRANCE);
    /**
     * Fixed at construction: the upper bound when canOverNowDate is false and the source of
     * maxYear.
     */
    private final Calendar currentDate = Calendar.getInstance(Locale.FRANCE);
    /**
     * Set in initWheelView to the current year; minYear is five less, so the year wheel index is
     * the year minus minYear.
     */
    private int maxYear;
    private int minYear;
    private CommonConstant.DATE_TYPE mDateType;
    private DatePickerListener mPickerListener = null;
    /**
     * Labels for every week of the year in mCalendar, in MM月dd日-MM月dd日 form; week wheel index i
     * shows weekArray[i].
     */
    private String[] weekArray;// 周数列表

    private boolean canOverNowDate = false;// 是否能选择超过现在时间.true:可以选择当前时间以后的时间;false:不能选择当前时间以后的时间

    public DatePickerDialog(Context context, CommonConstant.DATE_TYPE type, Calendar calendar, boolean canOverNowDate) {
        super(context, R.style.DatePickerDialogStyle);
        this.mDateType = type;
        mCalendar.setLenient(true);// 设置calendar为宽松模式
        // setTime copies the instant, so scrolling never alters the caller's Calendar object.
        mCalendar.setTime(calendar.getTime());
        mContext = context;
        this.canOverNowDate = canOverNowDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.estore_dialog_date_picker);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        initWheelView();
        initWheelData();
    }

    private void initView() {
        mViewHolder.cancelBtn = findViewById(R.id.date_picker_cancel);
        mViewHolder.confirmBtn = findViewById(R.id.date_picker_confirm);
        mViewHolder.wheelYear = (WheelView) findViewById(R.id.date_picker_wheel_year);
        mViewHolder.wheelMonth = (WheelView) findViewById(R.id.date_picker_wheel_month);
        mViewHolder.wheelDay = (WheelView) findViewById(R.id.date_picker_wheel_day);
        mViewHolder.wheelWeek = (WheelView) findViewById(R.id.date_picker_wheel_week);

        // DAY shows year, month and day wheels; WEEK shows year and week; MONTH shows year and
        // month; YEAR shows only the year wheel, fixed at 80 dp wide.
        switch(mDateType) {
        case DAY:
            mViewHolder.wheelWeek.setVisibility(View.GONE);
            break;
        case WEEK:
            mViewHolder.wheelMonth.setVisibility(View.GONE);
            mViewHolder.wheelDay.setVisibility(View.GONE);
            break;
        case MONTH:
            mViewHolder.wheelWeek.setVisibility(View.GONE);
            mViewHolder.wheelDay.setVisibility(View.GONE);
            break;
        case YEAR:
            mViewHolder.wheelMonth.setVisibility(View.GONE);
            mViewHolder.wheelWeek.setVisibility(View.GONE);
            mViewHolder.wheelDay.setVisibility(View.GONE);
            int yearWidth = DisplayUtil.dip2px(mContext, 80);
            LinearLayout.LayoutParams yearParams = new LinearLayout.LayoutParams(yearWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mViewHolder.wheelYear.setLayoutParams(yearParams);
            break;
        default:
            break;

        }

        mViewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener cancel simply dismisses; with one, dismissing is left to
                // onClickCancelBtn.
                if (mPickerListener == null) {
                    dismiss();
                } else {
                    mPickerListener.onClickCancelBtn();
                }
            }
        });
        mViewHolder.confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm never dismisses, and the listener gets mCalendar itself rather than a
                // copy.
                if (mPickerListener != null) {
                    mPickerListener.onClickConfirmBtn(mCalendar);
                }
            }

        });
    }

    private void initWheelView() {
        maxYear = currentDate.get(Calendar.YEAR);
        // Example: if the current year is Y, the year wheel holds Y-5 to Y, six items, and index 0
        // is Y-5.
        minYear = maxYear - 5;

        mViewHolder.wheelYear.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        mViewHolder.wheelYear.setBackgroundColor(
                mContext.getResources().getColor(R.color.theme_black_dark));
        mViewHolder.wheelYear.setLabel("年");// 年
        mViewHolder.wheelYear.setCyclic(false);// 是否可循环滑动
        mViewHolder.wheelYear.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            // Year listener: day and month are read from their wheels even when those wheels are
            // hidden, as in WEEK and YEAR modes, so their last positions still shape the candidate
            // date.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 1：拼接实际选择的日历
                int actualDay = mViewHolder.wheelDay.getCurrentItem() + 1;// 滚轮当前选中的日期
                int actualMonth = mViewHolder.wheelMonth.getCurrentItem() + 1;// 滚轮当前选中的月
                int actualYear = mViewHolder.wheelYear.getCurrentItem() + minYear;// 滚轮当前选中的年
                Calendar actualCalendar = Calendar.getInstance(Locale.FRANCE);
                actualCalendar.set(actualYear, actualMonth - 1, 1);// 每次选择年都是从一号算起,防止今天是30号，但是滚轮选择的月份是2月，在向前滚轮年数切换时发生月份变化溢出到三月1、2、3号
                int maxDay = actualCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 对应年和月最大日期
                // One day is taken off when the stored day is too large, e.g. day 31 in a 30-day
                // month becomes 30.
                if (maxDay < actualDay) {
                    actualDay = actualDay - 1;// 减一天是为了防止调用set的时候溢出到下个月1、2、3号
                }
                actualCalendar.set(Calendar.DAY_OF_MONTH, actualDay);// 重新设置日期

                // A candidate after now resets all wheels to the current date through
                // scrollToNowDate.
                if (!canOverNowDate && actualCalendar.after(currentDate)) {// 滚动到当前日期后的日期且不允许超过当前日期
                    scrollToNowDate();
                } else {
                    // 设置mCalendar
                    mCalendar.setTime(actualCalendar.getTime());
                    // 2：重新设置选择月份所对应的最大日期，并且将滚轮设定为该日期
                    int daynum = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // The day wheel is rebuilt with the new month's length, which for February
                    // depends on the chosen year.
                    mViewHolder.wheelDay.setAdapter(new NumericWheelAdapter(1, daynum));
                    mViewHolder.wheelDay.setCurrentItem(actualDay - 1, false);

                    // 3.再重新设置周数
                    if (mDateType == CommonConstant.DATE_TYPE.WEEK) {
                        // In WEEK mode the labels are regenerated for the new year and the wheel
                        // is moved to the week holding the new date.
                        weekArray = generateWeekList(mCalendar.get(Calendar.YEAR));
                        mViewHolder.wheelWeek
                                .setAdapter(new ArrayWheelAdapter<String>(weekArray));
                        int weekNo = locatingWeekOfYear(mCalendar);
                        mViewHolder.wheelWeek.setCurrentItem(weekNo - 1, false);
                    }
                }
            }
        });
        // 月
        mViewHolder.wheelMonth.setAdapter(new NumericWheelAdapter(1, 12));
        mViewHolder.wheelMonth.setBackgroundColor(
                mContext.getResources().getColor(R.color.theme_black_dark));
        mViewHolder.wheelMonth.setLabel("月");
        mViewHolder.wheelMonth.setCyclic(true);
        mViewHolder.wheelMonth.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            // Month listener: the year comes from mCalendar, not the year wheel, so it relies on
            // the year listener having stored the chosen year.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 1：拼接实际选择日历
                int actualDay = mViewHolder.wheelDay.getCurrentItem() + 1;// 滚轮当前选择的日期
                int actualMonth = mViewHolder.wheelMonth.getCurrentItem() + 1;// 滚轮当前选择的月
                int actualYear = mCalendar.get(Calendar.YEAR);// 当前选中年
                Calendar actualCalendar = Calendar.getInstance(Locale.FRANCE);
                actualCalendar.set(actualYear, actualMonth - 1, 1);// 每次选择月都是从一号算起,防止今天是30号，但是滚轮选择的月份是2月时发生月份变化溢出到三月1、2、3号

                int maxDay = actualCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 对应年和月最大日期
                // Unlike the year listener, an oversized day is clamped to the month's last day:
                // day 31 moved into April becomes 30.
                if (maxDay < actualDay) {
                    actualCalendar.set(Calendar.DAY_OF_MONTH, actualCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                } else {
                    actualCalendar.set(Calendar.DAY_OF_MONTH, actualDay);// 重新设置日期
                }
                if (!canOverNowDate && actualCalendar.after(currentDate)) {// 滚动到当前日期后的日期且不允许超过当前日期
                    scrollToNowDate();
                } else {
                    // 设置mCalendar
                    mCalendar.setTime(actualCalendar.getTime());
                    // 2：重新设置选择月份所对应的最大日期，并且将滚轮设定为该日期
                    int daynum = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    mViewHolder.wheelDay.setAdapter(new NumericWheelAdapter(1, daynum));
                    // The day wheel is positioned from mCalendar, i.e. after any clamping.
                    int toDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
                    mViewHolder.wheelDay.setCurrentItem(toDayOfMonth - 1, false);
                }
            }

        });

        weekArray = generateWeekList(mCalendar.get(Calendar.YEAR));
        // 周
        mViewHolder.wheelWeek.setAdapter(new ArrayWheelAdapter<String>(weekArray));
        mViewHolder.wheelWeek.setBackgroundColor(
                mContext.getResources().getColor(R.color.theme_black_dark));
        mViewHolder.wheelWeek.setLabel("");
        mViewHolder.wheelWeek.setCyclic(true);
        mViewHolder.wheelWeek.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 1:拼接实际选择的日期
                int actualWeekIndex = mViewHolder.wheelWeek.getCurrentItem() + 1;// 滚轮当前选中的周数索引
                // The first label is parsed from its end date, the others from their start date;
                // the first week can start in the previous year, yet parseWeekToDate always
                // prefixes mCalendar's year, so the end date keeps the first week inside the
                // selected year.
                Calendar actualWeekCalendar = parseWeekToDate(weekArray[actualWeekIndex - 1],
                        actualWeekIndex == 1);
                // An over-limit week moves mCalendar to now and the wheel to the current week
                // number.
                if (!canOverNowDate && actualWeekCalendar.after(currentDate)) {// 滚动到当前日期后的日期且不允许超过当前日期
                    mCalendar.setTime(currentDate.getTime());
                    int weekNo = locatingWeekOfYear(currentDate);
                    mViewHolder.wheelWeek.setCurrentItem(weekNo - 1, true);
                } else {
                    mCalendar.setTime(actualWeekCalendar.getTime());
                }
            }
        });

        // 日
        // 周的索引是每年从一月一号为第一周算起，月和日是从一号到月份对应的最大天数
        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mViewHolder.wheelDay.setAdapter(new NumericWheelAdapter(1, maxDay));
        mViewHolder.wheelDay.setBackgroundColor(
                mContext.getResources().getColor(R.color.theme_black_dark));
        mViewHolder.wheelDay.setLabel("日");
        mViewHolder.wheelDay.setCyclic(true);
        mViewHolder.wheelDay.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 1：拼接日历
                int actualDay = mViewHolder.wheelDay.getCurrentItem() + 1;// 滚轮当前选中的日期
                // Built from a copy of mCalendar so year and month stay as selected and only the
                // day changes.
                Calendar actualCalendar = Calendar.getInstance(Locale.FRANCE);
                actualCalendar.setTime(mCalendar.getTime());
                actualCalendar.set(Calendar.DAY_OF_MONTH, actualDay); // 重新设置日期

                if (!canOverNowDate && actualCalendar.after(currentDate)) {// 滚动到当前日期后的日期且不允许超过当前日期
                    // 设置为当前日期
                    int toDayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
                    // On overflow only the day field becomes today's day; the year and month of
                    // mCalendar are left as they were.
                    mCalendar.set(Calendar.DAY_OF_MONTH, toDayOfMonth);
                    mViewHolder.wheelDay.setCurrentItem(toDayOfMonth - 1, true);
                } else {
                    mCalendar.setTime(actualCalendar.getTime());
                }
            }

        });
    }

    private void initWheelData() {
        int defaultYearIndex = mCalendar.get(Calendar.YEAR) - minYear;// 滚轮要滚动到当前年份，要用它的索引，所以要用当前年份减去最小日期那个年份
        mViewHolder.wheelYear.setCurrentItem(defaultYearIndex);// 滚动到指定索引
        // Month and day wheels are positioned in every mode except WEEK, including MONTH and YEAR
        // where some are hidden, because the year and month listeners read them.
        if (mDateType != CommonConstant.DATE_TYPE.WEEK) {
            int defaultMonthIndex = (mCalendar.get(Calendar.MONTH) + 1) - 1;// 滚轮要滚动到当前月份，要用它的索引减1，所以要用当前月份减去1
            mViewHolder.wheelMonth.setCurrentItem(defaultMonthIndex);
            int defaultDayIndex = mCalendar.get(Calendar.DAY_OF_MONTH) - 1;// 滚轮要滚动到当前日期，要用它的索引减1，所以要用当前日期减去1
            mViewHolder.wheelDay.setCurrentItem(defaultDayIndex);
        }
        if (mDateType == CommonConstant.DATE_TYPE.WEEK) {
            int weekOfYear = locatingWeekOfYear(mCalendar);
            int defaultWeekIndex = weekOfYear - 1;
            mViewHolder.wheelWeek.setCurrentItem(defaultWeekIndex);
        }
    }

    /**
     * Returns a 1-based week number equal to the matching weekArray index plus one, where week 1
     * is the Monday-to-Sunday week holding January 1. Example: if January 1 is a Wednesday,
     * January 1 to 5 fall in the previous year's last full week, whose number is above 20, and
     * return 1; the following Monday is full week 1 and returns 2.
     */
    private static int locatingWeekOfYear(Calendar calendar) {
        int weekOfYear = 1;
        // Week numbers below count only full Monday weeks, as the "+ 1" for a partial first week expects.
        calendar = (Calendar) calendar.clone();
        // The change applies to a clone, so the caller's Calendar, such as mCalendar, keeps its
        // own week settings.
        calendar.setMinimalDaysInFirstWeek(7);
        Calendar c = Calendar.getInstance(Locale.FRANCE);
        // Only the weekday of January 1 is read from c, so its time of day does not matter.
        c.set(calendar.get(Calendar.YEAR), 0, 1);
        int fday = c.get(Calendar.DAY_OF_WEEK);
        if (fday == Calendar.MONDAY) {// 第一天为周一，周数一样
            weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        } else if (calendar.get(Calendar.DAY_OF_YEAR) <= 7 && calendar
                .get(Calendar.WEEK_OF_YEAR) > 20) {// 第一天不是周一，年初几天仍算作上一年的最后一周，记为第一周
            weekOfYear = 1;
        } else {// 第一天不是周一，周数加一
            weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR) + 1;// 获得当前日期属于今年的第几周。
        }
        return weekOfYear;
    }

    public void setDatePickerListener(DatePickerListener l) {
        this.mPickerListener = l;
    }

    public interface DatePickerListener {
        void onClickCancelBtn();

        void onClickConfirmBtn(Calendar calendar);
    }

    /**
     * Resets mCalendar to currentDate, rebuilds the adapters whose contents depend on year or
     * month for WEEK and DAY, then moves only the wheels shown for the type to now, leaving hidden
     * wheels at their earlier positions; the year and month listeners call it when a candidate
     * passes now.
     */
    private void scrollToNowDate() {
        // 设置mCalendar
        mCalendar.setTime(currentDate.getTime());

        // 重新刷新周数列表
        // 2：重新设置周数
        if (mDateType == CommonConstant.DATE_TYPE.WEEK) {
            weekArray = generateWeekList(mCalendar.get(Calendar.YEAR));
            mViewHolder.wheelWeek.setAdapter(new ArrayWheelAdapter<>(weekArray));
        } else if (mDateType == CommonConstant.DATE_TYPE.DAY) {
            int daynum = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            mViewHolder.wheelDay.setAdapter(new NumericWheelAdapter(1, daynum));
        }
        // 1：定位当前日期
        int actualYear = mCalendar.get(Calendar.YEAR);
        int defaultYearIndex = actualYear - minYear;// 滚轮要滚动到当前年份，要用它的索引，所以要用当前年份减去最小日期那个年份
        int actualMonth = mCalendar.get(Calendar.MONTH) + 1;// 滚轮要滚动到当前月份，要用它的索引减1，所以要用当前月份减去1
        int defaultMonthIndex = actualMonth - 1;

        int defaultWeekIndex = locatingWeekOfYear(mCalendar) - 1;

        int actualDay = mCalendar.get(Calendar.DAY_OF_MONTH);// 滚轮要滚动到当前日期，要用它的索引减1，所以要用当前日期减去1
        int defaultDayIndex = actualDay - 1;

        /**
         * 2：滚动到当前日期，并定位到相应的滚轮位置 PS:特别注意：wheel的索引同日期的索引差1
         */
        switch (mDateType) {
        case DAY:
            mViewHolder.wheelYear.setCurrentItem(defaultYearIndex);
            mViewHolder.wheelMonth.setCurrentItem(defaultMonthIndex);
            mViewHolder.wheelDay.setCurrentItem(defaultDayIndex);
            break;
        case MONTH:
            mViewHolder.wheelYear.setCurrentItem(defaultYearIndex);
            mViewHolder.wheelMonth.setCurrentItem(defaultMonthIndex);
            break;
        case YEAR:
            mViewHolder.wheelYear.setCurrentItem(defaultYearIndex);
            break;
        case WEEK:
            mViewHolder.wheelYear.setCurrentItem(defaultYearIndex);
            mViewHolder.wheelWeek.setCurrentItem(defaultWeekIndex);
            break;
            default:
                break;
        }
    }

    /**
     * Builds Monday-to-Sunday labels from the Monday on or before January 1 of the year until the
     * week holding December 31, giving 53 or 54 labels; labels carry no year, so the first may
     * start in December of the previous year.
     */
    @SuppressLint("SimpleDateFormat")
    private String[] generateWeekList(int year) {
        List<String> weekList = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.YEAR, year);
        int fday = calendar.get(Calendar.DAY_OF_WEEK);
        // With Monday first, Sunday's DAY_OF_WEEK is 1, so fday minus the first day would be -1
        // and move forward; Sunday is taken back six days instead. Example: a Thursday, 5, goes
        // back 5 - 2 = 3 days to Monday.
        if (fday == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_YEAR, -6);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, -(fday - calendar.getFirstDayOfWeek()));
        }
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        // Each pass formats the Monday, steps 6 days to format the Sunday, then 1 more to the next
        // Monday; the loop stops once that next Monday falls in a later year.
        do {
            String sTime = format.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_YEAR, 6);
            String eTime = format.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            weekList.add(sTime + "-" + eTime);
        } while (calendar.get(Calendar.YEAR) <= year);
        return weekList.toArray(new String[weekList.size()]);
    }

    /**
     * Parses one side of a week label, prefixed with mCalendar's year, into a Calendar at midnight
     * of that day; if parsing fails the Calendar keeps the current time.
     */
    @SuppressLint("SimpleDateFormat")
    private Calendar parseWeekToDate(String week, boolean isFirstWeek) {
        int splitIndex = week.indexOf("-");
        String dateStr;
        if (isFirstWeek) {
            dateStr = week.substring(splitIndex + 1);
        } else {
            dateStr = week.substring(0, splitIndex);
        }
        String actualDateString = mCalendar.get(Calendar.YEAR) + "年" + dateStr;
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = null;
        try {
            date = format.parse(actualDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.error(TAG, "parseWeekToDate==>>将周字符串解析成时间对象失败");
        }
        Calendar actualWeekCalendar = Calendar.getInstance(Locale.FRANCE);
        if (date != null) {
            actualWeekCalendar.setTime(date);
        }
        return actualWeekCalendar;
    }
}
