/*
 * Holds one static weak reference to a RelativeLayout, so other code can reach it without keeping
 * it alive.
 */
package com.weldania.smsdk.utils;

import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class LayoutHolder {
    public static WeakReference<RelativeLayout> layoutRef;

}
