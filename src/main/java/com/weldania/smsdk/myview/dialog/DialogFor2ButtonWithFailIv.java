/*
 * Abstract failure prompt with a hint text, an image, and cancel and go buttons; subclasses supply
 * only the go action through sureClick. The constructor inflates the layout, sets both button
 * labels from string resources and routes both clicks to onClick. onClick dismisses for either
 * button and, for the go button alone, then calls sureClick.
 */
package com.weldania.smsdk.myview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;
import com.weldania.smsdk.utils.StrUtilsSDK;

public abstract class DialogFor2ButtonWithFailIv extends BaseShowAndDissMisDialog {

    private TextView hintForFailTv;
    private ImageView failIv;
    private TextView cancelTv;
    private TextView sureTv;

    public DialogFor2ButtonWithFailIv(@NonNull Context context) {
        this(context, 0);
    }

    public DialogFor2ButtonWithFailIv(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.x7_dialog_2_button_with_fail_image);

        hintForFailTv = (TextView) findViewById(R.id.hint_for_fail_tv);
        failIv = (ImageView) findViewById(R.id.fail_iv);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        sureTv = (TextView) findViewById(R.id.sure_tv);

        cancelTv.setText(R.string.cancel);
        sureTv.setText(R.string.x7_go_purse);

        sureTv.setOnClickListener(this::onClick);
        cancelTv.setOnClickListener(this::onClick);

    }


    /**
     * 如果有数据的时候 可以设置
     */
    public void setDataForDialog(@NonNull String hintStr) {
        // A hint caught by StrUtilsSDK's empty check leaves the layout's default text in place.
        if (!StrUtilsSDK.isExitEmptyParameter(hintStr))
            hintForFailTv.setText(hintStr);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == sureTv) {
           dismiss();
            // Runs after dismiss, so the subclass acts with the dialog already closed.
            sureClick();
        } else {
            dismiss();
        }
    }

    abstract public void sureClick();

}
