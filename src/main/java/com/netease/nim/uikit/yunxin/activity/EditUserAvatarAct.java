/*
 * Screen launched with an image path extra. During BaseActivity's setup, initView inflates its
 * layout, then reads the path from the intent, logs it and shows it in a toast.
 */
package com.netease.nim.uikit.yunxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.R;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.LogUtils;

public class EditUserAvatarAct extends BaseActivity {

    public static void startActivity(Context context, String imagePath) {
        Intent intent = new Intent(context, EditUserAvatarAct.class);
        intent.putExtra("imagePath", imagePath);
        // When the caller is not an Activity, such as the application context, NEW_TASK is needed
        // to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When the context is a BaseActivity, this call goes through its override and also adds
        // the "className" extra.
        context.startActivity(intent);
    }


    @Override
    public void initData() {
        super.initData();
    }

    private void getDataFromIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            String imagePath = intent.getStringExtra("imagePath");
            LogUtils.d("imagePath:" + imagePath);
            ToastUtils.show(this,"选中的图片地址：" + imagePath);
        }

    }


    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initView() {
        setContentView(R.layout.x7_act_system_message_ll);
        // Runs after setContentView, inside the initView step of BaseActivity's onCreate sequence,
        // so the toast appears as the screen is created.
        getDataFromIntent();
    }

    @Override
    public void MyReleaseBitmapILoadLister() {

    }
}
