/*
 * Shows a loading dialog whose image plays a frame animation from the moment it is built. Every
 * constructor calls initView, which sets the layout, binds the loading text view and starts the
 * animation, and dismiss stops the animation before closing. getTextView hands that text view to
 * callers so they can change the message while the dialog is up.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.myview.dialog.BaseDialog;
import com.weldania.base.utils.LogUtils;

/**
 * 封装加载的dialog，要继承BaseDialog
 */
public class DialogUploadLucency extends BaseDialog {
	/**
	 * 加载的dialog的动画
	 */
	private AnimationDrawable animation;
	/**
	 * 获取activity
	 */
	private Activity activity;
    /**加载字**/
    private TextView loadingTv;

	public DialogUploadLucency(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// The cast requires an Activity context; any other Context type throws ClassCastException
		// here.
		activity = (Activity) context;
		initView();
	}

	public DialogUploadLucency(Context context, int theme) {
		super(context, theme);
		activity = (Activity) context;
		initView();
	}

	/**
	 * Like the other constructors, this one calls initView, so the layout and animation are
	 * set up and getTextView returns the loading text view.
	 */
	public DialogUploadLucency(Context context) {
		// Theme 0 is passed, and the activity field is not assigned here, so it stays null.
		super(context, 0);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.im_dialog_upload);
		ImageView iv_dialoglucency = (ImageView) findViewById(R.id.iv_dialoglucency);
        loadingTv = (TextView) findViewById(R.id.tv_dialoglucency);
		animationDrawable(iv_dialoglucency);
	}

	/**
	 * 加载loading动画
	 * 
	 * @param iv_dialoglucency
	 */
	private void animationDrawable(ImageView iv_dialoglucency) {
		iv_dialoglucency.setImageResource(R.drawable.lucency_loading);
		// The cast assumes lucency_loading resolves to an animation-list drawable.
		animation = (AnimationDrawable) iv_dialoglucency.getDrawable();
		animation.start();
	}

    public TextView getTextView(){
        return loadingTv;
    }

	@Override
	public void dismiss() {
		// A failure while stopping is only logged, so super.dismiss is still reached.
		try {
			if (animation != null) {
				animation.stop();
			}
		} catch (Exception e) {
			LogUtils.logError("加载的动画 异常e00 DialogLoad：" + e.toString());
		}
		super.dismiss();
	}
}
