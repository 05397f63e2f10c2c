/*
 * Shows one platform notice, with its title, time and HTML body fetched by id from a remote
 * service. Setup is split across hooks overridden from X7SDKBaseAct: setOwnContentView names the
 * layout, initView binds the toolbar and text views, and initData reads the notice id and calls
 * loadData. A reply with errorno 0 and a noticeInfo object is parsed, and setData, which needs the
 * views bound in initView, is posted to the main handler. An error reply shows errormsg as a
 * toast.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.bean.sdk.SDKNoticeBean;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.base.utils.layout.LayoutUtils;
import com.weldania.x7market.component_base.utils.im.sys.DensityUtil;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * sdk平台公告详情
 */
public class X7sdkNoticeAct extends X7SDKBaseAct {
    private TextView noticeTitle_tv;
    private TextView noticeTime_tv;
    private TextView noticeContent_tv;
    private Toolbar toolbar;
    private ImageView toolbarBackIv;


    @Override
    public boolean getLucidStatusBarTag() {
        return true;
    }

    @Override
    public int setOwnContentView() {
        return R.layout.x7_im_act_sdk_notice_ll;
    }

    @Override
    public void initView() {
        // Hands this activity to the base AppContextHolder before the toolbar and views are set
        // up.
        com.weldania.base.app.AppContextHolder.getInstance().init(this);
        NimToolBarOptions options = new NimToolBarOptions();
        // These options carry no title, so titleId stays 0 and the toolbar title keeps whatever
        // text the layout gives it.
        setToolBar(R.id.toolbar, options);
        setTopTitleBackground(R.id.app_bar_layout, R.id.toolbar);
        noticeTitle_tv = findViewById(R.id.act_x7Im_notice_noticeTitle_tv);
        noticeTime_tv = findViewById(R.id.act_x7Im_notice_noticeTime_tv);
        noticeContent_tv = findViewById(R.id.act_x7Im_notice_noticeContent_tv);
    }

    @Override
    public void setToolBar(int toolbarId, ToolBarOptions options) {
        toolbar = findViewById(toolbarId);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.toolbar_back_iv);
        if (options.titleId != 0) {
            title.setText(options.titleId);
        }

        // 修改返回图标
        if (XIM.ENVIRONMENT.isSdk()) {
            title.setTextColor(Color.parseColor("#ffffff"));
            backButton.setImageResource(R.drawable.x7_act_title_back);
        } else {
            backButton.setImageResource(R.drawable.x7_x7title_back);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X7sdkNoticeAct.this.onNavigateUpClicked();
            }
        });

        // In SDK mode the right-hand text is set to 13dp, the title to 14dp, and the back button
        // to a 45dp square.
        if (XIM.ENVIRONMENT.isSdk()) {
            TextView rightView = findViewById(R.id.toolbar_right_operate_tv);
            rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LayoutUtils.getInstance()
                    .setViewSize(backButton,
                                 DensityUtil.dp2px(45),
                                 DensityUtil.dp2px(45));
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        String id = intent.getStringExtra("notice_id");
        // The id comes from the "notice_id" extra and is passed on as is, including null when the
        // extra is absent.
        loadData(id);
    }

    private void loadData(String noticeId) {
        YunXinHttpUtil.getInstance().loadX7sdkNoticeData(this, noticeId, new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogUtils.logInfo("拉取sdk平台公告详情数据：" + result);
                    // A success reply without noticeInfo, or one that parses to null, changes
                    // nothing on screen.
                    if (jsonObject.getInt("errorno") == 0) {
                        if (jsonObject.has("noticeInfo")) {
                            final SDKNoticeBean bean = JsonParser.fromJson(jsonObject.getJSONObject("noticeInfo").toString(), SDKNoticeBean.class);
                            if (bean != null) {
                                // View updates are posted to the main handler so they run on the
                                // UI thread.
                                AppContextHolder.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setData(bean);
                                    }
                                });
                            }
                        }
                    } else {
                        ToastUtils.show(X7sdkNoticeAct.this, jsonObject.getString("errormsg"));
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing errorno is only logged; the text views keep
                    // their layout text.
                    LogUtils.logError("拉取sdk平台公告出错：" + LogUtils.getExceptionMessage(e));
                }
            }

            @Override
            public void onException(Exception e, String msg) {

            }
        });
    }

    /*** 设置数据进行显示*/
    private void setData(SDKNoticeBean bean) {
        try {
            noticeTitle_tv.setText(bean.notice_title);
            noticeTime_tv.setText(bean.notice_time);
            // The body is HTML, so Html.fromHtml turns its tags into styled text instead of
            // showing them literally. An exception here, such as from a null field, is only
            // logged.
            noticeContent_tv.setText(Html.fromHtml(bean.content));
        } catch (Exception e) {
            LogUtils.logError("设置数据出错：" + LogUtils.getExceptionMessage(e));
        }
    }

    @Override
    public void MyReleaseBitmapILoadLister() {

    }

}
