/*
 * A popup with two number fields for a lower and an upper humidity bound. makeCenterView fills
 * them from the constructor values and attaches one shared watcher that trims each field to two
 * decimals. The pre-submit check parses both and rejects input that is empty, unparsable, reversed
 * or out of range. onSubmit then passes the raw strings to the listener.
 */
package com.ixnelin.h7.detail.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.views.picker.WheelPicker;
import com.ixnelin.h7.detail.views.picker.popup.ConfirmPopup;
import com.ixnelin.h7.utils.DialogUtils;

/**
 * 最值区间输入框（保留两位）
 *
 */
public class HumidityRangePicker extends WheelPicker {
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
     * Shared by both fields; it only edits the Editable it is given.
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
            // With no dot, or a dot at the very start such as ".123", the text stays as typed.
            if (index <= 0) {
                return;
            }
            // Deletes the first digit past the second decimal: "12.345" has its dot at index 2 and
            // three decimals, so delete(5, 6) gives "12.34". The edit calls the watcher again, so
            // longer input is trimmed one digit per pass.
            if (text.length() - index - 1 > 2) {
                s.delete(index + 3, index + 4);
            }
        }
    };

    /**
     * Arguments run max before min, both for the preset values and for the allowed range.
     */
    public HumidityRangePicker(Activity activity, float max, float min, final float allowMax, final float allowMin) {
        super(activity);
        mMax = max;
        mMin = min;
        setPreSubmitListener(new ConfirmPopup.OnPreSubmmitListener() {
            @Override
            public boolean onPreSubmit() {
                if (TextUtils.isEmpty(etMin.getText()) || TextUtils.isEmpty(etMax.getText())) {
                    DialogUtils.showToast(getContext(), activity.getString(R.string.not_empty_data));
                    return false;
                }
                // A lone "-" or "." is no number.
                float min, max;
                try {
                    min = Float.parseFloat(etMin.getText().toString());
                    max = Float.parseFloat(etMax.getText().toString());
                } catch (NumberFormatException e) {
                    DialogUtils.showToast(getContext(), activity.getString(R.string.pls_enter_fixed_range));
                    return false;
                }
                // Equal bounds pass; min 50 with max 40 is refused.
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
        // Passes the text as typed, not the parsed floats; onPickListener must be set first.
        onPickListener.onPicked(etMin.getText().toString(), etMax.getText().toString());
    }


    @Override
    protected View makeCenterView() {
        View v = View.inflate(getContext(), R.layout.view_humidity_range_edit, null);

        etMin = v.findViewById(R.id.et_min);
        etMax = v.findViewById(R.id.et_max);
        // A float prints with its decimal part, so 40f shows as "40.0".
        etMin.setText("" + mMin);
        etMax.setText("" + mMax);
        etMin.addTextChangedListener(mTextWatcher);
        etMax.addTextChangedListener(mTextWatcher);

        return v;
    }
}
