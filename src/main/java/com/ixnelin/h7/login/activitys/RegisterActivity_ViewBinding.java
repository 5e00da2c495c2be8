/*
 * Binds RegisterActivity's views and forwards clicks on im_back, btn_regist and tv_agreement to
 * its public onClick, remembering each clicked view. unbind nulls the six activity fields,
 * detaches those three listeners and throws if called again.
 */
package com.ixnelin.h7.login.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewImBack;

  private View viewBtnRegist;

  private View viewTvAgreement;

  /**
   * Looks views up in the decor view, so the activity must have set its content view first.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // im_back and btn_regist serve as both field and click target, so each is found once, cast for
    // the field and kept for unbind; tv_agreement has only a listener.
    view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onClick'");
    target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
    viewImBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Plain fields use findRequiredViewAsType, which fails with the given description if the id is
    // missing or the view is of another type.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'etPsw'", EditText.class);
    target.etPsw2 = Utils.findRequiredViewAsType(source, R.id.et_psw2, "field 'etPsw2'", EditText.class);
    target.cbUserAgreement = Utils.findRequiredViewAsType(source, R.id.cb_user_agreement, "field 'cbUserAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_regist, "field 'btnRegist' and method 'onClick'");
    target.btnRegist = Utils.castView(view, R.id.btn_regist, "field 'btnRegist'", Button.class);
    viewBtnRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    viewTvAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind reaches the exception above.
    this.target = null;

    target.imBack = null;
    target.etUsername = null;
    target.etPsw = null;
    target.etPsw2 = null;
    target.cbUserAgreement = null;
    target.btnRegist = null;

    // Detaching the listeners stops the views from holding a reference to the unbound activity.
    viewImBack.setOnClickListener(null);
    viewImBack = null;
    viewBtnRegist.setOnClickListener(null);
    viewBtnRegist = null;
    viewTvAgreement.setOnClickListener(null);
    viewTvAgreement = null;
  }
}
