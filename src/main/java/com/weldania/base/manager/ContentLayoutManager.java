package com.weldania.base.manager;

import android.content.Context;
import android.content.res.Configuration;

import com.weldania.base.utils.AppContextHolder;

/**
 * Description: 用于管理布局尺寸
 */

public class ContentLayoutManager {
    // 方向：右侧
    public static final String SIDE_RIGHT = "RIGHT";
    // 方向：左侧
    public static final String SIDE_LEFT = "LEFT";
    public static int defaultMargin = 0;
    // 屏幕和抽屉尺寸提供者接口
    public static SizeProvider sizeProvider;
    // 当前显示的一侧（左侧或右侧）
    private static String currentSide = SIDE_RIGHT;
    /**
     * 设置尺寸提供者
     * @param provider 尺寸提供者实例
     */
    public static void setSizeProvider(SizeProvider provider) {
        sizeProvider = provider;
    }

    /**
     * 设置显示的一侧
     * @param side 显示侧（左侧或右侧）
     */
    public static void setSide(String side) {
        // Any string is accepted. A null side makes isSide throw NullPointerException.
        currentSide = side;
    }

    /**
     * 检查当前是否在指定的一侧
     * @param side 要检查的侧（左侧或右侧）
     * @return 如果当前显示在指定侧，返回true；否则返回false
     */
    public static boolean isSide(String side) {
        return currentSide.equals(side);
    }

    /**
     * 获取当前显示的一侧
     * @return 当前显示的一侧（左侧或右侧）
     */
    public static String getSide() {
        return currentSide;
    }

    /**
     * 获取抽屉的宽度
     * @param context 上下文
     * @return 抽屉宽度（像素）
     */
    public static int getDrawerWidth(Context context) {
        // A null context gives 0 before the provider is consulted, and a set provider overrides
        // both built-in sizes. In landscape, if dpToPx(350) is 1050, a 2400px-wide screen gives
        // 1350.
        if (context == null) {
            return 0;
        }
        if(sizeProvider != null) {
            return sizeProvider.getDrawerWidth(context);
        }
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (AppContextHolder.getScreenWidth() - AppContextHolder.dpToPx(350));
        }
        return  AppContextHolder.dpToPx(67);
    }

    /**
     * 获取屏幕宽度
     * @param context 上下文
     * @return 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        // The context is only checked for null; the fallback does not use it.
        if (context == null) {
            return 0;
        }
        if(sizeProvider != null) {
            return sizeProvider.getScreenWidth(context);
        }
        return  AppContextHolder.getScreenWidth();
    }

    /**
     * 屏幕和抽屉尺寸提供者接口
     */
    public interface  SizeProvider {
        /**
         * 获取抽屉的宽度
         * @param context 上下文
         * @return 抽屉宽度（像素）
         */
        int getDrawerWidth(Context context);
        /**
         * 获取屏幕宽度
         * @param context 上下文
         * @return 屏幕宽度（像素）
         */
        int getScreenWidth(Context context);
    }
}
