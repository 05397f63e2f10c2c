/*
 * Confirmation dialog with sure and cancel buttons that reports the user's choice to a listener
 * and then closes itself. The constructors inflate the layout and register this class as the click
 * listener for both buttons. onClick maps sure to onFinish(true) and cancel to onFinish(false),
 * then dismisses the dialog.
 */
package com.weldania.smsdk.myview.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;

public class HideDealRecordDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {
    private TextView tvHint,longPressTop,btnSure,btnCancle;
    private Context context;

    /**
     * Uses a fixed dialog style as the theme.
     */
    public HideDealRecordDialog(@NonNull Context context) {
        this(context,R.style.DialoguploadLoadLucency);
    }

    public HideDealRecordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
     }

    private void initView() {
        setContentView(LayoutInflater.from(activity).inflate(R.layout.x7_dialog_hide_deal_record,null));
        tvHint = findViewById(R.id.tv_hint);
        longPressTop = findViewById(R.id.long_press_top);
        // The string resource is parsed as HTML so that any markup in it shows as styled text.
        longPressTop.setText(Html.fromHtml(getContext().getString(R.string.long_press_wallet_record)));
        btnSure = findViewById(R.id.btn_sure);
        btnCancle = findViewById(R.id.btn_cancle);
        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    public void sureClick(String msg){

    }

    /**
     * Optional; while it is null, both buttons still dismiss the dialog but nothing is notified.
     */
    private OnHideDealRecordFinishListener mOnHideDealRecordFinishListener;

    public void setOnHideDealRecordFinishListener(OnHideDealRecordFinishListener onHideDealRecordFinishListener) {
        this.mOnHideDealRecordFinishListener = onHideDealRecordFinishListener;
    }

    /**
     * The base class handles the click first. Clicks from any other view return before dismiss, so
     * only the two buttons close the dialog here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btnSure) {
            if (mOnHideDealRecordFinishListener != null)
                mOnHideDealRecordFinishListener.onFinish(true);
        } else if (view == btnCancle) {
            if (mOnHideDealRecordFinishListener != null)
                mOnHideDealRecordFinishListener.onFinish(false);
        } else {
            return;
        }
        dismiss();
    }


    /**
     * open is true for the sure button and false for cancel.
     */
    public interface OnHideDealRecordFinishListener {
        public void onFinish(boolean open);
     }
}
