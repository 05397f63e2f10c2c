/*
 * Binds each X7FaceInfoBean cell by loading the item's expression_url into the cell's imgEmoji
 * ImageView with GlideImageLoader. Rows are inflated from x7base_emoji_item.
 */
package com.weldania.x7market.component_base.emoji;

import android.app.Activity;
import android.widget.ImageView;

import com.weldania.base.myview.recycler.XBaseRecViewHolder;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.bean.im.X7FaceInfoBean;

/**
 * Cells of a face category page: each face's picture, loaded from its URL.
 */
public class StickerAdapter extends XRecyclerAdapter<X7FaceInfoBean> {

    public StickerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, X7FaceInfoBean item, int position) {
        ImageView image = holder.findView(R.id.imgEmoji);
        GlideImageLoader.loadUrl(activity, item.expression_url, image);
    }

    @Override
    public int getItemLayoutId() {
        // This layout must contain a view with the id imgEmoji, because showItemView looks it up
        // for every cell.
        return R.layout.x7base_emoji_item;
    }
}
