/*
 * Base class for the wheel pickers, built on ConfirmPopup's dialog. It provides helpers that fill
 * platform NumberPicker widgets with text items and build a centred horizontal row. The cycle flag
 * is applied each time setWheelItems runs. Subclasses implement makeCenterView with these helpers.
 */
package com.ixnelin.h7.detail.views.picker;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixnelin.h7.detail.views.picker.popup.ConfirmPopup;

import java.util.List;

/**
 * 滚轮选择器的基类，每个滚轮是一个系统NumberPicker
 */
public abstract class WheelPicker extends ConfirmPopup {
    /**
     * When true, wheels stop at their ends instead of wrapping around.
     */
    protected boolean cycleDisable = true;
    protected boolean dividerVisible = true;
    protected int offset = 3;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    /**
     * 选中项上下各显示的条数
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    protected NumberPicker makeWheel(List<String> items, int selectedIndex) {
        NumberPicker wheel = new NumberPicker(activity);
        setWheelItems(wheel, items, selectedIndex);
        return wheel;
    }

    protected void setWheelItems(NumberPicker wheel, List<String> items, int selectedIndex) {
        // The displayed values are cleared first so that an earlier, shorter array never conflicts
        // with the new maximum.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty list still gives a range of 0..0.
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        wheel.setDisplayedValues(items.toArray(new String[0]));
        wheel.setWrapSelectorWheel(!cycleDisable);
        // Clamps the index into 0..size-1: on a 12-item list, index 14 selects 11 and -2 selects
        // 0.
        wheel.setValue(Math.max(0, Math.min(selectedIndex, items.size() - 1)));
    }

    protected static void addLabel(LinearLayout layout, CharSequence text) {
        // Nothing is added for null or empty text, so the row holds no blank views.
        if (text != null && text.length() > 0) {
            TextView tv = new TextView(layout.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(text);
            layout.addView(tv);
        }
    }

    protected LinearLayout makeRow() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }
}
