/*
 * A TextView subclass whose three constructors each call init, a shared setup hook that has an
 * empty body, so the view behaves as a plain TextView.
 */
package com.ixnelin.h7.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class KaitiTextView extends TextView {

	public KaitiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public KaitiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KaitiTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
	}

}
