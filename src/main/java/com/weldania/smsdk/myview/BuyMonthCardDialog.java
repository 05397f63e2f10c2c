/*
 * Builds the month card purchase dialog from a fixed layout whose "later" text closes it. The buy
 * text gets no listener here, so callers fetch it through getGoBuyTv and attach their own action.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.weldania.smsdk.R;

/**
 * 购买月卡 弹窗
 */
public class BuyMonthCardDialog extends BaseShowAndDissMisDialog {

    private TextView temporaryNoNeedTv;
    private TextView goBuyTv;

    public BuyMonthCardDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public BuyMonthCardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected BuyMonthCardDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * Public, so calling it again re-inflates the layout and replaces both views, which drops any
     * listener a caller set on the old buy view.
     */
    public void initView(){
        setContentView(R.layout.x7_dialog_buy_month_card);
        temporaryNoNeedTv = findViewById(R.id.x7_temporary_no_need);
        goBuyTv = findViewById(R.id.x7_go_buy);
        //稍后再说
        temporaryNoNeedTv.setOnClickListener(view -> { dismiss(); });
    }

    public TextView getGoBuyTv(){
        return goBuyTv;
    }

}
