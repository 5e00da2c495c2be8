/*
 * A settings screen built from SettingItem rows. init binds the views and shows the app version
 * and the temperature unit, and onResume refreshes the user row and the label of the bottom
 * button. One click handler routes each row. A temperature unit choice is stored in shared
 * preferences and the displayed unit comes from AppUtils.systemIsC. The bottom button always logs
 * out, opens the login screen and closes this one.
 */
package com.ixnelin.h7.setting.activitys;

import android.view.View;
import android.widget.Button;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.detail.views.TemperatureUnitPicker;
import com.ixnelin.h7.login.activitys.LoginActivity;
import com.ixnelin.h7.setting.views.SettingItem;
import com.ixnelin.h7.utils.AppUtils;

/**
 * 设置：当前用户、登录/注销、温度单位、检查更新
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The user row is the only row without a click listener.
     */
    SettingItem itemUser, itemTemUnit, itemUpdate;
    Button btnLogout;

    @Override
    protected void init() {
        setContentView(R.layout.activity_setting);
        itemUser = findViewById(R.id.item_user);
        itemTemUnit = findViewById(R.id.item_tem_unit);
        itemUpdate = findViewById(R.id.item_update);
        btnLogout = findViewById(R.id.btn_logout);
        findViewById(R.id.im_back).setOnClickListener(this);
        itemTemUnit.setOnClickListener(this);
        itemUpdate.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        // The update row's subtitle shows the installed version.
        itemUpdate.setSubTitle(AppUtils.getAppVersion(mContext));
        showUnit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录页返回时刷新用户
        boolean isLogin = mApp.getLoginUser() != null;
        // With nobody logged in, the guest text is shown and the button offers login instead of
        // logout.
        itemUser.setSubTitle(isLogin ? mApp.getLoginUser().getUsername() : getString(R.string.guest));
        btnLogout.setText(isLogin ? R.string.logout : R.string.login);
    }

    private void showUnit() {
        itemTemUnit.setSubTitle(getString(AppUtils.systemIsC() ? R.string.temperature_unit_c : R.string.temperature_unit_f));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.item_tem_unit:
                // A new picker is created on each click, seeded with the current unit.
                TemperatureUnitPicker picker = new TemperatureUnitPicker(this);
                picker.setTitleText(R.string.tem_unit);
                picker.isC = AppUtils.systemIsC();
                picker.setOnPickListener(new TemperatureUnitPicker.OnPickListener() {
                    @Override
                    public void onPicked(boolean isC) {
                        // commit writes synchronously, before showUnit refreshes the subtitle.
                        mSp.edit().putBoolean("sp_tem_unit_c", isC).commit();
                        showUnit();
                    }
                });
                picker.show();
                break;
            case R.id.item_update:
                showLoading();
                checkUpdate();
                break;
            case R.id.btn_logout:
                // Runs whether or not a user is logged in; in both cases the login screen opens
                // and settings closes.
                logout();
                startActivity(LoginActivity.class);
                finish();
                break;
        }
    }
}
