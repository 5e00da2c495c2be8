/*
 * Shows two wheels side by side, each filled from its own string list, with optional text labels
 * before and after each wheel. The selection, label and listener setters are read once, when the
 * popup first builds its view. OnWheelListener reports every scroll with the new index and its
 * item. OnPickListener receives only the two final indexes, after OK is pressed.
 */
package com.ixnelin.h7.detail.views.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 双滚轮选择器
 */
public class DoublePicker extends WheelPicker {

    /**
     * Called on every value change of either wheel, before any confirmation.
     */
    public interface OnWheelListener {
        void onFirstWheeled(int index, String item);

        void onSecondWheeled(int index, String item);
    }

    /**
     * The indexes are positions in the lists given to the constructor.
     */
    public interface OnPickListener {
        void onPicked(int firstIndex, int secondIndex);
    }

    /**
     * The lists are kept by reference, so the index passed to listeners maps directly into them.
     */
    private List<String> firstData;
    private List<String> secondData;
    /**
     * Applied when the wheels are built; an index past the end of a list is clamped by
     * setWheelItems.
     */
    private int selectedFirstIndex, selectedSecondIndex;
    /**
     * A null or empty label adds no view.
     */
    private CharSequence firstPrefix, firstSuffix, secondPrefix, secondSuffix;
    private NumberPicker firstWheel, secondWheel;
    private OnWheelListener onWheelListener;
    private OnPickListener onPickListener;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        super(activity);
        this.firstData = firstData;
        this.secondData = secondData;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        selectedFirstIndex = firstIndex;
        selectedSecondIndex = secondIndex;
    }

    public void setFirstLabel(CharSequence prefix, CharSequence suffix) {
        firstPrefix = prefix;
        firstSuffix = suffix;
    }

    public void setSecondLabel(CharSequence prefix, CharSequence suffix) {
        secondPrefix = prefix;
        secondSuffix = suffix;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public void setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = makeRow();
        firstWheel = makeWheel(firstData, selectedFirstIndex);
        secondWheel = makeWheel(secondData, selectedSecondIndex);
        // setWheelItems sets the minimum value to 0, so newVal is a list index and can index
        // firstData directly.
        firstWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onWheelListener != null) {
                    onWheelListener.onFirstWheeled(newVal, firstData.get(newVal));
                }
            }
        });
        secondWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onWheelListener != null) {
                    onWheelListener.onSecondWheeled(newVal, secondData.get(newVal));
                }
            }
        });
        // Left to right the row holds prefix, wheel and suffix for the first wheel, then the same
        // for the second.
        addLabel(layout, firstPrefix);
        layout.addView(firstWheel);
        addLabel(layout, firstSuffix);
        addLabel(layout, secondPrefix);
        layout.addView(secondWheel);
        addLabel(layout, secondSuffix);
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (onPickListener != null) {
            // getValue returns the position in each list.
            onPickListener.onPicked(firstWheel.getValue(), secondWheel.getValue());
        }
    }
}
