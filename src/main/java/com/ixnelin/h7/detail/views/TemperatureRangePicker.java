/*
 * The same two-field range popup as for humidity, but it shows the bounds as temperatures in
 * Celsius or Fahrenheit. The unit flag comes from the caller or from the "sp_tem_unit_c"
 * preference. makeCenterView converts the preset bounds with AppUtils.getTem and labels both
 * fields with AppUtils.getTemUnit. The pre-submit check rejects input that is empty, unparsable,
 * reversed or out of range, and onSubmit hands the strings on as typed.
 */
package com.ixnelin.h7.detail.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelin.h7.H7Application;
import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.views.picker.WheelPicker;
import com.ixnelin.h7.detail.views.picker.popup.ConfirmPopup;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.DialogUtils;

public class TemperatureRangePicker extends WheelPicker {
    /**
     * Listener definition for interacting with the selection event.
     */
    public interface OnPickListener {
        /**
         * Called when the user submits the form and the selection has been made.
         *
         * @param min 下限
         * @param max 上限
         */
        void onPicked(String min, String max);
    }

    private EditText etMin;
    private EditText etMax;
    private OnPickListener onPickListener;
    private float mMin;
    private float mMax;

    /**
     * Keeps at most two decimals per field: "36.587" has its dot at index 2, so delete(5, 6) gives
     * "36.58". The deletion calls the watcher again, which trims longer input one digit at a time.
     * A dot at index 0, or no dot, skips trimming.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int index = text.indexOf(".");
            if (index <= 0) {
                return;
            }
            if (text.length() - index - 1 > 2) {
                s.delete(index + 3, index + 4);
            }
        }
    };

    /**
     * Set once in the constructor and used only in makeCenterView to convert and label the values.
     */
    private boolean isC;

    public TemperatureRangePicker(Activity activity, final float max, final float min, final float allowMax, final float allowMin) {
        // Reads the preference when no unit is passed; a missing key counts as Celsius.
        this(activity, max, min, allowMax, allowMin, H7Application.getInstance().mSp.getBoolean("sp_tem_unit_c", true));
    }

    public TemperatureRangePicker(Activity activity, final float max, final float min, final float allowMax, final float allowMin, boolean isC) {
        super(activity);
        this.mMax = max;
        this.mMin = min;
        this.isC = isC;
        setPreSubmitListener(new ConfirmPopup.OnPreSubmmitListener() {
            @Override
            public boolean onPreSubmit() {
                if (TextUtils.isEmpty(etMin.getText()) || TextUtils.isEmpty(etMax.getText())) {
                    DialogUtils.showToast(getContext(), activity.getString(R.string.not_empty_data));
                    return false;
                }
                // Typed values are compared with allowMin and allowMax directly, so the allowed
                // range must be given in the unit being shown. A lone "-" or "." is no number.
                float min, max;
                try {
                    min = Float.parseFloat(etMin.getText().toString());
                    max = Float.parseFloat(etMax.getText().toString());
                } catch (NumberFormatException e) {
                    DialogUtils.showToast(getContext(), activity.getString(R.string.pls_enter_fixed_range));
                    return false;
                }
                // Equal bounds pass; only a lower bound above the upper one is refused here.
                if (min > max) {
                    DialogUtils.showToast(getContext(), activity.getString(R.string.max_lessthan_min));
                    return false;
                } else if (min < allowMin || max > allowMax) {
                    DialogUtils.showToast(getContext(), activity.getString(R.string.pls_enter_fixed_range));
                    return false;
                }

                return true;
            }
        });
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    @Override
    protected void onSubmit() {
        // The strings stay in the displayed unit and are not converted back; onPickListener must
        // be set before submitting.
        onPickListener.onPicked(etMin.getText().toString(), etMax.getText().toString());
    }


    @Override
    protected View makeCenterView() {
        View v = View.inflate(getContext(), R.layout.view_temperature_range_edit, null);

        etMin = v.findViewById(R.id.et_min);
        etMax = v.findViewById(R.id.et_max);
        // The preset bounds go through AppUtils.getTem with the unit flag before they are shown.
        etMin.setText("" + AppUtils.getTem(mMin, isC));
        etMax.setText("" + AppUtils.getTem(mMax, isC));
        etMin.addTextChangedListener(mTextWatcher);
        etMax.addTextChangedListener(mTextWatcher);

        TextView tvUnit1 = v.findViewById(R.id.tv_unit_1);
        // The first label sits between the two fields, hence the trailing range sign.
        tvUnit1.setText(AppUtils.getTemUnit(isC) + " ~  ");
        TextView tvUnit2 = v.findViewById(R.id.tv_unit_2);
        tvUnit2.setText(AppUtils.getTemUnit(isC));
        return v;
    }
}
