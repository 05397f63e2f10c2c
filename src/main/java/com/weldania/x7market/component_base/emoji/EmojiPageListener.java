/*
 * Notified by EmojiPanel with the group index, not the page index, when the pager page changes.
 */
package com.weldania.x7market.component_base.emoji;

public interface EmojiPageListener {
    void onPageSelected2(int page);
}
