/*
 * Shows a dialog whose layout has a back button, a title and a WebView that loads the given URL.
 * The constructor inflates the layout and sets up the WebView once. Dismiss detaches the WebView
 * from its parent and stops it, and show puts it back at the same child index before loading the
 * URL again, so one instance can be shown and dismissed many times.
 */
package com.weldania.smsdk.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;

public class ProtocolDialog extends Dialog {

    private ImageView backIv;
    private TextView titleTv;
    private WebView webView;
    private String url;
    /**
     * The parent and child index are recorded in dismiss so that show can put the WebView back at
     * its old position in the layout.
     */
    private ViewGroup webViewParent;
    private int webViewIndex;


    public ProtocolDialog(@NonNull Context context, String url) {
        super(context, R.style.PermissionDeclareDialogStyle);
        this.url = url;
        setupViews();
    }

    private void setupViews() {
        initViews();
        configureWebView();
    }

    private void initViews() {
        setContentView(R.layout.x7_dialog_privacy_agreement);
        backIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.title_tv);

        // The back icon goes through the overridden dismiss, so closing this way also detaches and
        // stops the WebView.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        webView = findViewById(R.id.privacy_agreement_wv);
    }

    public void configureWebView() {
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Each load skips the HTTP cache, so reopening the dialog fetches the page again instead
        // of showing a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void dismiss() {
        try {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                webViewParent = parent;
                webViewIndex = parent.indexOfChild(webView);
                parent.removeView(webView);
            }
            // This runs even when the WebView was already detached, for example on a second
            // dismiss with no show in between. Any failure is logged and the dialog still closes.
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The WebView is put back only if dismiss detached it. On the first show it is still in
        // the inflated layout and webViewParent is null.
        if (webView.getParent() == null && webViewParent != null) {
            webViewParent.addView(webView, webViewIndex);
        }
        super.show();
        // The load starts after super.show, so the page loads only once the dialog is up, and
        // every show reloads it from the URL.
        webView.loadUrl(url);
    }
}
