/*
 * Wraps a map from string keys to Drawable thumbnails; the no-arg constructor leaves it null.
 */
package com.weldania.x7market.component_base.bean.otherbean;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class LargePicEvent {
    public HashMap<String, Drawable> thumbnails;

    public LargePicEvent() {
    }

    public LargePicEvent(HashMap<String, Drawable> thumbnails) {
        // Keeps the caller's map itself, so later changes to it show here.
        this.thumbnails = thumbnails;
    }
}
