/*
 * Slides a tab indicator horizontally from the previously chosen tab's left edge to the new tab's
 * left edge. Once the 200 ms slide ends, it sets the indicator text and moves the ViewPager to the
 * chosen page with smooth scrolling.
 */
package com.weldania.base.utils.anim;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;

public class TabIndicatorAnimation {
    private Animation indicatorAnimation;
    /**
     * Left edge of the last target tab, in pixels; 0 before the first slide.
     */
    private int lastX = 0;

    public void slideIndicatorTo(final TextView indicatorTextView,View tabView, final ViewPager tabViewPager, final int currentTabPosition,final String title) {
        try {
            if (indicatorAnimation!=null){
                // Only needed after the first call, when an earlier slide may still be running on
                // the indicator.
                indicatorTextView.clearAnimation();
            }
            // Example: with lastX 0 and a tab whose left is 240, the slide goes from 0 to 240 and
            // lastX becomes 240, so a later move to a tab at 120 slides from 240 back to 120.
            indicatorAnimation = new TranslateAnimation(lastX, tabView.getLeft(), 0, 0);
            indicatorAnimation.setDuration(200);
            indicatorAnimation.setFillAfter(true);
            indicatorTextView.startAnimation(indicatorAnimation);
            lastX = tabView.getLeft();
            indicatorAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The text and the page change wait for the slide's end, so a quick second tap
                    // replaces this listener's animation before it acts.
                    indicatorTextView.setText(title);
                    tabViewPager.setCurrentItem(currentTabPosition,true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e){
            LogUtils.error("顶部tab切换动画出错："+LogUtils.getExceptionInfo(e));
        }
    }
}
