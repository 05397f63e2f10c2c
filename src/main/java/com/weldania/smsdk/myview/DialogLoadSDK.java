/*
 * Shows a modal loading dialog with a frame animation and a message line that callers can change.
 * Each constructor inflates the layout through initView, which also loads the animation so that
 * show can start it. Callers reach the text view through getLoading_msg.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.smsdk.R;

public class DialogLoadSDK extends BaseShowAndDissMisDialog {
    private   Activity activity;
    public TextView title;
    public TextView message;
    public Button ensure;
    public Button cancel;
    public View view;
    private TextView loading_msg;
    private AnimationDrawable mAnimationDrawable;

    public DialogLoadSDK(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
        // The cast requires an Activity, so any other Context throws ClassCastException here.
        this.activity=(Activity) context;
        initView();
    }

    public DialogLoadSDK(Context context, int themeResId) {
        super(context, themeResId);
        this.activity=(Activity) context;
        initView();
    }

    public DialogLoadSDK(Context context) {
        this(context, 0);
    }


    /**
     * 加载动画
     */
    private void animationDrawable(ImageView imageView) {
        // The drawable resource must be an animation list, or the AnimationDrawable cast below
        // throws ClassCastException.
        imageView.setImageResource(R.drawable.x7_common_loading);
        // 通过ImageView对象拿到显示的AnimationDrawable
        mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    public void initView() {
        setContentView(R.layout.x7_dialogload);
        this.loading_msg = findViewById(R.id.tips_loading_msg);
        animationDrawable(findViewById(R.id.iv_load));
    }

    @Override
    public void show() {
        super.show();
        // The animation starts only after super.show, so the frames run while the dialog is on
        // screen. Every constructor path sets mAnimationDrawable through initView.
        mAnimationDrawable.start();
    }

    public TextView getLoading_msg() {
        return loading_msg;
    }
}
