/*
 * Shows a title, a message and up to two buttons, with button texts and listeners chosen by the
 * caller. Every shorter constructor fills defaults and delegates to the eight-argument one, which
 * only stores values. onCreate applies those values after the binding has found the views.
 * Clicking either button closes the dialog and then runs that button's listener if one was given.
 */
package com.ixnelin.h7.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;

public class WarnDialog extends AlertDialog {

	/**
	 * Set by the binding during onCreate; null before that.
	 */
	TextView tvTitle;
	TextView tvTips;
	Button btnLeft;
	Button btnRight;


	private String title;
	private String tips;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private String leftBtnText;
	private String rightBtnText;
	/**
	 * Controls only whether the left button is made visible; this code never hides it, so the
	 * layout's default applies when this is false.
	 */
	private boolean isShowCancel;


	public WarnDialog(Context context, String title, String tips, View.OnClickListener okListener, View.OnClickListener cancelListener, String leftBtnText, String rightBtnText, boolean isShowCancel) {
		super(context);
		this.title = title;
		this.tips = tips;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
		this.isShowCancel = isShowCancel;
		this.leftBtnText = leftBtnText;
		this.rightBtnText = rightBtnText;
	}

	public WarnDialog(Context context, String title, String tips, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// Two-button form with the layout's default button texts.
		this(context, title, tips, okListener, cancelListener, null, null, true);
	}

	/**
	 * Two-button form with custom right-button text.
	 */
	public WarnDialog(Context context, String title, String tips, View.OnClickListener okListener, String rightBtnText, View.OnClickListener cancelListener) {
		this(context, title, tips, okListener, cancelListener, null, rightBtnText, true);
	}

	/**
	 * No cancel listener, so the left button, when shown, only closes the dialog.
	 */
	public WarnDialog(Context context, String title, String tips, View.OnClickListener okListener, String rightBtnText, boolean isShowCancel) {
		this(context, title, tips, okListener, null, null, rightBtnText, isShowCancel);
	}

	public WarnDialog(Context context, String title, String tips, View.OnClickListener okListener, boolean isShowCancel) {
		this(context, title, tips, okListener, null, null, null, isShowCancel);
	}

	/**
	 * Message-only form: no listeners and the left button is not made visible, so the right button
	 * only closes the dialog.
	 */
	public WarnDialog(Context context, String title, String tips) {
		this(context, title, tips, null, null, null, null, false);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_warn);
		ButterKnife.bind(this);
		if (isShowCancel) {
			btnLeft.setVisibility(View.VISIBLE);
		}
		// Null or empty texts keep the texts from the layout.
		if (!TextUtils.isEmpty(leftBtnText)) {
			btnLeft.setText(leftBtnText);
		}
		if (!TextUtils.isEmpty(rightBtnText)) {
			btnRight.setText(rightBtnText);
		}
		// Back and outside touches do not close it, so a button press is needed.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		Window window = this.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.commondialog);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = (int) (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() - getContext().getResources().getDimension(R.dimen.dialog_padding) * 2);
		// Title and message are set after binding, because the views were null before it.
		tvTitle.setText(title);
		tvTips.setText(tips);
	}

	/**
	 * The binding maps btn_cancel to the left button and btn_ok to the right one.
	 */
	public void onClick(View view) {
		dismiss();
		switch (view.getId()) {
			case R.id.btn_cancel:
				if (cancelListener != null) {
					cancelListener.onClick(view);
				}
				break;
			case R.id.btn_ok:
				if (okListener != null) {
					okListener.onClick(view);
				}
				break;
		}
	}
}
