/*
 * Exposes a dialog's title, content and button TextViews, plus dismiss, showing-state and loading
 * controls, so callers can configure it.
 */
package com.weldania.x7market.component_base.myinterface;

import android.widget.TextView;

/**
 * 基础dialog 按钮以及启动停止动画回调
 */

public interface DialogViews {
    TextView getTitleView();

    TextView getContentView();

    TextView getButtonView();

    void dismiss();

    boolean isShowing();

    void setLoading(boolean isLoading);
}
