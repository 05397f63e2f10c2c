/*
 * Draws a rounded download button on top of a ProgressBar. The background drawable is swapped
 * according to progress, a filled shape grows from the left edge, and a centered label is drawn
 * over it. onLayout derives radius, circleBounds, cornerRadii and unitWidth (one percent of the
 * width) from the measured size. onDraw then picks a label by progressState and calls drawByState,
 * which draws a left arc, a rounded bar, or a full bar with a gray right tip, depending on how far
 * the fill reaches. Callers set the state, label text, size text and colors through the setters.
 */
package com.weldania.x7market.component_base.myview.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.number.NumberUtils;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.utils.ArrayUtils;

/**
 * 下载进度条
 */

public class HorizontalDownloadProgressBar extends ProgressBar {
    /**
     * State codes read by onDraw: STATE_PROGRESS draws downloadProgressText, the other listed
     * codes draw a fixed string resource, and any other value skips the custom drawing and leaves
     * only super.onDraw.
     */
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_CONTINUE = 2;
    public static final int STATE_INSTALL = 3;
    public static final int STATE_DOWNLOAD = 4;
    public static final int STATE_OPEN = 5;
    public static final int STATE_UPDATE = 6;
    public static final int STATE_WAIT = 7;
    public static final int STATE_RETRY = 8;
    public static final int STATE_START = 15;
    /**
     * Label size in sp; scaledTextSize converts it to px when the paints are built.
     */
    private float textSize = 15;
    private Paint textPaint, sizePaint;
    private Paint barPaint;
    private Path path;
    /**
     * Half the sweep, in degrees, of the gray tip drawn at the right end; 0 means not yet set for
     * the current run.
     */
    private int arcSweep = 0;
    private int progressState = STATE_DOWNLOAD;
    private int progressTextColor = Color.parseColor("#4599E9");
    private int progressBarColor = Color.parseColor("#ff9900");
    private int progressTextSize = 18;
    private int progressMinHeight = 20;
    private int progressMinWidth = 30;
    /**
     * Half the view height once onLayout has run; before that it is a 50dp default from
     * initPaints.
     */
    private int radius;
    /**
     * Pixels per progress unit: one percent of the measured width, so progress is treated as
     * 0..100 when placing the fill.
     */
    private double unitWidth;
    private RectF circleBounds, rightArcBounds, fillBounds;
    /**
     * Radii in x,y pairs for top-left, top-right, bottom-right and bottom-left: only the left
     * corners are rounded, so the bar's right end is square.
     */
    private float[] cornerRadii;
    private String downloadProgressText;
    private int measuredWidth;
    private String gameSizeDesc;
    private boolean progressBarGradient = false;

