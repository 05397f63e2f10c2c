/*
 * Runs one screen that changes either the login password or the payment password, picked by the
 * "comefrom" extra read in getLayoutResId. That extra also decides the layout, the title, which
 * recovery links are wired, and which request the submit button sends. Submit, or the Done key on
 * the confirm field, checks the three inputs locally and then calls modifyPayPsd or
 * modifyLoginPsd. In payment mode, a dialog can clear the payment password through
 * ClearPayPsdTask, which runs on a thread pool. A global-layout listener scrolls the root layout
 * so the inputs stay visible above the soft keyboard.
 */
package com.weldania.smsdk.frames;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserDateBean;
import com.weldania.smsdk.db.LoginInfoRepository;
import com.weldania.smsdk.myview.PsdClearSuccessDialog;
import com.weldania.smsdk.myview.PsdDialogSDK;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.PasswordHintManager;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.frames.FragmentNavigator;
import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于修改登录密码与支付密码
 */
public class ModifyPasswordFrame extends SidebarFrameActivity implements TextView.OnEditorActionListener {
	/**
	 * The three inputs are read on submit and trimmed into the oldPassword, newPassword and
	 * confirmPassword fields below.
	 */
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private ScrollView scrollView;

	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	private Button submitButton;
	/**
	 * Only getLayoutResId assigns this, and bindViews, updateTitle, onClick and onEditorAction all
	 * branch on it, so it must be set first.
	 */
	private String comeFrom;//判断修改登录密码还是支付密码

	private TextView findPayPsdView;//找回支付密码
	private TextView findLoginPsdView;
	private TextView titleCenterView;
	private TextView titleBackView;
	private TextView clearPayPsdView;
	private RelativeLayout rootLayout;

	/**
	 * Created on first use and reused by every later call to showClearPayPasswordDialog, then
	 * released in onDestroy.
	 */
	PsdDialogSDK psdDialog;

