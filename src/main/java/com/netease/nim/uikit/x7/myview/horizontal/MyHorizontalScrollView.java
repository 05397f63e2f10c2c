/*
 * A horizontal swipe row for a group list: a left drag past a threshold snaps the scroll to
 * rightLayoutWidth to reveal trailing actions, and other releases snap back to zero. When an open
 * happens the row's MyTeamBean goes into the rightSlideSet shared with the adapter, so setHoder
 * and setHoderAndBean have to be called before the user swipes. An optional "variable" child,
 * named by attribute, widens its own children as the drag passes rightLayoutWidth and is restored
 * on open. The view tag is set to mark whether that child is shown or dismissed.
 */
package com.netease.nim.uikit.x7.myview.horizontal;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.adapter.X7MyJoinTeamAdapter;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyHorizontalScrollView extends HorizontalScrollView {

    public static final String TAG = "MyHorizontalScrollView";
    private boolean isLeft = true;
    private int rightLayoutWidth = dp2px(getContext(), 188.0F);  //右边view的宽度
    private int leftLayoutWidth;
    /**
     * Minimum left-drag distance in pixels that opens the row once a release has already passed
     * the 20dp tap threshold.
     */
    private int range = AppContextHolder.dpToPx(10);
    private int downX, moveX, dx;
    /**
     * state is only ever STATE_NO_SHOW (closed, scrolled to 0) or STATE_ALL_SHOW (open, scrolled
     * to rightLayoutWidth).
     */
    private int STATE_NO_SHOW = -1, STATE_ALL_SHOW = 1, state = STATE_NO_SHOW;
    X7MyJoinTeamAdapter.X7MyJoinTeamHolder holder;
    Set<MyTeamBean> rightSlideSet;
    MyTeamBean myTeamBean;
    @IdRes
    private int variableLayoutId;
    private View variableView;
    private ViewGroup.LayoutParams layoutParams;
    private int variableWidth;
    /**
     * Original widths of the variable view's children, by index, so the widening can be measured
     * from them and undone later.
     */
    private List<Integer> childArray;
    public final String TAG_SHOW_VARIABLE_VIEW = "TAG_SHOW_VARIABLE_VIEW", TAG_DISMISS_VARIABLE_VIEW = "TAG_DISMISS_VARIABLE_VIEW";


    public MyHorizontalScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Width and range attributes are read with getInteger, so they are raw pixel counts with no
     * dimension conversion. Only attributes actually present are visited, which leaves the field
     * defaults in place for the rest.
     */
    private void init(Context context, AttributeSet attrs){
        if(attrs == null){//代码中创建时没有自定义属性
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRecyclerViewItem);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.MyRecyclerViewItem_left_width) {
                leftLayoutWidth = a.getInteger(attr, leftLayoutWidth);
            }
            if (attr == R.styleable.MyRecyclerViewItem_right_width) {
                rightLayoutWidth = a.getInteger(attr, dp2px(getContext(), 188.0F));
            }
            if (attr == R.styleable.MyRecyclerViewItem_move_range) {
                range = a.getInteger(attr, dp2px(getContext(), 10.0F));
            }
            if (attr == R.styleable.MyRecyclerViewItem_variable_layout_id) {
                variableLayoutId = a.getResourceId(attr, 0);
            }

        }
        a.recycle();
    }



    /**
     * Runs lazily on the first move event, not at construction, because findViewById needs the
     * children to be inflated first.
     */
    private void initVariableParams() {
        if (variableLayoutId == 0) { return; }
        variableView = findViewById(variableLayoutId);
        if (variableView == null) { return; }
        layoutParams = variableView.getLayoutParams();
        variableWidth = layoutParams.width;
        if (variableView instanceof ViewGroup) {
            int childCount = ((ViewGroup) variableView).getChildCount();
            // size() reports the child count however many items have been added, and the loop
            // below fills one entry per child so get(i) lines up.
            childArray = new ArrayList<Integer>() {
                @Override
                public int size() {
                    return childCount;
                }
            };
            int childWidth;
            for (int i = 0; i < childCount; i++) {
                childWidth = ((ViewGroup) variableView).getChildAt(i).getLayoutParams().width;
                // A negative width is MATCH_PARENT or WRAP_CONTENT, not a real size, so the
                // minimum width is stored instead; before API 16 getMinimumWidth is not available
                // and 52dp is used.
                if (childWidth < 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        childWidth = ((ViewGroup) variableView).getChildAt(i).getMinimumWidth();
                    } else {
                        childWidth = AppContextHolder.dpToPx(52);
                    }
                }
                childArray.add(childWidth);
            }
        }

    }

    /**
     * Reads the metrics of the default display through WindowManager into a new DisplayMetrics.
     */
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Puts the variable view and each child back to the widths saved in initVariableParams, then
     * tags the row as showing that view.
     */
    private void resetVariableLayout() {
        if (variableView != null && layoutParams != null) {
            layoutParams.width = variableWidth;
            variableView.setLayoutParams(layoutParams);
            setTag(TAG_SHOW_VARIABLE_VIEW);
            if (childArray != null) {
                int size = childArray.size();
                if (size > 0) {
                    ViewGroup.LayoutParams lp;
                    for (int i = 0; i < size; i++) {
                        lp = ((ViewGroup) variableView).getChildAt(i).getLayoutParams();
                        lp.width = childArray.get(i);
                        ((ViewGroup) variableView).getChildAt(i).setLayoutParams(lp);
                    }
                }
            }
        }
    }

    public static int dp2px(Context context, float dp) {
        // 返回适配屏幕的像素
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    public void setRightLayoutWidth(int rightLayoutWidth) {
        this.rightLayoutWidth = rightLayoutWidth;
    }

    public void setLeftLayoutWidth(int leftLayoutWidth) {
        this.leftLayoutWidth = leftLayoutWidth;
    }

    public void setRange(int range) {
        this.range = range;
    }

    /**
     * Closes the row without animation; an adapter can call this when rebinding a recycled row so
     * it does not appear open.
     */
    public void apply() {
        state = STATE_NO_SHOW;
        this.scrollTo(0, 0);
    }

    public void reSetState () {
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming DOWN is what makes this view receive the following MOVE and UP events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getRawX();
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = (int) ev.getRawX();
            // A downX of 0 means no DOWN was recorded, so the drag is measured from the current
            // point.
            if (downX == 0) { downX = moveX; }
            // Positive dx is a left drag. The variable layout follows the absolute distance on
            // every move, and moves of 20dp or less are not passed on to the scroll view.
            dx = downX - moveX;
            setVariableWithChildLayout(Math.abs(dx));
            if (Math.abs(dx) <= AppContextHolder.dpToPx(20)) { return false;}
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            if (moveX == 0 || dx == 0 || downX == 0) {
                state = STATE_NO_SHOW;
                this.scrollTo(0, 0);
                return false;
            }
            // At density 3, 20dp is 60 pixels, so a release after a drag of 60 pixels or less
            // counts as a tap and the row closes.
            if (Math.abs(dx) <= AppContextHolder.dpToPx(20)) {//当无效滑动为item的点击事件
                state = STATE_NO_SHOW;
                this.scrollTo(0, 0);
                return false;
            }
            // 关闭或者打开右侧布局
            if (dx > 0) {//向左滑
                // With range 30px, a 200px left drag passes both checks, so the bean is recorded
                // and the row scrolls to rightLayoutWidth (564px for 188dp at density 3). A
                // shorter drag closes the row, which can only happen when range exceeds 20dp.
                if (dx >= range && (state == STATE_NO_SHOW || state == STATE_ALL_SHOW)) {
                    state = STATE_ALL_SHOW;
                    rightSlideSet.add(myTeamBean);
                    this.scrollTo(rightLayoutWidth, 0);
                } else if (dx < range && (state == STATE_NO_SHOW || state == STATE_ALL_SHOW)) {
                    state = STATE_NO_SHOW;
                    this.scrollTo(0, 0);
                }
            } else { //向右滑
                if (state == STATE_ALL_SHOW) {
                    state = STATE_NO_SHOW;
                    this.scrollTo(0, 0);
                }
            }
            // Clears the gesture values so the next gesture can tell when its DOWN was missed.
            downX = 0;
            moveX = 0;
            dx = 0;
            if (state == STATE_NO_SHOW) {
                this.scrollTo(0, 0);
                this.setTag(TAG_DISMISS_VARIABLE_VIEW);
            } else { resetVariableLayout(); }
            return true;
        }
        if (state == STATE_NO_SHOW && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP)) {
            this.scrollTo(0, 0);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Null arguments leave the earlier holder or bean in place, so a partial update does not clear
     * the row's data.
     */
    public void setHoderAndBean(X7MyJoinTeamAdapter.X7MyJoinTeamHolder holder, MyTeamBean myTeamBean){
       if (holder != null)
           this.holder = holder;
       if (myTeamBean != null)
           this.myTeamBean = myTeamBean;
    }

    /**
     * Supplies the set that successful opens write into; it has to be set before an open gesture
     * reaches the add call.
     */
    public void setHoder(X7MyJoinTeamAdapter.X7MyJoinTeamHolder holder, Set<MyTeamBean> rightSlideSet){
        this.holder = holder;
        this.rightSlideSet = rightSlideSet;
    }

    /**
     * HorizontalScrollView 实现可变布局
     * @param dx 滑动距离
     */
    public void setVariableWithChildLayout(int dx) {
        if (variableLayoutId == 0) {
            return;
        }
        if (variableView == null) {
            initVariableParams();
            return;
        }
        if (variableView instanceof ViewGroup) {
            ViewGroup.LayoutParams lp = variableView.getLayoutParams();
            int width = dx;
            if (width < rightLayoutWidth && lp.width > rightLayoutWidth) {
                width = lp.width;
            }
            if (width > rightLayoutWidth) {
                int childCount = ((ViewGroup) variableView).getChildCount();
                int changeWidth = (width - rightLayoutWidth) / childCount;

                View childView = null;
                ViewGroup.LayoutParams childLp;
                for (int i = 0; i < childCount; i++) {
                    childView = ((ViewGroup) variableView).getChildAt(i);
                    childLp = childView.getLayoutParams();
                    childLp.width = changeWidth + childArray.get(i);
                    childView.setLayoutParams(childLp);
                }
                lp.width = width;
            }
        }
    }

}