    public HorizontalDownloadProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initPaints();
    }

    /*
   * 读取用户配置
   * */
    private void readAttributes(AttributeSet attrs) {
        // Each attribute falls back to the field's current value when the layout does not set it.
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.x7base_HorizontalDownloadProgressBar);
        progressTextColor = attributes.getColor(R.styleable.x7base_HorizontalDownloadProgressBar_progress_text_color, progressTextColor);
        progressTextSize = (int) attributes.getDimension(R.styleable.x7base_HorizontalDownloadProgressBar_progress_text_size, progressTextSize);
        // The paint's size comes from textSize (sp), so a size set in the layout goes there too.
        textSize = attributes.getDimension(R.styleable.x7base_HorizontalDownloadProgressBar_progress_text_size, AppContextHolder.spToPx(textSize)) / getResources().getDisplayMetrics().scaledDensity;
        progressBarColor = attributes.getColor(R.styleable.x7base_HorizontalDownloadProgressBar_progress_bar_color, progressBarColor);
        progressMinHeight = (int) attributes.getDimension(R.styleable.x7base_HorizontalDownloadProgressBar_progress_min_height, progressMinHeight);
        progressMinWidth = (int) attributes.getDimension(R.styleable.x7base_HorizontalDownloadProgressBar_progress_min_width, progressMinWidth);
        attributes.recycle();
    }

    /*
    * 初始化
    * */
    private void initPaints() {
        // The 50dp radius is only a default; the null check keeps refreshPaints from replacing
        // bounds that onLayout already sized from the real height.
        if (circleBounds == null) {
            radius = AppContextHolder.dpToPx(50);
            circleBounds = new RectF(0, 0, radius * 2, radius * 2);
        }

        //文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The size comes from textSize via scaledTextSize, so setTextSize changes the label size
        // once paints are rebuilt.
        textPaint.setTextSize(scaledTextSize(progressTextSize));

        //大小说明画笔
        sizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sizePaint.setTextSize(AppContextHolder.dpToPx(10));

        //路径
        path = new Path();
        //可点击
        setClickable(true);

        //进度条画笔
        barPaint = new Paint();
        barPaint.setColor(progressBarColor);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setAntiAlias(true);

        //路径描画
        path.moveTo(radius, radius);
        cornerRadii = new float[]{
                radius, radius,
                0, 0,
                0, 0,
                radius, radius,};
    }

    /*
    * 屏幕dp值转为px值
    * */
    private int dpToPx(int size) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
        // 0.5 = 8.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics()) + 0.5f);
    }

    /*
    * 按sp值换算文字大小
    * */
    private int scaledTextSize(int defaultSize) {
        return AppContextHolder.spToPx(textSize);
    }

    private int measureHeight(int mMeasureSpecHeight) {
        // Height is the text line height plus 10dp. Taking the max with min(spec,
        // progressMinHeight) means the text height is never cut. Example: 24px text at density 2
        // gives 44; with spec 100 and minimum 20, the result stays 44.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + dpToPx(10);
        height = Math.max(height, Math.min(mMeasureSpecHeight, progressMinHeight));
        return height;
    }

    private int measureWidth(int width) {
        // Width is the available spec width, but never less than progressMinWidth.
        width = Math.max(progressMinWidth, width);
        return width;
    }

    /*
    * 画进度条
    * */
    private void drawProgress(Canvas canvas) {
        drawByState(canvas);
        drawText(canvas, downloadProgressText);

        // On reaching max, the state switches to STATE_INSTALL after this frame, and a redraw is
        // posted one second later so the install label appears.
        if (getProgress() == getMax()) {
            postInvalidateDelayed(1000);
            progressState = STATE_INSTALL;
        }
    }

    private void drawProgressWithText(Canvas canvas, String text) {
        drawByState(canvas);
        drawText(canvas, text);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void drawByState(Canvas canvas) {
        int progress = getProgress();
        //设置进度背景
        if (progress == 0 || progress == 100) {
            // At 0 or 100 no fill shape is drawn. Resetting arcSweep lets the next partial run
            // start a fresh right tip.
            arcSweep = 0;
            int background;
            if (progressBarGradient) {
                background = R.drawable.x7base_green_bg;
            } else {
                background = R.drawable.x7base_btn_green_radius_bg;
            }
            setBackgroundResource(background);
        } else {
            // Partial progress: a gray background, and the path is cleared before the fill shape
            // is added again.
            setBackgroundResource(R.drawable.x7base_btn_gray_50_radius_bg);
            path.reset();

            int left = radius;
            // left is the part of the left semicircle not yet covered. Example: width 400, radius
            // 20, progress 3 gives unitWidth 4 and left = 20 - 12 = 8, so drawLeftArc is used.
            left -= (int) (unitWidth * getProgress());
            int distance = 0;
            LogUtils.log("111111");
            if (left <= 0) {//中间及右半边
                distance = (int) (unitWidth * getProgress());
                if (distance <= radius) {
                    distance = radius;
                    LogUtils.log("22222222");
                }
                // Past measuredWidth - radius the fill has entered the right cap. With width 400
                // and radius 20, progress 50 (distance 200) draws a plain bar, and progress 97
                // (distance 388 > 380) draws the right-arc variant.
                if (distance > measuredWidth - radius) {
                    drawRightArc(distance, canvas, 15);
                    LogUtils.log("333333333");
                } else {
                    drawFilledBar(distance, canvas);
                    LogUtils.log("444444444");
                }
            } else {//左半边
                LogUtils.log("55555555");
                drawLeftArc(15, canvas, left);
            }
        }
    }


    //左半边弧
    private void drawLeftArc(int minSweep, Canvas canvas, int left) {
        double ratio = 0;
        int strokeGap = 0;
        try {
            // The ratio is rounded to 2 decimals; on failure, 0.5 is used. With left 5 and radius
            // 20: ratio = 0.25, acos gives about 37.76 after scaling, truncated to 37, doubled to 74.
            ratio = NumberUtils.divideSafely(left, radius, 2);
        } catch (Exception e) {
            e.printStackTrace();
            ratio = 0.5;
        }
        strokeGap = (int) (Math.acos(ratio) * 90.0 / Math.PI) * 2;

        // The angle is clamped to [minSweep, 90]. The arc starts at 180 - angle and sweeps twice the
        // angle, so it stays centered on the left edge.
        if (strokeGap <= minSweep) strokeGap = minSweep;

        if (strokeGap >= 90) strokeGap = 90;
        int startAngle = 180 - strokeGap;
        // The arc lies on the left circle, with 180 degrees at its leftmost point. Filling the
        // open arc paints the circular segment left of its chord, which grows as left shrinks.
        path.addArc(circleBounds, startAngle, strokeGap * 2);
        //绘制路径
        canvas.drawPath(path, barPaint);
    }

    //绘制中间条
    private void drawFilledBar(int distance, Canvas canvas) {
        // Spans from the left edge to distance at full height, with a rounded left end and a
        // square right end.
        RectF rect = new RectF(0, 0, distance, radius * 2);
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        canvas.drawPath(path, barPaint);
    }

    //右半边弧
    private void drawRightArc(int distance, Canvas canvas, int a) {
        // Paints the whole bar in the bar color, then covers the unfilled part of the right cap
        // with a gray segment.
        barPaint.setColor(progressBarColor);

        // fillBounds and rightArcBounds are created once and updated from measuredWidth on each
        // draw.
        if (fillBounds == null) {
            fillBounds = new RectF();
        }
        fillBounds.set(0, 0, measuredWidth, radius * 2);

        // 绘制圆角矩形
        canvas.drawRoundRect(fillBounds, radius, radius, barPaint);
        //绘制弧
        barPaint.setColor(Color.parseColor("#cccccc"));
        // How far the fill has gone into the right cap. Example: radius 20 and itemDistance 8 give
        // ratio 0.4; acos scaled by 90/PI is about 33.2, truncated to 33, then doubled to 66. Near
        // the cap's start the ratio is near 0, giving 90; near the end it is near 1, clamped up to
        // 15.
        double itemDistance = Math.abs(distance - (measuredWidth - radius));//弧与矩形顶点距离
        double ratio = 0;
        int gap;
        try {
            ratio = NumberUtils.divideSafely(itemDistance, radius, 2);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("3 jieguan jingdu e:" + e.toString());
            ratio = 0.5;
        }
        gap = (int) (Math.acos(ratio) * 90.0 / Math.PI) * 2;//弧间隙角度
        if (gap <= 15) gap = 15;
        if (gap >= 90) gap = 90;
        // arcSweep is set on first use and afterwards only gets smaller until progress is 0 or
        // 100 again, so the gray tip never grows back while drawing.
        if (gap <= arcSweep || arcSweep == 0) {
            arcSweep = gap;
        }
        if (rightArcBounds == null)
            rightArcBounds = new RectF();
        // Bounds of the right end's circle, flush with the right edge.
        rightArcBounds.set(measuredWidth - 2 * radius, 0, measuredWidth, 2 * radius);

        // The sweep is centered on 0 degrees, the rightmost point. With useCenter false and a fill
        // style, this paints the segment between the arc and its chord.
        canvas.drawArc(rightArcBounds,
                360 - arcSweep,
                arcSweep * 2,
                false,
                barPaint);
        // Restores the bar color so later fills do not come out gray.
        barPaint.setColor(progressBarColor);
    }

    /*
    * 绘制文字描述
    * */
    private void drawText(Canvas canvas, String text) {
        // A zero-percent label is shown as 0.01%.
        if ("0%".equals(text) || "0.0%".equals(text) || "0.00%".equals(text)) {
            text = "0.01%";
        }
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        int availableHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        textPaint.setColor(progressTextColor);
        sizePaint.setColor(progressTextColor);

        final int textWidth = (int) textPaint.measureText(text);
        // ascent is negative, so this sum is usually negative, and subtracting half of it pushes
        // the baseline down to center the text. Example: ascent -28 and descent 7 give -21; with
        // height 60, startY = 30 - (-10) = 40.
        final int textHeight = (int) (textPaint.descent() + textPaint.ascent());
        // The size suffix applies only in STATE_DOWNLOAD and only when ArrayUtils.isNotEmpty
        // accepts the one-element array holding gameSizeDesc.
        if (progressState == STATE_DOWNLOAD && ArrayUtils.isNotEmpty(new String[]{gameSizeDesc})) {
            String sizeText = " (" + gameSizeDesc + "MB)";
            final int sizeTextWidth = (int) sizePaint.measureText(sizeText);
            final int totalValuetWidth = textWidth + sizeTextWidth;
            // Label and suffix are centered as one block; the 2dp gap between them is not counted
            // in the width.
            final int startX = availableWidth / 2 - totalValuetWidth / 2;
            final int startY = availableHeight / 2 - textHeight / 2;
            canvas.drawText(text, startX, startY, textPaint);
            canvas.drawText(sizeText, startX + textWidth + AppContextHolder.dpToPx(2), startY, sizePaint);
        } else {
            final int startX = availableWidth / 2 - textWidth / 2;
            final int startY = availableHeight / 2 - textHeight / 2;
            canvas.drawText(text, startX, startY, textPaint);
        }

        canvas.restore();
    }

    /*
    * 设置进度显示状态
    * */
    public void setProgressState(int state) {
        this.progressState = state;
        // Schedules a redraw so the label for the new state appears.
        postInvalidateDelayed(10);
    }

    public int getProgressState() {
        return progressState;
    }

    /**
     * Rebuilds the paints and the path from the current textSize, progressBarColor and radius.
     * Bounds already set by onLayout are kept.
     */
    public void refreshPaints() {
        initPaints();
    }

    /**
     * Value in sp; the paints are rebuilt right away.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        refreshPaints();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured size first. When neither dimension is AT_MOST, that result stays
        // as it is.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.AT_MOST) {
            //高度和宽度都需要计算的时候调用
            widthSize = measureWidth(widthSize);
            heightSize = measureHeight(heightSize);
            this.setMeasuredDimension(widthSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //只有高度不固定的时候进入
            heightSize = measureHeight(heightSize);
            this.setMeasuredDimension(widthSize, heightSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = measureWidth(widthSize);
            this.setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Geometry tied to the height is recomputed only when layout changes, while width and
        // unitWidth are refreshed on every pass.
        if (changed) {
            radius = getMeasuredHeight() / 2;
            circleBounds = new RectF(0, 0, radius * 2, radius * 2);
            path.reset();
            //move转变路径，按照矩形
            path.moveTo(radius, radius);
            cornerRadii = new float[]{
                    radius, radius,
                    0, 0,
                    0, 0,
                    radius, radius,};
        }
        measuredWidth = getMeasuredWidth();
        unitWidth = 0.01 * measuredWidth;

        super.onLayout(changed, left, top, right, bottom);
    }

    /*
   * 绘制
   * */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        try {
            // Each state picks the label drawn over the same progress-dependent fill.
            switch (progressState) {
                case STATE_PROGRESS:
                    drawProgress(canvas);
                    break;
                case STATE_DOWNLOAD:
                    drawProgressWithText(canvas, AppContextHolder.getString(R.string.x7base_ordinary_downLoad));
                    break;
                case STATE_INSTALL:
                    drawProgressWithText(canvas, AppContextHolder.getString(R.string.x7base_ordinary_install));
                    break;
                case STATE_CONTINUE:
                    drawProgressWithText(canvas, AppContextHolder.getString(R.string.x7base_ordinary_continue));
                    break;
                case STATE_OPEN:
                    drawProgressWithText(canvas, AppContextHolder.getString(R.string.x7base_ordinary_open));
                    break;
                case STATE_START:
                    drawProgressWithText(canvas, AppContextHolder.getString(R.string.x7base_ordinary_start));
                    break;
                case STATE_RETRY:
                    drawProgressWithText(canvas, AppContextHolder.getString(R.string.x7base_ordinary_retry));
                    break;
                case STATE_WAIT:
                    drawProgressWithText(canvas, AppContextHolder.getString(R.string.x7base_ordinary_wait));
                    break;
                case STATE_UPDATE:
                    drawProgressWithText(canvas, AppContextHolder.getString(R.string.x7base_ordinary_update));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("下载进度条HorizontalDownloadProgressBar重绘出错：" + e);
        }
        canvas.restore();
        // ProgressBar's own drawing runs after the custom content.
        super.onDraw(canvas);
    }

    /**
     * The text is used only in STATE_PROGRESS, and no redraw is scheduled here.
     */
    public void setDownloadProgressText(String downloadProgressText) {
        this.downloadProgressText = downloadProgressText;
    }

    /**
     * 设置颜色
     *
     * @param progressBarColor
     */
    public void setProgressBarColor(int progressBarColor) {
        // The paint is updated too, so the new color shows on the next draw.
        this.progressBarColor = progressBarColor;
        barPaint.setColor(progressBarColor);
    }

    /**
     * 设置进度条背景
     *
     * @param bool
     */
    public void setProgressBarGradient(boolean bool) {
        // Only affects the background chosen at progress 0 or 100.
        this.progressBarGradient = bool;
    }

    /**
     * 设置大小
     */
    public void setGameSizeDesc(String gameSizeDesc) {
        // Drawn as a suffix such as " (12MB)" beside the label in STATE_DOWNLOAD.
        this.gameSizeDesc = gameSizeDesc;
    }
}