	/**
	 * Treats the keyboard as shown when more than 100 px of screen height sits below the visible
	 * frame, and scrolls rootLayout up while it is shown.
	 */
	private void adjustForKeyboard() {
		final int[] location = new int[2];
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            final Rect rect = new Rect();
            ModifyPasswordFrame.this.getFrameWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (DisplayUtil.getScreenHeight() - rect.bottom > 100) {
                //软键盘弹起
                if (location[0] == 0 && location[1] == 0) {
                    //位置尚未获取时记录一次
                    if (isLandscape()) {
                        oldPasswordEdit.getLocationOnScreen(location);
                    } else {
                        submitButton.getLocationOnScreen(location);
                    }
                }
                int a;
                if (isLandscape()) {
                    a = location[1] + 0;
                } else {
                    // In portrait, the offset is how far the button's bottom falls below the
                    // visible area. For example, a button at y=1500 with height 120 and a visible
                    // bottom of 1400 gives a = 220.
                    a = location[1] + (submitButton.getHeight() - rect.bottom);
                }
                // Zero or negative offsets mean the target is already visible, so no scroll is
                // applied.
                if (a > 0) {
                    rootLayout.scrollTo(0, a);
                }
            } else {
                // The keyboard is hidden, so the scroll is reset to the top.
                rootLayout.scrollTo(0, 0);
            }
        });
	}

	/**
	 * 忘了支付密码的点击事件
	 */
	private void showClearPayPasswordDialog() {
		// Reusing the same dialog keeps its input text between openings; only its texts and
		// listeners are set again on each call.
		if (psdDialog == null) {
			psdDialog = new PsdDialogSDK(getActivity(), R.style.X7WhiteDialog);
		}
		psdDialog.getTitile().setText(AppUtils2.getString(R.string.x7_clear_pay_psd));
		psdDialog.getCancel().setText(AppUtils2.getString(R.string.x7_cancel));
		psdDialog.getEnsure().setText(AppUtils2.getString(R.string.x7_affirm));
		psdDialog.getMessage().setHint(AppUtils2.getString(R.string.x7_input_pay_psd_hint));
		psdDialog.getMessage().setTextSize(12);
		psdDialog.setCancelable(false);
		psdDialog.getMessage().addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Hides the previous server error as soon as the user edits the password.
				psdDialog.getTvPwFault().setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		if (psdDialog != null && !psdDialog.isShowing()) {
			psdDialog.show();
		}
		psdDialog.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断dialog是否显示，然后消失
				if (psdDialog != null && psdDialog.isShowing()) {
					psdDialog.dismiss();
				}
			}
		});
		psdDialog.ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or whitespace-only entry only shows a toast; nothing is sent. If the
				// session has no mid, the click does nothing.
				String pwd = psdDialog.getMessage().getText().toString().trim();
				if (StrUtilsSDK.isExitEmptyParameter(pwd)) {
					ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_pay_psd_empty_hint));
				} else {
					String mid = UserSessionData.getUserBaseInfo().member_data.mid;
					if (!StrUtilsSDK.isExitEmptyParameter(mid)) {
						clearPayPsd(pwd, mid);
					}
				}
			}
		});
	}

	/**
	 * 修改支付密码
	 */
	final void modifyPayPsd(String oldPassword, String newPassword) {
		// The server's errorno decides the outcome: 0 shows the server's own message and closes
		// the frame.
		SdkApiClient.getInstance().editPayPassword(new RequestHelper(), getActivity(), oldPassword, newPassword, new HttpCallback() {
			@Override
			public void onSuccess(okhttp3.Call call, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtils.d("修改支付密码:" + jsonObject.toString());
					if (jsonObject.getInt("errorno") == 0) {
						ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
						finishFrame();
					} else {
						LoginErrorHandler loginErrorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
						// The error handler gets the response and a listener that resends the same
						// old and new passwords. The server message is toasted only when the
						// handler returns true.
						boolean isShow = loginErrorHandler.handlePasswordComplexity(jsonObject, new PasswordComplexityListener() {
							@Override
							public void onEnsureClick() {
								modifyPayPsd(oldPassword, newPassword);
							}
						});
						if (isShow) {
							LogUtils.d("修改支付出错");
							String errorMsg = jsonObject.getString("errormsg");
							ToastUtils.show(getActivity(), errorMsg);
						}
					}
				} catch (Exception e) {
					// JSON parse errors are only logged, so the user sees no feedback in that
					// case.
					LogUtils.e(LogUtils.getStackTraceString(e));
				}
			}

			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				LogUtils.e(LogUtils.getStackTraceString(e));
				ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
			}
		});
	}

	/**
	 * 修改登录密码
	 */
	final void modifyLoginPsd(String oldPassword, String newPassword) {
		// Same flow as modifyPayPsd. On success it also stores the returned jwt_string and saves
		// the new password as the remembered login credentials.
		SdkApiClient.getInstance().editLoginPassword(oldPassword, newPassword, getActivity(), new RequestHelper(), new HttpCallback() {
			@Override
			public void onSuccess(okhttp3.Call call, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtils.d("修改登录密码:" + jsonObject.optInt("errorno"));
					if (jsonObject.getInt("errorno") == 0) {
						ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_modify_succeed));
						// An absent jwt_string is stored as an empty string, because optString
						// returns "" when the key is missing.
						prefs.edit().putString("app_jwt_string",jsonObject.optString("jwt_string")).apply();

						// Saves the new password under the current username with the
						// "login_way_password" mode, so later stored logins use the changed
						// password.
						LoginInfoRepository.getInstance().saveLoginInfo(getActivity(), UserSessionData.getUserBaseInfo().member_data.username, newPassword, "login_way_password");
						finishFrame();
					} else {
						LoginErrorHandler loginErrorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
						boolean isShow = loginErrorHandler.handlePasswordComplexity(jsonObject, new PasswordComplexityListener() {
							@Override
							public void onEnsureClick() {
								modifyLoginPsd(oldPassword, newPassword);
							}
						});
						if (isShow) {
							LogUtils.d("修改密码出错");
							String errorMsg = jsonObject.getString("errormsg");
							ToastUtils.show(getActivity(), errorMsg);
						}
					}
				} catch (Exception e) {
					LogUtils.d("修改密码出错1");
					LogUtils.e(LogUtils.getStackTraceString(e));
				}
			}

			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				// A network failure here is only logged, unlike the payment path, which also shows
				// a toast.
				LogUtils.e(LogUtils.getStackTraceString(e));
			}
		});
	}

	/**
	 * 判断密码长度是否无效
	 */
	private boolean isLengthInvalid(String password) {
		// Accepts lengths from 6 to 16 inclusive. A 5-character password is invalid, while a
		// 16-character one is valid.
		if (password.length() >= 6 && password.length() <= 16) {
			return false;
		} else {
			LogUtils.d("密码长度：" + password.length());
			return true;
		}
	}
	@Override
	public int getLayoutResId() {
		// Any comefrom value other than the two known ones returns layout id 0.
		comeFrom = (String) getArguments().getExtra("comefrom");
		if ("personcenter_loginpsd".equals(comeFrom)) {
			return R.layout.x7_act_find_login_password;
		} else if ("personcenter_pay".equals(comeFrom)) {
			return R.layout.x7_act_find_pay_password;
		} else {
			return 0;
		}
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		oldPasswordEdit = (EditText) findViewById2(R.id.ed_user_phone);
		SpannableString oldPwdHint = new SpannableString(AppUtils2.getString(R.string.x7_input_oldpassword));
		oldPasswordEdit.setHint(oldPwdHint);
		ImageView deleteOldPasswordImg = (ImageView) findViewById2(R.id.iv_delete_register_name);
		newPasswordEdit = (EditText) findViewById2(R.id.ed_new_password);
		ImageView deleteNewPasswordImg = (ImageView) findViewById2(R.id.iv_delete_register_password);
		confirmPasswordEdit = (EditText) findViewById2(R.id.ed_input_password_again);
		ImageView deleteConfirmPasswordImg = (ImageView) findViewById2(R.id.iv_delete_password_again);

		submitButton = (Button)findViewById2(R.id.btn_switch_account);
		titleCenterView = (TextView) findViewById2(R.id.x7title_center);
		titleBackView = (TextView) findViewById2(R.id.x7title_back);
		rootLayout = (RelativeLayout) findViewById2(R.id.personal_modify_password_rl);
		TextView passwordTipTv = (TextView) findViewById2(R.id.password_tip_tv);
		passwordTipTv.setText(PasswordHintManager.getPasswordHint());
        // The scroll view is looked up only in landscape, and setupListeners guards its touch
        // listener with the same check.
        if (isLandscape()) {
            scrollView = (ScrollView) findViewById2(R.id.personal_modify_password_scrollview);
        }

		//	信息内容输入框
		ClearButtonHelper.bindClearButton(oldPasswordEdit, deleteOldPasswordImg);
		ClearButtonHelper.bindClearButton(newPasswordEdit, deleteNewPasswordImg);
		ClearButtonHelper.bindClearButton(confirmPasswordEdit, deleteConfirmPasswordImg);

		if ("personcenter_pay".equals(comeFrom)) {  //修改支付密码
			findPayPsdView = (TextView) findViewById2(R.id.tv_find_pay_password);
			clearPayPsdView = (TextView) findViewById2(R.id.tv_clear_pay_password);
			findPayPsdView.setOnClickListener(this);
			clearPayPsdView.setOnClickListener(this);
		} else if ("personcenter_loginpsd".equals(comeFrom)) { //修改登录密码
			// Login mode reuses the tv_find_pay_password view id as its find-password link and
			// makes it visible.
			findLoginPsdView = (TextView) findViewById2(R.id.tv_find_pay_password);
			findLoginPsdView.setVisibility(View.VISIBLE);
			findLoginPsdView.setOnClickListener(this);
		}

		updateTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void setupListeners() {
		super.setupListeners();
		submitButton.setOnClickListener(this);
		titleBackView.setOnClickListener(this);
		confirmPasswordEdit.setOnEditorActionListener(this);
		rootLayout.setOnClickListener(this);

		if (isLandscape()) {
			// Any touch on the scroll view hides the keyboard. Returning false lets the scroll
			// view still handle the touch.
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					KeyboardUtil.hideSoftInput(newPasswordEdit);
					return false;
				}
			});
		}
		// Registered after the views are bound, because the listener reads rootLayout,
		// submitButton and oldPasswordEdit.
		adjustForKeyboard();
	}


	protected void updateTitle() {
		if ("personcenter_loginpsd".equals(comeFrom)) {
			titleCenterView.setText(AppUtils2.getString(R.string.x7_modify_login_psd));
		} else if ("personcenter_pay".equals(comeFrom)) {
			titleCenterView.setText(AppUtils2.getString(R.string.x7_modify_pay_psd));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == submitButton) {
			oldPassword = oldPasswordEdit.getText().toString().trim();
			newPassword = newPasswordEdit.getText().toString().trim();
			confirmPassword = confirmPasswordEdit.getText().toString().trim();
			// Checks run in this order: mismatch, then empty, then length. So "abc123" against
			// "abc124" reports the mismatch even when the old password is empty. The confirm field
			// is not checked on its own for emptiness or length, because it must already equal the
			// new password.
			if (!newPassword.equals(confirmPassword)) {
				//新密码和确认新密码不一致
				ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_regist_psd_dif));
			} else if (StrUtilsSDK.isExitEmptyParameter(oldPassword, newPassword)) {
				//各项密码不能为空
				ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_psd_empty_hint));
			} else if (isLengthInvalid(oldPassword) || isLengthInvalid(newPassword)) {
				//密码长度增加判断
				ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_psd_length_error_hint));
			} else {
				if ("personcenter_pay".equals(comeFrom)) {
					modifyPayPsd(oldPassword, newPassword);
				} else if ("personcenter_loginpsd".equals(comeFrom)) {
					modifyLoginPsd(oldPassword, newPassword);
				}
			}
		} else if (v == findPayPsdView) { //找回支付密码
			UserDateBean userDateBean = UserSessionData.userBaseInfo.member_data;
			String phone = userDateBean.is_phone;
			String email = userDateBean.is_email;
			// Both flags at "-1" opens the binding screen. Phone "1" with email "-1" opens
			// recovery with 1, and email "1" opens it with 0. Other combinations, such as phone
			// "1" with email "0", do nothing.
			if ("-1".equals(phone) && "-1".equals(email)) {
				//  绑定手机号码或邮箱
				FragmentNavigator.getInstance().openPaymentFrame(this, "personCenter_phone", null);
			} else {
				if ("1".equals(phone) && "-1".equals(email)) {
					//1是手机找回，0是邮箱找回
					FragmentNavigator.getInstance().openPayDeal(this, 1);
				} else if ("1".equals(email)){
					FragmentNavigator.getInstance().openPayDeal(this, 0);
				}
			}
		} else if (v == clearPayPsdView) { // 忘记支付密码
			showClearPayPasswordDialog();
		} else if (v == titleBackView) {
			KeyboardUtil.hideSoftInput(newPasswordEdit);
			finishFrame();
		} else if (v == findLoginPsdView) {   // 找回登录密码
			UserDateBean userDateBean = UserSessionData.userBaseInfo.member_data;
			String phone = userDateBean.is_phone;
			String email = userDateBean.is_email;
			// Uses the same flag rules as the payment branch, but opens login-password recovery in
			// the "hasLogin" mode.
			if ("-1".equals(phone) && "-1".equals(email)) {
				//  绑定手机号码或邮箱
				FragmentNavigator.getInstance().openPaymentFrame(this, "personCenter_phone", null);
			} else {
				if ("1".equals(phone) && "-1".equals(email)) {
					//1是手机找回，0是邮箱找回
					FragmentNavigator.getInstance().openFindPsd(this, "hasLogin", 1);
				} else if ("1".equals(email)){
					FragmentNavigator.getInstance().openFindPsd(this, "hasLogin", 0);
				}
			}

		} else if (v == rootLayout) {
			KeyboardUtil.hideSoftInput(newPasswordEdit);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Repeats the submit-button validation and dispatch when Done is pressed on the confirm
		// field.
		if (v == confirmPasswordEdit && actionId == EditorInfo.IME_ACTION_DONE) {
			oldPassword = oldPasswordEdit.getText().toString().trim();
			newPassword = newPasswordEdit.getText().toString().trim();
			confirmPassword = confirmPasswordEdit.getText().toString().trim();
			if (!newPassword.equals(confirmPassword)) {
				//新密码和确认新密码不一致
				ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_regist_psd_dif));
			} else if (StrUtilsSDK.isExitEmptyParameter(oldPassword, newPassword)) {
				//各项密码不能为空
				ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_psd_empty_hint));
			} else if (isLengthInvalid(oldPassword) || isLengthInvalid(newPassword)) {
				//密码长度增加判断
				ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_psd_length_error_hint));
			} else {
				if ("personcenter_pay".equals(comeFrom)) {
					modifyPayPsd(oldPassword, newPassword);
				} else if ("personcenter_loginpsd".equals(comeFrom)) {
					modifyLoginPsd(oldPassword, newPassword);
				}
			}
			return true;
		}
		// Returns true for every action, so no editor action reaches the default handling.
		return true;
	}

	/**
	 * 清除支付密码的请求任务
	 */
	class ClearPayPsdTask implements Runnable {
		/**
		 * The session member id and the entered payment password are sent as the mid and pwd
		 * parameters.
		 */
		private String mid;
		private String payPsd;
		private RequestHelper httpClient;

		public ClearPayPsdTask(RequestHelper httpClient, String mid, String payPsd) {
			this.httpClient = httpClient;
			this.mid = mid;
			this.payPsd = payPsd;
		}

		@Override
		public void run() {
			try {
				String url = SdkConfig.baseUrl + "/pwd_opera/clean_paypwd"; //接口的路径
				Map<String, String> params = new HashMap<String, String>();
				//账户信息
				params.put("mid", mid);
				params.put("pwd", payPsd);

				// The signing step sees only mid and pwd, because url is added to the map
				// afterwards.
				StrUtilsSDK.officicalPayGetParamSortSignUser(params); //加入sign

				params.put("url", url); //加入url
				httpClient.requestOnActivity(this, getActivity(), false, params, new HttpCallback() {
					@Override
					public void onSuccess(okhttp3.Call call, String response) {
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(response);//转成json对象
							int errorno = jsonObj.getInt("errorno");
							// On success, the input dialog closes and the session's has_pay_pwd is
							// set to "0". A confirmation dialog then closes the frame when its
							// button is pressed.
							if (errorno == 0) {
								//清除成功，关闭输入对话框
								dismissClearPayPasswordDialog();
								UserSessionData.getUserBaseInfo().member_data.has_pay_pwd = "0";
								final PsdClearSuccessDialog dialog = new PsdClearSuccessDialog(getActivity(), R.style.X7WhiteDialog);
								dialog.show();
								dialog.iKnow.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										finishFrame();
									}
								});

							} else {
								//清除失败
								psdDialog.clearPw();
								psdDialog.getTvPwFault().setVisibility(View.VISIBLE);
								psdDialog.getTvPwFault().setText(jsonObj.getString("errormsg"));
							}
						} catch (Exception e) {
							LogUtils.e(LogUtils.getStackTraceString(e));
							ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
						}
					}

					@Override
					public void onFailure(okhttp3.Call call, IOException e) {
						ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
						// A network failure closes the input dialog, so the user must reopen it to
						// retry.
						dismissClearPayPasswordDialog();
					}
				});
			} catch (Exception e) {
				LogUtils.e(LogUtils.getStackTraceString(e));
				ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
				dismissClearPayPasswordDialog();
			}
		}
	}

	/**
	 * The parameters arrive as (payPsd, mid), while the task constructor takes (mid, payPsd). Each
	 * call builds a new RequestHelper for its own request.
	 */
	protected void clearPayPsd(String payPsd, String mid) {
		RequestHelper requestHelper = new RequestHelper();
		ThreadManager.getMainPool().submit(new ClearPayPsdTask(requestHelper, mid, payPsd));
	}

	/**
	 * 关闭清除支付密码的对话框
	 */
	protected void dismissClearPayPasswordDialog() {
		if (psdDialog != null && psdDialog.isShowing()) {
			psdDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before its reference is dropped, so no dialog window stays
		// showing after the frame is destroyed.
		dismissClearPayPasswordDialog();
		psdDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onFinishing() {
		super.onFinishing();
	}
}
