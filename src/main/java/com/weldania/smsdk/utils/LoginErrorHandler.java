/*
 * Turns login error responses into dialogs for the one Activity given to the constructor. Both
 * response handlers act only when "errorno" is -1, then branch on "tips_type": 3 shows a
 * wrong-password-or-code dialog carrying "errormsg", and 4 shows a password complexity dialog.
 * They return false when a dialog was queued or an exception occurred, and true otherwise, so a
 * caller carries on with its normal flow only on true. Dialogs are built on the calling thread and
 * shown through runOnUiThread.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.activity.PhoneRegisterActivitySDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.ErrorPasswordOrVerifyDialog;
import com.weldania.smsdk.myview.PasswordComplexityDialog;

import org.json.JSONObject;

/**
 * 登录错误处理工具类
 * 负责处理各种登录错误和弹框提示
 */
public class LoginErrorHandler {
	private static LoginErrorHandler instance;
	private Activity activity;
	/**
	 * Replaced on each tips_type 3 response; the posted Runnable reads this field when it runs,
	 * not when it is posted.
	 */
	private ErrorPasswordOrVerifyDialog errorDialog;
	
	public LoginErrorHandler(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 处理登录错误响应
	 * @param jsonObject 错误JSON数据
	 * @return false表示已弹出提示框或发生异常，否则为true
	 */
	public boolean handleErrorResponse(JSONObject jsonObject,@Nullable String account) {
		try {
			// optInt yields 0 when "errorno" is missing, so such a response skips the switch and
			// returns true.
			int errno = jsonObject.optInt("errorno");
			if (errno == -1){
				int errorType = jsonObject.optInt("tips_type");
				switch (errorType) {
					case 3: // 密码错误或验证码错误
						errorDialog = new ErrorPasswordOrVerifyDialog(activity, R.style.X7WhiteDialog);
						errorDialog.setErrorHhint(jsonObject.optString("errormsg"));
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								errorDialog.show();
							}
						});
						return false;
					case 4: // 密码复杂度不符合要求
						PasswordComplexityDialog dialog = new PasswordComplexityDialog(activity, R.style.X7WhiteDialog);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.show();
							}
						});
						return false;
				}
			}
			// Reached for any errno other than -1 and for tips_type values other than 3 and 4,
			// e.g. errno -1 with tips_type 0 returns true with no dialog.
			return true;
		} catch (Exception e) {
			// A null jsonObject throws on the first optInt and also ends here with false.
			LogUtils.logError(LogUtils.getStackTraceString(e));
			return false;
		}
	}
	
	/**
	 * 显示手机号未注册对话框
	 * @param areaCode 区号
	 * @param phone 手机号
	 */
	public void showNoRegisterDialog(String areaCode,@Nullable String phone) {
		// sureClick is left empty, so only the cancel button leads anywhere from this dialog.
		final DialogFor2Button dialog = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
			@Override
			public void sureClick() {

			}
			@Override
			public void cancelClick() {
				// With a valid session, cancel opens phone registration prefilled with areaCode +
				// "-" + phone, e.g. "86" and "123456" give "86-123456"; without one it opens the
				// login screen.
				if (AppManager.getInstance().isSessionValid) {
					SdkNavigator.getInstance().openPhoneRegister(activity, PhoneRegisterActivitySDK.FROM_REGISTER, areaCode + "-" + phone);
				} else {
					SdkNavigator.getInstance().openLogin((Context) activity);
				}
			}
		};
		// Fills the dialog from four string resources: the not-registered notice, the register
		// hint, and the modify and continue labels.
		dialog.setDataForDialog(activity.getString(R.string.x7_phone_no_register),
				activity.getString(R.string.x7_register_new_account_hint),
				activity.getString(R.string.x7_modify),
				activity.getString(R.string.x7_register_continue));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
	}
	
	/**
	 * 处理密码复杂度对话框
	 * @param jsonObject JSON数据
	 * @param listener 密码复杂度监听器
	 * @return false表示已弹出密码复杂度对话框或发生异常，否则为true
	 */
	public boolean handlePasswordComplexity(JSONObject jsonObject, PasswordComplexityListener listener) {
		try {
			if (jsonObject.optInt("errorno") == -1) {
				int errorType = jsonObject.optInt("tips_type");
				// Only tips_type 4 is handled here; tips_type 3 and every other value return true,
				// unlike handleErrorResponse.
				if (errorType == 4) {
					final PasswordComplexityDialog dialog = new PasswordComplexityDialog(activity, R.style.X7WhiteDialog);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.show();
						}
					});
					// Attaches the caller's listener to the dialog object that the posted Runnable
					// will show.
					dialog.setPasswordComplexityListener(listener);
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			LogUtils.logError(LogUtils.getStackTraceString(e));
			return false;
		}
	}
}
