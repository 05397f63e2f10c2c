/*
 * Turntable lottery-record dialog that inflates its layout, dismisses on the close icon, and
 * exposes its RecyclerView so the caller can attach an adapter with the records.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.weldania.smsdk.R;

/**
 *  大转盘-抽奖记录弹窗
 */
public class MallTurntableLotteryRecordDialog extends BaseShowAndDissMisDialog {
    private ImageView mLotteryRecordCloseIv;
    private RecyclerView mLotteryRecordContentRv;

    public MallTurntableLotteryRecordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }


    private void initView() {
        setContentView(R.layout.x7_mall_dialog_for_turntable_lottery_record);
        mLotteryRecordCloseIv = findViewById(R.id.turntable_lottery_record_close_iv);
        mLotteryRecordContentRv = findViewById(R.id.turntable_lottery_record_content_rv);
        // The dialog itself is the listener, routing the tap to onClick below.
        mLotteryRecordCloseIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click; only the close icon then dismisses.
        super.onClick(view);
        if (view == mLotteryRecordCloseIv) {
            dismiss();
        }
    }


    public RecyclerView getmLotteryRecordContentRv() {
        return mLotteryRecordContentRv;
    }
}
