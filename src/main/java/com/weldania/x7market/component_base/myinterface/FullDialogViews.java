/*
 * Exposes a two-button dialog's title, subtitle, left button and right button TextViews, plus
 * show, dismiss, showing-state and loading controls.
 */
package com.weldania.x7market.component_base.myinterface;

import android.widget.TextView;

public interface FullDialogViews {
    TextView getTitleView();

    TextView getSubtitleView();

    TextView getLeftButton();

    TextView getRightButton();

    boolean isShowing();

    void show();

    void dismiss();

    void setLoading(boolean isLoading);
}
