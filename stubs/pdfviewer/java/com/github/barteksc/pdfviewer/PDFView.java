/*
 * Plain stand-in for PDFView (com.github.barteksc.pdfviewer): the served re-publication renders
 * with Android-only native pdfium, which does not load here. load() checks that the file is a PDF,
 * counts its pages and shows the file name and page count; anything else goes to onError.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page[^s]");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String fileName;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (fileName != null) {
            canvas.drawText(fileName + " (" + pageCount + ")", 10, paint.getTextSize() * 2, paint);
        }
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public void load() {
            try {
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int n = 0;
                    while (n < bytes.length) {
                        int r = in.read(bytes, n, bytes.length - n);
                        if (r < 0) break;
                        n += r;
                    }
                } finally {
                    in.close();
                }
                String text = new String(bytes, "ISO-8859-1");
                if (!text.startsWith("%PDF-")) {
                    throw new IOException("not a PDF file: " + file);
                }
                int pages = 0;
                Matcher m = PAGE.matcher(text);
                while (m.find()) pages++;
                pageCount = pages;
                fileName = file.getName();
                invalidate();
            } catch (IOException e) {
                pageCount = 0;
                fileName = null;
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
        }
    }
}
