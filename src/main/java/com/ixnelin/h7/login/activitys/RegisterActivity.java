/*
 * Registration screen: the agreement checkbox gates the register button, and a tap checks that the
 * username and both password fields are filled and match before sending them with request code
 * 10002. A successful reply in onHttpCallback toasts success, saves the credentials to preferences
 * and the application's user, opens the device list, finishes and registers push; any other reply
 * toasts failure. The agreement link opens AgreementActivity.
 */
package com.ixnelin.h7.login.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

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

public class RegisterActivity extends BaseNetActivity {

    ImageView imBack;
    EditText etUsername;
    EditText etPsw;
    EditText etPsw2;
    CheckBox cbUserAgreement;
    Button btnRegist;

    @Override
    protected void init() {
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        cbUserAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnRegist.setEnabled(isChecked);
            }
        });
        // Set after the listener is attached: if the layout starts unchecked, this change fires
        // the listener and enables the button; if it is already checked, no callback runs and the
        // button keeps its layout state.
        cbUserAgreement.setChecked(true);
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_regist:
                regist();
                break;
            case R.id.tv_agreement:
                startActivity(AgreementActivity.class);
                break;
        }
    }
    private void regist() {
        String username = etUsername.getText().toString();
        String psw = etPsw.getText().toString();
        String psw2 = etPsw2.getText().toString();
        // Checks run in order and stop at the first failure, each with its own toast.
        if(TextUtils.isEmpty(username)){
            DialogUtils.showToast(mContext,R.string.pls_input_username);
            return;
        }
        if(TextUtils.isEmpty(psw)){
            DialogUtils.showToast(mContext,R.string.pls_input_psw);
            return;
        }
        if(TextUtils.isEmpty(psw2)){
            DialogUtils.showToast(mContext,R.string.pls_input_psw_again);
            return;
        }
        // Exact, case-sensitive comparison: 'abc' against 'Abc' fails with increct_psw.
        if(!psw.equals(psw2)){
            DialogUtils.showToast(mContext,getString(R.string.increct_psw));
            return;
        }
        HashMap<String, Object> paramsMap = NetUtils.getParamsMap(username, psw);
        NetUtils.executGet(mContext, 10002, WebUrlConfig.URL_REGIST, paramsMap, ResultState.class);
        showLoading();
    }

    @Override
    protected void onHttpCallback(int reqCode, BaseBean baseBean) {
        if(reqCode == 10002){
            hideLoading();
            ResultState resultState = (ResultState) baseBean;
            if(resultState != null && NetUtils.isSuccess(resultState.getState())){
                DialogUtils.showToast(mContext,getString(R.string.regist_success));
                startActivity(DeviceListActivity.class);
                // As in login, the saved values come from the fields when the reply arrives, with
                // the username trimmed.
                String username = etUsername.getText().toString().trim();
                String psw = etPsw.getText().toString();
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
                DialogUtils.showToast(mContext,getString(R.string.regist_failed));
            }
        }
    }
}
