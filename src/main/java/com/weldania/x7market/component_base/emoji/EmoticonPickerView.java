/*
 * Shows a horizontal strip of category tabs above a paged emoji panel: loadData builds one default
 * tab plus one tab per face category from the bridge, checks the first tab and scrolls it into
 * view. Each tab button's id equals its index in the tab container, and selectTab, updateTabStates
 * and the panel's selectGroup all use that index as the page number. Swipes in the panel come back
 * through onPageSelected2 to keep the checked tab in step, and refresh rebuilds the tabs when an
 * earlier load found no category data. setActivity, setWithSticker and setBackgroundForSDK affect
 * loading only if called before loadData.
 */
package com.weldania.x7market.component_base.emoji;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.bean.im.X7FaceListBean;
import com.weldania.x7market.component_base.myinterface.im.ImBitmapCallback;
import com.weldania.x7market.component_base.myview.im.EmojiButton;
import com.weldania.x7market.component_base.utils.BroadcastUtils;
import com.weldania.x7market.component_base.utils.MarketComponentBridge;
import com.weldania.x7market.component_base.utils.messaging.ImageUtil2;
import com.weldania.x7market.component_base.utils.im.sys.DensityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 表情选择器视图，布局：R.layout.x7base_emoji_layout
 * 使用方式：
 * 1、布局:R.layout.x7base_emoji_layout
 * 2、调用实例：loadData(EmojiSelectListener emojiSelectListener) 加载表情
 * 3、表情选择监听:EmojiSelectListener 重写onEmojiSelected（）生成自己的表情显示逻辑
 */

public class EmoticonPickerView extends LinearLayout implements EmojiPageListener {
    /**
     * Must be true before loading for any tabs to be built; when false, loadEmoticons returns at
     * once and showPicker resets the panel instead of selecting a tab.
     */
    private boolean withSticker;//是否设置表情贴纸
    private ViewPager viewPager;//分页主界面
    private LinearLayout tabContainer;//滚动表情选项卡view容器
    private HorizontalScrollView tabScroll;//表情选择卡控件
    private ImageView deleteButton;//删除按钮
    private Context context;
    /**
     * Starts at 0, so a first report of page 0 is ignored, which does no harm because loading
     * already checks tab 0.
     */
    private int currentPage;//当前页码
    /**
     * Bound to the main looper in init so icon updates from downloads and the scroll-into-view
     * polling run on the UI thread.
     */
    private Handler handler;//线程处理器
    private EmojiSelectListener listener;//表情监听器
    private EmojiPanel stickerPanel;//表情面板
    private Activity activity;
    private LinearLayout pluginContainer;
    private LinearLayout emojiLayout;
    /**
     * Read only when tab buttons are created, so it changes buttons built after
     * setBackgroundForSDK, not existing ones.
     */
    private boolean sdkStyle = false;
    //记录表情选择卡数量
    private int tabCount = 0;

    /**
     * Once tabs are built, later loadData calls only swap the listener, unless the face list is
     * empty; that case clears this flag and forces another build.
     */
    private boolean loaded = false;
    /**
     * Set when the face list came back empty; refresh then rebuilds the tabs once and clears it.
     */
    private boolean needsReload = false;
    /**
     * Scroll task still waiting for layout; kept so it can be cancelled on detach and restarted on
     * reattach, and cleared once it has run.
     */
    private Runnable pendingVisibleRunnable;

