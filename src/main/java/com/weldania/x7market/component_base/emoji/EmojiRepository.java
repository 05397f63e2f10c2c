package com.weldania.x7market.component_base.emoji;

import android.content.Context;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.bean.im.StickerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sticker categories in the assets folder {@value #ASSET_DIR}: each sub-folder is a category
 * and each picture in it a sticker. In online mode sticker pictures are shown from their URLs.
 */
public class EmojiRepository {

    static final String ASSET_DIR = "sticker";

    private static EmojiRepository instance;

    private final List<EmojiGroup> groups = new ArrayList<>();

    private boolean loaded;

    private boolean onlineMode;

    public static synchronized EmojiRepository getInstance() {
        if (instance == null) {
            instance = new EmojiRepository();
        }
        return instance;
    }

    /** Reads the categories from the assets once. */
    public static void init() {
        getInstance().load(AppContextHolder.getContext());
    }

    private synchronized void load(Context context) {
        if (loaded || context == null) {
            return;
        }
        loaded = true;
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            if (names == null) {
                return;
            }
            for (String name : names) {
                String[] files = context.getAssets().list(ASSET_DIR + "/" + name);
                if (files == null || files.length == 0) {
                    continue;
                }
                EmojiGroup group = new EmojiGroup(name);
                for (String file : files) {
                    group.addSticker(new StickerItem(name, file));
                }
                groups.add(group);
            }
        } catch (IOException ignored) {
        }
    }

    public synchronized List<EmojiGroup> getGroups() {
        load(AppContextHolder.getContext());
        return groups;
    }

    public synchronized EmojiGroup getGroup(String category) {
        for (EmojiGroup group : getGroups()) {
            if (group.getName().equals(category)) {
                return group;
            }
        }
        return null;
    }

    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    /** The asset URI of a sticker picture: category folder and file name. */
    public String getChartletPath(String category, String chartlet) {
        return "file:///android_asset/" + ASSET_DIR + "/" + category + "/" + chartlet;
    }
}
