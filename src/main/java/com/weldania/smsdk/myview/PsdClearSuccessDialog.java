/*
 * Notice shown after a password is cleared. It only inflates its layout and exposes the
 * acknowledge button, so callers must attach their own click handling to iKnow. The context must
 * be an Activity, or the cast fails.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.weldania.smsdk.R;

public class PsdClearSuccessDialog extends BaseShowAndDissMisDialog {
    private Activity activity;
    public Button iKnow;


    public PsdClearSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
        initView();
    }

    public void initView() {
        setContentView(R.layout.x7_psd_pw_clear_success);
        iKnow = (Button) findViewById(R.id.btn_add_account);
    }
}
