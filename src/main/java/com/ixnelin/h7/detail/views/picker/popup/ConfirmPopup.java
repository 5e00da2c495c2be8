/*
 * Wraps an Android Dialog anchored to the bottom of the screen, with a header row of Cancel, title
 * and OK above a body that the subclass supplies. The dialog is created in the constructor, but
 * its content is built on the first show, which calls makeCenterView once and reuses the result
 * afterwards. So the title and width setters apply only before that first show. OK runs the
 * optional pre-submit check, dismisses the dialog, then calls onSubmit; Back, a touch outside and
 * Cancel end in the dialog's cancel listener.
 */
package com.ixnelin.h7.detail.views.picker.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelin.h7.R;

/**
 * 底部弹出的确认框：标题栏（取消、标题、确定）加中间的内容
 */
public abstract class ConfirmPopup {

    /**
     * Lets callers veto the OK action, for example to validate input first.
     */
    public interface OnPreSubmmitListener {
        /**
         * @return false 时不关闭弹框，也不提交
         */
        boolean onPreSubmit();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Subclasses use this to create their views.
     */
    protected Activity activity;
    private Dialog dialog;
    /**
     * Stays empty unless set and is read only when the header is built.
     */
    private CharSequence titleText = "";
    /**
     * Defaults to the full screen width in pixels and is applied to the window at the first show.
     */
    private int width;
    /**
     * Stops later show calls from rebuilding the content.
     */
    private boolean isPrepared;
    private OnPreSubmmitListener preSubmitListener;
    private OnCancelListener cancelListener;

    public ConfirmPopup(Activity activity) {
        this.activity = activity;
        width = getScreenWidthPixels();
        dialog = new Dialog(activity);
        // Must run before any content is set, because Android requires requestWindowFeature before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // Back, a touch outside and the Cancel button all cancel the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public Context getContext() {
        return activity;
    }

    public int getScreenWidthPixels() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setTitleText(int resId) {
        setTitleText(activity.getString(resId));
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setPreSubmitListener(OnPreSubmmitListener listener) {
        preSubmitListener = listener;
    }

    public void setCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * Called once, inside the first show, after the header is built.
     */
    protected abstract View makeCenterView();

    /**
     * Hook that runs after OK has dismissed the dialog; it does nothing by default.
     */
    protected void onSubmit() {
    }

    /**
     * Hook that runs after every show, including repeated ones.
     */
    protected void showAfter() {
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Dismissing does not fire the cancel listener, so OK never reports a cancel.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public final void show() {
        if (!isPrepared) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout top = new LinearLayout(activity);
            top.setGravity(Gravity.CENTER_VERTICAL);
            Button cancel = new Button(activity);
            cancel.setId(R.id.btn_cancel);
            cancel.setText(android.R.string.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel, unlike dismiss, triggers the OnCancelListener set in the
                    // constructor.
                    dialog.cancel();
                }
            });
            TextView title = new TextView(activity);
            title.setId(R.id.tv_title);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            title.setText(titleText);
            Button submit = new Button(activity);
            submit.setId(R.id.btn_ok);
            submit.setText(android.R.string.ok);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false result leaves the dialog open and skips onSubmit.
                    if (preSubmitListener != null && !preSubmitListener.onPreSubmit()) {
                        return;
                    }
                    // Dismiss comes before onSubmit. The view objects still exist afterwards, so
                    // subclasses can read their widgets in onSubmit.
                    dismiss();
                    onSubmit();
                }
            });
            top.addView(cancel);
            // Zero width with weight 1 lets the title fill all the space between the two buttons.
            top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            top.addView(submit);
            root.addView(top);
            root.addView(makeCenterView());
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            // Bottom gravity and the stored width are applied to the window after setContentView.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            isPrepared = true;
        }
        // Runs on every call, followed by showAfter.
        dialog.show();
        showAfter();
    }
}
