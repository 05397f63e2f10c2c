/*
 * An abstract float-window hint dialog whose subclasses supply the confirm and cancel actions. The
 * layout shows either a checkbox row or a cloud-game notice. On confirm, sureClick runs, the
 * checkbox state is saved under "isShowController", and the dialog closes. Cancel closes the
 * dialog first and then calls cancelClick.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.cloudgame.CloudGameManager;

/**
 * 描述:悬浮窗提示dialog
 */

public abstract class SuspensionHintDialog extends Dialog implements View.OnClickListener {
    private Activity context;
    private CheckBox cb;
    private TextView tvCancel, tvSure;
    private TextView lowVersionTv;
    private RelativeLayout checkboxRl;

    public SuspensionHintDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Requires an Activity; any other Context throws ClassCastException here.
        this.context = (Activity) context;
        initView();
    }

    protected SuspensionHintDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = (Activity) context;
        initView();
    }

    public SuspensionHintDialog(Context context) {
        super(context, 0);
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.x7_suspension_hint_dialog);
        checkboxRl = findViewById(R.id.hint_dialog_checkbox_tv);
        cb = findViewById(R.id.cb_suspension_hint);
        tvCancel = findViewById(R.id.tv_suspension_hint_cancel);
        tvSure = findViewById(R.id.tv_suspension_hint_sure);
        lowVersionTv = findViewById(R.id.cloud_game_low_version_tv);

        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // 云游隐藏
        if (CloudGameManager.isCloudGame()){
            checkboxRl.setVisibility(View.GONE);
            lowVersionTv.setVisibility(View.VISIBLE);
        }else {
            checkboxRl.setVisibility(View.VISIBLE);
            lowVersionTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvSure) {
            sureClick();
            // Saves cb's checked state even when its row is hidden. commit writes synchronously on
            // the click thread.
            AppManager.getInstance().getPrefs().edit().putBoolean("isShowController", cb.isChecked()).commit();
            dismiss();
        } else if (v == tvCancel) {
            // Dismissal happens before cancelClick, the reverse of the confirm path.
            dismiss();
            cancelClick();
        }
    }

    public abstract void cancelClick();

    public abstract void sureClick();
}
