/*
 * Serves the stickers of one category from startIndex onward to a grid, as square ImageViews.
 * Position p maps to sticker startIndex + p. Each cell decodes its picture from the assets folder
 * EmojiRepository.ASSET_DIR/category/name every time it is bound. An unreadable asset gives a
 * blank cell rather than an exception.
 */
package com.weldania.x7market.component_base.emoji;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldania.x7market.component_base.bean.im.StickerItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stickers of one category, from the given index on, as pictures for the sticker page's grid.
 */
public class StickerGridAdapter extends BaseAdapter {

    private final Context context;
    private final EmojiGroup group;
    private final int startIndex;

    public StickerGridAdapter(Context context, EmojiGroup group, int startIndex) {
        this.context = context;
        this.group = group;
        this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
        // Clamped at zero so that a start past the end gives an empty grid instead of a negative
        // count. For example, 5 stickers from index 8 gives 0.
        return Math.max(0, group.getStickers().size() - startIndex);
    }

    @Override
    public Object getItem(int position) {
        return group.getStickers().get(startIndex + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the sticker's index in the whole category, so position 3 from index 20 has id
        // 23.
        return startIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // This is 64 dp in whole pixels, truncated. At density 2 the cell is 128 by 128.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        StickerItem item = (StickerItem) getItem(position);
        try (InputStream in = context.getAssets().open(EmojiRepository.ASSET_DIR + "/" + item.getCategory() + "/" + item.getName())) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A reused cell would otherwise still show the sticker it held before.
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
