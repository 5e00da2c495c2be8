/*
 * Binds PdfFragment's PDF viewer field and routes share-button clicks to its onViewClicked; unbind
 * clears both, so the fragment holds no views after its view is destroyed.
 */
package com.ixnelin.h7.detail.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.ixnelin.h7.R;

public class PdfFragment_ViewBinding implements Unbinder {
  private PdfFragment target;

  private View btnShare;

  public PdfFragment_ViewBinding(final PdfFragment target, View source) {
    this.target = target;

    View view;
    target.pdfReport = Utils.findRequiredViewAsType(source, R.id.pdf_report, "field 'pdfReport'", PDFView.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
    btnShare = view;
    // Drops repeated clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PdfFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfReport = null;

    btnShare.setOnClickListener(null);
    btnShare = null;
  }
}
