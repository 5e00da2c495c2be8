/*
 * Connects the delete dialog's three buttons to its onViewClicked handler and removes that
 * connection on unbind. The constructor looks up each button by id under the given root and fails
 * if one is missing. It then attaches a debouncing listener to each button. Unbind clears those
 * listeners and may run only once.
 */
package com.ixnelin.h7.common.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;

public class DeleteDialog_ViewBinding implements Unbinder {
  private DeleteDialog target;

  /**
   * Kept only so unbind can remove the listener attached in the constructor.
   */
  private View viewDeleteAll;

  private View viewDeleteSingle;

  private View viewCancel;

  public DeleteDialog_ViewBinding(DeleteDialog target) {
    // Without an explicit root, the dialog window's decor view is searched, so the dialog's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteDialog_ViewBinding(final DeleteDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_delete_all, "method 'onViewClicked'");
    viewDeleteAll = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap does not dispatch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_single, "method 'onViewClicked'");
    viewDeleteSingle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDeleteAll.setOnClickListener(null);
    viewDeleteAll = null;
    viewDeleteSingle.setOnClickListener(null);
    viewDeleteSingle = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
