package com.weldania.x7market.component_base.myview.input;

/**
 * Receives height changes from KeyboardHeightPopupWindow; a height of 0 means the keyboard takes
 * no space.
 */
public interface KeyboardHeightListener {
    /**
     * Called when the keyboard height has changed, 0 means keyboard is closing,
     * >0 means keyboard is showing.
     *
     * @param height        Height of the keyboard in pixels
     * @param orientation   Orientation either: Configuration.ORIENTATION_LANDSCAPE or
     *                      Configuration.ORIENTATION_PORTRAIT
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
