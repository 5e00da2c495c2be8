/*
 * Connects BleDetailFragment's SettingItem fields to the views of its layout by id, and wires ten
 * of them to onViewClicked. The constructor looks up each row inside source; a row that is missing
 * or of the wrong type makes the lookup throw. For the ten clickable rows it also keeps the plain
 * View, so unbind can remove their listeners. unbind clears the fragment's fields and these
 * references, and can succeed only once per binding.
 */
package com.ixnelin.h7.detail.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;
import com.ixnelin.h7.setting.views.SettingItem;

/**
 * Binds the rows of BleDetailFragment and routes clicks on the editable rows and the "more" row to
 * its onViewClicked. unbind undoes both.
 */
public class BleDetailFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; the null check there makes any second call throw.
   */
  private BleDetailFragment target;

  /**
   * These ten references exist only so unbind can detach the click listeners. The fragment's typed
   * fields are cleared separately.
   */
  private View itemTemUnitView;
  private View itemTemThresholdView;
  private View itemHumThresholdView;
  private View itemCloudPswView;
  private View itemStartModeView;
  private View itemTimezoneSelectView;
  private View itemPdfLanguageView;
  private View itemWarnModeView;
  private View itemManualCloseView;
  private View itemMoreView;

  /**
   * source is the root searched for every id. target is final because each anonymous listener
   * below captures it.
   */
  public BleDetailFragment_ViewBinding(final BleDetailFragment target, View source) {
    this.target = target;

    View view;
    // The first eight rows are only looked up and typed; they get no click listener.
    target.itemId = Utils.findRequiredViewAsType(source, R.id.item_id, "field 'itemId'", SettingItem.class);
    target.itemModelName = Utils.findRequiredViewAsType(source, R.id.item_model_name, "field 'itemModelName'", SettingItem.class);
    target.itemCommucaTime = Utils.findRequiredViewAsType(source, R.id.item_commuca_time, "field 'itemCommucaTime'", SettingItem.class);
    target.itemInterval = Utils.findRequiredViewAsType(source, R.id.item_interval, "field 'itemInterval'", SettingItem.class);
    target.itemDeleyTime = Utils.findRequiredViewAsType(source, R.id.item_deley_time, "field 'itemDeleyTime'", SettingItem.class);
    target.itemState = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'itemState'", SettingItem.class);
    target.itemBattery = Utils.findRequiredViewAsType(source, R.id.item_battery, "field 'itemBattery'", SettingItem.class);
    target.itemTem = Utils.findRequiredViewAsType(source, R.id.item_tem, "field 'itemTem'", SettingItem.class);
    // The description names both the field and the method, so a failed lookup says which binding
    // needed the view.
    view = Utils.findRequiredView(source, R.id.item_tem_unit, "field 'itemTemUnit' and method 'onViewClicked'");
    // Found as a plain View first, because the listener and unbind need the View; castView then
    // checks that it is a SettingItem before it is stored in the fragment.
    target.itemTemUnit = Utils.castView(view, R.id.item_tem_unit, "field 'itemTemUnit'", SettingItem.class);
    itemTemUnitView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view, so one handler in the fragment serves every clickable row.
        target.onViewClicked(clickedView);
      }
    });
    // Temperature threshold row: same lookup, cast, keep and listener pattern as the unit row.
    view = Utils.findRequiredView(source, R.id.item_tem_threshold, "field 'itemTemThreshold' and method 'onViewClicked'");
    target.itemTemThreshold = Utils.castView(view, R.id.item_tem_threshold, "field 'itemTemThreshold'", SettingItem.class);
    itemTemThresholdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Humidity threshold row, bound the same way.
    view = Utils.findRequiredView(source, R.id.item_hum_threshold, "field 'itemHumThreshold' and method 'onViewClicked'");
    target.itemHumThreshold = Utils.castView(view, R.id.item_hum_threshold, "field 'itemHumThreshold'", SettingItem.class);
    itemHumThresholdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Cloud password row, bound the same way.
    view = Utils.findRequiredView(source, R.id.item_cloud_psw, "field 'itemCloudPsw' and method 'onViewClicked'");
    target.itemCloudPsw = Utils.castView(view, R.id.item_cloud_psw, "field 'itemCloudPsw'", SettingItem.class);
    itemCloudPswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Start mode row, bound the same way.
    view = Utils.findRequiredView(source, R.id.item_start_mode, "field 'itemStartMode' and method 'onViewClicked'");
    target.itemStartMode = Utils.castView(view, R.id.item_start_mode, "field 'itemStartMode'", SettingItem.class);
    itemStartModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Time zone row, bound the same way.
    view = Utils.findRequiredView(source, R.id.item_timezone_select, "field 'itemTimezoneSelect' and method 'onViewClicked'");
    target.itemTimezoneSelect = Utils.castView(view, R.id.item_timezone_select, "field 'itemTimezoneSelect'", SettingItem.class);
    itemTimezoneSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // PDF language row, bound the same way.
    view = Utils.findRequiredView(source, R.id.item_pdf_language, "field 'itemPdfLanguage' and method 'onViewClicked'");
    target.itemPdfLanguage = Utils.castView(view, R.id.item_pdf_language, "field 'itemPdfLanguage'", SettingItem.class);
    itemPdfLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Warning mode row, bound the same way.
    view = Utils.findRequiredView(source, R.id.item_warn_mode, "field 'itemWarnMode' and method 'onViewClicked'");
    target.itemWarnMode = Utils.castView(view, R.id.item_warn_mode, "field 'itemWarnMode'", SettingItem.class);
    itemWarnModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Manual close row, bound the same way.
    view = Utils.findRequiredView(source, R.id.item_manual_close, "field 'itemManualClose' and method 'onViewClicked'");
    target.itemManualClose = Utils.castView(view, R.id.item_manual_close, "field 'itemManualClose'", SettingItem.class);
    itemManualCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The more row is the last clickable one. Its listener is also the last one removed in unbind.
    view = Utils.findRequiredView(source, R.id.item_more, "field 'itemMore' and method 'onViewClicked'");
    target.itemMore = Utils.castView(view, R.id.item_more, "field 'itemMore'", SettingItem.class);
    itemMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The remaining seven rows are display-only and are bound without listeners, like the first
    // eight.
    target.itemProductVersion = Utils.findRequiredViewAsType(source, R.id.item_product_version, "field 'itemProductVersion'", SettingItem.class);
    target.itemWaybillNo = Utils.findRequiredViewAsType(source, R.id.item_waybill_no, "field 'itemWaybillNo'", SettingItem.class);
    target.itemBoxNo = Utils.findRequiredViewAsType(source, R.id.item_box_no, "field 'itemBoxNo'", SettingItem.class);
    target.itemSendMan = Utils.findRequiredViewAsType(source, R.id.item_send_man, "field 'itemSendMan'", SettingItem.class);
    target.itemReceivedMan = Utils.findRequiredViewAsType(source, R.id.item_received_man, "field 'itemReceivedMan'", SettingItem.class);
    target.itemGoodsDesc = Utils.findRequiredViewAsType(source, R.id.item_goods_desc, "field 'itemGoodsDesc'", SettingItem.class);
    target.itemPdfRemark = Utils.findRequiredViewAsType(source, R.id.item_pdf_remark, "field 'itemPdfRemark'", SettingItem.class);
  }

  /**
   * Reverses the constructor: it clears every fragment field it assigned, then detaches and drops
   * the ten listeners.
   */
  @Override
  public void unbind() {
    BleDetailFragment target = this.target;
    // A second unbind fails here with IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, so this binding counts as released even if a later step
    // throws.
    this.target = null;

    // Nulling all twenty-five fields leaves the fragment holding no rows from the old view.
    target.itemId = null;
    target.itemModelName = null;
    target.itemCommucaTime = null;
    target.itemInterval = null;
    target.itemDeleyTime = null;
    target.itemState = null;
    target.itemBattery = null;
    target.itemTem = null;
    target.itemTemUnit = null;
    target.itemTemThreshold = null;
    target.itemHumThreshold = null;
    target.itemCloudPsw = null;
    target.itemStartMode = null;
    target.itemTimezoneSelect = null;
    target.itemPdfLanguage = null;
    target.itemWarnMode = null;
    target.itemManualClose = null;
    target.itemMore = null;
    target.itemProductVersion = null;
    target.itemWaybillNo = null;
    target.itemBoxNo = null;
    target.itemSendMan = null;
    target.itemReceivedMan = null;
    target.itemGoodsDesc = null;
    target.itemPdfRemark = null;

    // Each listener captures target, so removing it breaks the link from the views back to the
    // fragment. Every listener that the constructor set is removed here.
    itemTemUnitView.setOnClickListener(null);
    itemTemUnitView = null;
    itemTemThresholdView.setOnClickListener(null);
    itemTemThresholdView = null;
    itemHumThresholdView.setOnClickListener(null);
    itemHumThresholdView = null;
    itemCloudPswView.setOnClickListener(null);
    itemCloudPswView = null;
    itemStartModeView.setOnClickListener(null);
    itemStartModeView = null;
    itemTimezoneSelectView.setOnClickListener(null);
    itemTimezoneSelectView = null;
    itemPdfLanguageView.setOnClickListener(null);
    itemPdfLanguageView = null;
    itemWarnModeView.setOnClickListener(null);
    itemWarnModeView = null;
    itemManualCloseView.setOnClickListener(null);
    itemManualCloseView = null;
    itemMoreView.setOnClickListener(null);
    itemMoreView = null;
  }
}
