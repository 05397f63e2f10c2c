package com.weldania.x7market.component_base.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The built-in emoji table: one image per emoji in the assets folder {@value #ASSET_DIR}, named
 * {@code <name>.png}; its text form is {@code [name]}. Text containing such forms is shown with
 * {@link EmojiSpan}s.
 */
public class EmojiHelper {

    static final String ASSET_DIR = "emoji";

    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static List<String> emojis;

    private static final LruCache<String, Bitmap> cache = new LruCache<>(64);

    private static synchronized List<String> table(Context context) {
        if (emojis == null) {
            List<String> list = new ArrayList<>();
            try {
                String[] files = context.getAssets().list(ASSET_DIR);
                if (files != null) {
                    for (String file : files) {
                        if (file.endsWith(".png")) {
                            list.add("[" + file.substring(0, file.length() - 4) + "]");
                        }
                    }
                }
            } catch (IOException ignored) {
            }
            Collections.sort(list);
            emojis = list;
        }
        return emojis;
    }

    private static Context appContext() {
        return com.weldania.base.utils.AppContextHolder.getContext();
    }

    public static int getCount() {
        return table(appContext()).size();
    }

    /** The text form of the emoji at the index, e.g. {@code [smile]}. */
    public static String getEmoji(int index) {
        List<String> list = table(appContext());
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The image of an emoji text form, or null when the table has no such emoji. */
    public static Drawable getEmojiDrawable(Context context, String text) {
        if (text == null || !table(context).contains(text)) {
            return null;
        }
        Bitmap bitmap = cache.get(text);
        if (bitmap == null) {
            String name = text.substring(1, text.length() - 1);
            try (InputStream in = context.getAssets().open(ASSET_DIR + "/" + name + ".png")) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            cache.put(text, bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Puts emoji spans over the emoji text forms in the changed range [start, start + count). */
    public static void replaceEmoji(Context context, Editable editable, int start, int count) {
        if (editable == null || count <= 0 || editable.length() < start + count) {
            return;
        }
        CharSequence changed = editable.subSequence(start, start + count);
        Matcher matcher = EMOJI.matcher(changed);
        while (matcher.find()) {
            Drawable d = getEmojiDrawable(context, matcher.group());
            if (d != null) {
                editable.setSpan(new EmojiSpan(d), start + matcher.start(), start + matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The text with emoji spans over its emoji text forms. scale and align are kept for the
     * callers; an emoji is always drawn one line tall (see {@link EmojiSpan}).
     */
    public static SpannableString parseEmoji(Context context, String text, float scale, int align) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = EMOJI.matcher(spannable);
        while (matcher.find()) {
            Drawable d = getEmojiDrawable(context, matcher.group());
            if (d != null) {
                spannable.setSpan(new EmojiSpan(d), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static void setEmojiText(Context context, TextView textView, String text, int align) {
        if (textView != null) {
            textView.setText(parseEmoji(context, text, 1f, align));
        }
    }
}
