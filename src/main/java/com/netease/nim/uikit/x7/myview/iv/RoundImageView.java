/*
 * Shows the image clipped to a circle whose diameter is the view's shorter side, anchored at the
 * top-left corner. onSizeChanged sizes a square fill area and rebuilds the mask. onDraw paints the
 * optional fill, draws the image into an offscreen layer, erases everything outside the circle and
 * composites the result.
 */
package com.netease.nim.uikit.x7.myview.iv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.weldania.base.utils.LogUtils;

/**
 * 圆
 */
public class RoundImageView extends ImageView {
    private Paint mMaskPaint;
    private Paint fillPaint;
    private boolean setBjColor = false;
    // 用于裁剪 mask
    private Path mMaskPath;
    // 背景色填充区域
    private RectF mRoundRect;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        try {
            if (mMaskPaint == null) {
                mMaskPaint = new Paint();
                mMaskPaint.setAntiAlias(true);
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setColor(Color.parseColor("#ffffff"));
                //填满 不留白
                fillPaint.setStyle(Paint.Style.FILL);
            }
        } catch (Exception e) {
            AbsNimLog.e("hao", "RoundImageView的initView出错：" + e);
        }
    }



    /**
     * 绘制圆形遮罩
     *
     * @param x 控件的宽度
     * @param y 控件的高度
     */
    private void generateMaskPath(int x, int y) {
        if (mMaskPath == null) {
            mMaskPath = new Path();
            // Inverse winding makes the path cover everything outside the circle, so the clearing
            // paint erases the corners and keeps the disc.
            mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
        }
        int radius = Math.min(x, y) / 2;
        mMaskPath.reset();
        // For a 200x120 view the radius is 60, so the disc spans 0..120 on both axes and the right
        // 80 pixels are erased.
        mMaskPath.addCircle((float) radius, (float) radius, (float) radius, Path.Direction.CW);
    }

    @Override
    protected void onSizeChanged(int maxx, int maxy, int oldx, int oldy) {
        int radius = Math.min(maxx, maxy);
        // super gets the shorter side for both dimensions, and mRoundRect is rebuilt on every
        // call, for example as a 120x120 square for a 200x120 view.
        super.onSizeChanged(radius, radius, oldx, oldy);

        // 圆形
        mRoundRect = new RectF(0, 0, radius, radius);

        // The mask is rebuilt only when the size actually changed.
        if (maxx != oldx || maxy != oldy) {
            generateMaskPath(maxx, maxy);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The fill is drawn before the layer, so the mask does not clear it.
            if (setBjColor) {
                canvas.drawRect(mRoundRect, fillPaint);
            }

            // The clearing path is drawn inside this layer, so it erases only the image and not
            // the fill beneath it.
            int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);

            if (mMaskPath != null) {
                canvas.drawPath(mMaskPath, mMaskPaint);
            }
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.getStackTrace(e));
        }

    }


    public void setType(int type) {
    }



    public void setCornerRadius(int cornerRadius) {
    }

    public void setBjColor(int color) {
        // The fill is drawn only after this call. No redraw is requested here, so the new color
        // shows on the next onDraw.
        if (fillPaint != null) {
            fillPaint.setColor(color);
            setBjColor = true;
        }

    }


}
