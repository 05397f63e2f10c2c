/*
 * Reuses the small-account dialog with the general switch-account title and hint, and replaces the
 * confirm action with a logout instead of a small-account request.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;

public class SwitchAccountDialog extends SwitchSmallAccountDialog {
    public SwitchAccountDialog(@NonNull Context context) {
        this(context, 0);
    }

    public SwitchAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Safe to call here because the parent constructor has already inflated the views that
        // setTitle writes to.
        this.setTitle(context.getString(R.string.x7_switch_account), context.getString(R.string.x7_sure_for_switch_account));
    }

    @Override
    protected void leftClick() {
        dismiss();
        AppManager.getInstance().logout(true,true);
    }
}
