package com.weldania.base.x7loadimage.utils;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;

import com.weldania.base.utils.LogUtils;

/**
 * A process-wide singleton whose radius, type and orientation persist between calls, so one view's
 * settings carry over to the next.
 */
public class GradientBackgroundHelper {

    private static GradientBackgroundHelper instance;
    /**
     * Defaults are a corner radius of 15 px, a linear (0) gradient, and top-to-bottom (1)
     * orientation.
     */
    private int cornerRadius=15;
    private int gradientType=0;
    private int orientation=1;

    public static GradientBackgroundHelper getInstance(){
        if (instance == null) {
            synchronized (GradientBackgroundHelper.class) {
                if (instance == null) {
                    instance = new GradientBackgroundHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 设置背景渐变
     * @param view   需设置背渐变效果图的View
     * @param colors 颜色组（比如{0xFFE78FFF, 0xFF5D1550,0xFF1C0627}，至少传入1个值，否则无效。建议渐变位图不要超过3组
     */
    public void applyGradient(View view, @ColorInt int[] colors){
        // Passes orientation 1, which resets the stored orientation to top-to-bottom. Radius and
        // type keep their last stored values.
        applyGradientStyled(view,colors,-1,-1, 1);
    }

    /**
     * 设置背景渐变
     * @param view 需设置背渐变效果图的View
     * @param colors 颜色组（比如{0xFFE78FFF, 0xFF5D1550,0xFF1C0627}，至少传入1个值，否则无效。建议渐变位图不要超过3组
     * @param orientation 渐变色的方向1：表示由上到下的渐变，2：由左向右方向的渐变
     */
    public void applyGradientWithOrientation(View view, @ColorInt int[] colors, int orientation){
        applyGradientStyled(view,colors,-1,-1,orientation);
    }

    /**
     * 设置背景渐变
     * @param view   需设置背渐变效果图的View
     * @param colors 颜色组（比如{0xFFE78FFF, 0xFF5D1550,0xFF1C0627}，至少传入1个值，否则无效。建议渐变位图不要超过3组
     * @param cornerRadius 圆角角度默认是15
     */
    public void applyGradientWithRadius(View view, @ColorInt int[] colors,int cornerRadius){
        // Reuses the last stored orientation.
        applyGradientStyled(view,colors,cornerRadius,-1,this.orientation);
    }

    /**
     * 设置背景渐变
     * @param view 需设置背渐变效果图的View
     * @param colors 颜色组（比如{0xFFE78FFF, 0xFF5D1550,0xFF1C0627}，至少传入1个值，否则无效。建议渐变位图不要超过3组
     * @param cornerRadius 圆角角度默认是15
     * @param orientation 渐变色的方向1：表示由上到下的渐变，2：由左向右方向的渐变
     */
    public void applyGradientWithRadiusAndOrientation(View view, @ColorInt int[] colors,int cornerRadius,int orientation){
        applyGradientStyled(view,colors,cornerRadius,-1,orientation);
    }

    /**
     * 设置背景渐变
     * @param view 需设置背渐变效果图的View
     * @param colors 颜色组（比如{0xFFE78FFF, 0xFF5D1550,0xFF1C0627}，至少传入1个值，否则无效。建议渐变位图不要超过3组
     * @param cornerRadius 圆角角度默认是15
     * @param gradientType 渐变0线性渐变，1圆形渐变
     * @param orientation 渐变色的方向1：表示由上到下的渐变，2：由左向右方向的渐变
     */
    public void applyGradientStyled(View view, @ColorInt int[] colors, int cornerRadius, int gradientType,int orientation){
        try {
            // Null or empty colors leave both the view and the stored state untouched.
            if (colors==null || colors.length<1){
                return;
            }
            // Positive radius and orientation, and a non-negative type, replace the stored values;
            // -1 (or 0 for radius and orientation) keeps the previous ones. For example, after applyGradientWithRadius(v,
            // c, 30), applyGradient(v2, c) also uses radius 30.
            if (cornerRadius>0){
                this.cornerRadius=cornerRadius;
            }
            if (gradientType>=0){
                this.gradientType=gradientType;
            }
            if (orientation>0){
                this.orientation=orientation;
            }
            GradientDrawable gd =null;
            if (this.orientation==1){
                gd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            }else if (this.orientation==2){
                gd=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            }else{
                // Any orientation other than 1 or 2 is still stored, but it is drawn
                // top-to-bottom.
                gd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            }
            gd.setCornerRadius(this.cornerRadius);
            gd.setGradientType(this.gradientType);
            view.setBackgroundDrawable(gd);
        }catch (Exception e){
            // Errors such as a null view are only logged.
            LogUtils.logError("设置渐变色出错："+LogUtils.getExceptionInfo(e));
        }
    }
}
