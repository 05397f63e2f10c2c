/*
 * Announces a server opening with its time, title and content, and offers a join button that
 * starts a market jump from stored JSON. setKaifuData fills the views on the host activity's UI
 * thread and keeps the JSON that onClick later passes on. A normal dismiss also finishes the host
 * when it is the auto-login activity; the join path closes the dialog through the superclass only.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.AutoLoginActivitySDK;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;

public class KaifuDialog extends BaseShowAndDissMisDialog {


    private TextView tvTitleKaifu;

    private TextView tvTitle;//标题名称
    private TextView tvContent;//内容
    private TextView tvJoinIm;//加入
    private String jumpJsonData;

    public KaifuDialog(@NonNull Context context) {
        this(context, R.style.X7WhiteDialogNoBack);
    }

    public KaifuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.x7_kaifu_dialog);
        tvTitleKaifu = findViewById(R.id.tv_title_kaifu);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvJoinIm = findViewById(R.id.tv_join_im);
        tvJoinIm.setOnClickListener(this);
    }


    public void setKaifuData(String time, String title, String content, String jsonData) {
        // title is not checked and may be empty. time, content and jsonData must all be present,
        // or nothing changes.
        if (StrUtilsSDK.isExitEmptyParameter(time, content, jsonData)) {
            LogUtils.logError("设置开服信息数据出错");
            return;
        }
        // Posting to the UI thread lets callers pass data from any thread. The views and
        // jumpJsonData change only once the runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The time sits in an orange font tag between the two localized hint strings, and
                // Html.fromHtml turns this into styled text.
                tvTitleKaifu.setText(Html.fromHtml(activity.getString(R.string.kaifu_hint_1) + "<font color='#ff9900'>" + time + "</font>" + activity.getString(R.string.kaifu_hint2)));
                tvTitle.setText(title);
                tvContent.setText(content);
                jumpJsonData = jsonData;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //点击加入
        if (v == tvJoinIm) {
            // Under cloud game only a toast is shown and no jump is made.
            if (CloudGameManager.isCloudGame()) {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
            } else {
                MarketJumpHelper.getInstance().startMarketJump(activity, jumpJsonData);
            }

            // super.dismiss bypasses this class's dismiss, so joining closes the dialog without
            // finishing the host activity.
            super.dismiss();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();

        if (activity instanceof AutoLoginActivitySDK) {
            ((AutoLoginActivitySDK) activity).finishActivity((X7BaseAct2SDK) activity);
        }
    }
}
