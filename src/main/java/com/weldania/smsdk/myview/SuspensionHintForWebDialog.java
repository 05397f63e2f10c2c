/*
 * A two-button dialog with abstract callbacks. Cancel dismisses and then calls cancelClick, while
 * ensure calls ensureClick and then dismisses, so the subclass acts while the dialog is still
 * showing.
 */
package com.weldania.smsdk.myview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;

public abstract class SuspensionHintForWebDialog extends Dialog implements View.OnClickListener {

    private TextView cancelTv, ensureTv;

    public SuspensionHintForWebDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView(){
        this.setContentView(R.layout.x7_suspension_hint_for_web_dialog);
        cancelTv = findViewById(R.id.suspension_hint_cancel_tv);
        ensureTv = findViewById(R.id.suspension_hint_ensure_tv);

        cancelTv.setOnClickListener(this);
        ensureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelTv){
            dismiss();
            cancelClick();
        }else if (v == ensureTv){
            ensureClick();
            dismiss();
        }
    }

    public abstract void cancelClick();

    public abstract void ensureClick();
}
