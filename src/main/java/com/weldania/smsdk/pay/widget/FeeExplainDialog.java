/*
 * Shows a bottom dialog with a web page about payment channel fees. The constructor sets the
 * layout, sizes the window through initWindow, and fixes the content height to a share of the
 * screen height. Every call to show() reloads the page from the SDK base URL before the window
 * appears. The cancel text dismisses the dialog.
 */
package com.weldania.smsdk.pay.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.base.myview.recycler.XWebView;

public class FeeExplainDialog 
extends BaseBottomDialog 
{

    private XWebView webView;
    private TextView cancelTv;

    public FeeExplainDialog(@NonNull Context context) {
        super(context, R.style.DialoguploadLoadLucency);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.x7_dialog_pay_channel_fee_explain);
        setCanceledOnTouchOutside(true);
        initWindow();

        View rootView = findViewById(R.id.root_view);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses 85% of the screen height and portrait 75%. For a screen height of
            // 1080 px, that gives 918 px or 810 px.
            rootView.getLayoutParams().height = (int)(AppContextHolder.getScreenHeight() * 0.85f);
        } else {
            rootView.getLayoutParams().height = (int)(AppContextHolder.getScreenHeight() * 0.75f);
        }

        webView = findViewById(R.id.pay_channel_fee_explain_web_view);
        webView.setBackgroundColor(Color.parseColor("#ff333333"));
        cancelTv = findViewById(R.id.select_cancel_tv);
        cancelTv.setOnClickListener(view -> dismiss());
    }

    @Override
    public void initWindow() {
        super.initWindow();
        Window window = getWindow();
        if (window == null) return;

        int screenWidth = ContentLayoutManager.getScreenWidth(getContext());
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog anchors to the bottom, on the end or start side, whichever
        // ContentLayoutManager reports.
        layoutParams.gravity =(ContentLayoutManager.isSide("RIGHT") ? Gravity.END : Gravity.START) | Gravity.BOTTOM;
        int padding;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, padding is screenWidth minus 350 dp, so the width below comes out at
            // exactly dpToPx(350). In portrait, the width is the screen width less dpToPx(67);
            // with a 1080 px screen and dpToPx(67) = 201, that is 879 px.
            padding = screenWidth - AppContextHolder.dpToPx(350);
        } else {
            padding = AppContextHolder.dpToPx(67);
        }

        layoutParams.width = screenWidth - padding;
        window.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        // The page loads before super.show(), so each showing fetches it again.
        String remote = SdkConfig.baseUrl + "/config/channel_rate";
        webView.loadUrl(remote);
        super.show();
    }
}
