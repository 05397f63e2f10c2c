package com.weldania.x7market.component_base.myview.other;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.view.View;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.x7market.component_base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The download button's bar, as a layout sets it up (its text measured as a device measures it). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = X7SDKApplication.class)
public class HorizontalDownloadProgressBarTest {

    @Test
    public void theLayoutsTextSizeSizesTheText() {
        HorizontalDownloadProgressBar bar = new HorizontalDownloadProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.progress_text_size, "30sp").build());
        int atMost = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        bar.measure(atMost, atMost);
        // a wrapped bar is one text line high plus 10dp
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(AppContextHolder.spToPx(30));
        assertEquals((int) (text.descent() - text.ascent()) + AppContextHolder.dpToPx(10), bar.getMeasuredHeight());
    }
}