    /**
     * Tab ids are tab indexes, so the clicked view's id is also the page to show.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v.getId());
        }
    };

    public EmoticonPickerView(Context context) {
        super(context, null);
        init(context);
        bindViews();
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EmoticonPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the findViewById calls in bindViews find these
        // children.
        inflater.inflate(R.layout.x7base_emoji_layout, this);
    }

    public void loadData(EmojiSelectListener listener) {
        try {
            // A null or empty list means category data is not ready; a local broadcast asks for
            // it, and the default tab is still built below.
            List<X7FaceListBean> mList = MarketComponentBridge.getInstance().getX7UserFaceList();
            if (mList == null || mList.size() < 1) {
                BroadcastUtils.sendLocalBroadcast(activity, "BR_x7_EmoticonPickerView_load_x7CFaceData");
                loaded = false;//加载广播更新聊天表情数据
                needsReload = true;//重新打开面板或者全部刷新时重新加载表情
            }
            // The listener is replaced on every call, even when the build below is skipped.
            setListener(listener);
            // Trace: a first call with data builds the tabs and sets loaded; a second call returns
            // here; a call with an empty list cleared loaded above, so it builds again.
            if (loaded) {
                return;
            }
            loadEmoticons();
            loaded = true;
            showPicker();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * deleteButton must already be bound. Delete reports the string "/DEL" through the same
     * onEmojiSelected callback that emojis use, so a listener tells the two apart by that string.
     * A null listener keeps the previous one.
     */
    public void setListener(EmojiSelectListener listener) {
        if (listener != null) {
            this.listener = listener;
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEmojiSelected("/DEL");
                }
            });
        } else {
            LogUtils.e("sticker: listener is null");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The runnable reference is kept after cancelling so onAttachedToWindow can start it
        // again.
        super.onDetachedFromWindow();
        if (pendingVisibleRunnable != null) {
            handler.removeCallbacks(pendingVisibleRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingVisibleRunnable != null) {
            // Removing first keeps the task from being queued twice.
            handler.removeCallbacks(pendingVisibleRunnable);
            handler.postDelayed(pendingVisibleRunnable, 100);
        }
    }

    /**
     * Runs from onFinishInflate, or from the context-only constructor for a view built in code.
     */
    protected void bindViews() {
        this.viewPager = (ViewPager) findViewById(R.id.scrPlugin);
        this.tabContainer = (LinearLayout) findViewById(R.id.emoj_tab_view);
        this.tabScroll = (HorizontalScrollView) findViewById(R.id.emoj_tab_view_container);
        this.deleteButton = (ImageView) findViewById(R.id.iv_delete_emoji);
        this.pluginContainer = (LinearLayout) findViewById(R.id.scrPlugin_ll);
        this.emojiLayout = (LinearLayout) findViewById(R.id.emojiLayout);
    }

    /**
     * Rebuilds every tab from scratch: tab 0 is the built-in set with a fixed icon and starts
     * checked, and one tab per face category follows. Trace: three categories give ids 0, 1, 2, 3
     * and leave tabCount at 4.
     */
    private void loadEmoticons() {
        try {
            if(!withSticker){
                return;
            }
            EmojiRepository.init();
            // Clearing the children and tabCount together keeps each new id equal to its child
            // position.
            tabContainer.removeAllViews();
            tabCount = 0;
            int index = tabCount;
            tabCount++;
            EmojiButton tabButton = createTabButton(index, tabClickListener);
            tabButton.setNormalImageId(R.drawable.x7base_emoji_icon);
            tabButton.setCheckedImageId(R.drawable.x7base_emoji_icon);
            tabButton.setChecked(true);

            List<X7FaceListBean> mList = MarketComponentBridge.getInstance().getX7UserFaceList();
            if (mList != null && mList.size() > 0) {
                LogUtils.e("添加表情数据=====");
                for (X7FaceListBean mBean : mList) {
                    index = tabCount;
                    tabCount++;
                    final EmojiButton button = createTabButton(index, tabClickListener);
                    // Icons arrive asynchronously and are applied through the main handler; a
                    // failed download leaves that button without an image.
                    ImageUtil2.downloadBitmap(mBean.category_image, new ImBitmapCallback() {
                        @Override
                        public void onBitmap(final Bitmap bitmap) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    button.setNormalImage(bitmap);
                                    button.setCheckedImage(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Buttons are 50x44 dp in portrait and 46x40 dp otherwise, with 7 dp padding; orientation is
     * read from the application context, not from this view.
     */
    private EmojiButton createTabButton(int id, View.OnClickListener listener) {
        EmojiButton button = new EmojiButton(context);
        if (sdkStyle) {
            button.setNormalBkResId(R.drawable.x7base_sticker_button_background_normal_sdk);
            button.setCheckedBkResId(R.drawable.x7base_button_background_pressed_sdk);
        } else {
            button.setNormalBkResId(R.drawable.x7base_sticker_button_background_normal_layer_list);
            button.setCheckedBkResId(R.drawable.x7base_sticker_button_background_pressed_layer_list);
        }
        button.setId(id);
        button.setOnClickListener(listener);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setPaddingValue(DensityUtil.dip2px(7.0F));
        int buttonWidth = DensityUtil.dip2px(50.0F);
        int buttonHeight = DensityUtil.dip2px(44.0F);
        if (!isPortrait(AppContextHolder.getContext())) {
            buttonWidth = DensityUtil.dip2px(46.0F);
            buttonHeight = DensityUtil.dip2px(40.0F);
        }
        // Added before sizing because a view gets its layout params from addView, and
        // getLayoutParams would return null before that.
        this.tabContainer.addView(button);

        ViewGroup.LayoutParams param = button.getLayoutParams();
        param.width = buttonWidth;
        param.height = buttonHeight;
        button.setLayoutParams(param);
        return button;
    }

    private boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A null stream or a bitmap that fails to decode leaves that image unchanged; an IOException
     * is printed and swallowed.
     */
    private void loadTabIcons(EmojiButton button, EmojiGroup group) {
        try {
            InputStream iconStream = group.openNormalIcon(context);
            if (iconStream != null) {
                Bitmap normalBitmap = MarketComponentBridge.getInstance().decodeByBitmapDecoder(iconStream);
                if (normalBitmap != null) {
                    button.setNormalImage(normalBitmap);
                }
                iconStream.close();
            }
            iconStream = group.openCheckedIcon(context);
            if (iconStream != null) {
                Bitmap pressedBitmap = MarketComponentBridge.getInstance().decodeByBitmapDecoder(iconStream);
                if (pressedBitmap != null) {
                    button.setCheckedImage(pressedBitmap);
                }
                iconStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the tab first, then asks the panel to show the group at the same index.
     */
    private void selectTab(int id) {
        updateTabStates(id);
        showPage(id);
    }


    /**
     * Creates the panel on first use with the listener, pager and activity current at that moment,
     * and registers this view so page swipes reach onPageSelected2.
     */
    public void showPage(int page) {
        if (stickerPanel == null) {
            stickerPanel = new EmojiPanel(this.context, this.listener, this.viewPager, activity);
            stickerPanel.setPageListener(this);
        }
        this.stickerPanel.selectGroup(page);

    }

    /**
     * A tab may be wrapped in a FrameLayout, whose first child is then the button; other views are
     * skipped. Only the child at index page ends up checked, and buttons already in the right
     * state are left alone. Example: page 2 unchecks a checked tab 0 and checks tab 2.
     */
    private void updateTabStates(int page) {
        try {

            int count = this.tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = this.tabContainer.getChildAt(i);
                if (view instanceof FrameLayout) {
                    view = ((FrameLayout) view).getChildAt(0);
                }
                if (view == null || !((view instanceof EmojiButton))) {
                    continue;
                }
                EmojiButton button = (EmojiButton) view;
                if (button.isChecked() && i != page) {
                    button.setChecked(false);
                } else if (!button.isChecked() && i == page) {
                    button.setChecked(true);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected2(int position) {
        // Skips repeats so a page reported twice does not walk the tabs again.
        if (this.currentPage == position) {
            return;
        }
        this.currentPage = position;
        updateTabStates(position);
    }

    /**
     * Used when no tabs exist; unlike showPage it registers no page listener, and it calls reset
     * every time.
     */
    private void showStickerPanel() {
        if (stickerPanel == null) {
            stickerPanel = new EmojiPanel(this.context, this.listener, this.viewPager, activity);
        }
        stickerPanel.reset();
    }

    public void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
    }

    private void showPicker() {
        // A null listener is only logged; the picker is still shown.
        if (this.listener == null) {
            LogUtils.e("sticker: show picker view when listener is null");
        }
        if (!withSticker) {
            this.showStickerPanel();
        } else {
            this.selectTab(0);
            setSelectedVisible(0);
        }
    }

    /**
     * Scrolls the strip so that the right edge of the tab at position comes into view.
     */
    private void setSelectedVisible(final int position) {
        try {
            final Runnable updateVisibleRunable = new Runnable() {
                @Override
                public void run() {
                    // A zero-width child means the strip has not been laid out yet, so the task
                    // re-posts itself every 100 ms until it has; a detach stops this.
                    if (tabScroll.getChildAt(0).getWidth() == 0) {
                        handler.postDelayed(this, 100);
                        return;
                    }
                    pendingVisibleRunnable = null;

                    // -1 means no scroll is needed, so a missing tab or one already within the
                    // strip's width leaves the strip where it is. Example: a right edge of 600 px
                    // in a 400 px strip scrolls to 200.
                    int scrollX = -1;
                    View view = tabContainer.getChildAt(position);
                    if (view != null && view.getRight() > tabScroll.getWidth()) {
                        scrollX = view.getRight() - tabScroll.getWidth();
                    }
                    if (scrollX != -1) {
                        tabScroll.smoothScrollTo(scrollX, 0);
                    }
                }
            };
            pendingVisibleRunnable = updateVisibleRunable;
            handler.postDelayed(updateVisibleRunable, 100);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the tabs only after a load that found no categories, then clears the panel's cache
     * and redraws it; a panel that was never created is left alone.
     */
    public void refresh() {
        if (needsReload) {
            loadEmoticons();
            needsReload = false;
        }
        EmojiPanel stickerPanel = this.stickerPanel;
        if (stickerPanel != null) {
            stickerPanel.invalidateCache();
            this.stickerPanel.refresh();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Views must already be bound; Color.parseColor throws IllegalArgumentException for a colour
     * string it cannot parse, and by then sdkStyle is already set.
     */
    public void setBackgroundForSDK(String color) {
        sdkStyle = true;
        tabScroll.setBackgroundColor(Color.parseColor(color));
        pluginContainer.setBackgroundColor(Color.parseColor(color));
        emojiLayout.setBackgroundColor(Color.parseColor(color));
    }
}
