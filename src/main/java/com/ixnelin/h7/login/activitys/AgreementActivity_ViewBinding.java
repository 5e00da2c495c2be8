/*
 * Wires AgreementActivity to its layout: the constructor fills wvAgreement and routes im_back
 * clicks to the activity's onClick, and unbind reverses both, so it can run only once per binding.
 */
package com.ixnelin.h7.login.activitys;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;

public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  private View viewImBack;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
    target.wvAgreement = Utils.findRequiredViewAsType(source, R.id.wv_agreement, "field 'wvAgreement'", WebView.class);
    view = Utils.findRequiredView(source, R.id.im_back, "method 'onClick'");
    viewImBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any further unbind call hits the exception above.
    this.target = null;

    target.wvAgreement = null;

    viewImBack.setOnClickListener(null);
    viewImBack = null;
  }
}
