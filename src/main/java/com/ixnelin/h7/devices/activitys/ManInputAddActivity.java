/*
 * Shows a panel that slides up from the bottom where the user types a device id, then hands the
 * trimmed id back to the calling screen and closes. init sets the layout, binds the views and
 * starts the slide-in on rlContent. onClick handles the back button and the confirm button, and
 * both paths close through the overridden finish. That finish plays the slide-out on the panel and
 * only really finishes the activity once the animation ends.
 */
package com.ixnelin.h7.devices.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.utils.DialogUtils;

public class ManInputAddActivity extends BaseActivity {

    EditText etDeviceId;
    RelativeLayout rlContent;

    @Override
    protected void init() {
        setContentView(R.layout.activity_man_input_add);
        // Binding has to follow setContentView so the views exist; it fills etDeviceId and
        // rlContent, which are used just below and in finish.
        ButterKnife.bind(this);
        Animation goToAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        //过渡动画（弹入）
        rlContent.startAnimation(goToAnim);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_add_device:
                // Input that is empty or only whitespace, such as "   ", shows a toast and
                // returns, so the screen stays open and no result is set.
                if (TextUtils.isEmpty(etDeviceId.getText().toString().trim())) {
                    DialogUtils.showToast(mContext, R.string.pls_input_device_id);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("extra_device_id",etDeviceId.getText().toString().trim());
                // The caller reads the id from the "extra_device_id" extra; the result code passed
                // here is 0.
                setResult(0,intent);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The outer class's super.finish is called here; calling this.finish would start
                // the slide-out again instead of closing.
                ManInputAddActivity.super.finish();
                // Called right after finishing, so the activity_fast_out animation replaces the
                // default exit transition.
                overridePendingTransition(0, R.anim.activity_fast_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rlContent.startAnimation(animation);
    }
}
