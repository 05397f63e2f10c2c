/*
 * Carries the arguments for starting a frame: the target frame class, an optional Intent, request
 * code, flags and a map of extras. Callers fill it through the setters and putExtra, and
 * FrameManager.startFrame hands it to the frame stack. The extras map stays null until the first
 * putExtra, so each read path checks for null and falls back to null or a caller default.
 */
package com.weldania.smsdk.framekit;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class FrameArgs {
    String frameId;
    Class<? extends Frame> frameClass;
    Intent intent;
    Map<String, Object> extras;
    int requestCode;
    int flags;
    int launchMode;
    String[] tags;
    int[] ids;

    public FrameArgs() {
    }

    /**
     * Copies only frameId, frameClass and extras; the extras map is a new HashMap, so later puts
     * on either object do not affect the other, though the stored values themselves are shared.
     */
    FrameArgs(FrameArgs other) {
        this.frameId = other.frameId;
        this.frameClass = other.frameClass;
        if (other.extras != null) {
            this.extras = new HashMap<>(other.extras);
        }
    }

    public FrameArgs(Frame frame, Class<? extends Frame> frameClass) {
        // The id is taken from the launching frame's frameName, not from the class being launched.
        this.frameId = frame.frameName;
        this.frameClass = frameClass;
    }

    public void setFrameClass(Class<? extends Frame> frameClass) {
        this.frameClass = frameClass;
    }

    public Class<? extends Frame> getFrameClass() {
        return frameClass;
    }

    /**
     * Creates the map on first use, so args that never get an extra carry no map at all.
     */
    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        if (extras != null) {
            return extras.get(key);
        } else {
            return null;
        }
    }

    /**
     * Returns the stored value, or the second argument when there are no extras or the key maps to
     * null; for example getExtra("n", 0) with no extras gives 0. The cast is unchecked, so a
     * stored value of another type fails only where the caller uses it as T.
     */
    public <T> T getExtra(String key, T type) {
        if (extras != null) {
            Object o = extras.get(key);
            return (T) (o == null ? type : o);
        } else {
            return type;
        }
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
