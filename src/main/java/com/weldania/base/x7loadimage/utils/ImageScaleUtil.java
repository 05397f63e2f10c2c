/*
 * Numeric helpers for sizing images. One scales a width by a ratio; the other turns width and
 * height strings into a height-to-width ratio rounded to three decimals. Both log failures and
 * return 0 instead of throwing.
 */
package com.weldania.base.x7loadimage.utils;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;

import java.math.BigDecimal;

/**
 *@ClassName ImageScaleUtil
 */
public class ImageScaleUtil {
    public static int scaleDimension(int w, double ratio) {
        try {
            // A negative width or ratio, or a NaN ratio, fails this check and yields 0.
            if (!(w >= 0 && ratio >= 0)){
                LogUtils.logError("传进来的宽度或比例为空");
                return 0;
            }
            // Truncates toward zero, e.g. 1080 × 0.5625 = 607.5 becomes 607.
            return (int) (w * ratio);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("ImageUtil计算图片 高度出错："+e);
            return 0;
        }
    }

    public static double calculateRatio(String w, String h) {
        try {
            if (!StringUtils.isAnyEmpty(w, h)) {
                int wI = Integer.parseInt(w);
                int hI = Integer.parseInt(h);
                // Rounds half up to three places, e.g. w 1920, h 1080 gives 0.5625, returned as
                // 0.563; w "0" gives Infinity, which BigDecimal rejects, so the catch returns 0.
                BigDecimal rd = new BigDecimal((float) hI / wI).setScale(3, BigDecimal.ROUND_HALF_UP);
                return rd.doubleValue();
            }

            // When either string is empty, the ratio falls back to 16 / 9, returned as 1.778.
            BigDecimal rd = new BigDecimal((float) 16 / 9).setScale(3, BigDecimal.ROUND_HALF_UP);
            return rd.doubleValue();
        } catch (Exception ex) {
            LogUtils.logError(LogUtils.getExceptionInfo(ex));
            ex.printStackTrace();
            return 0;
        }
    }


}
