/*
 * Panel that shows url in a transparent XWebView, with a loading dialog covering page loads.
 * Subclasses set url and may prepare the view in onViewReady, which initViews calls before the
 * first load.
 */
package com.weldania.smsdk.panels;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldania.smsdk.R;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.base.myview.recycler.XWebView;
import com.weldania.smsdk.utils.HeaderBuilder;

/**
 * 嵌入网页
 */
public class WebSitePanel extends BaseFragment {
    protected String url = "";
    protected XWebView webView;
    private DialogLoadSDK loadingDialog;
    /**
     * When true, a loading dialog covers each page load.
     */
    private boolean shouldShowLoading = true;

    /**
     * Creates the dialog once and shows it, then loads url and attaches a client that shows the
     * dialog again on each page start and dismisses it on finish or error.
     */
    private void loadWebPage() {
        if (shouldShowLoading && loadingDialog == null) {
            loadingDialog = new DialogLoadSDK(activity, R.style.X7DialogLoad);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (shouldShowLoading && !loadingDialog.isShowing()) loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (shouldShowLoading && loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (shouldShowLoading && loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded again with headers from HeaderBuilder, and true is
                // returned so the WebView does not load it a second time; one hard-coded payment
                // URL also gets an initial scale of 150 percent.
                view.loadUrl(url, HeaderBuilder.buildHeaders());
                if (url.contains("https://pay.gold-sandbox.razer.com/Order/GetOtpRequest")) view.setInitialScale(150);
                return true;
            }
        });
    }

    @Override
    public View createView() {
        return View.inflate(activity, R.layout.x7_fragment_single_website, null);
    }

    @Override
    public void initViews() {
        webView = (XWebView) findView(R.id.webview);
        // Alpha 00 makes the WebView background fully transparent.
        webView.setBackgroundColor(Color.parseColor("#00ffffff"));
        onViewReady();
        loadWebPage();
    }

    protected void onViewReady() {
    }

    /**
     * Its pager tab was selected: the page is loaded again, so what was done on the other tab
     * shows. Nothing happens before the view is built.
     */
    public void onSelected() {
        if (webView != null) loadWebPage();
    }
}
