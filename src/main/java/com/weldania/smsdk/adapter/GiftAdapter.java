package com.weldania.smsdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.GiftReceiveCardBean;
import com.weldania.smsdk.fragment.ActionCallback;
import com.weldania.smsdk.fragment.TextCopier;

/**
 * Rows of gift cards already received: the card name, its code with a copy button, and the
 * expiry time. Copying the code tells the screen through its ActionCallback.
 */
public class GiftAdapter extends AccountListAdapterInterface<GiftReceiveCardBean> {
    private final Context context;
    private final ActionCallback callback;

    /**
     * @param host the screen that shows the list; the rows don't use it
     */
    public GiftAdapter(Context context, Object host, int layoutId, ActionCallback callback) {
        super(context, layoutId);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void bindView(ViewHolder holder, GiftReceiveCardBean item, int position) {
        TextView nameView = holder.getView(R.id.tv_gift_name);
        final TextView codeView = holder.getView(R.id.tv_gift_gift_code);
        TextView expireView = holder.getView(R.id.tv_gift_state);
        TextView copyView = holder.getView(R.id.tv_gift_click);
        nameView.setText(item.getCardname());
        codeView.setText(item.getCard_sn());
        expireView.setText(item.getExpire_time());
        copyView.setText(R.string.x7_copy);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TextCopier(context, codeView).copyToClipboard();
                Toast.makeText(context, R.string.x7_copy_succeed, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }
}
