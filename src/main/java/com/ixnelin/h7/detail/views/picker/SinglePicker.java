/*
 * A generic one-wheel picker. When the view is built, formatItem turns each item into text; on OK,
 * the wheel's index is mapped back to the original item for the listener. The selection, label and
 * item list are read only at the first show.
 */
package com.ixnelin.h7.detail.views.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项选择器
 */
public class SinglePicker<T> extends WheelPicker {

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    /**
     * The constructor replaces this default with the caller's list, and subclasses may change its
     * contents before the first show.
     */
    protected List<T> items = new ArrayList<>();
    protected int selectedIndex;
    private String label;
    private NumberPicker wheel;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setSelectedItem(T item) {
        // indexOf uses equals; an item that is not in the list gives -1, which becomes index 0.
        selectedIndex = Math.max(0, items.indexOf(item));
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    /**
     * Subclasses can override this to change how each item reads on the wheel. The default uses
     * toString, and "null" for a null item.
     */
    protected String formatItem(T item) {
        return String.valueOf(item);
    }

    @Override
    protected View makeCenterView() {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(formatItem(item));
        }
        LinearLayout layout = makeRow();
        wheel = makeWheel(texts, selectedIndex);
        layout.addView(wheel);
        // The label sits to the right of the wheel and is skipped when it is null or empty.
        addLabel(layout, label);
        return layout;
    }

    @Override
    protected void onSubmit() {
        // The wheel value is the list index because setWheelItems starts values at 0.
        int index = wheel.getValue();
        if (onItemPickListener != null) {
            onItemPickListener.onItemPicked(index, items.get(index));
        }
    }
}
