/*
 * Base screen that the app's activities extend. onCreate stores the application, the context and
 * the shared preferences, then calls the subclass's init(). One lazily created LoadingDialog
 * serves both the loading indicator and plain messages, and a Handler hides it after a timeout.
 * Other helpers read the per-user Bluetooth device list from preferences, register or unregister
 * push for a username, clear login state on logout, and check for updates in an AsyncTask whose
 * result can open update dialogs and call an optional UpdateListener.
 */
package com.ixnelin.h7.common.acticitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnelin.h7.H7Application;
import com.ixnelin.h7.R;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.common.bean.ResultUpdate;
import com.ixnelin.h7.common.views.LoadingDialog;
import com.ixnelin.h7.common.views.UpdateDialog;
import com.ixnelin.h7.common.views.WarnDialog;
import com.ixnelin.h7.login.bean.ResultState;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity基类
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements DialogInterface.OnDismissListener {
	/**
	 * Runtime subclass's simple name, so each screen logs under its own name and passes it as the
	 * "from" extra in startActivity(Class).
	 */
	public String TAG = this.getClass().getSimpleName();

	/**
	 * Called last in onCreate, after mContext, mApp and mSp are set, so subclasses can use them
	 * here.
	 */
	protected abstract void init();

	public H7Application mApp;

	public Context mContext;

	public SharedPreferences mSp;

	public Handler mHandler = new Handler();

	public String mFrom;

	/**
	 * Shared by showLoading and showMsg; only one dialog exists per activity, so a new call
	 * replaces whatever it was showing.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * Set to true only by the update check when the server version is newer; nothing here resets
	 * it.
	 */
	public boolean mHaveNewVersion;

	/**
	 * 120000 ms is two minutes; each show posts hideDialogRunnable with this delay.
	 */
	private static final int DIALOG_TIME_OUT = 120000; // 加载框超时隐藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mApp = (H7Application) getApplication();
		mSp = mApp.mSp;
		LogUtil.logTemp(TAG + "  打开："+TAG);

		init();
	}

	/**
	 * 获取本地蓝牙设备
	 */
	public List<BleDevice> getLocalBleDevice() {
		// The username is the key suffix, so each login keeps its own list; with no login the key
		// is plain "sp_ble_devices".
		String username = null;
		if (mApp.getLoginUser() != null)
			username = mApp.getLoginUser().getUsername();
		else
			username = "";
		List<BleDevice> dd = null;
		String devices_str = mSp.getString("sp_ble_devices" + username, "");
		LogUtil.logE("获取本地蓝牙设备:" + devices_str);
		Gson gson = new Gson();
		// A missing or empty value yields a new empty list rather than null; a stored JSON array
		// for user "abc" under "sp_ble_devices" + "abc" is parsed into BleDevice objects.
		if (!TextUtils.isEmpty(devices_str))
			dd = gson.fromJson(devices_str, new TypeToken<List<BleDevice>>() {
			}.getType());
		else
			dd = new ArrayList<BleDevice>();
		return dd;
	}
	
	/**
	 * 打开蓝牙开关
	 */
	public void openBleSetting(){
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Failures are only printed, so if no settings screen can open the user stays on this
		// screen.
		try {
			startActivity(intent);
        	
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	

	/**
	 * 蓝牙未打开
	 */
	public void showBleOpenDialog(){
		// The first listener opens Bluetooth settings; the second closes this screen.
		new WarnDialog(mContext, getString(R.string.connect_failed), getString(R.string.ble_failed_tips), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openBleSetting();
			}
		}, getString(R.string.setting), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();		//关闭当前页
			}
		}).show();
	}
	
	/**
	 * 显示加载状态
	 */
	public void showLoading() {
		// Every overload ends in showLoading(String, boolean), defaulting to an empty message and
		// a dialog that cannot be cancelled.
		showLoading("");
	}
	
	/**
	 * 显示加载状态
	 * @param cancelable 能点击背景关闭
	 */
	public void showLoading(boolean cancelable) {
		showLoading("", cancelable);
	}

	/**
	 * 显示加载状态
	 * 
	 * @param resId 显示加载信息
	 */
	public void showLoading(int resId) {
		showLoading(getString(resId));
	}

	/**
	 * 显示加载状态
	 * 
	 * @param message 显示加载信息
	 */
	public void showLoading(String message) {
		showLoading(message, false);
	}
	
	/**
	 * 更新加载对话框
	 */
	public void updateLoading(String message){
		// Only changes text on a visible dialog; otherwise nothing happens.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.setMessage(message);
		}
	}

	/**
	 * 显示加载状态
	 * 
	 * @param message 显示加载信息
	 * @param cancelable 能点击背景关闭
	 */
	public void showLoading(String message, boolean cancelable) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.setCanceledOnTouchOutside(cancelable);
		// The listener is set before hideLoading, so dismissing an already shown dialog here also
		// calls this activity's onDismiss.
		mLoadingDialog.setOnDismissListener(this);
		hideLoading();
		mLoadingDialog.setMessage(message);
		mLoadingDialog.setPbVisbility(View.VISIBLE);
		mLoadingDialog.show();
		// Removing first resets the timer, so only the latest show's timeout hides the dialog.
		mHandler.removeCallbacks(hideDialogRunnable);
		mHandler.postDelayed(hideDialogRunnable, DIALOG_TIME_OUT);
	}

	/**
	 * 显示消息
	 */
	public void showMsg(int resId) {
		// Cancelable is set only when the dialog is first created here; otherwise the dialog keeps
		// the setting from earlier calls.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.setCanceledOnTouchOutside(true);
		}
		// A null listener keeps message dismissals from reaching onDismiss, unlike showLoading.
		mLoadingDialog.setOnDismissListener(null);
		hideLoading();
		mLoadingDialog.setMessage(resId);
		// The progress bar is hidden, so only the message is shown.
		mLoadingDialog.setPbVisbility(View.GONE);
		mLoadingDialog.show();
		mHandler.removeCallbacks(hideDialogRunnable);
		mHandler.postDelayed(hideDialogRunnable, DIALOG_TIME_OUT);
	}

	/**
	 * 显示消息
	 */
	public void showMsg(int resId, boolean cancelable) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// Unlike the one-argument form, this applies the cancelable choice on every call.
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.setCanceledOnTouchOutside(cancelable);
		mLoadingDialog.setOnDismissListener(null);
		hideLoading();
		mLoadingDialog.setMessage(resId);
		mLoadingDialog.setPbVisbility(View.GONE);
		mLoadingDialog.show();
		mHandler.removeCallbacks(hideDialogRunnable);
		mHandler.postDelayed(hideDialogRunnable, DIALOG_TIME_OUT);
	}

	/**
	 * 判断加载对话框是否显示
	 */
	public boolean isLoadingDialogShow() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * 隐藏加载对话框
	 */
	public synchronized void hideLoading() {
		// The timeout is removed only when a visible dialog is dismissed; a hidden dialog leaves
		// any pending timeout in place.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mHandler.removeCallbacks(hideDialogRunnable);
		}
	}

	private Runnable hideDialogRunnable = new Runnable() {
		@Override
		public void run() {
			hideLoading();
		}
	};

	/**
	 * 跳转到哪个Activity
	 * 
	 * @param cls 实现该Activity
	 */
	public void startActivity(Class<? extends Activity> cls) {
		Intent intent = new Intent();
		// The receiving activity gets the caller's TAG under the key "from".
		intent.putExtra("from", TAG);
		intent.setClass(mContext, cls);
		startActivity(intent);
	}

	/**
	 * 点击空白处是否隐藏输入法
	 * 
	 * @param v 输入框
	 * @return 是否隐藏控制输入框
	 */
	public boolean isHideInput(View v, MotionEvent event) {
		// True only when v is an EditText and the touch falls outside its window rectangle; for
		// one at left 10, top 100, size 200x50, a touch at (5, 120) gives true and (50, 120) gives
		// false, while touches on the edges count as outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput(IBinder token) {
		// A null token does nothing.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Empty hook; subclasses override it to react when the loading dialog from showLoading is
	 * dismissed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	// 注销
		public void logout() {
			// Before onCreate these fields are unset, so logout returns early.
			if (mSp == null || mApp == null) {
				return;
			}
			
			// 退出登录则注销推送
			if (mApp.getLoginUser() != null)
				unRegistPush(mApp.getLoginUser().getUsername());
			// Only the stored password is removed; commit writes it synchronously.
			mSp.edit().remove("sp_psw").commit();
			mApp.setUser(null);
			
			mApp.mDevices = null;
		}
		
		/**
		 * 注册极光推送
		 */
		public void registPush(String username) {
			HashMap<String, Object> map = NetUtils.getParamsMap(username, null);
			map.put("clientType", "app");
			map.put("clientId", JPushInterface.getRegistrationID(mContext));
			String language = AppUtils.getLanguage(mContext);
			LogUtil.log("当前语言："+language);
			// Extras are one comma-separated string of key:value pairs for language, OS and app
			// version.
			map.put("extras", "language:"+language+",os:Android,clientversion:" + AppUtils.getAppVersion(mContext));
			NetUtils.executGet(mContext, 0, WebUrlConfig.URL_PUSH_REGIST, map, ResultState.class);
		}

		/**
		 * 取消注册极光推送
		 */
		public void unRegistPush(String username) {
			HashMap<String, Object> map = NetUtils.getParamsMap(username, null);
			map.put("clientType", "app");
			map.put("clientId", JPushInterface.getRegistrationID(mContext));
			// Unregistration sends the same client fields but "0" as extras.
			map.put("extras", "0");
			NetUtils.executGet(mContext, 0, WebUrlConfig.URL_PUSH_UNREGIST, map, ResultState.class);
		}

		/**
		 * 检测更新
		 */
		public void checkUpdate(UpdateListener ul) {
			// A new task starts on each call; the network request runs off the UI thread.
			new CheckUpdateTask(ul).execute();
		}
		/**
		 * 检测更新
		 */
		public void checkUpdate() {
			checkUpdate(null);
		}
		
		class CheckUpdateTask extends AsyncTask<Void, Void, ResultUpdate> {
			UpdateListener listener;

			public CheckUpdateTask(UpdateListener ul) {
				listener = ul;
			}

			@Override
			protected ResultUpdate doInBackground(Void... params) {
				// A GET with no parameters; the result may be null, which onPostExecute handles by
				// doing nothing more.
				return NetUtils.get(WebUrlConfig.URL_CHECK_UPDATE, null, ResultUpdate.class);
			}

			@Override
			protected void onPostExecute(final ResultUpdate result) {
				super.onPostExecute(result);
				// Hides any loading dialog the caller showed before starting the check.
				hideLoading();
				// A screen left while the check ran gets no callback and no dialog.
				if (isFinishing() || isDestroyed()) return;
				if (result != null) {
					boolean has_new = false;
					// A positive comparison means the server version is newer than the installed
					// one.
					if (AppUtils.compareVersion(result.getVersion(), AppUtils.getAppVersion(mContext)) > 0)
						has_new = true;
					// The listener hears the outcome whether or not an update exists, but not when
					// the result is null.
					if (listener != null) {
						listener.onUpdate(has_new);
					}
					if (has_new) {
						mHaveNewVersion = true;
						// Confirming opens UpdateDialog with the download address and the same
						// listener; declining calls onCancelUpdate.
						new WarnDialog(mContext, getString(R.string.new_version), result.getChangeLog(), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new UpdateDialog(mContext, result.getDownloadAddress(), listener).show();
							}
						}, getString(R.string.update), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onCancelUpdate();
								}
							}
						}).show();
					}
				}
			}
		}
		
		/**
		 * Callbacks from checkUpdate: onUpdate after a successful check, onCancelUpdate when the
		 * user declines the offered update.
		 */
		public interface UpdateListener {
			/**
			 * 
			 * @param has_new 是否有更新
			 */
			void onUpdate(boolean has_new);

			/**
			 * 选择不更新时的回调
			 */
			void onCancelUpdate();
		}

}
