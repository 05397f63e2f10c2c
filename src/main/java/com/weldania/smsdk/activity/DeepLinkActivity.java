/*
 * Opened through a URI, it only shows a toast on creation; it supplies layout id 0 and does
 * nothing extra on finishing.
 */
package com.weldania.smsdk.activity;

import android.os.Bundle;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;

/**
 * URI启动
 */
public class DeepLinkActivity extends X7BaseAct2SDK {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.show(this, AppContextHolder.getString(R.string.x7_open_deepLink));
    }

    @Override
    protected void onFinishing() {

    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
