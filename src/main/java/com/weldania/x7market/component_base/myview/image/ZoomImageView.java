/*
 * A full-screen image viewer that draws its drawable through a Matrix it owns. It fits the image
 * to the view on the first layout pass that has a drawable, then lets the user pinch, double-tap
 * and drag it. Touch events go first to a tap and long-press detector, then to a
 * ScaleGestureDetector that drives onScale, and last to onTouch's own code. That code pans a
 * zoomed image, or drags an unzoomed one downward to dismiss it. When setThumbInfo gives a
 * thumbnail's screen position and size, layout works out start scales and offsets that
 * animateEnter and animateExit use to grow the view out of, and shrink it back into, that
 * thumbnail while fading the background of the grandparent ViewPager. A registered PictureWatcher
 * is told when loading should start, when the viewer ends, and when a save is asked for.
 */
package com.weldania.x7market.component_base.myview.image;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.weldania.base.utils.LogUtils;

public class ZoomImageView extends SafeImageView implements ViewTreeObserver.OnGlobalLayoutListener, ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    /**
     * Set once the fit scale and centering have been applied in onGlobalLayout, so later layout
     * passes leave the user's zoom alone. It stays false while there is no drawable, so layout
     * tries again.
     */
    private boolean laidOut = false;

    /**
     * 最小缩放比例，双击放大比例，最大缩放比例
     */
    public float minScale;
    /**
     * midScale and maxScale are 2x and 4x minScale. All three stay 0 until layout, which
     * onDoubleTap checks before it zooms.
     */
    private float midScale, maxScale;

    /**
     * Single transform for the drawable, and every change is pushed with setImageMatrix. Every
     * postScale passes equal factors for both axes and nothing rotates, so its X scale is the zoom
     * level.
     */
    private Matrix drawMatrix;

    private ScaleGestureDetector scaleDetector;

    /**
     * Pointer count seen on the previous event. A change re-seeds the last focus, so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;
    /**
     * Focus of the previous move event. After ACTION_UP, 0,0 serves as the marker for "not set".
     */
    private float lastFocusX, lastFocusY;
    /**
     * System touch slop in pixels; movement shorter than this never starts a drag.
     */
    private int touchSlop;
    /**
     * True from the move that passes shouldStartDrag until the next ACTION_UP.
     */
    private boolean dragging = false;
    private GestureDetector gestureDetector;
    private PictureWatcher pictureWatcher;
    /**
     * When true, the image still has to be loaded: double-tap zoom is blocked and layout asks the
     * watcher to start loading.
     */
    private boolean needsLoading = false;
    /**
     * Scale factors that the whole view uses at the thumbnail end of the enter and exit
     * animations, computed as the thumbnail-cover size divided by the displayed image size.
     */
    private float startScaleX;
    private float startScaleY;
    /**
     * Screen point the view animates to or from: the thumbnail's center when location is given,
     * otherwise the view's center.
     */
    private int pivotX;
    private int pivotY;
    /**
     * Set when the viewer is a page of a ViewPager. It skips the enter animation, makes the exit
     * immediate and limits drags to panning a zoomed image.
     */
    private boolean inViewPager;
    /**
     * Read as x at index 0 and y at index 1.
     */
    private int[] location;//缩略图在屏幕中的位置
    private boolean animateEnter;
    private int thumbWidth;
    private int thumbHeight;
    private float downX;
    private float downY;
    private Activity activity;
    /**
     * Size the full image would have if scaled to cover the thumbnail with its aspect ratio kept.
     * It equals the thumbnail size when the aspect ratios match.
     */
    private int fitWidth;
    private int fitHeight;
    /**
     * View translation at the thumbnail end of the animations, from the image center to
     * pivotX/pivotY.
     */
    private int transX;
    private int transY;
    /**
     * True while a double-tap ScaleRunnable is running. It blocks a second double tap and the
     * release handling after a drag.
     */
    private boolean animating;

    /**
     * @param context 上下文
     * @param attrs   属性集
     * @brief 功能：构造函数
     */
    public ZoomImageView(Context context, AttributeSet attrs) {
        // The three-argument constructor already sets activity. The context must be an Activity,
        // or the cast throws ClassCastException.
        this(context, attrs, 0);
        activity = (Activity) context;
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;

        drawMatrix = new Matrix();
        // With the MATRIX scale type, the ImageView draws through drawMatrix instead of doing its
        // own fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        // The view is its own touch listener; onTouch feeds both detectors and then runs the drag
        // logic.
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Returning false leaves the events inside a double tap to the rest of onTouch,
                // while onDoubleTap does the zoom.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (null != activity) {
                    if (location != null) {
                        // When zoomed in, this first recomputes the thumbnail start scale and
                        // offset from the current zoom, so the exit shrinks from what is on
                        // screen.
                        prepareZoomOrigin();
                    }
                    animateExit();
                }
                return true;
            }

            /**
             * 双击事件
             */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zooms only when no zoom animation is running, the image is loaded and layout has
                // set the scales. Below midScale a tap zooms to midScale; at or above it, back to
                // minScale. Example: minScale 0.5 gives midScale 1.0, so a tap at 0.5 goes to 1.0
                // and the next tap returns to 0.5.
                if (!animating && !needsLoading && midScale != 0 && minScale != 0) {
                    if (getDrawableScale() < midScale) {
                        postDelayed(new ScaleRunnable(midScale), 16);
                    } else {
                        postDelayed(new ScaleRunnable(minScale), 16);
                    }
                    // ScaleRunnable clears this once it lands on the target scale.
                    animating = true;
                }
                return true;
            }

            /**
             * 长按事件
             */
            @Override
            public void onLongPress(MotionEvent e) {
                // A watcher must be registered before the first long press.
                pictureWatcher.onSavePicture();
            }
        });
    }

    /**
     * 使图片不留空白
     */
    private void constrainTranslation() {
        // Removes gaps on axes where the image covers the view and centers the image on axes where
        // it doesn't. It is called after each scale change, so zooming out never leaves the image
        // off-center.
        RectF rectF = getDrawableRectF();
        float transX = 0, transY = 0;
        int width = this.getWidth();
        int height = this.getHeight();
        /**
         * 图片宽度大于View的宽度
         */
        if (rectF.width() >= width) {
            //左边有空隙时
            if (rectF.left > 0) {
                transX = -rectF.left;
            }
            //右边有空隙时
            if (rectF.right < width) {
                transX = width - rectF.right;
            }
        }
        //图片高度大于View的高度
        if (rectF.height() >= height) {
            //上空隙
            if (rectF.top > 0) {
                transY = -rectF.top;
            }
            //下空隙
            if (rectF.bottom < height) {
                transY = height - rectF.bottom;
            }
        }
        //图片宽度小于View宽度，水平居中
        if (rectF.width() < width) {
            // Example: view width 1080 and image from 100 to 640 (width 540) give transX = 540 -
            // (640 - 270) = 170, which moves the image to 270..810, centered.
            transX = (width >> 1) - (rectF.right - rectF.width() / 2.0f);
        }
        //图片高度小于View高度，垂直居中
        if (rectF.height() < height) {
            transY = (height >> 1) - (rectF.bottom - rectF.height() / 2.0f);
        }

        drawMatrix.postTranslate(transX, transY);
    }

    /**
     * 返回当前图片经matrix变换后的区域
     */
    private RectF getDrawableRectF() {
        // Maps the drawable's intrinsic bounds through drawMatrix. With no drawable, an empty
        // rectangle at the origin is mapped, giving a zero-size result at the matrix translation.
        Matrix matrix = drawMatrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        matrix.mapRect(rectF);
        return rectF;
    }

    /**
     * 边界的检测
     */
    private void clampTranslation() {
        // Like constrainTranslation, but it only closes gaps on axes where the image is strictly
        // larger than the view and never centers. It is used while panning, where the pan code has
        // already zeroed movement on axes that fit.
        RectF rectF = getDrawableRectF();
        float transX = 0, transY = 0;
        int width = this.getWidth();
        int height = this.getHeight();
        //图片宽度大于View的宽度
        if (rectF.width() > width) {
            //左边有空隙时
            if (rectF.left > 0) {
                transX = -rectF.left;
            }
        }
        //右边有空隙时
        if (rectF.width() > width) {
            if (rectF.right < width) {
                transX = width - rectF.right;
            }
        }

        //图片高度大于View的高度
        if (rectF.height() > height) {
            //上空隙
            if (rectF.top > 0) {
                transY = -rectF.top;
            }
        }
        //下空隙
        if (rectF.height() > height) {
            if (rectF.bottom < height) {
                transY = height - rectF.bottom;
            }
        }
        // Snapping an edge exactly to 0 or to the view size matters, because onTouch compares
        // rectF.left == 0 and rectF.right == getWidth() to hand sideways swipes to the ViewPager.
        drawMatrix.postTranslate(transX, transY);
    }

    /**
     * 判断是否是拖动
     */
    private boolean shouldStartDrag(float x, float y) {
        // x and y are the movement since the last focus. Zoomed in, any move longer than the touch
        // slop starts a drag; at fit scale only a mainly downward move does. Example: slop 8 with
        // x = 3, y = 10 gives distance 10.4, downward and steeper than sideways, so true; x = -10,
        // y = 3 is false.
        double distance = Math.sqrt(x * x + y * y);

        if (getDrawableScale() > minScale) {
            return distance > touchSlop;
        } else {
            //未放大时，只有以向下为主的滑动才判定为拖动
            if (y > 0 && y > Math.abs(x) && distance > touchSlop) {
                return true;
            }
        }
        return false;
    }

    /**
     * These values are read in onGlobalLayout, so they take effect only when set before the first
     * layout pass that finds a drawable.
     */
    public void setThumbInfo(boolean inViewPager, boolean needsLoading, boolean animateEnter, int[] location, int thumbWidth, int thumbHeight) {
        this.inViewPager = inViewPager;
        this.needsLoading = needsLoading;
        this.animateEnter = animateEnter;
        this.location = location;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    /**
     * Used before an exit while zoomed in. The start scales are recomputed against the current
     * zoom instead of minScale, transX/transY become the offset from the image center to the
     * thumbnail center, and the view pivot moves to the image center so the shrink happens around
     * the visible image. At or below minScale, the values from layout are kept.
     */
    public void prepareZoomOrigin() {
        if (getDrawable() != null) {
            if (getDrawableScale() > minScale) {
                startScaleX = (float) fitWidth / ((getDrawable().getIntrinsicWidth()) * getDrawableScale());
                startScaleY = (float) fitHeight / ((getDrawable().getIntrinsicHeight()) * getDrawableScale());
                RectF rectF = getDrawableRectF();
                transX = (int) (pivotX - rectF.centerX());
                transY = (int) (pivotY - rectF.centerY());
                setPivotX(rectF.centerX());
                setPivotY(rectF.centerY());
            }
        }
    }

    public void resetToFit() {
        // Multiplying by minScale divided by the current scale brings the zoom back to exactly
        // minScale around the view center; constrainTranslation then re-centers.
        drawMatrix.postScale(minScale / getDrawableScale(), minScale / getDrawableScale(), getWidth() >> 1, getHeight() >> 1);
        constrainTranslation();
        setImageMatrix(drawMatrix);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added here and removed on detach. onGlobalLayout itself ignores every
        // pass after the first one that finds a drawable.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver obs = getViewTreeObserver();
        if (obs != null) {
            obs.removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (laidOut) {
                return;
            }
            // Without a drawable nothing happens and laidOut stays false, so the fit is done on a
            // later layout pass.
            Drawable drawable = getDrawable();
            if (drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                int viewWidth = this.getWidth();
                int viewHeight = this.getHeight();

                // The four cases pick the scale that fits the whole image inside the view,
                // enlarging small images as well. Example: a 2000x1000 image in a 1080x1920 view
                // is wider but shorter, so scale = 1080 / 2000 = 0.54.
                float scale = 1.0f;
                //图片宽度大于view的宽度，高度小于view的高度
                if (width >= viewWidth && height < viewHeight) {
                    scale = 1.0f * viewWidth / width;
                }
                //图片宽度大于view的宽度，高度大于view的高度
                if (width >= viewWidth && height >= viewHeight) {
                    scale = Math.min((1.0f * viewWidth / width), (1.0f * viewHeight / height));
                }
                //图片宽度小于view的宽度，高度小于view的高度
                if (width < viewWidth && height < viewHeight) {
                    scale = Math.min((1.0f * viewWidth / width), (1.0f * viewHeight / height));
                }
                //图片宽度小于view的宽度，高度大于view的高度
                if (width < viewWidth && height >= viewHeight) {
                    scale = 1.0f * viewHeight / height;
                }

                minScale = scale;
                midScale = minScale * 2;
                maxScale = minScale * 4;

                //将图片移动到view的中间
                int translateX = viewWidth / 2 - width / 2;
                int translateY = viewHeight / 2 - height / 2;
                drawMatrix.postTranslate(translateX, translateY);

                drawMatrix.postScale(scale, scale, viewWidth >> 1, viewHeight >> 1);
                setImageMatrix(drawMatrix);

                laidOut = true;

                if (location != null) {
                    // The pivot is the thumbnail's center on screen, and transX/transY are the
                    // offset from the view's center to it, which is where the view starts when
                    // shrunk onto the thumbnail.
                    pivotX = location[0] + thumbWidth / 2;
                    pivotY = location[1] + thumbHeight / 2;
                    transX = pivotX - (viewWidth) / 2;
                    transY = pivotY - (viewHeight) / 2;

                    float aspectRatio = width / (float) height;
                    // When the aspect ratios differ, fitWidth/fitHeight cover the thumbnail: the
                    // image's longer side overflows and the other side matches the thumbnail. A
                    // square image takes the thumbnail's longer side. Example: a 2000x1000 image
                    // (ratio 2) over a 200x200 thumbnail gives 400x200.
                    if (aspectRatio > (float) thumbWidth / thumbHeight || aspectRatio < (float) thumbWidth / thumbHeight) {
                        if (width > height) {
                            fitWidth = (int) (thumbHeight * aspectRatio);
                            fitHeight = thumbHeight;
                        } else {
                            if (width < height) {
                                fitHeight = (int) (thumbWidth * (height / (float) width));
                                fitWidth = thumbWidth;
                            } else {
                                if (thumbWidth < thumbHeight) {
                                    fitWidth = (int) (thumbHeight * aspectRatio);
                                    fitHeight = thumbHeight;
                                } else {
                                    fitHeight = (int) (thumbWidth * (height / (float) width));
                                    fitWidth = thumbWidth;
                                }
                            }
                        }
                    } else {
                        fitWidth = thumbWidth;
                        fitHeight = thumbHeight;
                    }

                    // Continuing the example, 400 / (2000 * 0.54) and 200 / (1000 * 0.54) both
                    // come to about 0.37, so the start scale is uniform.
                    startScaleX = (float) fitWidth / ((width) * minScale);
                    startScaleY = (float) fitHeight / ((height) * minScale);
                    // If the image still has to load, is not in a pager and animation was asked
                    // for, the view grows from the thumbnail and loading starts when the animation
                    // ends. Otherwise it just shows and loading starts at once.
                    if (needsLoading) {
                        if (animateEnter && !inViewPager) {
                            animateEnter();
                        } else {
                            setVisibility(View.VISIBLE);
                            pictureWatcher.onStartLoading();
                        }
                    } else {
                        setVisibility(View.VISIBLE);
                    }
                    if (!inViewPager) {
                        return;
                    }
                    // The ViewPager is expected two levels up, and only then is its background
                    // made black.
                    if (!(getParent().getParent() instanceof ViewPager)) {
                        return;
                    }
                    ViewPager mVpPicture = (ViewPager) getParent().getParent();
                    mVpPicture.setBackgroundColor(Color.BLACK);
                } else {
                    // Without a thumbnail, the view's own center is the pivot, and transX/transY
                    // keep their existing values.
                    pivotX = this.getWidth() / 2;
                    pivotY = this.getHeight() / 2;
                    //没有下载图片
                    if (!needsLoading) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.VISIBLE);
                        pictureWatcher.onStartLoading();
                        if (!(getParent().getParent() instanceof ViewPager)) {
                            return;
                        }
                        ViewPager mVpPicture = (ViewPager) getParent().getParent();
                        mVpPicture.setBackgroundColor(Color.BLACK);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void animateEnter() {
        try {
            // Animates the view's own scale and translation from the thumbnail values set in
            // layout back to identity, over 250 ms with a decelerating curve; drawMatrix is not
            // touched.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, startScaleX, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, startScaleY, 1f);
            ObjectAnimator translateX = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, transX, 0f);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, transY, 0f);
            scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float scale = (float) animation.getAnimatedValue("scaleX");
                        // Background alpha follows scale progress as 255 * (scale - start) / (1 -
                        // start). Example: start 0.37 and scale 0.685 give 0.5, so alpha is 127.
                        int alpha = (int) (255 * ((scale - startScaleX) / (1f - startScaleX)));
                        ViewPager mVpPicture = (ViewPager) getParent().getParent();
                        if (mVpPicture == null) {
                            return;
                        }
                        mVpPicture.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.error(LogUtils.getStackTrace(e));
                    }
                }
            });

            // Animate everything together
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY, translateX, translateY);
            set.setDuration(250);//动画持续时间
            // 减速插值器
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The view is made visible as the animation starts, not before.
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Loading starts only once the view reaches full size, and the background
                        // then ends fully black.
                        pictureWatcher.onStartLoading();
                        ViewPager mVpPicture = (ViewPager) getParent().getParent();
                        if (mVpPicture == null) {
                            return;
                        }
                        mVpPicture.setBackgroundColor(Color.BLACK);
                    } catch (Exception e) {
                        LogUtils.error(LogUtils.getStackTrace(e));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void animateExit() {
        try {
            // Without a drawable, or inside a pager, the activity finishes at once with no window
            // transition.
            if (getDrawable() == null) {
                pictureWatcher.onEndLoading();
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            if (inViewPager) {
                pictureWatcher.onEndLoading();
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            if (location == null) {
                startScaleX = 0;
                startScaleX = 0;
            } else {
                // The thumbnail shows a center crop at its own aspect ratio. The bitmap is
                // therefore center-cropped to that ratio and swapped in before shrinking, so the
                // final frame matches the thumbnail.
                int width = 0, height = 0;
                int cropWidth = 0, cropHeight = 0;
                Bitmap bitmap;
                RectF rectF = null;
                try {
                    bitmap = drawableToBitmap();
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    rectF = getDrawableRectF();
                    if (thumbWidth == fitWidth && thumbHeight == fitHeight) {
                        cropWidth = 0;
                        cropHeight = 0;
                    } else {
                        // Example: a 2000x1000 bitmap and a 200x200 thumbnail are wider than tall,
                        // so a 1000x1000 crop is taken from x = 500, y = 0. Integer division
                        // rounds the crop size down.
                        if (width > height) {
                            cropWidth = height * thumbWidth / thumbHeight;
                            cropHeight = height;
                        } else {
                            if (width < height) {
                                cropHeight = width * thumbHeight / thumbWidth;
                                cropWidth = width;
                            } else {
                                if (thumbWidth < thumbHeight) {
                                    cropWidth = height * thumbWidth / thumbHeight;
                                    cropHeight = height;
                                } else {
                                    cropHeight = width * thumbHeight / thumbWidth;
                                    cropWidth = width;
                                }
                            }
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
                            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                                setImageBitmap(cropBitmap);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The new, smaller drawable is mapped by the same matrix from the same origin.
                // dx/dy move its center back to where the image's center was before the crop.
                RectF croppedRect = getDrawableRectF();
                float dx = rectF.centerX() - croppedRect.centerX();
                float dy = rectF.centerY() - croppedRect.centerY();
                // At fit scale, the shift is then adjusted so the cropped image stays inside the
                // left or right edge, or, when neither side is crossed, the bottom edge. The
                // fallbacks either align it with the old right edge or leave it unmoved when the
                // uncropped image already reached past that side.
                if (getDrawableScale() <= minScale) {
                    if (croppedRect.left + dx < 0) {
                        if (rectF.right - cropWidth < 0) {
                            dx = rectF.right - croppedRect.right;
                        } else {
                            dx += 0 - (croppedRect.left + dx);
                        }
                    } else if (croppedRect.right + dx > ZoomImageView.this.getWidth()) {
                        if (rectF.left + cropWidth > ZoomImageView.this.getWidth()) {
                            dx = 0;
                        } else {
                            dx -= croppedRect.right + dx - ZoomImageView.this.getWidth();
                        }
                    } else if (croppedRect.bottom + dy > ZoomImageView.this.getHeight()) {
                        if (rectF.top + cropHeight > ZoomImageView.this.getHeight()) {
                            dy = 0;
                        } else {
                            dy -= croppedRect.bottom + dy - ZoomImageView.this.getHeight();
                        }
                    }
                }
                drawMatrix.postTranslate(dx, dy);
                setImageMatrix(drawMatrix);
            }

            // From the current (possibly shifted) image, this works out the view translation back
            // to the thumbnail center and pivots the view's scale on the image center.
            RectF rectF = getDrawableRectF();
            transX = (int) (pivotX - rectF.centerX());
            transY = (int) (pivotY - rectF.centerY());
            setPivotX(rectF.centerX());
            setPivotY(rectF.centerY());

            // Runs the enter animation backwards, from identity to the thumbnail scale and offset.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, startScaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, startScaleY);
            ObjectAnimator translateX = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, transX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, transY);
            scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue("scaleX");
                    ViewPager mVpPicture = (ViewPager) getParent().getParent();
                    if (mVpPicture == null) {
                        return;
                    }
                    int backgroundAlpha = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The alpha is scaled from the background's alpha as read on each frame,
                        // not from a fixed start. Below KitKat the read is skipped and the base
                        // alpha is 0.
                        backgroundAlpha = mVpPicture.getBackground().getAlpha();
                    }
                    int alpha = (int) (backgroundAlpha * ((scale - startScaleX) / (1f - startScaleX)));
                    mVpPicture.setBackgroundColor(Color.argb(alpha, 0, 0, 0));

                }
            });
            // Animate everything together
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY, translateX, translateY);
            set.setDuration(250);//动画持续时间
            // 减速插值器
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the view has shrunk onto the thumbnail, the watcher is told loading
                    // ended and the activity closes without a window transition.
                    pictureWatcher.onEndLoading();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * drawable转化为bitmap
     */
    public Bitmap drawableToBitmap() {
        try {
            // A BitmapDrawable hands back its own bitmap; any other drawable is drawn into a new
            // ARGB_8888 bitmap of its intrinsic size. The result is null when there is no drawable
            // or drawing fails.
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return null;
            }
            //Drawable转化为bitmap
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            //获取图片宽高
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            //创建bitmap对象
            Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);//设置drawable的大小
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
        }
        return null;
    }

    public float getDrawableScale() {
        // Reads only MSCALE_X, which relies on the uniform, rotation-free scaling noted at
        // drawMatrix.
        float[] values = new float[9];
        drawMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        //若图片为空
        if (getDrawable() == null)
            return true;
        //缩放的比例
        float drawableScale = getDrawableScale();
        float factor = detector.getScaleFactor();//手势缩放的比例

        //手势放大或者缩小
        if ((drawableScale < maxScale && factor > 1.0f) || (drawableScale > minScale && factor < 1.0f)) {
            //越界处理
            if (drawableScale * factor < minScale) {
                factor = minScale / drawableScale;
            }
            if (drawableScale * factor > maxScale) {
                factor = maxScale / drawableScale;
            }

            // Scales around the fingers' focus point, then constrainTranslation closes gaps or
            // centers.
            drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            constrainTranslation();
            setImageMatrix(drawMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on sending onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the tap detector consumes an event, such as the second tap of a double tap, the
        // scale and drag handling below is skipped for it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // The scale detector sees every other event, and the drag code below still runs after it.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        //中心点X坐标
        float focusX = 0;
        //中心点Y坐标
        float focusY = 0;

        //当手指数量为多个时，中心点X坐标和Y坐标为所有手指的坐标除以手指数量
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }
        // Average over all pointers; with one finger this is simply that finger's position.
        focusX /= pointerCount;
        focusY /= pointerCount;

        //手指数量发生变化时需要重新设置lastFocusX和lastFocusY
        if (lastPointerCount != pointerCount) {
            lastFocusX = focusX;
            lastFocusY = focusY;
        }
        lastPointerCount = pointerCount;

        RectF rectF = getDrawableRectF();

        // getAction() carries the pointer index for secondary pointer down and up, so those events
        // match none of the cases. Only the first down, moves, the final up and cancel are
        // handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当图片放大时，不让ViewPager消耗Touch事件
                if ((rectF.width() > getWidth() + 0.01 || rectF.height() > getHeight() + 0.01)) {
                    if (getParent().getParent() instanceof ViewPager) {
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if ((rectF.width() > getWidth() + 0.01 || rectF.height() > getHeight() + 0.01)) {
                    if (getParent().getParent() instanceof ViewPager) {
                        // If the right edge already meets the view's right side and the finger
                        // moves left, or the left edge sits at 0 and the finger moves right, the
                        // pan can go no further. The pager may then intercept and change page;
                        // otherwise interception stays blocked.
                        if ((rectF.right == getWidth() && (focusX - downX) < 0) || (rectF.left == 0 && (focusX - downX) > 0)) {
                            getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                // After ACTION_UP zeroes the last focus, the first move is measured from the down
                // point.
                if (lastFocusX == 0 && lastFocusY == 0) {
                    lastFocusX = downX;
                    lastFocusY = downY;
                }
                //X和Y的偏移量
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;

                if (!dragging) {
                    dragging = shouldStartDrag(dx, dy);
                }

                // Single-finger drag only; multi-finger moves are left to the scale detector, and
                // pager pages only drag to pan a zoomed image.
                if (dragging && pointerCount == 1 && lastPointerCount == 1 && (!inViewPager || getDrawableScale() > (minScale + 0.1))) {
                    // Zoomed past minScale plus 0.1, this is a plain pan: any axis where the image
                    // fits stays still, and gaps are clamped.
                    if (getDrawableScale() > (minScale + 0.1)) {
                        if (rectF.width() <= getWidth()) {
                            dx = 0;
                        }
                        if (rectF.height() <= getHeight()) {
                            dy = 0;
                        }
                        drawMatrix.postTranslate(dx, dy);
                        clampTranslation();

                    } else {
                        // At fit scale, a downward drag shrinks the image a little on each move
                        // and fades the pager background by the total drag. Example: with view
                        // height 2000, a 20 px move scales by 0.99, and 500 px below the down
                        // point gives alpha 255 * 0.75 = 191.
                        if (focusY >= downY) {
                            float scale = 1f - (dy / getHeight());//向下拖动时随距离缩小图片并淡化背景
                            drawMatrix.postScale(scale, scale, focusX, focusY);
                            float percent = 1f - ((focusY - downY) / getHeight());
                            int alpha = (int) (255 * percent);
                            if ((getParent().getParent() instanceof ViewPager)) {
                                ViewPager mVpPicture = (ViewPager) getParent().getParent();
                                mVpPicture.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                            }
                        }
                        // At fit scale the image follows the finger in both directions once a drag
                        // has started.
                        drawMatrix.postTranslate(dx, dy);
                    }
                    setImageMatrix(drawMatrix);
                }
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Runs only on release at fit scale after a drag. A drag of 100 px or more
                    // below the down point closes the viewer; shorter drags spring back.
                    if (!animating && getDrawableScale() < (minScale + 0.1)) {
                        float endX = event.getX();
                        float endY = event.getY();
                        float upY = endY - downY;
                        // 下滑距离达到100时关闭界面
                        if (upY >= 100) {
                            // The exit values are recomputed from the shrunken image's current
                            // center and scale, so the exit goes on from where the drag left it.
                            transX = (int) (pivotX - rectF.centerX());
                            transY = (int) (pivotY - rectF.centerY());
                            startScaleX = ((float) fitWidth) / (getDrawable().getIntrinsicWidth() * getDrawableScale());
                            startScaleY = ((float) fitHeight) / (getDrawable().getIntrinsicHeight() * getDrawableScale());
                            animateExit();
                        } else {
                            // Undoes the finger's net movement, restores minScale, re-centers the
                            // image and makes the background opaque again.
                            drawMatrix.postTranslate(downX - endX, downY - endY);
                            drawMatrix.postScale(minScale / getDrawableScale(), minScale / getDrawableScale(), endX, endY);
                            constrainTranslation();
                            setImageMatrix(drawMatrix);
                            if ((getParent().getParent() instanceof ViewPager)) {
                                ViewPager mVpPicture = (ViewPager) getParent().getParent();
                                mVpPicture.setBackgroundColor(Color.BLACK);
                            }
                        }
                    }
                }
                // Resets the drag state; a zero last focus is the marker the next move checks.
                dragging = false;
                lastFocusX = 0;
                lastFocusY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Zeroing the count makes the next event re-seed the last focus.
                lastPointerCount = 0;
                break;
        }
        // The event is always consumed, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Animated double-tap zoom: every 16 ms it scales by a fixed step about the view center until
     * it reaches or passes the target, then corrects to the exact target.
     */
    private class ScaleRunnable implements Runnable {

        private final float targetScale; // 目标缩放倍数
        private final float zoomInStep = 1.07f;// 放大动作期间的步长
        private final float zoomOutStep = 0.93f;// 缩小动作期间的步长

        // 每次执行时按该步长缩放，直到达到目标缩放倍数
        private float step;

        /**
         * 构造方法初始化
         *
         * @param targetScale 目标缩放倍数
         */
        public ScaleRunnable(float targetScale) {
            this.targetScale = targetScale;
            // 当前的缩放若小于目标缩放，则步长为1.07
            if (getDrawableScale() < targetScale) {
                step = zoomInStep;
            }

            // 当前的缩放若大于目标缩放，则步长为0.93
            if (getDrawableScale() > targetScale) {
                step = zoomOutStep;
            }
        }

        @Override
        public void run() {
            // 通过矩阵不断缩放
            drawMatrix.postScale(step, step, getWidth() >> 1, getHeight() >> 1);
            // 控制边界
            constrainTranslation();
            // 将缩放矩阵设置到ImageView中
            setImageMatrix(drawMatrix);
            // 当前缩放倍数
            float currentScale = getDrawableScale();

            // 若当前处于放大动作，并且当前的缩放倍数小于目标缩放倍数，则递归调用ScaleRunnable处理
            if ((currentScale < targetScale && step > 1.0f)
                    // 若当前处于缩小动作，并且当前的缩放倍数大于目标缩放倍数，则递归调用ScaleRunnable处理
                    || (currentScale > targetScale && step < 1.0f)) {
                // Example: going from minScale 0.54 to midScale 1.08 is a ratio of 2. Since 1.07
                // to the 10th is about 1.97 and to the 11th about 2.10, 11 steps (about 176 ms)
                // run before the correction.
                postDelayed(this, 16);
            } else {
                // 将缩放值调整为目标倍数
                float scale = targetScale / currentScale;
                // 调整缩放倍数
                drawMatrix.postScale(scale, scale, getWidth() >> 1, getHeight() >> 1);
                // 控制边界
                constrainTranslation();

                // 将缩放矩阵设置到ImageView中
                setImageMatrix(drawMatrix);
                // 目标倍数为最小倍数时，重置图片位置
                if (!(targetScale > minScale) && !(targetScale < minScale)) {
                    resetToFit();
                }
                // 完成一次缩放之后的初始化，animating设置为false
                animating = false;
            }
        }
    }

    /**
     * 注册PictureWatcher接口回调
     */
    public void setOnPictureWatcherCallback(PictureWatcher pictureWatcher) {
        // Long press, layout with loading, and both animations call the watcher, so it should be
        // registered before the view lays out.
        this.pictureWatcher = pictureWatcher;
    }

    /**
     * Callbacks to the host. onStartLoading fires when the full image should start loading (after
     * the enter animation or at layout), onEndLoading just before the activity finishes, and
     * onSavePicture on long press.
     */
    public interface PictureWatcher {
        void onStartLoading();

        void onEndLoading();

        void onSavePicture();
    }


}
