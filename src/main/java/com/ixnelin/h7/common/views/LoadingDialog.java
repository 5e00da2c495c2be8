/*
 * Loading dialog with a progress bar and an optional message. The message is kept in tips so it
 * can be set before the views exist. onCreate binds the views and then shows any non-empty stored
 * message.
 */
package com.ixnelin.h7.common.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;

public class LoadingDialog extends Dialog {
	TextView tvMsg;
	ProgressBar pb;

	public LoadingDialog(Context context) {
		super(context, R.style.commondialog);
	}


	private String tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_part_dialog_loading);
		ButterKnife.bind(this);
		// Messages set before onCreate only reached tips, because tvMsg was still null then.
		if (!TextUtils.isEmpty(tips)) {
			setMessage(tips);
		}
	}

	public void setPbVisbility(int visibility) {
		if (pb != null) {
			pb.setVisibility(visibility);
		}
	}

	/**
	 * Unlike the String overload, this always shows the text view, even for an empty resource
	 * string.
	 */
	public void setMessage(int id) {
		tips = getContext().getString(id);
		if (tvMsg != null) {
			tvMsg.setText(tips);
			tvMsg.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(String tips) {
		this.tips = tips;
		if (tvMsg != null) {
			// Empty or null text hides the message line instead of showing a blank one.
			if (!TextUtils.isEmpty(tips)) {
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg.setText(tips);
			} else {
				tvMsg.setVisibility(View.GONE);
			}
		}
	}

}
