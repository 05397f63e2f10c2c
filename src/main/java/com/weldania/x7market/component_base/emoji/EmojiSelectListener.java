/*
 * Callbacks EmojiPanel fires with a tapped emoji's text, or with a sticker's category and name.
 */
package com.weldania.x7market.component_base.emoji;

public interface EmojiSelectListener {
    void onEmojiSelected(String emojiText);
    void onStickerSelected(String pack, String emojiText);
}
