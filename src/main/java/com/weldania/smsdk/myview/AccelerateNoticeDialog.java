/*
 * Shows a full-width, bottom-anchored dialog whose text comes from the "speed_notice" shared
 * preference. When that text is empty, both the text and the close icon are hidden. Every call to
 * dismiss, including the one from the close icon, stores "is_show_speed_notice" as false.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.StrUtilsSDK;

/**
 * 加速 通知说明 弹窗
 */
public class AccelerateNoticeDialog extends BaseBottomUpDialog {

    private TextView tvSpeedUpHint;
    private ImageView ivCloseNoticeHint;

    public AccelerateNoticeDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public AccelerateNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        // Inflates from the activity field set by the base class. That base constructor casts the
        // Context to Activity, so the context passed in must be an Activity.
        setContentView(LayoutInflater.from(activity).inflate(R.layout.x7_speed_up_notice, null));
        ivCloseNoticeHint = findViewById(R.id.iv_close_notice_hint);
        ivCloseNoticeHint.setOnClickListener(this);
        tvSpeedUpHint = findViewById(R.id.tv_speed_up_hint);
        String noticeContent = AppUtils2.getSharedPreferences().getString("speed_notice","");
        //没有内容不显示按钮
        if (StrUtilsSDK.isExitEmptyParameter(noticeContent)){
            ivCloseNoticeHint.setVisibility(View.GONE);
            tvSpeedUpHint.setVisibility(View.GONE);
        }else{
            tvSpeedUpHint.setText(noticeContent);
        }
        // Applies full screen width and bottom gravity after the content view is set. The base
        // constructor has already called this same override once, before the fields above existed.
        initWindow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v==ivCloseNoticeHint){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The flag is written after every dismiss call, even when the dialog was not showing and
        // the base dismiss did nothing.
        super.dismiss();
        AppUtils2.getSharedPreferences().edit().putBoolean("is_show_speed_notice",false).apply();
    }

    @Override
    public void initWindow() {
        Window window = getWindow();
        //设置dialog宽高属性
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= DisplayUtil.getScreenWidth();

        //设置dialog居下显示
        window.setGravity(Gravity.BOTTOM);

        //设置dialog属性
        window.setAttributes(lp);
    }
}
