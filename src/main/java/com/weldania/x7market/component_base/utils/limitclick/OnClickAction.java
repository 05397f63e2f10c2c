package com.weldania.x7market.component_base.utils.limitclick;

import android.view.View;

/**
 * What a click does (see LimitClickListener).
 */
public interface OnClickAction {
    void onClick(View v);
}
