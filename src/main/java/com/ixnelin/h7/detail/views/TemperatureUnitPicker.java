/*
 * A popup with two radio buttons for Celsius or Fahrenheit. makeCenterView reads the public isC to
 * check the matching button, each later change rewrites isC, and onSubmit reports its current
 * value to the listener.
 */
package com.ixnelin.h7.detail.views;

import android.view.View;
import android.widget.RadioGroup;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.detail.views.picker.WheelPicker;

public class TemperatureUnitPicker extends WheelPicker {

    /**
     * Listener definition for interacting with the selection event.
     */
    public interface OnPickListener {
        /**
         * Called when the user submits the form and the selection has been made.
         *
         * @param isC c type
         */
        void onPicked(boolean isC);
    }

    private OnPickListener onPickListener;
    public boolean isC;

    public TemperatureUnitPicker(BaseActivity activity) {
        super(activity);
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    @Override
    protected void onSubmit() {
        // onPickListener must be set before submitting.
        onPickListener.onPicked(isC);
    }


    @Override
    protected View makeCenterView() {
        View v = View.inflate(getContext(), R.layout.view_select_tem_unit, null);

        RadioGroup rgTemUnit = v.findViewById(R.id.rg_tem_unit);

        // The button is checked before the listener is attached, so the initial selection does not
        // pass through it.
        if (isC) {
            rgTemUnit.check(R.id.rb_tem_unit_c);
        } else {
            rgTemUnit.check(R.id.rb_tem_unit_f);
        }

        rgTemUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_tem_unit_c) {
                    isC = true;
                } else {
                    isC = false;
                }
            }
        });

        return v;
    }
}
