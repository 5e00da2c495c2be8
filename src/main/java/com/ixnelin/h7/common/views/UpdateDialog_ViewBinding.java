/*
 * Binds the update dialog's progress bar field and routes its cancel button's clicks to onClick,
 * undoing both on unbind. Construction throws if the bar is missing or is not a ProgressBar.
 */
package com.ixnelin.h7.common.views;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;

public class UpdateDialog_ViewBinding implements Unbinder {
    private UpdateDialog target;

    private View viewCancel;

    public UpdateDialog_ViewBinding(UpdateDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
        this.target = target;

        View view;
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        viewCancel = view;
        // Debouncing drops rapid repeat taps on cancel, so the task is not cancelled twice by one
        // tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets pb be cleared after this.target is set to null; a repeat unbind
        // throws.
        UpdateDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pb = null;

        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
