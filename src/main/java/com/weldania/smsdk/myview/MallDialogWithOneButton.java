/*
 * Shows one prop's icon, name and description in a dialog whose single confirm button closes it.
 * Callers fill it with setPropData, and the getters expose the bound views for further styling.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;

/**
 * 通用的商城道具弹窗，主要用于显示道具信息
 */
public class MallDialogWithOneButton extends BaseShowAndDissMisDialog implements View.OnClickListener {
    //道具icon
    private ImageView mMallPropIv;
    //道具名字
    private TextView mMallPropNameTv;
    //道具说明
    private TextView mMallPropExplainTv;
    //确定按钮
    private TextView mMallSureTv;
    //上下文对象
    protected Activity activity;


    public MallDialogWithOneButton(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        // The activity is kept as the Glide context for icon loads.
        this.activity = context;
        initView();
    }


    private void initView() {
        // The layout must be set before the lookups below, or they return null.
        setContentView(R.layout.x7_mall_dialog_one_button);
        mMallPropIv = findViewById(R.id.x7_mall_dialog_prop_iv);
        mMallPropNameTv = findViewById(R.id.x7_mall_dialog_prop_name_tv);
        mMallPropExplainTv = findViewById(R.id.x7_mall_dialog_prop_explain_tv);
        mMallSureTv = findViewById(R.id.x7_mall_sure_tv);
        mMallSureTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the confirm button dismisses; other clicks are ignored.
        if (view == mMallSureTv) dismiss();
    }


    /**
     * 设置道具弹窗数据
     *
     * @param mIcon        道具Icon
     * @param mPropName    道具名字
     * @param mPropExplain 道具说明
     */
    public void setPropData(@NonNull String icon, String propName, String propExplain) {
        // An empty icon skips image loading only; name and explanation are still updated.
        if (StringUtils.isNotEmpty(icon)) GlideImageLoader.loadUrl(activity, icon, mMallPropIv);
        // Missing text becomes an empty string, so a reused dialog clears the previous prop's name
        // and explanation, while an empty icon leaves the previous image in place.
        mMallPropNameTv.setText(StringUtils.isNotEmpty(propName) ? propName : "");
        mMallPropExplainTv.setText(StringUtils.isNotEmpty(propExplain) ? propExplain : "");
    }

    public ImageView getmMallPropIv() {
        return mMallPropIv;
    }

    public TextView getmMallPropNameTv() {
        return mMallPropNameTv;
    }

    public TextView getmMallPropExplainTv() {
        return mMallPropExplainTv;
    }

    public TextView getmMallSureTv() {
        return mMallSureTv;
    }
}
