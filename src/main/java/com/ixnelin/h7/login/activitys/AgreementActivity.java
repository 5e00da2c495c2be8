/*
 * Shows the user agreement from a bundled HTML asset in a WebView, choosing the Chinese page only
 * when the locale's country is exactly CN (so TW gets English), and closes on a back tap.
 */
package com.ixnelin.h7.login.activitys;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;

public class AgreementActivity extends BaseActivity implements View.OnClickListener{
    WebView wvAgreement;
    @Override
    protected void init() {
        setContentView(R.layout.activity_agreement);
        // Must follow setContentView, since the binding finds wv_agreement in the inflated layout.
        ButterKnife.bind(this);
        if(getResources().getConfiguration().locale.getCountry().equals("CN")){
            wvAgreement.loadUrl("file:///android_asset/html/agreement.html");
        }
        else{
            wvAgreement.loadUrl("file:///android_asset/html/agreement_en.html");
        }
        wvAgreement.setVerticalScrollBarEnabled(false);
        wvAgreement.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
        }
    }
}
