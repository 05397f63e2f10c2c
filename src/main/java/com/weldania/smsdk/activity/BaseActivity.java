/*
 * Frames a subclass's own layout inside a shared base layout with a title bar and a scroll view,
 * sizes that frame for the current orientation and sends title-bar clicks to the overridable
 * onLeftClick and onRightClick. initViews sets the base content view, then initTitleViews inflates
 * getLayoutId into the frame and looks up rootLayout. adaptLayoutToOrientation needs rootLayout,
 * so those two calls must stay in that order.
 */
package com.weldania.smsdk.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.utils.AppUtils2;

//基础的Activity
public abstract class BaseActivity extends BaseActivitySDK implements View.OnClickListener {

    protected RelativeLayout rootLayout;
    // title的根布局
    protected View titleLayout;
    protected FrameLayout contentFrame;
    protected RelativeLayout contentLayout;
    protected ScrollView scrollView;
    protected int contentWidth;
    //title 名称
    protected TextView titleView;
    //右侧Textview
    protected TextView rightTextView;
    // 右侧图片+文字布局
    private LinearLayout rightLayout;
    //左侧的返回图标
    private ImageView leftImage;
    //右侧按钮
    protected Button rightButton;
    // 为true时显示居中图片，隐藏标题文字和左右两侧
    protected boolean showCenterTitle = false;
    public boolean showFullTitle = false;

    public void setTitleOptions(boolean showFullTitle, boolean showCenterTitle) {
    }

    // 屏幕处在横向还是纵向
    protected boolean isLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from BaseActivitySDK.onCreate after the system onCreate, so setContentView happens
     * inside this hook rather than in onCreate itself.
     */
    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.x7_activity_base);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        initTitleViews();
        adaptLayoutToOrientation();
        // This assignment replaces any preferences value a subclass set before initViews.
        preferences = AppManager.getInstance().getPrefs();
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Landscape locks landscape and makes the frame as tall as the display and 1.278 times as
     * wide: a 1080 px tall display gives a 1380 px wide frame. Portrait locks portrait, uses 0.9
     * of the display width and sets the scroll view height to 1.1 times the display width minus 40
     * dp: a 1080 px width gives a 972 px frame and 1188 px minus 40 dp. Any other orientation
     * value leaves both sizes as they are, and contentWidth keeps the resulting frame width.
     */
    protected void adaptLayoutToOrientation() {
        int screenOrientation = getResources().getConfiguration().orientation;
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        //横屏
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rootLayoutParams.width = (int) (display.getHeight() * 1.278);
            rootLayoutParams.height = display.getHeight();
            //竖屏
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootLayoutParams.width = (int) (display.getWidth() * 0.9);
            contentLayoutParams.height = (int) (display.getWidth() * 1.1 - AppUtils2.dp2px(40));
        }
        rootLayout.setLayoutParams(rootLayoutParams);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        scrollView.setLayoutParams(contentLayoutParams);
        contentWidth = rootLayoutParams.width;
    }

    protected double getWidthRatio() {
        return 0.62;
    }

    protected void initTitleViews() {
        contentFrame = (FrameLayout) findViewById(R.id.fra_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        titleLayout = findViewById(R.id.layout_title);
        // Inflating with a null parent drops the layout_ attributes of the subclass layout's root,
        // so the frame's default layout params apply to it.
        contentFrame.addView(getLayoutInflater().inflate(getLayoutId(), null));
        leftImage = (ImageView) findViewById(R.id.iv_title_left);
        leftImage.setOnClickListener(this);
        ImageView centerImage = (ImageView) findViewById(R.id.iv_title_centre);
        rightButton = (Button) findViewById(R.id.btn_title_right);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getTitleText());
        rightTextView = (TextView) findViewById(R.id.tv_title_right);
        rightLayout = (LinearLayout) findViewById(R.id.ll_title_right);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        // showCenterTitle is read only here, so a subclass must set it before initViews runs from
        // onCreate. It shows the centre image and hides the title text, the back icon and the
        // right layout.
        if (showCenterTitle) {
            centerImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            leftImage.setVisibility(View.INVISIBLE);
            setRightLayoutVisible(false);
        }
        ImageView temp = new ImageView(this);
        temp.setImageResource(0);

    }

    /**
     * getTitleText fills the title text, and getLayoutId supplies the subclass content placed in
     * the frame.
     */
    protected abstract String getTitleText();

    public abstract int getLayoutId();

    public void onLeftClick() {
        closeScreen(this);
    }

    public void hideContentPadding() {
        contentFrame.setPadding(0, 0, 0, 0);
    }

    /**
     * Without an icon, the compound drawables and padding are cleared. The right text view is
     * hidden either way, so the right button and the right text are shown one at a time.
     */
    public void setRightButton(String text, boolean showIcon) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
        if (!showIcon) {
            rightButton.setCompoundDrawables(null, null, null, null);
            rightButton.setPadding(0, 0, 0, 0);
        }
        rightTextView.setVisibility(View.GONE);
    }

    /**
     * Registering this activity as click listener lets a tap reach onRightClick through onClick.
     */
    public void setRightText(String text) {
        rightLayout.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        rightTextView.setText(text);
    }

    /**
     * Hiding uses INVISIBLE, so the right layout keeps its space in the title bar; the listener is
     * attached only when showing.
     */
    public void setRightLayoutVisible(boolean visible) {
        if (visible) {
            rightLayout.setVisibility(View.VISIBLE);
            rightLayout.setOnClickListener(this);
        } else {
            rightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The default does nothing; subclasses override it for the right-side title action.
     */
    public void onRightClick() {

    }

    public void closeScreen(BaseActivity activity) {
        activity.finish();
    }

    /**
     * Only the back icon, the right layout and the right text are routed; clicks on rightButton
     * are not handled here.
     */
    public void onClick(View view) {
        if (view == leftImage) {
            onLeftClick();
        }

        if (view == rightLayout || view == rightTextView) {
            onRightClick();
        }

    }

    public void onBackAction() {
        closeScreen(this);
    }
}
