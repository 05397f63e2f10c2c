/*
 * Binds one cell of the emoji grid from an X7TopicEmojiData item, showing either an image or a
 * text label in the item layout. A name containing "[" is drawn as an emoji image, any other name
 * as text, and a null item becomes an empty text cell that pads a row.
 */
package com.weldania.x7market.component_base.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.myview.recycler.XBaseRecViewHolder;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.bean.im.X7TopicEmojiData;

public class TopicEmojiAdapter extends XRecyclerAdapter<X7TopicEmojiData> {

    private Context context;

    private int columnCount;

    public TopicEmojiAdapter(Activity activity) {
        super(activity);
        this.context = activity;
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, X7TopicEmojiData dataItem, int position) {
        try {
            TextView tvName = holder.findView(R.id.tv_emoji);
            ImageView imgEmoji = holder.findView(R.id.imgEmoji);
            // Null entries are padding placeholders: they show an empty text view, so the cell
            // keeps its grid slot without any image.
            if (dataItem == null) {
                imgEmoji.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                tvName.setText("");
                return;
            }
            // A "[" anywhere in the name selects the image path, e.g. "[smile]"; the all-emoji
            // label has no bracket and goes to the text branch.
            if (dataItem.getEmoji_name().contains("[")) {
                // The local drawable is tried first and set as the background. When it is null,
                // the item's online URL is loaded into the foreground instead. Otherwise the
                // foreground is cleared, so an image left from an earlier binding does not cover
                // the background.
                Drawable drawable = EmojiHelper.getEmojiDrawable(context, dataItem.getEmoji_name());
                imgEmoji.setBackgroundDrawable(drawable);
                tvName.setVisibility(View.GONE);
                imgEmoji.setVisibility(View.VISIBLE);
                //本地没有对应图片时加载在线图片表情
                if (drawable == null)
                    GlideImageLoader.loadUrl(activity, dataItem.getEmoji_url(), imgEmoji);
                else
                    imgEmoji.setImageDrawable(null);
            } else {
                imgEmoji.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(dataItem.getEmoji_name());
            }

        } catch (Exception e) {
            // A failure while binding is logged and swallowed, so one bad item cannot crash the
            // list.
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.x7base_emoji_item;
    }
}
