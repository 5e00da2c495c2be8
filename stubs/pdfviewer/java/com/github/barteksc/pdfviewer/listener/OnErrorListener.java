/* Plain stand-in for PDFView's error listener (the served re-publication needs Android-only native pdfium). */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
