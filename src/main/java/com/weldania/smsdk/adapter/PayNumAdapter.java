/*
 * Adapter for choosing a payment amount, built on XRecyclerAdapter. Each PayNumData row shows
 * either a plain amount label or, when the row's name is "editText", an input field for a custom
 * amount. Row 0 is drawn selected while mIsSel is true; goneFirst turns that off and redraws only
 * row 0. Both views carry their row position as a tag and use the adapter itself as the click
 * listener.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldania.base.myview.recycler.XBaseRecViewHolder;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.PayNumData;

/*金额选择适配器*/
public class PayNumAdapter extends XRecyclerAdapter<PayNumData> {

    private boolean mIsSel = true;//默认选中第一个item
    /**
     * Written only when row 0 binds as selected, so it stays 0 unless other code changes it.
     */
    private int selPosNow;//当前选中的position


    public PayNumAdapter(Activity context, int selectModel) {
        super(context, selectModel);
    }

    @Override
    public int getItemLayoutId() {
        return 0;
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, PayNumData item, int position) {
        try {
            TextView tv_num =  (TextView) holder.findView(R.id.tv_num);
            EditText ed_num =  (EditText) holder.findView(R.id.ed_num);
            // Every other row is drawn unselected here, so rebinding a row clears any selection
            // look it had.
            if (position == 0 && mIsSel) {
                tv_num.setSelected(true);
                selPosNow = position;
            } else {
                tv_num.setSelected(false);
            }
            // The position tag lets the one shared click listener tell which row was tapped.
            tv_num.setTag(Integer.valueOf(position));
            ed_num.setTag(Integer.valueOf(position));
            if ("editText".equals(item.getName())) {
                ed_num.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.GONE);
            } else {
                ed_num.setVisibility(View.GONE);
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText(item.getName());
            }

            tv_num.setOnClickListener(this);
            ed_num.setOnClickListener(this);
        } catch (Exception e) {
            LogUtils.logStackTrace(e.toString());
        }
    }

    /**
     * 取消第0项的默认选中
     */
    public void goneFirst() {
        mIsSel = false;
        // mIsSel is never set back to true here, so after this call row 0 binds unselected like
        // every other row.
        notifyItemChanged(0);
    }

    public int getSelectedPosition() {
        return selPosNow;
    }
}
