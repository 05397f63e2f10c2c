/*
 * Measures a FlowLayout with an AT_MOST width of 1000 and an unbounded height, holding two 100 by
 * 40 children. It must take the full 1000 px offered, and its height must be one row of 40.
 */
package com.netease.nim.uikit.x7.myview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flow of the bag result's thanks: laid out in a wrap_content width, as wide as offered. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void wrapContentWidthKeepsChildrenThatFitOnOneLine() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        for (int i = 0; i < 2; i++) {
            View child = new View(RuntimeEnvironment.getApplication());
            child.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
            flow.addView(child);
        }
        // The two children need 200 px, well within 1000, so they stay on one line.
        flow.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(1000, flow.getMeasuredWidth());
        assertEquals(40, flow.getMeasuredHeight());
    }
}
