/*
 * Shows a three-choice delete dialog (delete all, delete one, cancel) and passes the pressed
 * button to the caller's listeners. The binding class routes each button's click to onViewClicked.
 * That method closes the dialog first and then runs the listener that matches the button.
 */
package com.ixnelin.h7.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;

public class DeleteDialog extends AlertDialog {



	/**
	 * Either listener may be null; the matching button then only closes the dialog.
	 */
	private View.OnClickListener deleteOne;
	private View.OnClickListener deleteAll;

	public DeleteDialog(Context context, View.OnClickListener deleteAll,View.OnClickListener deleteOne) {
		super(context);
		this.deleteAll=deleteAll;
		this.deleteOne=deleteOne;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		ButterKnife.bind(this);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window window = this.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.commondialog);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Width is the screen width minus the dialog padding on both sides; for example, a 1080 px
		// screen with 40 px padding gives 1000.
		wl.width = (int) (((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() - getContext().getResources().getDimension(R.dimen.dialog_padding) * 2);
	}


	/**
	 * Dismisses before dispatching, so the dialog closes whichever button was pressed, cancel
	 * included.
	 */
	public void onViewClicked(View view) {
		dismiss();
		switch (view.getId()) {
			case R.id.btn_delete_all:
				if (deleteAll != null) {
					deleteAll.onClick(view);
				}
				break;
			case R.id.btn_delete_single:
				if (deleteOne != null) {
					deleteOne.onClick(view);
				}
				break;
			case R.id.btn_cancel:
				break;
		}
	}
}
