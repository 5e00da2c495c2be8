/*
 * Connects ManInputAddActivity to its layout. It assigns the activity's etDeviceId and rlContent
 * fields directly and routes clicks on the add and back views to the activity's single onClick,
 * which tells them apart by view id. unbind undoes all of this and may run only once.
 */
package com.ixnelin.h7.devices.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;

public class ManInputAddActivity_ViewBinding implements Unbinder {
    private ManInputAddActivity target;

    private View viewBack;
    private View viewAddDevice;

    public ManInputAddActivity_ViewBinding(ManInputAddActivity target) {
        // With no source view given, views are looked up in the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ManInputAddActivity_ViewBinding(final ManInputAddActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or one of the wrong type throws, and the quoted text names the field in
        // that error.
        target.etDeviceId = Utils.findRequiredViewAsType(source, R.id.et_device_id, "field 'etDeviceId'", EditText.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_add_device, "method 'onClick'");
        viewAddDevice = view;
        // ButterKnife's debouncing listener drops repeat clicks that come in quick succession, so
        // a double tap on add does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ManInputAddActivity target = this.target;
        // target is cleared below, so a second unbind call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etDeviceId = null;
        target.rlContent = null;

        // Removing the listeners drops their references to the activity through the captured
        // target.
        viewAddDevice.setOnClickListener(null);
        viewAddDevice = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
