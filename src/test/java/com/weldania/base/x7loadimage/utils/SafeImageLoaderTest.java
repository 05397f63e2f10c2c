/*
 * Initialises SafeImageLoader with a default configuration and asks it to display a drawable
 * resource URI in an ImageView whose id comes from View.generateViewId. The check reads back the
 * URI the loader links to that view, which is expected to begin with the requested URI.
 */
package com.weldania.base.x7loadimage.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An image view made in code, with an id generated at run time. */
@RunWith(RobolectricTestRunner.class)
public class SafeImageLoaderTest {

    @Test
    public void loadsIntoAViewWithAGeneratedId() {
        Context context = RuntimeEnvironment.getApplication();
        SafeImageLoader loader = SafeImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(context));
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());
        String uri = "drawable://" + android.R.drawable.ic_menu_gallery;

        loader.displayImage(uri, imageView);

        // startsWith rather than equals, since the stored value may carry a suffix after the URI.
        assertTrue(loader.getLoadingUriForView(imageView).startsWith(uri));
    }
}
