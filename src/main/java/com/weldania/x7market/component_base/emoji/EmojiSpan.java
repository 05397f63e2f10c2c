/*
 * Draws an emoji drawable inline in text, sized as a square as tall as the paint's line spacing,
 * while keeping the line height of plain text. getSize and draw both get the drawable through
 * loadDrawable, which sizes it on first use and caches it through a weak reference, so it is sized
 * again if the cache is cleared. Spans whose text starts with an ellipsis or two-dot leader
 * character are drawn as text instead of the image.
 */
package com.weldania.x7market.component_base.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class EmojiSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public EmojiSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public EmojiSpan(Drawable d) {
        super(d);
    }

    private Drawable loadDrawable(Paint paint) {
        Drawable d = drawableRef != null ? drawableRef.get() : null;
        if (d == null) {
            d = getDrawable();
            // getFontMetricsInt(null) returns the recommended line spacing, used for both width
            // and height; later calls reuse these bounds even if the paint changes.
            d.setBounds(new Rect(0, 0, paint.getFontMetricsInt(null), paint.getFontMetricsInt(null)));
            drawableRef = new WeakReference<Drawable>(d);
        }
        return d;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        Drawable d = loadDrawable(paint);

        Rect bounds = d.getBounds();
        // Copying the paint's own metrics means the span leaves the line height at that of plain
        // text.
        if (fm != null) {
            FontMetricsInt pfm = new FontMetricsInt();
            paint.getFontMetricsInt(pfm);
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }

        // The advance width equals the drawable's width.
        return bounds.right;
    }

    private static final char ELLIPSIS[] = {'\u2026'};
    private static final char TWO_DOT_LEADER[] = {'\u2025'};

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        String imgName = text.toString().substring(start, end);
        // Ranges starting with an ellipsis or two-dot leader, the characters used when text is
        // ellipsized, are drawn as plain text.
        if (ELLIPSIS[0] == imgName.charAt(0) || TWO_DOT_LEADER[0] == imgName.charAt(0)) {

            canvas.save();
            canvas.drawText(imgName, x, y, paint);
            canvas.restore();
            return;
        }
        Drawable d = loadDrawable(paint);
        canvas.save();
        FontMetricsInt pfm = new FontMetricsInt();
        paint.getFontMetricsInt(pfm);
        // Baseline y plus the negative ascent gives the top of the text, where the drawable's
        // top-left corner is placed.
        int transY = y + pfm.ascent;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
