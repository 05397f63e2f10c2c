/*
 * Abstract nickname-editing dialog whose subclasses decide what confirm and cancel do. As the user
 * types, afterTextChanged measures the text with handleText, which counts ASCII characters as 1
 * and others as 2. It cuts text over 16 back to the prefix handleText saved, updates the counter,
 * and enables the sure button only for non-empty text that differs from the name given to
 * setDefaultName. The sure button runs onSure, which checks emptiness, length and validity before
 * calling sureClick; cancel calls cancelClick, then dismisses.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改昵称弹框
 */
public abstract class ModifyNickNameDialog extends BaseShowAndDissMisDialog implements View.OnClickListener, TextWatcher {

	private Context context;
	private Button btnSure, btnCancel;
	private TextView tvSwitchAccountTitle;
	public EditText edAddAccount;
	private TextView numTv;

	private ImageView clearIv;

	public ModifyNickNameDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		initView();
		initListener();
	}

	public ModifyNickNameDialog(@NonNull Context context) {
		this(context, 0);
	}

	/**
	 * Name passed to setDefaultName; while the trimmed input equals it, the sure button stays
	 * disabled.
	 */
	private   String oldName = "";
	//切割为最大字节
	private   String maxLengthName ;
	/**
	 * maxLengthName and maxLength are side outputs of handleText, rewritten on each call and read
	 * by afterTextChanged.
	 */
	private   int maxLength ;
	private void initView() {
		this.setContentView(R.layout.x7_modify_nick_name);

		this.tvSwitchAccountTitle = this.findViewById(R.id.tv_add_account_word);
		this.edAddAccount = this.findViewById(R.id.et_add_account_name);
		this.numTv = this.findViewById(R.id.name_length_tv);
		this.clearIv = this.findViewById(R.id.clear_new_account_iv);
		this.btnSure = findViewById(R.id.btn_add_account);
		this.btnCancel = findViewById(R.id.btn_cancel);

		this.btnSure.setText(context.getString(R.string.x7_sure));
		this.btnCancel.setText(AppContextHolder.getString(R.string.x7_cancel));
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Stays unclickable until afterTextChanged sees a changed, non-empty name.
		this.btnSure.setClickable(false);

		// In portrait the soft keyboard is shown 500 ms later through showSoftKeyboard.
		if ("portrait".equals(DisplayUtil.getOrientationName(context))){
			showSoftKeyboard();
		}

		edAddAccount.requestFocus();
		KeyboardUtil.hideSoftInputDelayed();
	}

	private void initListener() {
		clearIv.setOnClickListener(v -> edAddAccount.setText(""));
		edAddAccount.addTextChangedListener(this);


	}

	private void onSure() {
		String name = edAddAccount.getEditableText().toString().trim();

		if (ArrayUtils.isAllEmpty(name)) {
			ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_input_new_nickName));
			return;
		}

		int num = handleText(name);
		// Names outside 1 to 16 weighted units are rejected with no message.
		if (num < 1 || num > 16){
			return;
		}

		if (ArrayUtils.isValidNickName(name)) {
			// The dialog is not dismissed here; closing after a confirmed name is left to
			// sureClick.
			sureClick();
		} else {
			ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_ModifiNickNameAct_modifyNickNameRule));
			return;
		}
	}

	private void showSoftKeyboard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edAddAccount.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edAddAccount, 0);
				// The task runs once, on the Timer's own thread; cancelling lets that thread end.
				timer.cancel();
			}
		}, 500);
	}

	public abstract void sureClick();

	public abstract void cancelClick();

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			onSure();
		} else if (v == btnCancel) {
			cancelClick();
			dismiss();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		int num = handleText(s.toString());

		this.clearIv.setVisibility(ArrayUtils.isAllEmpty(s.toString()) ? View.GONE : View.VISIBLE);

		if (num > 16) {
			// setText runs this watcher again with the shortened text, which measures at most 16
			// units on that pass.
			edAddAccount.setText(maxLengthName);
			edAddAccount.setSelection(edAddAccount.getText().length());
			ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_input_reached_up_limit));
		}
		// The counter is capped at 16 even when maxLength holds a larger total.
		numTv.setText(String.valueOf(Math.min(maxLength, 16)));

		btnSure.setBackgroundResource((!TextUtils.equals(oldName, edAddAccount.getText().toString().trim()) && ArrayUtils.isAllNotEmpty(edAddAccount.getText().toString().trim())) ?
				R.drawable.x7_btn_back_selected_2: R.drawable.shape_small_bg);
		btnSure.setClickable(!TextUtils.equals(oldName, edAddAccount.getText().toString().trim()) && ArrayUtils.isAllNotEmpty(edAddAccount.getText().toString().trim()));
	}

	//设置默认用户名
	public void setDefaultName(String name) {
		// oldName is set before setText so that the watcher run by setText already sees equal text
		// and keeps the button disabled.
		oldName = name;
		edAddAccount.setText(name);
		edAddAccount.setSelection(edAddAccount.getText().length());
		btnSure.setBackgroundResource(R.drawable.shape_small_bg);
		btnSure.setClickable(false);
	}

	//点击输入框以外区域，隐藏键盘
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		KeyboardUtil.hideSoftInput(edAddAccount);
		return super.onTouchEvent(event);
	}
	/**
	 * The sure and cancel labels set in initView are replaced only when
	 * StrUtilsSDK.isExitEmptyParameter returns false for the new text.
	 */
	public void setDataForDialog(@NonNull String title,  @Nullable String btn1Text,  @Nullable String btn2Text){
		this.tvSwitchAccountTitle.setText(title);
		if (!StrUtilsSDK.isExitEmptyParameter(btn1Text)){
			this.btnSure.setText(btn1Text);
		}
		if (!StrUtilsSDK.isExitEmptyParameter(btn2Text)){
			this.btnCancel.setText(btn2Text);
		}

	}

	//处理昵称长度超过16字节数
	public int handleText(String text){
		int len = 0;
		maxLengthName = "";
		// Example: "ab中" counts 1+1+2 = 4. For nine Chinese characters, the ninth takes len from
		// 16 to 18 at i = 8, so maxLengthName becomes the first eight characters and 18 is
		// returned.
		for (int i=0; i<text.length();i++){
			if (text.charAt(i) < 128){//单字节字符（数字、字母、英文标点）
				len += 1;
			}else { //双字节字符（如中文）
				len += 2;
			}

			// Only the first overflow saves a prefix; at later characters the else branch runs, so
			// maxLength ends as the full total unless the overflow came at the last character.
			if (len > 16 && ArrayUtils.isAllEmpty(maxLengthName)){
				maxLengthName = text.substring(0,i);
			}else {
				maxLength = len;
			}
		}

		// For empty text the loop does not run, so maxLength would keep the previous call's value
		// without this reset.
		if (ArrayUtils.isAllEmpty(text)){
			maxLength = 0;
		}

		return len;
	}

}
