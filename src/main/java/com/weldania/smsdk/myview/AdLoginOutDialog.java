/*
 * Presents a logout confirmation dialog with an ad image, a confirm button and a cancel button. It
 * does not dim or blur the screen behind it, and the back key cannot cancel it. setData must run
 * before the ad image is tapped, because that click reads the stored bean's ad id and extra data.
 * Confirm calls the app manager's logout and closes the dialog. Cancel closes it and, when a
 * logout listener is registered, notifies that listener once and clears it.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.SMLoginOutListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.LoginOutAdBean;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;

/**
 * 退出登录 弹窗
 */
public class AdLoginOutDialog extends BaseShowAndDissMisDialog {

    private ImageView ivAdForLoginOut;
    private TextView tvLoginOut,tvLoginOutCancel;
    private LoginOutAdBean loginOutBean;
    private Context context;

    public AdLoginOutDialog(@NonNull Context context) {
        this(context,0);
    }

    public AdLoginOutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Kept alongside the inherited activity field, which the base constructor has already set
        // by casting this same context to Activity.
        this.context=context;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.x7_login_out_for_ad,null));
        ivAdForLoginOut=findViewById(R.id.iv_ad_for_login_out);
        tvLoginOut=findViewById(R.id.tv_login_out);
        tvLoginOutCancel=findViewById(R.id.tv_login_out_cancel);
        ivAdForLoginOut.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
        tvLoginOutCancel.setOnClickListener(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view==ivAdForLoginOut){
            SdkApiClient.getInstance().reportQuitAdClick(activity, loginOutBean.getQuit_ad_id(), new RequestHelper());
            MarketJumpHelper.getInstance().startMarketWithData(activity,loginOutBean.getExtends_data());
        }else if (view == tvLoginOut) {
            AppManager.getInstance().logout(false,false);
            dismiss();
        }else if (view == tvLoginOutCancel) {
            dismiss();
            SMLoginOutListener logOutListener = AppManager.getInstance().getLogoutListener();
            if (logOutListener != null) {
                logOutListener.loginOutCancel();
                // Clearing the listener after notifying it means a later cancel does not notify
                // the same listener again.
                AppManager.getInstance().setLogoutListener(null);
            }
        }
        // The base onClick has no body, so calling it after the handled branches adds no
        // behaviour.
        super.onClick(view);
    }

    public void setData(LoginOutAdBean loginOutBean) {
        this.loginOutBean=loginOutBean;
        GlideImageLoader.loadUrl(activity,loginOutBean.getQuit_ad_img(),ivAdForLoginOut);
    }
}
