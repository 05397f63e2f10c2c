/*
 * Holds one sticker category named after its folder under EmojiRepository.ASSET_DIR.
 * EmojiRepository fills it through the package-private addSticker, and the two icon methods open
 * the category's tab images from the assets. For example, the category "cat" opens
 * "sticker/cat_n.png" and "sticker/cat_s.png".
 */
package com.weldania.x7market.component_base.emoji;

import android.content.Context;

import com.weldania.x7market.component_base.bean.im.StickerItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One sticker category: the assets folder {@code sticker/<name>}, whose pictures are the
 * stickers, with its tab icons {@code sticker/<name>_n.png} (normal) and {@code _s.png} (checked).
 */
public class EmojiGroup {

    private final String name;

    private final List<StickerItem> stickers = new ArrayList<>();

    public EmojiGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void addSticker(StickerItem item) {
        stickers.add(item);
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller also change this
     * group.
     */
    public List<StickerItem> getStickers() {
        return stickers;
    }

    public boolean hasStickers() {
        return !stickers.isEmpty();
    }

    public InputStream openNormalIcon(Context context) {
        return open(context, EmojiRepository.ASSET_DIR + "/" + name + "_n.png");
    }

    public InputStream openCheckedIcon(Context context) {
        return open(context, EmojiRepository.ASSET_DIR + "/" + name + "_s.png");
    }

    /**
     * Returns null when the asset is missing or cannot be opened. Callers must check for null and
     * close the stream they get.
     */
    private static InputStream open(Context context, String path) {
        try {
            return context.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }
}
