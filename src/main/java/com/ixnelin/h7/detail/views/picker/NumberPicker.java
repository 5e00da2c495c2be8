/*
 * A single-wheel picker over numbers. setRange fills the inherited item list with an arithmetic
 * sequence, and the selection setter and pick callback are adapted to work with ints and Number
 * values.
 */
package com.ixnelin.h7.detail.views.picker;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 数字选择器
 */
public class NumberPicker extends SinglePicker<Number> {

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }

    public NumberPicker(Activity activity) {
        super(activity, new ArrayList<Number>());
    }

    /**
     * Clears any earlier items, then adds startNumber, startNumber + step and so on while the
     * value does not exceed endNumber; (0, 10, 5) gives 0, 5, 10. It must be called before the
     * first show.
     */
    public void setRange(int startNumber, int endNumber, int step) {
        items.clear();
        for (int i = startNumber; i <= endNumber; i += step) {
            items.add(i);
        }
    }

    /**
     * The cast makes the generic SinglePicker overload run, and the boxed int matches items by
     * equals. A number that is not in the list selects index 0.
     */
    public void setSelectedItem(int number) {
        setSelectedItem((Number) number);
    }

    /**
     * Uses SinglePicker's single listener slot, so it replaces any item listener set earlier.
     */
    public void setOnNumberPickListener(final OnNumberPickListener listener) {
        setOnItemPickListener(new OnItemPickListener<Number>() {
            @Override
            public void onItemPicked(int index, Number item) {
                listener.onNumberPicked(index, item);
            }
        });
    }
}
