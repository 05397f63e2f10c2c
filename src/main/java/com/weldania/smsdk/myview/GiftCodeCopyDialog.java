/*
 * Shows a gift code in a small dialog that closes when its confirm text is tapped. The public
 * constructors inflate the layout and wire the click, and setCardSn fills in the code afterwards.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;

//礼包码弹窗
public class GiftCodeCopyDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {

    private TextView tvGiftCode;//礼包码
    private TextView ivKnowForCopy;//知道了

    private Context context;



    public GiftCodeCopyDialog(@NonNull Context context) {
        this(context, 0);

    }

    public GiftCodeCopyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_gift_copy_dialog);
        ivKnowForCopy = findViewById(R.id.iv_knowFor_copy);
        ivKnowForCopy.setOnClickListener(this);
        tvGiftCode = findViewById(R.id.tv_gift_code);
    }

    /**
     * This constructor skips initView, so no layout is set and tvGiftCode stays null. setCardSn
     * needs a dialog built by one of the other constructors.
     */
    protected GiftCodeCopyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm text is given this listener, so no other view reaches this method.
        if(v==ivKnowForCopy){
            dismiss();
        }
    }

    public void setCardSn(String giftCode){
        tvGiftCode.setText(giftCode);
    }
}
