/*
 * Shows one page in a transparent web view with a loading dialog. initViews finds the view, runs
 * the onBeforeLoad hook, where subclasses can set url, and then calls loadPage. loadPage loads the
 * page and installs a client that shows the dialog whenever a page starts and dismisses it on
 * finish or on error.
 */
package com.weldania.smsdk.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.base.myview.recycler.XWebView;
import com.weldania.smsdk.utils.HeaderBuilder;

public class SingleWebViewFragmentSDK extends BaseFragmentSDK {
    protected XWebView webView;
    /**
     * Empty by default, so it must be set before initViews reaches loadPage.
     */
    protected String url = "";
    private DialogLoadSDK loadingDialog;
    /**
     * Never changed in this class, so the dialog logic always runs.
     */
    private boolean showLoading = true;
    @Override
    public View createView() {
        return View.inflate(activity, R.layout.x7_fragment_single_website, null);
    }

    /**
     * 在页面加载前处理
     */
    protected void onBeforeLoad() {
    }

    @Override
    public void initViews() {
        webView = rootView.findViewById(R.id.webview);
        // Alpha 00 makes the background fully transparent.
        webView.setBackgroundColor(Color.parseColor("#00ffffff"));
        onBeforeLoad();
        loadPage();
    }
    private void loadPage() {
        // The dialog is created once and reused for later navigations.
        if (showLoading && loadingDialog == null) {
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
                if (showLoading) {
                    // loadingDialog exists here because loadPage creates it whenever showLoading
                    // is true.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation loads in this same view with HeaderBuilder's headers; returning
                // true stops the WebView from loading the URL itself.
                view.loadUrl(url, HeaderBuilder.buildHeaders());
                // One specific OTP request page opens at 150% initial zoom.
                if (url.contains("https://pay.gold-sandbox.razer.com/Order/GetOtpRequest")) {
                    view.setInitialScale(150);
                }
                return true;
            }
        });
    }
}
