/*
 * Turntable normal-reward dialog that inflates its layout, exposes the RecyclerView for the
 * caller's reward list, and closes when the acknowledge label is tapped.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldania.smsdk.R;

/**
 * 大转盘-中奖普通券弹窗
 */
public class MallTurntableNormalRewardDialog extends BaseShowAndDissMisDialog {
    private StrokeTextView mNormalRewardKnown;
    private RecyclerView mRecyclerView;

    public MallTurntableNormalRewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_mall_dialog_for_normal_reward);
        mNormalRewardKnown = findViewById(R.id.turntable_normal_reward_know_tv);
        mRecyclerView = findViewById(R.id.turntable_normal_reward_content_rv);
        mNormalRewardKnown.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Base handling runs first; only the acknowledge label then dismisses, and other clicks
        // just reach the base handler.
        if (view.equals(mNormalRewardKnown)) dismiss();
    }


    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }
}
