/*
 * Binds marquee message beans into a recycler row's single text view and hands each bean's image
 * URL and jump flag to an optional listener. The row's width comes from two values the host must
 * set first through setContentWidth and setMaxLength. Short content gets a fixed width, and longer
 * content has its width limits cleared. Any exception while binding is logged and swallowed, so
 * one bad bean does not stop the list from rendering.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.weldania.base.myview.recycler.XBaseRecViewHolder;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.MarqueeMessageBean;
import com.weldania.smsdk.utils.StrUtilsSDK;

public class MarqueeAdapter extends XRecyclerAdapter<MarqueeMessageBean> {

    /**
     * Called on every bind with that item's image and jump values, so it receives them in the
     * order rows are bound.
     */
    private MarqueeItemListener listener;
    public MarqueeAdapter(Activity activity, int layoutId) {
        super(activity, layoutId);
    }

    public MarqueeAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Pixel width given to short, non-empty content. It stays 0 until setContentWidth is called.
     */
    private int contentWidth;
    /**
     * Character-count threshold between fixed-width and unconstrained text. It stays 0 until
     * setMaxLength is called.
     */
    private int maxLength;

    @Override
    public int getItemLayoutId() {
        return R.layout.x7_marquee_view_item;
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, MarqueeMessageBean dataBean, int position) {
        // A null content throws at length() and ends up in the catch, which leaves the text unset
        // for that row.
        try {
            TextView tv_marquee = (TextView) holder.findView(R.id.tv_marquee);
            if (listener != null) {
                listener.loadImage(dataBean.imageUrl);
                listener.setJump(dataBean.isJump);
            }
            // Content counts as short when its length is below maxLength - 1. For example, with
            // maxLength 10, an 8-character message gets a fixed width, while a 9-character one
            // takes the else branch.
            if (dataBean.content.length() < maxLength - 1) {
                if (!StrUtilsSDK.isExitEmptyParameter(dataBean.content)) {
                    // A two-space message gets a fixed 35dp width and any other short content gets
                    // contentWidth. Nothing is set when isExitEmptyParameter reports the content
                    // as empty.
                    tv_marquee.setWidth(("  ").equals(dataBean.content) ? AppContextHolder.dpToPx(35) : contentWidth);
                }
            } else {
                // Resetting both limits undoes a fixed width left on a recycled view by an earlier
                // short item.
                tv_marquee.setMinWidth(0);
                tv_marquee.setMaxWidth(Integer.MAX_VALUE);
            }
            tv_marquee.setText(dataBean.content);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    //设置监听
    public void setListener(MarqueeItemListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks a row uses to pass its bean's image URL and jump flag out to the host.
     */
    public interface MarqueeItemListener {
        void loadImage(String image);

        void setJump(String isJump);
    }
}
