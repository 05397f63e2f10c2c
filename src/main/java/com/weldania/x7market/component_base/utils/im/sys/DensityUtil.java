package com.weldania.x7market.component_base.utils.im.sys;

import android.content.res.Resources;

/**
 * dp to pixel conversion and the screen width, from the system display metrics.
 */
public class DensityUtil {

    /** Screen width in pixels when this class is first used. */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /** Rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }
}
