/*
 * Narrower dialog view contract: only a title TextView, dismiss, showing-state and a loading
 * toggle.
 */
package com.weldania.x7market.component_base.myinterface;

import android.widget.TextView;

public interface TitleDialogViews {
    TextView getTitleView();

    void dismiss();

    boolean isShowing();

    void setLoading(boolean isLoading);
}
