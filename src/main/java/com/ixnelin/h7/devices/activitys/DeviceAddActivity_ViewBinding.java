/*
 * Connects DeviceAddActivity to its layout. It looks up rl_content into rlContent and gives the
 * QR, manual-input, Bluetooth and back views click listeners that all call the activity's onClick,
 * which tells them apart by view ID. The four views are kept in fields so that unbind can detach
 * their listeners and drop every reference back to the activity.
 */
package com.ixnelin.h7.devices.activitys;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;

public class DeviceAddActivity_ViewBinding implements Unbinder {
  private DeviceAddActivity target;

  private View qrCodeView;

  private View manInputView;

  private View bleView;

  private View backView;

  public DeviceAddActivity_ViewBinding(DeviceAddActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceAddActivity_ViewBinding(final DeviceAddActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the ID is absent or, for this one, if the view is not a
    // RelativeLayout. The description string names the binding in that error.
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_qr_code, "method 'onClick'");
    qrCodeView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_man_input, "method 'onClick'");
    manInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ble, "method 'onClick'");
    bleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceAddActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's field and each stored view, along with their listeners, removes the
    // references from the views back to the activity.
    target.rlContent = null;

    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
    manInputView.setOnClickListener(null);
    manInputView = null;
    bleView.setOnClickListener(null);
    bleView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
