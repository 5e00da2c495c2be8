/*
 * Base for activities that get HTTP results as broadcasts. A receiver is registered in onCreate
 * and removed in onDestroy. For each NetUtils.BROCAST_DATA_CALLBACK intent, it unpacks the request
 * code and the serialized BaseBean and passes both to onHttpCallback. Android delivers the
 * broadcast on the main thread, so subclasses can override onHttpCallback to update views
 * directly.
 */
package com.ixnelin.h7.common.acticitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.utils.NetUtils;

/**
 * 接收NetUtils.executGet的结果广播，在主线程回调onHttpCallback
 */
public abstract class BaseNetActivity extends BaseActivity {

	private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing code arrives as -1. A missing model extra casts to null, which is the null
			// result the Javadoc describes.
			int code = intent.getIntExtra(NetUtils.BROCAST_EXTRA_CODE, -1);
			BaseBean model = (BaseBean) intent.getSerializableExtra(NetUtils.BROCAST_EXTRA_MODEL);
			onHttpCallback(code, model);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		registerReceiver(mNetReceiver, new IntentFilter(NetUtils.BROCAST_DATA_CALLBACK));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNetReceiver);
		super.onDestroy();
	}

	/**
	 * 网络请求结果
	 *
	 * @param reqCode   请求码
	 * @param baseBean  解析后的结果，无网络或解析失败时为null
	 */
	protected void onHttpCallback(int reqCode, BaseBean baseBean) {
	}
}
