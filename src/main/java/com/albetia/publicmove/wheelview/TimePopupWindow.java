/*
 * Builds a vertical layout with a confirm button above a row of five NumberPickers for year,
 * month, day, hour and minute. The year runs 1900–2100 unless setRange changes it. Changing the
 * year or the month recomputes the day picker's maximum for that month. The date-taking
 * showAtLocation loads the pickers before showing the window. Confirm turns the five values into a
 * Date with zero seconds, hands it to the listener if one is set, and closes the window.
 */
package com.albetia.publicmove.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择弹窗: year, month, day, hour and minute pickers and a confirm button that reports the chosen date.
 */
public class TimePopupWindow extends PopupWindow {

    /**
     * ALL picks year, month, day, hour and minute.
     */
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * All five pickers are created in the constructor, so setRange and showAtLocation can be
     * called at any time after construction.
     */
    private NumberPicker year, month, day, hour, minute;
    /**
     * May stay null; confirm then just closes the window.
     */
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Button sure = new Button(context);
        sure.setText(android.R.string.ok);
        // The tag lets outside code find the button with findViewWithTag, as AddOrderTest does.
        sure.setTag("time_sure");
        // The button is added first and the picker row second, so the content view's child 1 is
        // the row. AddOrderTest relies on that index.
        root.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        LinearLayout row = new LinearLayout(context);
        root.addView(row);
        // Added in this order, so the row's children 0–4 are year, month, day, hour and minute.
        year = addPicker(row, 1900, 2100);
        month = addPicker(row, 1, 12);
        day = addPicker(row, 1, 31);
        hour = addPicker(row, 0, 23);
        minute = addPicker(row, 0, 59);
        // The day range follows the chosen year and month.
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        // Only year and month affect the length of a month; for example, February 2024 has 29 days
        // and February 2023 has 28.
        year.setOnValueChangedListener(monthChange);
        month.setOnValueChangedListener(monthChange);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // clear zeroes the seconds and milliseconds, which Calendar.getInstance would
                // otherwise take from the current time.
                c.clear();
                // The month picker runs 1–12 but Calendar months start at 0, so 1 is subtracted;
                // picking 3 sets MARCH.
                c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
                if (listener != null) {
                    listener.onTimeSelect(c.getTime());
                }
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private NumberPicker addPicker(LinearLayout row, int min, int max) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Keeps the soft keyboard away: the values are only scrolled.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // A width of 0 with weight 1 gives the five pickers equal shares of the row.
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Uses day 1 of the chosen month, since day 1 is valid in every month and getActualMaximum
        // only needs the month.
        c.set(year.getValue(), month.getValue() - 1, 1);
        // If the maximum drops below the current day, NumberPicker lowers the value to fit, so a
        // 31 becomes 30 when the month moves to April.
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置年份的范围
     */
    public void setRange(int startYear, int endYear) {
        // Changes only the year picker; the other pickers keep their fixed ranges.
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the window with the pickers set to date.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar c = Calendar.getInstance();
        // Reads the fields in the default time zone, the same zone the confirm handler uses to
        // build the Date.
        c.setTime(date);
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        // The day maximum is set from the new year and month before the day value is set, so a
        // 31st is not cut down to a smaller maximum left from the month shown before.
        updateDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        // Calls PopupWindow's own showAtLocation, the overload without a date.
        showAtLocation(parent, gravity, x, y);
    }
}
