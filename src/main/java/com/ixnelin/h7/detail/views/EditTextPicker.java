/*
 * A popup with one text field. It fills the field with the given text, limits its length and
 * characters, opens the keyboard once shown, refuses to submit an empty field and hands the typed
 * string to the OnPickListener. et is created in makeCenterView, so the pre-submit check,
 * showAfter and onSubmit rely on that having run first.
 */
package com.ixnelin.h7.detail.views;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.views.picker.WheelPicker;
import com.ixnelin.h7.detail.views.picker.popup.ConfirmPopup;
import com.ixnelin.h7.utils.DialogUtils;
import com.ixnelin.h7.utils.LogUtil;

/**
 * 输入框选择器
 *
 */
public class EditTextPicker extends WheelPicker {
    /**
     * Listener definition for interacting with the selection event.
     */
    public interface OnPickListener {
        /**
         * Called when the user submits the form and the selection has been made.
         *
         * @param result The string that was selected.
         */
        void onPicked(String result);
    }

    private EditText et;
    private OnPickListener onPickListener;
    private String text;
    private int maxLength;
    private Activity mActivity;

    public EditTextPicker(Activity context, String text, int maxLength) {
        super(context);
        mActivity = context;
        this.text = text;
        this.maxLength = maxLength;
        // Returning false blocks the submit and shows the toast instead.
        setPreSubmitListener(new ConfirmPopup.OnPreSubmmitListener() {
            @Override
            public boolean onPreSubmit() {
                if (TextUtils.isEmpty(et.getText())) {
                    DialogUtils.showToast(context, context.getString(R.string.not_empty_data));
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
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before passing the text on; onPickListener must be set before
        // submitting, or this call throws a NullPointerException.
        imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        onPickListener.onPicked(et.getText().toString());
    }

    @Override
    protected void showAfter() {
        super.showAfter();

        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        // Focus is requested after the popup is shown, so the forced keyboard attaches to this
        // field.
        et.requestFocus();

        LogUtil.logE("之后。。。");
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected View makeCenterView() {
        View v = View.inflate(getContext(), R.layout.view_edittext, null);

        et = v.findViewById(R.id.et);
        // Concatenation turns a null text into the string "null".
        et.setText("" + text);
        // Input is capped at maxLength characters, preset text included.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The key listener accepts only ASCII letters and digits.
        et.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890".toCharArray();
            }
        });
        return v;
    }
}
