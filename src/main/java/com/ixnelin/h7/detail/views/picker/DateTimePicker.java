/*
 * Builds five NumberPicker wheels for year, month, day, hour and minute inside the popup that
 * WheelPicker provides, and each wheel shows zero-padded numbers made by range. The constructor
 * seeds the selection with the current date and time. The range and selection setters only take
 * effect if they are called before the first show, because makeCenterView reads them once.
 * Whenever the year or month changes, refreshDays rebuilds the month and day wheels, clipping them
 * to the start and end dates and to the real length of the month. On submit the wheel texts, not
 * their indexes, are parsed back into numbers and passed to the listener as strings.
 */
package com.ixnelin.h7.detail.views.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择器：年、月、日、时、分（dateMode 0 为年月日，timeMode 3 为24小时制）
 */
public class DateTimePicker extends WheelPicker {

    /**
     * Receives the picked values already formatted: the year as plain digits and the other four
     * padded to two digits.
     */
    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    /**
     * Inclusive bounds of the selectable date, with 1-based month and day. Only the first and last
     * year narrow the month list, and only the first and last month narrow the day list.
     */
    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2030, endMonth = 12, endDay = 31;
    /**
     * Hour and minute bounds apply on every day, not only on the start or end date.
     */
    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    /**
     * Wanted values used when the wheels are built; the month is 1-based like the displayed text.
     */
    private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    private OnYearMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so one is added to match the 1-based month wheel; March comes
        // back as 2 and is stored as 3.
        setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /**
     * Values outside the ranges are not rejected here; setWheelItems later clamps the derived
     * index into the wheel's bounds.
     */
    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    /**
     * Both ends are inclusive and the list is empty when from exceeds to; range(8, 11) gives "08",
     * "09", "10", "11".
     */
    private static List<String> range(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /**
     * Reads the label rather than the index because the month and day wheels can start at a
     * shifted value, so index 0 may show "03".
     */
    private static int shown(NumberPicker wheel) {
        return Integer.parseInt(wheel.getDisplayedValues()[wheel.getValue()]);
    }

    private int year() {
        return shown(yearWheel);
    }

    /**
     * The first selectable month is startMonth only in the start year; in any other year it is
     * January.
     */
    private int monthFrom() {
        return year() == startYear ? startMonth : 1;
    }

    private int month() {
        return shown(monthWheel);
    }

    /**
     * The first selectable day is startDay only in the start month of the start year.
     */
    private int dayFrom() {
        return year() == startYear && month() == startMonth ? startDay : 1;
    }

    /**
     * 年或月变化后重建月、日的可选范围，保持已选的值
     */
    private void refreshDays(int wantMonth, int wantDay) {
        // The month wheel is rebuilt first so that the later month() and dayFrom() calls read the
        // new list. wantMonth - monthFrom() turns the wanted month into a position: with a start
        // of 2010-05, the year 2010 and a wanted month of 7, the index is 2. An out-of-range index
        // is clamped.
        int monthTo = year() == endYear ? endMonth : 12;
        setWheelItems(monthWheel, range(monthFrom(), monthTo), wantMonth - monthFrom());
        // Setting day 1 of the chosen month makes getActualMaximum return that month's length, 28
        // to 31, with leap years handled by Calendar.
        Calendar c = Calendar.getInstance();
        c.set(year(), month() - 1, 1);
        int dayTo = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // In the end month the last day is also capped at endDay.
        if (year() == endYear && month() == endMonth) {
            dayTo = Math.min(dayTo, endDay);
        }
        setWheelItems(dayWheel, range(dayFrom(), dayTo), wantDay - dayFrom());
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = makeRow();
        // The year index is the offset from startYear, so 2024 with a start of 2010 gives 14.
        yearWheel = makeWheel(range(startYear, endYear), selectedYear - startYear);
        // The month and day wheels are created empty and then filled by refreshDays, which needs
        // yearWheel to be set already.
        monthWheel = new NumberPicker(activity);
        dayWheel = new NumberPicker(activity);
        refreshDays(selectedMonth, selectedDay);
        hourWheel = makeWheel(range(startHour, endHour), selectedHour - startHour);
        minuteWheel = makeWheel(range(startMinute, endMinute), selectedMinute - startMinute);
        // Shared by the year and month wheels. Passing the currently shown month and day keeps
        // those values when they stay in range.
        NumberPicker.OnValueChangeListener dateListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshDays(shown(monthWheel), shown(dayWheel));
            }
        };
        yearWheel.setOnValueChangedListener(dateListener);
        monthWheel.setOnValueChangedListener(dateListener);
        layout.addView(yearWheel);
        layout.addView(monthWheel);
        layout.addView(dayWheel);
        layout.addView(hourWheel);
        layout.addView(minuteWheel);
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            // Rebuilds the month and day lists once more before reading them, so the reported day
            // is valid for the final year and month.
            refreshDays(month(), shown(dayWheel));
            listener.onDateTimePicked(String.valueOf(year()), String.format(Locale.US, "%02d", month()),
                    String.format(Locale.US, "%02d", shown(dayWheel)),
                    String.format(Locale.US, "%02d", shown(hourWheel)), String.format(Locale.US, "%02d", shown(minuteWheel)));
        }
    }
}
