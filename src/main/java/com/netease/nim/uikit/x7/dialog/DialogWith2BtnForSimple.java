/*
 * Shows a bottom-anchored confirm dialog with a title, a message and two buttons. Subclasses
 * supply sureClick and may override cancelClick, and either button first dismisses the dialog and
 * then runs its callback. The constructor picks one of two layouts depending on whether XIM runs
 * in SDK mode, binds the views and sizes the window to full width at the bottom. The dialog also
 * takes part in a priority dialog queue: priorityShow and priorityDismiss open and close it, and
 * the queue's show and dismiss listeners are wrapped in platform listeners, with the dismiss
 * listener told whether the dialog was crowded out.
 */
package com.netease.nim.uikit.x7.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogPriorityListener;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;

/**
 * Describe:封装的dialog，带两个按钮，要继承BaseDialog
 */
public abstract class DialogWith2BtnForSimple extends BaseBottomDialog implements View.OnClickListener, DialogPriorityListener {

	/** 标题 **/
	private TextView tvTitle;
	/**显示的信息**/
	private TextView tvMessage;
	/**取消按钮**/
	private TextView btnCancel;
	/**确认按钮**/
	private TextView btnEnsure;
	/**
	 * Set by priorityDismiss just before dismiss and read by the wrapped dismiss listener; it
	 * keeps its last value, so a later plain dismiss reports whatever was stored before (false if
	 * never set).
	 */
	private boolean isCrowdOut;

	private RelativeLayout controlWidthRl;

	public DialogWith2BtnForSimple(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		initView();
	}

	private void initView() {
        int layoutId;
        // Both layouts must contain tv_title, tv_message, btn_cancel, btn_ensure and
        // control_width_rl, because initView looks the views up by these ids.
        if (XIM.ENVIRONMENT.isSdk()) {
            layoutId = R.layout.dialog_transition_sdk;
        } else {
            layoutId = R.layout.x7_dialog_transition;
        }
		setContentView(layoutId);

		initWindow();
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvMessage = (TextView)findViewById(R.id.tv_message);
		btnCancel = (TextView)findViewById(R.id.btn_cancel);
		btnEnsure = (TextView)findViewById(R.id.btn_ensure);
		controlWidthRl = (RelativeLayout)findViewById(R.id.control_width_rl);
		// Both buttons share this listener, and onClick tells them apart by reference.
		btnEnsure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void initWindow() {

		Window window = getWindow();
		//设置宽度
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		// In SDK mode the window is lifted off the bottom edge: 46 + 43 + 10 = 99 dp in portrait
		// and 6 dp in landscape; outside SDK mode y keeps the value the window already had.
		if(XIM.ENVIRONMENT.isSdk() && AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			lp.y = AppContextHolder.dpToPx(46) + AppContextHolder.dpToPx(43)
					+ AppContextHolder.dpToPx(10);
		}else if(XIM.ENVIRONMENT.isSdk() && AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			lp.y = AppContextHolder.dpToPx(6);
		}

		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.Base_payDiaAnim);
		// The attributes are applied after gravity and animation so the full width and the y
		// offset set above take effect.
		window.setAttributes(lp);
	}

	/**
	 * 设置数据
	 */
	public void setDilogTextMessage(String title, String message, String cancelStr, String ensure){
		tvTitle.setText(title);
		tvMessage.setText(message);
		// A null or empty label leaves the layout's default button text, while title and message
		// are always replaced, even with null.
		if (!StringUtils.isEmpty(cancelStr)){
			btnCancel.setText(cancelStr);
		}
		if (!StringUtils.isEmpty(ensure)){
			btnEnsure.setText(ensure);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnEnsure){
			// Dismissing first closes the dialog before the subclass callback runs, for both
			// buttons.
			dismiss();
			sureClick();

		}else if(v == btnCancel){
			dismiss();
			cancelClick();
		}
	}

	/**
	 * Does nothing by default; override it to react to the cancel button.
	 */
	public void cancelClick(){

	}

	public abstract void sureClick();

	public RelativeLayout getControlWidthRl(){
		return controlWidthRl;
	}
	/**
	 * 按优先级关闭
	 * @param isCrowdOut
	 */
	@Override
	public void priorityDismiss(boolean isCrowdOut) {
		/**注意这个顺序，不能调换*/
		this.isCrowdOut = isCrowdOut;
		// isCrowdOut is stored before dismiss so that the wrapped dismiss listener reads the new
		// value.
		dismiss();
	}

	@Override
	public void priorityShow() {
		// Calls the base show directly, and isCanShow returns true unconditionally.
		super.show();
	}

	@Override
	public void setOnDismissListener(final com.netease.nim.uikit.x7.manager.dialogpriority.OnDismissListener listener) {
		// Wraps the queue listener in a platform listener that passes the current isCrowdOut; it
		// replaces any platform dismiss listener set earlier.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onDismiss(isCrowdOut);
			}
		});
	}

	@Override
	public void setOnShowListener(final com.netease.nim.uikit.x7.manager.dialogpriority.OnShowListener listener){
		setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				listener.onShow();
			}
		});
	}

	@Override
	public boolean isCanShow(){
		return true;
	}
}
