/*
 * Hosts tabs built from MallRadioButton cells in a LinearLayout strip inside a horizontal or
 * vertical scroll view; an attribute read in the constructor chooses which, once. Every tab added
 * gets one shared listener. When a tab becomes checked, that listener unchecks every other cell,
 * records the checked index and cell, tells the caller's CheckedChangeListener and scrolls that
 * tab toward the middle. onLayout rebuilds a per-tab list of child bounds that the scrolling
 * reads, and setTabChecked defers the scroll to the next layout when that list is not yet long
 * enough.
 */
package com.weldania.smsdk.myview.mall;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;

import java.util.ArrayList;
import java.util.List;

public class MallTabLayout extends FrameLayout {

    private View parentView;
    private ViewGroup tabParentView;
    private LinearLayout mTabStrip;
    /**
     * The fraction of the viewport that the checked tab's centre aims for; 0.5 is the middle, and
     * it is used on both axes.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * tab中item 右间距
     */
    private float rightMargin;
    /**
     * The cells sit in separate parents rather than one RadioGroup, so single selection is kept by
     * hand here. Unchecking the others re-enters this listener with isChecked false, which does
     * nothing.
     */
    CompoundButton.OnCheckedChangeListener rbCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tab = mTabStrip.getChildAt(i);
                    if (tab == null || !(tab instanceof MallRadioButton)) {
                        continue;
                    }
                    MallRadioButton mallTab = (MallRadioButton) tab;
                    if (mallTab.getRadioButton() != buttonView) {
                        mallTab.setChecked(false);
                    } else {
                        mTabChecked = i;
                        mCurrentTab = mallTab;
                    }

                }
                if (changeListener!=null){
                    // mTabChecked now holds the index of the tab just checked, found by matching
                    // the inner RadioButton.
                    changeListener.tabChanged(mTabChecked,mCurrentTab);
                }
                scrollTabSelectedToCentre();
            }
        }
    };

    /**
     * 1 means vertical and 2 means horizontal; any value other than 2 gets a ScrollView.
     */
    private int tabOrientation;
    private static final int VERTICAL_TAB =1;
    private static final int HORIZONTAL_TAB =2;
    /**
     * Set when a tab is checked before its bounds are known; cleared once preparePositionData has
     * scrolled.
     */
    private boolean isNeedToScrollAfterLayout;
    /**
     * One entry per strip child, in child order, rebuilt on every layout.
     */
    private List<MallPositionData> mPositionDataList = new ArrayList<>();

    //监听器
    private CheckedChangeListener changeListener;
    public interface CheckedChangeListener{
        void tabChanged(int oldCheck,MallRadioButton checkedButton);
    }

    private MallRadioButton mCurrentTab;
    private int mTabChecked;

    public MallTabLayout(Context context) {
        this(context,null);
    }

    public MallTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MallTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(tabOrientation);

        // The scroll container is fixed here and holds only the strip.
        if (tabOrientation == HORIZONTAL_TAB){
            tabParentView = new HorizontalScrollView(context);
            tabParentView.setScrollBarSize(0);
            tabParentView.addView(mTabStrip,0,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
        }else{
            tabParentView = new ScrollView(context);
            tabParentView.setScrollBarSize(0);
            tabParentView.addView(mTabStrip,0,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
        }
        super.requestDisallowInterceptTouchEvent(true);
        super.addView(tabParentView,0,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MallTabLayoutStyle);

        // Orientation defaults to vertical; the right margin is in pixels and applies only to tabs
        // added with params.
        tabOrientation = typedArray.getInt(R.styleable.MallTabLayoutStyle_tab_orientation, VERTICAL_TAB);
        rightMargin = typedArray.getDimension(R.styleable.MallTabLayoutStyle_tabContentRightPadding, 0);
        typedArray.recycle();
    }

    /**
     * Dispatches on orientation, and anything other than horizontal scrolls vertically; exceptions
     * are logged and the scroll position is left as it was.
     */
    private void scrollTabSelectedToCentre(){
        try {
            switch (tabOrientation){
                case HORIZONTAL_TAB:
                    horizontalTabSelected();
                    break;
                default:
                    verticalTabSelected();
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionInfo(e));
        }
    }

    private void horizontalTabSelected() {
        try {
            HorizontalScrollView scrollView = (HorizontalScrollView) tabParentView;
            if (scrollView == null) {
                return;
            }
            // Does nothing until layout has filled the bounds list up to the checked index.
            if (mPositionDataList.size() <= 0 || (mTabChecked < 0 || mTabChecked >= mPositionDataList.size())) {
                return;
            }

            int currentTabChecked = Math.min(mPositionDataList.size() - 1, mTabChecked);
            MallPositionData current = mPositionDataList.get(currentTabChecked);

            // Subtracts the pivot share of the viewport width from the tab's centre. For example,
            // if horizontalCenter() gives 300 and the view is 200 px wide, the target is 300 - 100
            // = 200.
            float scrollTo = current.horizontalCenter() - scrollView.getWidth() * mScrollPivotX;
            scrollView.smoothScrollTo((int) scrollTo, 0);
        }catch (Exception e){

        }
    }

    private void verticalTabSelected() {
        try {
            ScrollView scrollView = (ScrollView) tabParentView;
            if (scrollView == null) {
                return;
            }
            if (mPositionDataList.size() <= 0 || (mTabChecked < 0 || mTabChecked >= mPositionDataList.size())) {
                return;
            }

            int currentTabChecked = Math.min(mPositionDataList.size() - 1, mTabChecked);
            MallPositionData current = mPositionDataList.get(currentTabChecked);

            // Same as the horizontal case, but using the viewport height and the tab's vertical
            // centre.
            float scrollTo = current.verticalCenter() - scrollView.getHeight() * mScrollPivotX;
            scrollView.smoothScrollTo(0, (int) scrollTo);
        }catch (Exception e){

        }
    }

    /**
     * Records each child's left, top, right and bottom in strip coordinates; a null child still
     * gets an entry so that list indices match child indices.
     */
    private void preparePositionData() {

        mPositionDataList.clear();
        int tabCount = mTabStrip.getChildCount();
        for (int i=0;i<tabCount;i++){
            MallPositionData data = new MallPositionData();
            View child = mTabStrip.getChildAt(i);
            if (child != null){
                data.mLeft = child.getLeft();
                data.mTop = child.getTop();
                data.mRight = child.getRight();
                data.mBottom = child.getBottom();
            }
            mPositionDataList.add(data);
        }

        // Finishes a scroll that setTabChecked could not do before layout; the flag is cleared
        // first so the scroll runs once.
        if (isNeedToScrollAfterLayout&&mPositionDataList.size()>0){
            isNeedToScrollAfterLayout = false;
            scrollTabSelectedToCentre();
        }
    }

    public void setOrientation(int orientation) {
        if (tabOrientation!=orientation){
            mTabStrip.setOrientation(orientation);
            requestLayout();
        }
    }

    public void addMallTab(@LayoutRes int tabLayoutResource, int width, int height){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        addMallTab(tabLayoutResource,layoutParams);
    }

    public void addMallTab(@LayoutRes int tabLayoutResource){
        addMallTab(tabLayoutResource,null);
    }

    /**
     * Inflates with no root, so the layout's top element must itself be a MallRadioButton;
     * anything else throws.
     */
    public void addMallTab(@LayoutRes int tabLayoutResource, LinearLayout.LayoutParams layoutParams){
        View tabView = View.inflate(getContext(),tabLayoutResource,null);
        if (tabView instanceof MallRadioButton){
            MallRadioButton mallRb =(MallRadioButton) tabView;
            addMallTab(mallRb,layoutParams);
        }else{
            throw new RuntimeException("wrong LayoutResource");
        }
    }

    /**
     * The layout's right margin fills in only when the given params have none; with null params
     * the strip's default params apply and no margin is added. The shared listener replaces any
     * listener set on the cell before.
     */
    public void addMallTab( MallRadioButton mallRb,  LinearLayout.LayoutParams layoutParams) {
        if (layoutParams!=null){
            if (layoutParams.rightMargin==0&&rightMargin!=0){
                layoutParams.rightMargin = (int) rightMargin;
            }
            mTabStrip.addView(mallRb,layoutParams);
        }else{
            mTabStrip.addView(mallRb);
        }

        mallRb.setTabCheckChangeListener(rbCheckedListener);
    }

    /**
     * Texts map to tabs by index: extra texts find no child and are skipped, and tabs beyond the
     * list keep their text.
     */
    public void setTabTexts(List<CharSequence> texts){

        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                if (mTabStrip.getChildAt(i)!=null&&mTabStrip.getChildAt(i) instanceof MallRadioButton){
                    MallRadioButton mallTabAt = (MallRadioButton) mTabStrip.getChildAt(i);
                    mallTabAt.setTabText(texts.get(i));
                }
            }
        }
    }

    public void setCheckedChangeListener(CheckedChangeListener listener){
        this.changeListener = listener;
    }

    /**
     * Out-of-range indexes are ignored. Checking the cell runs the shared listener, which tries to
     * scroll at once; if layout has not yet recorded that tab's bounds, the flag makes the next
     * layout scroll instead.
     */
    public void setTabChecked(int index) {
        if (index<0){
            return;
        }
        if (mTabStrip.getChildCount()<=index){
            return;
        }
        ((MallRadioButton)mTabStrip.getChildAt(index)).setChecked(true);
        //没有确定页数，等待布局完成再恢复
        isNeedToScrollAfterLayout = mPositionDataList.size()<=index;
    }

    public int getTabCount() {
        return mTabStrip.getChildCount();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are rebuilt after the children are placed, so scroll targets use fresh positions.
        preparePositionData();
    }

    /**
     * getChildAt returns null for an index out of range, so such calls do nothing.
     */
    public void hideRedPoint(int index) {
        if (mTabStrip.getChildAt(index)!=null&&mTabStrip.getChildAt(index) instanceof MallRadioButton){
            MallRadioButton mallTabAt = (MallRadioButton) mTabStrip.getChildAt(index);
            mallTabAt.hideRedPoint();
        }
    }


    public void showRedPoint(int index) {
        if (mTabStrip.getChildAt(index)!=null&&mTabStrip.getChildAt(index) instanceof MallRadioButton){
            MallRadioButton mallTabAt = (MallRadioButton) mTabStrip.getChildAt(index);
            mallTabAt.showRedPoint();
        }
    }
}
