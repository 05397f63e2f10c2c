/*
 * Animates a turntable spin over sectorCount sectors. rotateTo sets the total step count to
 * startIndex full turns plus the target index. A ValueAnimator then counts from 0 to that total
 * using an ease-in, ease-out curve. Each time the value modulo sectorCount changes, the listener
 * gets onStep, and at the end it gets onFinish with the final sector. After the end, the target
 * and current positions go back to -1.
 */
package com.weldania.smsdk.frames.mall;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.animation.Interpolator;

import com.weldania.base.utils.LogUtils;

public class TurntableController {
    private final int sectorCount;//格子数目
    private int targetPosition = -1;//目标位置 index
    private int startIndex;//旋转圈数
    private int totalSteps;//总steps
    private int currentPosition = -1;
    private int duration;//转的动画时长
    private SpinListener listener;

    public TurntableController(int sectorCount, int startIndex, int duration, @NonNull SpinListener Listener) {
        this.sectorCount = sectorCount;
        this.startIndex = startIndex;
        this.duration = duration;
        this.listener = Listener;
    }

    private void startSpin() {
        // Example: when no target is set (-1) or the step total is 0 or less, the error is logged
        // and nothing spins.
        if (targetPosition < 0 || listener == null || totalSteps <= 0) {
            Log.e("TurnTable", "TurnTable error,maybe following errors occur:" +
                    "1.finalPosition less than zero 2.callback have NOT set 3.initailize param less than zero");
            return;
        }

        try {
            ValueAnimator animator = ValueAnimator.ofInt(0, totalSteps);
            animator.setDuration(duration);
            animator.setInterpolator(new SpinInterpolator());
            animator.addUpdateListener(animation -> {
                // Example: with 8 sectors, startIndex 3 and a target of 5, the total is 29 steps,
                // and the last value 29 % 8 lands on sector 5.
                int realPos = ((int) animation.getAnimatedValue()) % sectorCount;
                if (currentPosition != realPos) {
                    // On the first step of each spin, from is -1.
                    listener.onStep(currentPosition, realPos);
                    currentPosition = realPos;
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a non-null animated value resets the positions, so the next rotateTo
                    // starts from -1.
                    if (animator.getAnimatedValue() != null) {
                        int resultIndex = (int) animator.getAnimatedValue();
                        listener.onFinish(resultIndex % sectorCount);
                        targetPosition = -1;
                        currentPosition = -1;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } catch (Exception e) {
            listener.onFail();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    public void rotateTo(int position) {
        targetPosition = position;
        totalSteps = startIndex * sectorCount + targetPosition;
        startSpin();
    }


    /**
     * 缓动插值器，无回弹
     */
    class SpinInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float x) {
            // The curve speeds up as 4x² until x reaches 0.4, then slows down as 2x−x². Both
            // pieces give 0.64 at 0.4, and the second gives 1 at x = 1.
            if (x > 0 && x < 0.4) {
                return 4 * x * x;
            } else {
                return 2 * x - x * x;
            }
        }
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * While idle, targetPosition is -1, so the total computed here is one step short of whole
     * turns. rotateTo recomputes it in any case.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        totalSteps = this.startIndex * sectorCount + targetPosition;
    }

    /**
     * Every callback does nothing by default, so a subclass overrides only the ones it needs.
     */
    public static abstract class SpinListener {

        public void onStart() {
        }

        public void onStep(int from, int to) {
        }

        public void onFinish(int currentPos) {
        }

        public void onFail() {
        }
    }
}
