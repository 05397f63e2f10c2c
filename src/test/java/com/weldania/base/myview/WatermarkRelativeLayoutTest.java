/*
 * Draws a WatermarkRelativeLayout through a parent FrameLayout into a bitmap, as a window would
 * draw it. It then checks that some pixel in the layout's area is not fully zero. The layout has
 * no background, so a non-zero pixel there comes from the watermark.
 */
package com.weldania.base.myview;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.weldania.base.utils.WatermarkDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The pay screen's watermark layout, drawn by its parent as a window draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkRelativeLayoutTest {

    @Test
    public void watermarkShowsOnALayoutWithoutBackground() {
        Context context = RuntimeEnvironment.getApplication();
        WatermarkRelativeLayout layout = new WatermarkRelativeLayout(context);
        WatermarkDrawer drawer = new WatermarkDrawer();
        drawer.setColor(255, 0, 0, 0);
        layout.setWatermark(drawer, "10001  ", new Rect());
        FrameLayout parent = new FrameLayout(context);
        // The layout is 200 by 100, the upper half of the 200 by 200 parent.
        parent.addView(layout, 200, 100);
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        parent.measure(spec, spec);
        // Measure and layout must run before draw; otherwise the child has no size and draws
        // nothing.
        parent.layout(0, 0, 200, 200);

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));

        // Only the top 100 rows, the layout's own area, are read; the stride of 200 is the
        // bitmap's width.
        int[] pixels = new int[200 * 100];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 100);
        int ink = 0;
        for (int pixel : pixels) {
            // OR-ing all pixels gives non-zero as soon as any pixel has any bit set; a freshly
            // created ARGB_8888 bitmap starts as all zeros.
            ink |= pixel;
        }
        assertNotEquals(0, ink);
    }
}
