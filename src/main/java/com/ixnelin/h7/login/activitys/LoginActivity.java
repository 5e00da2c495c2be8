/*
 * Login screen that pre-fills the last saved username, enables the login button only while both
 * fields hold text, and sends the credentials with request code 10001. When onHttpCallback gets
 * that code it hides the loading view and, on a successful state, saves the credentials to
 * preferences and the application's user, opens the device list, finishes and registers push;
 * otherwise it shows a failure toast. Other buttons open registration, go back, or log out and
 * enter the device list.
 */
package com.ixnelin.h7.login.activitys;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseNetActivity;
import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.common.bean.User;
import com.ixnelin.h7.devices.activitys.DeviceListActivity;
import com.ixnelin.h7.login.bean.ResultState;
import com.ixnelin.h7.utils.DialogUtils;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.util.HashMap;

public class LoginActivity extends BaseNetActivity implements View.OnClickListener{

    EditText etUsername;
    EditText etPsw;
    Button btnLogin;

    @Override
    protected void init() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // With nothing saved the default is empty and the field is left untouched.
        String username = mSp.getString("sp_username","");
        if(!TextUtils.isEmpty(username)) {
            etUsername.setText(username);
            etUsername.setSelection(username.length());
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnLogin.setEnabled(etPsw.getText().length()!=0 && etUsername.getText().length()!=0);
            }
        };
        // Both fields share one watcher, and it is attached after the pre-fill, so setting the
        // saved username does not change the button; its state is updated on the first edit of
        // either field.
        etPsw.addTextChangedListener(textWatcher);
        etUsername.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register:
                register();
                break;
            case R.id.im_back:
                finish();
                break;
            // Calls logout() before opening the device list, then finishes so back does not return
            // here.
            case R.id.tv_anonymity_login:
                logout();
                startActivity(DeviceListActivity.class);
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void register() {
        startActivity(RegisterActivity.class);
    }

    private void login() {
        String username = etUsername.getText().toString();
        String psw = etPsw.getText().toString();
        // The username is sent as typed; only the copy saved on success is trimmed, so ' bob ' is
        // sent but stored as 'bob'.
        if(TextUtils.isEmpty(username)){
            DialogUtils.showToast(mContext,R.string.pls_input_username);
            return;
        }
        if(TextUtils.isEmpty(psw)){
            DialogUtils.showToast(mContext,R.string.pls_input_psw);
            return;
        }
        HashMap<String, Object> paramsMap = NetUtils.getParamsMap(username, psw);
        NetUtils.executGet(mContext, 10001, WebUrlConfig.URL_LOGIN, paramsMap, ResultState.class);
        showLoading();
    }

    @Override
    protected void onHttpCallback(int reqCode, BaseBean baseBean) {
        if(reqCode == 10001){
            hideLoading();
            ResultState resultState = (ResultState) baseBean;
            // A null bean and a non-success state both count as failure.
            if(resultState != null && NetUtils.isSuccess(resultState.getState())){
                startActivity(DeviceListActivity.class);
                // Credentials are read from the fields when the reply arrives, not taken from the
                // values that were sent.
                String username = etUsername.getText().toString().trim();
                String psw = etPsw.getText().toString();
                // commit writes synchronously, before the activity finishes.
                mSp.edit().putString("sp_username",username).commit();
                mSp.edit().putString("sp_psw",psw).commit();
                User user =new User();
                user.setPsw(psw);
                user.setUsername(username);
                mApp.setUser(user);
                finish();
                registPush(username);
            }
            else{
                DialogUtils.showToast(mContext,getString(R.string.login_failed));
            }
        }
    }
}
