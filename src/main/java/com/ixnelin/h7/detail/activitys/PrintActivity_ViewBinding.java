/*
 * Connects the print form's views to the print activity's fields. The constructor looks up these
 * views in the activity's window: the start and end time labels, the header and attention inputs,
 * the train info switch, the sender, receiver and transport company inputs with their rows, the
 * printer label, the print button and the back button. Five of them get debouncing listeners that
 * call the activity's onClick: the two time labels, the printer label, the print button and the
 * back button. unbind clears the seventeen fields and five listeners once; a second call throws.
 */
package com.ixnelin.h7.detail.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;
import com.suke.widget.SwitchButton;

public class PrintActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which also makes it the guard against a second unbind.
   */
  private PrintActivity target;

  /**
   * One per clickable view, kept only so unbind can remove its listener after the activity fields
   * are gone.
   */
  private View startTimeView;
  private View endTimeView;
  private View selectPrintView;
  private View printView;
  private View imBackView;

  public PrintActivity_ViewBinding(PrintActivity target) {
    // Uses the decor view as root, so this must run after setContentView, and every id below must
    // be in that layout.
    this(target, target.getWindow().getDecorView());
  }

  public PrintActivity_ViewBinding(final PrintActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast to the field type, stored
    // for unbind and given a listener, in that order. Lookup throws with this description if the
    // id is missing or the type differs.
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime' and method 'onClick'");
    target.tvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    startTimeView = view;
    // After a click, this listener ignores further clicks until the main thread runs its posted
    // re-enable, so a quick double tap on a label or the print button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onClick'");
    target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Plain fields use findRequiredViewAsType, which finds and casts in one step and throws naming
    // the field if either fails.
    target.etPrintHeader = Utils.findRequiredViewAsType(source, R.id.et_print_header, "field 'etPrintHeader'", EditText.class);
    // The layout must declare the switch as SwitchButton from the com.suke.widget library, or the
    // cast throws.
    target.sbTrainInfo = Utils.findRequiredViewAsType(source, R.id.sb_train_info, "field 'sbTrainInfo'", SwitchButton.class);
    target.etFrom = Utils.findRequiredViewAsType(source, R.id.et_from, "field 'etFrom'", EditText.class);
    target.etFromMan = Utils.findRequiredViewAsType(source, R.id.et_from_man, "field 'etFromMan'", EditText.class);
    target.etReceive = Utils.findRequiredViewAsType(source, R.id.et_receive, "field 'etReceive'", EditText.class);
    target.etReceiveMan = Utils.findRequiredViewAsType(source, R.id.et_receive_man, "field 'etReceiveMan'", EditText.class);
    target.etTransCompany = Utils.findRequiredViewAsType(source, R.id.et_trans_company, "field 'etTransCompany'", EditText.class);
    target.etAttention = Utils.findRequiredViewAsType(source, R.id.et_attention, "field 'etAttention'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_print, "field 'tvSelectPrint' and method 'onClick'");
    target.tvSelectPrint = Utils.castView(view, R.id.tv_select_print, "field 'tvSelectPrint'", TextView.class);
    selectPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The sender, receiver and transport company rows are bound as LinearLayouts, separate from
    // their EditText inputs.
    target.llFrom = Utils.findRequiredViewAsType(source, R.id.ll_from, "field 'llFrom'", LinearLayout.class);
    target.llFromMan = Utils.findRequiredViewAsType(source, R.id.ll_from_man, "field 'llFromMan'", LinearLayout.class);
    target.llReceive = Utils.findRequiredViewAsType(source, R.id.ll_receive, "field 'llReceive'", LinearLayout.class);
    target.llReceiveMan = Utils.findRequiredViewAsType(source, R.id.ll_receive_man, "field 'llReceiveMan'", LinearLayout.class);
    target.llTransCompany = Utils.findRequiredViewAsType(source, R.id.ll_trans_company, "field 'llTransCompany'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_print, "field 'btnPrint' and method 'onClick'");
    target.btnPrint = Utils.castView(view, R.id.btn_print, "field 'btnPrint'", Button.class);
    printView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The back button has no activity field and is found only to attach its listener.
    view = Utils.findRequiredView(source, R.id.im_back, "method 'onClick'");
    imBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PrintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind throws at the check above.
    this.target = null;

    target.tvStartTime = null;
    target.tvEndTime = null;
    target.etPrintHeader = null;
    target.sbTrainInfo = null;
    target.etFrom = null;
    target.etFromMan = null;
    target.etReceive = null;
    target.etReceiveMan = null;
    target.etTransCompany = null;
    target.etAttention = null;
    target.tvSelectPrint = null;
    target.llFrom = null;
    target.llFromMan = null;
    target.llReceive = null;
    target.llReceiveMan = null;
    target.llTransCompany = null;
    target.btnPrint = null;

    // Listeners come off through the stored views because the matching fields, such as
    // tvStartTime, were nulled above.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    selectPrintView.setOnClickListener(null);
    selectPrintView = null;
    printView.setOnClickListener(null);
    printView = null;
    imBackView.setOnClickListener(null);
    imBackView = null;
  }
}
