/*
 * Shows a web page in an XWebView whose address is built from intent extras. onPostInit reads the
 * base url and a JSON MessageBean from the launching intent. It appends a parameter string made
 * from the bean's appkey, mid and content_message_id. initViews loads whatever url holds at that
 * moment and attaches a JsBridge to the view. A missing intent, or back pressed while url equals
 * one fixed string, finishes the screen with the result code from UrlAndConstanUtils.rCPR().
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.MessageBean;
import com.weldania.base.myview.recycler.XWebView;
import com.weldania.smsdk.utils.JsBridge;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;

import java.util.HashMap;

public class PayRecordActivitySDK extends X7BaseAct2SDK {

    private String url;
    private XWebView webView;
    private String jsonData;
    private TextView titleCenter;
    private TextView titleBack;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_message_info_sdk;
    }

    @Override
    public void initViews() {
        overridePendingTransition(R.anim.x7_slide_in_right, R.anim.x7_slide_out_right);
        super.initViews();

        View webViewLayout = findViewById(R.id.rl_webview);
        // The cast assumes rl_webview sits in a FrameLayout. The margins are raw pixel counts
        // (left 30, right 20, bottom 30), not dp, so their on-screen size varies with screen
        // density.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webViewLayout.getLayoutParams();
        lp.rightMargin = 20;
        lp.bottomMargin = 30;
        lp.leftMargin = 30;
        webViewLayout.setLayoutParams(lp);

        webView = (XWebView) findViewById(R.id.wv_message_info_details);
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Alpha 0 of 255 makes the white background just set fully transparent, so the layout
        // behind shows through.
        webView.getBackground().setAlpha(0);

        setupWebView();
        // Loads the url field as it stands at this call. The parameters appended in onPostInit are
        // part of it only if that method has already run.
        webView.loadUrl(url);

        JsBridge bridge = new JsBridge(this);
        bridge.setWebView(webView);

        titleCenter = (TextView) findViewById(R.id.x7title_center);
        titleCenter.setVisibility(View.GONE);
        titleBack = (TextView) findViewById(R.id.x7title_back);
    }


    @Override
    public void setClickListeners() {
        super.setClickListeners();
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == titleBack) {
            finishActivity(this);
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        final Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            jsonData = intent.getStringExtra("jsonData");

            // jsonData must be a JSON object matching MessageBean. Its three fields become the map
            // entries below, and HashMap accepts a null value for any field the JSON lacks.
            MessageBean messageBean = new Gson().fromJson(jsonData, MessageBean.class);
            HashMap<String, String> map = new HashMap<>();
            map.put("appkey", messageBean.appkey);
            map.put("mid", messageBean.mid);
            map.put("content_message_id", messageBean.content_message_id);
            //获取最后的拼接好的参数
            String param = StrUtilsSDK.officicalPayGetParamSortString(map);
            // The built string is appended directly, with no separator added here, so any '?' or
            // '&' has to come from the base url or from StrUtilsSDK.
            url += param;

        } else {
            finishWithResult();
        }

    }

    @Override
    protected void onFinishing() {

    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when url equals this exact string; any other url falls through
        // to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && "userIdentification_SelectLoginActivitySDK".equals(url)) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        LogUtils.debug("走了ActivityForResult()");
        Intent intent = new Intent();
        setResult(UrlAndConstanUtils.rCPR(), intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
