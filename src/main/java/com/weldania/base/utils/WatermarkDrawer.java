/*
 * Tiles a text watermark over a Canvas or Bitmap. The color, text size and stroke width are set
 * beforehand through the setters. createWatermarkBitmap makes a blank ARGB_8888 bitmap and hands
 * it to drawOnBitmap, which wraps it in a Canvas for drawWatermark. Text is laid out row by row
 * inside a padded, clipped area, and rows alternate between left-aligned and right-aligned so the
 * copies are staggered.
 */
package com.weldania.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;

/***********************************
 * Package  com.weldania.base.utils
 * 水印绘制
 ***********************************/

public class WatermarkDrawer {
    private int textSize = 20;
    private int strokeWidth = 2;
    /**
     * Alpha, red, green, blue for Paint.setARGB; an alpha of 2 out of 255 gives nearly invisible
     * black text unless setColor changes it.
     */
    private final int[] argbColor = new int[]{2, 0, 0, 0};

    public void setColor(int a, int r, int g, int b) {
        this.argbColor[0] = a;
        this.argbColor[1] = r;
        this.argbColor[2] = g;
        this.argbColor[3] = b;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Bitmap createWatermarkBitmap(String watermarkContent, int width, int height, Rect padding) {
        // A zero or negative size yields null; null or empty text yields the blank transparent
        // bitmap with nothing drawn on it.
        if (width > 0 && height > 0) {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return watermarkContent != null && watermarkContent.length() != 0 ? this.drawOnBitmap(bmp, watermarkContent, padding) : bmp;
        } else {
            return null;
        }
    }

    public Bitmap drawOnBitmap(Bitmap bitmap, String watermarkContent, Rect padding) {
        if (bitmap == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(bitmap);
            this.drawWatermark(canvas, watermarkContent, padding);
            return bitmap;
        }
    }

    public void drawWatermark(Canvas canvas, String watermarkContent, Rect padding) {
        // Copied so the caller's Rect is not changed; its four fields are insets from each canvas
        // edge, not a rectangle position.
        Rect mRect = new Rect(padding);

        // textX and textY are the width and height left inside the insets; if the insets use up
        // the canvas, these are zero or negative and the loops below draw nothing.
        int textX = canvas.getWidth() - mRect.left - mRect.right;
        int textY = canvas.getHeight() - mRect.top - mRect.bottom;
        canvas.save();
        // Clipping to the inset area and moving the origin to its top-left corner let the loop
        // draw from 0 and let partial copies at the far edges be cut off.
        canvas.clipRect(mRect.left, mRect.top, canvas.getWidth() - mRect.right, canvas.getHeight() - mRect.bottom, Region.Op.INTERSECT);
        canvas.translate(mRect.left, mRect.top);

        Paint tPaint = new Paint();
        tPaint.setARGB(this.argbColor[0], this.argbColor[1], this.argbColor[2], this.argbColor[3]);
        tPaint.setTextAlign(Paint.Align.LEFT);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tPaint.setStrokeWidth(strokeWidth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tPaint.setLetterSpacing(0.2f);
        }
        tPaint.setTextSize(textSize);


        float textWidth = tPaint.measureText(watermarkContent);
        Paint.FontMetrics fm = tPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // The baseline sits at -top, so each row's text starts exactly at its py and rows of
        // height bottom - top stack without overlap.
        float baseline = -fm.top;
        float horizontalPadding = 0.0f;
        float verticalPadding = 0.0f;
        // Rounds up so the last partial row and column are still drawn; for a 300x200 area with
        // text 90 wide and 25 high, that is 8 rows and 4 columns.
        int lineNumber = (int) Math.ceil(textY / (textHeight + verticalPadding));
        int columnNumber = (int) Math.ceil(textX / (textWidth + horizontalPadding));

        for (int line = 0; line < lineNumber; ++line) {
            for (int column = 0; column < columnNumber; ++column) {
                float py = line * (textHeight + verticalPadding);

                // 偶数行左对齐从左排,奇数行右对齐从右排
                float offs;
                // With that example, even rows start copies at x = 0, 90, 180, 270, and odd rows
                // end them at 300, 210, 120, 30.
                if (line % 2 == 0) {
                    tPaint.setTextAlign(Paint.Align.LEFT);
                    offs = column * (textWidth + horizontalPadding);
                } else {
                    tPaint.setTextAlign(Paint.Align.RIGHT);
                    offs = textX - column * (textWidth + horizontalPadding);
                }
                canvas.drawText(watermarkContent, offs, py + baseline, tPaint);
            }
        }
        // Restoring matches the save above, so the clip and translation do not carry over to the
        // caller's later drawing on this canvas.
        canvas.restore();
    }

}
