/*
 * Receives item events from the marquee adapter and updates the marquee views shared on the app
 * manager.
 */
package com.weldania.smsdk.app;

import android.view.View;
import android.widget.ImageView;

import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.adapter.MarqueeAdapter;

//跑马灯图片变化和跳转标志的回调
class LampContentListener implements MarqueeAdapter.MarqueeItemListener {
    LampContentListener(LampShowRunnable lampShowRunnable) {
        this.lampShowRunnable = lampShowRunnable;
    }

    final LampShowRunnable lampShowRunnable;

    @Override
    public void loadImage(String image) {
        // marqueeText keeps the last loaded image URL, so the same image is not reloaded while it
        // repeats; a null image leaves the current one in place.
        if (image != null && !image.equals(lampShowRunnable.appManager.marqueeText)) {
            //图片不为空，图片名字和上一个不一样，就显示图片
            GlideImageLoader.loadUrl(lampShowRunnable.appManager.currentActivity, image, lampShowRunnable.appManager.marqueeImage);
            lampShowRunnable.appManager.marqueeText = image;
        }
    }

    @Override
    public void setJump(String url) {
        ImageView arrow = lampShowRunnable.appManager.marqueeArrow;
        // Only the exact string "1" shows the arrow; null or any other value hides it with GONE,
        // so it takes no space.
        arrow.setVisibility("1".equals(url) ? View.VISIBLE : View.GONE);
    }
}
