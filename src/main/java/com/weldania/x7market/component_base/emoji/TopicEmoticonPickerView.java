/*
 * Shows an emoji and sticker panel: a ViewPager of grids with a matching row of tab buttons,
 * filled from the groups held by EmojiFaceManager. bindListener starts everything. If the manager
 * already has groups, it builds the tabs and the pager at once; if not, it asks the manager to
 * fetch them and builds in onFacesLoaded. Page 0 is the emoji grid with an optional recent
 * section, later pages are sticker grids, and clicks are reported through the EmojiSelectListener.
 * When showCollectPic is false, the panel is limited to the first page and tab. findViews must
 * have run before bindListener, setListener or setCollectPicShowStyle, since they use the
 * looked-up views.
 */
package com.weldania.x7market.component_base.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.myview.recycler.RecyclerItemCallback;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.bean.im.X7FaceInfoBean;
import com.weldania.x7market.component_base.bean.im.X7FaceListBean;
import com.weldania.x7market.component_base.bean.im.X7TopicEmojiData;
import com.weldania.x7market.component_base.myinterface.im.ImBitmapCallback;
import com.weldania.x7market.component_base.myview.im.EmojiButton;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.MarketComponentBridge;
import com.weldania.x7market.component_base.utils.emojipic.EmojiFaceManager;
import com.weldania.x7market.component_base.utils.messaging.ImageUtil2;
import com.weldania.x7market.component_base.utils.im.sys.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicEmoticonPickerView extends LinearLayout implements EmojiPageListener, EmojiFaceManager.FaceLoadCallback {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout tabLayout;
    private ImageView deleteButton;
    private HorizontalScrollView tabScroll;
    private EmojiPanel emojiConfig;

    private Activity activity;
    /**
     * One group per page and per tab, with index 0 the emoji group; refilled from the manager by
     * getEmotionPickerListData.
     */
    private final List<X7FaceListBean> expressionGroups = new ArrayList<>();
    private EmojiPagerAdapter pagerAdapter;
    private Handler mainHandler;
    private boolean withSticker;
    /**
     * When false, only the first page and tab are usable: the adapter reports one page, dragging
     * snaps back to page 0, and the other tabs are hidden.
     */
    private boolean showCollectPic = true;
    private EmojiSelectListener emojiListener;

    private int currentTab;      // 当前tab
    /**
     * Guards setupViewPager so tabs and the page listener are added once; bindListener clears it
     * when it must wait for a fetch.
     */
    private boolean initialized = false;
    private boolean pendingRefresh = false;

    public TopicEmoticonPickerView(Context context) {
        this(context, null);
    }

    public TopicEmoticonPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicEmoticonPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Main-looper handler used to apply tab images that arrive on the download callback.
        mainHandler = new Handler(context.getMainLooper());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its parent, so its children become children of
        // the picker.
        inflater.inflate(R.layout.x7base_emoji_layout, this);
    }


    private void setupViewPager() {
        if (initialized) {
            return;
        }
        initialized = true;
        populateTabs();
        pagerAdapter = new EmojiPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!showCollectPic) {
                    viewPager.setCurrentItem(0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (showCollectPic) {
                    updateTabState(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void populateTabs() {
        try {
            // Old tabs are removed first, so a rebuild does not duplicate buttons.
            tabLayout.removeAllViews();
            getEmotionPickerListData();
            if (this.expressionGroups == null || this.expressionGroups.size() <= 0) {
                return;
            }

            int i = 0;
            for (X7FaceListBean oneTabData : this.expressionGroups) {
                i++;
                // i counts from 1, so the button id is the group index starting at 0; selectTab
                // later uses that id directly as the page index.
                final EmojiButton tabButton = createTabButton(i - 1, tabClickListener);
                if (i > 1 && !showCollectPic) {
                    tabButton.setVisibility(GONE);
                }
                // The callback may run off the UI thread, so the bitmap is posted to the main
                // handler. A failed download leaves the tab with only its background.
                ImageUtil2.downloadBitmap(oneTabData.category_image, new ImBitmapCallback() {
                    @Override
                    public void onBitmap(final Bitmap bitmap) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tabButton.setNormalImage(bitmap);
                                tabButton.setCheckedImage(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }

            // The first tab starts checked, matching page 0.
            updateTabState(0);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 从【商业逻辑】中获取到所有的即将在界面上展示的列表数据
     */
    private void getEmotionPickerListData() {
        List<X7FaceListBean> listAll = EmojiFaceManager.getInstance().getFaceList();

        // A null or empty list from the manager leaves the current groups unchanged, so callers
        // can test the groups afterwards and decide whether to fetch.
        if (listAll != null && listAll.size() > 0) {
            expressionGroups.clear();
            if (withSticker) {
                //显示所有表情分组
                expressionGroups.addAll(listAll);
            } else {
                // Without stickers, only the first group (the emoji group) is kept, which gives a
                // single page.
                expressionGroups.add(listAll.get(0));
            }
        }
    }

    /**
     * 创建表情的默认tab
     *
     * @param index           tab index
     * @param tabClickListener tab点击监听
     */
    private EmojiButton createTabButton(final int index, OnClickListener tabClickListener) {

        EmojiButton button = new EmojiButton(context);
        button.setNormalBkResId(R.drawable.x7base_sticker_button_background_normal_layer_list);
        button.setCheckedBkResId(R.drawable.x7base_sticker_button_background_pressed_layer_list);
        button.setId(index);
        button.setOnClickListener(tabClickListener);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setPaddingValue(DensityUtil.dp2px(7.0F));
        // A tab is 50x44 dp in portrait and 46x40 dp otherwise, judged from the application
        // context's orientation.
        int buttonWidth = DensityUtil.dp2px(50.0F);
        int buttonHeight = DensityUtil.dp2px(44.0F);

        if (!isPortrait(AppContextHolder.getContext())){
            buttonWidth = DensityUtil.dp2px(46.0F);
            buttonHeight = DensityUtil.dp2px(40.0F);
        }
        // The button is added first so the LinearLayout supplies its layout params; the size is
        // then written into those params.
        tabLayout.addView(button);
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        lp.width = buttonWidth;
        lp.height = buttonHeight;
        button.setLayoutParams(lp);

        return button;
    }

    private boolean isPortrait(Context context){
        if(context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT){
            return true;
        }else {
            return false;
        }
    }

    OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v.getId());
        }
    };

    private void selectTab(int tabId) {
        updateTabState(tabId);

        viewPager.setCurrentItem(tabId, true);
    }

    private void updateTabState(int tabId) {

        int tabSize = tabLayout.getChildCount();

        for (int i = 0; i < tabSize; i++) {

            View childView = tabLayout.getChildAt(i);
            // A tab may be wrapped in a FrameLayout, in which case the button is its first child.
            if (childView instanceof FrameLayout) {
                childView = ((FrameLayout) childView).getChildAt(0);
            }

            if (childView == null || !(childView instanceof EmojiButton)) {
                continue;
            }

            EmojiButton tab = (EmojiButton) childView;

            // Only changes are applied: the button at index tabId is checked and every other
            // checked button is unchecked. A tabId with no button leaves all tabs unchecked.
            if (tab.isChecked() && i != tabId) {
                tab.setChecked(false);
            } else if (!tab.isChecked() && i == tabId) {
                tab.setChecked(true);
            }
        }
    }

    private void fillEmojiPage(final int index, RecyclerView recyclerView) {
        try {
            // Seven columns per row; the recent section below is padded to this width.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
            recyclerView.setPadding(AppContextHolder.dpToPx(10), 0, AppContextHolder.dpToPx(10), 0);
            recyclerView.setLayoutManager(gridLayoutManager);//设置建议让布局每列显示不同item的数量的layoutManager
            TopicEmojiAdapter emojiAdapter = new TopicEmojiAdapter(activity);
            // The only caller passes index 0, so the count here and the cells built below both
            // come from group 0.
            int size = this.expressionGroups.get(index).expression.size();//贴图的个数
            List<X7TopicEmojiData> emojiList = new ArrayList<>();
            // Recent emoji names are stored as one preference string joined by "#"; e.g. "[a]#[b]"
            // gives two recent cells.
            String latestEmojis = AppContextHolder.getPreferences().getString("sp_lateast_emoji", "");
            if (!ArrayUtils.isEmpty(latestEmojis)) {
                List<String> latestNames = Arrays.asList(latestEmojis.split("#"));
                for (String name : latestNames) {
                    X7TopicEmojiData emojiData = new X7TopicEmojiData();
                    emojiData.setEmoji_name(name);
                    emojiList.add(emojiData);
                }
                // Nulls pad the recent cells to seven. For example, two recent names are followed
                // by five blank cells, so the next item starts a new row.
                for (int i = latestNames.size(); i < 7; i++) {
                    emojiList.add(null);
                }
                TextView headerview = new TextView(context);
                headerview.setText(context.getString(R.string.x7base_im_lateast));
                emojiAdapter.addHeaderView(headerview);
                // This label has no "[", so the adapter shows it as text and the click handler
                // ignores it.
                X7TopicEmojiData allEmojiLabel = new X7TopicEmojiData();
                allEmojiLabel.setEmoji_name(context.getString(R.string.x7base_all_emoji));
                emojiList.add(allEmojiLabel);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Positions 0 and 8 span all seven columns and every other position takes
                        // one column. With the header first and seven recent cells after it,
                        // position 8 is where the all-emoji label falls.
                        if (position == 0 || position==8) return 7;//文本单独占一行
                        return 1;
                    }
                });
            }

            // Each expression becomes a cell whose name is wrapped in brackets, e.g. the name
            // smile becomes "[smile]", which both the adapter and the click handler treat as an
            // emoji.
            for (int i = 0; i < size; i++) {//第一组是实际的贴图
                X7TopicEmojiData emojiData = new X7TopicEmojiData();
                emojiData.setEmoji_name("[" + this.expressionGroups.get(0).expression.get(i).expression_name + "]");
                emojiData.setEmoji_url(this.expressionGroups.get(0).expression.get(i).expression_url);
                emojiList.add(emojiData);
            }
            emojiAdapter.setData(emojiList);
            recyclerView.setAdapter(emojiAdapter);
            emojiAdapter.setRecItemClick(new RecyclerItemCallback<X7TopicEmojiData>() {
                @Override
                public void onItemClick(View view, X7TopicEmojiData model, int tag) {
                    // Only bracketed names are reported, so clicks on the text label do nothing.
                    super.onItemClick(view, model, tag);
                    //普通表情
                    if (model.getEmoji_name().contains("["))
                        onEmojiNameClicked(tag, model.getEmoji_name(), view.getId());
                }
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }


    }

    private void onEmojiNameClicked(int tag, String emoji_name, int id) {

        // With no listener bound, clicks are dropped silently.
        if (emojiListener == null) {
            return;
        }

        // Empty names are not reported.
        if (!TextUtils.isEmpty(emoji_name)) {
            emojiListener.onEmojiSelected(emoji_name);
        }
    }

    private void onStickerClicked(int tag, X7FaceInfoBean bean) {

        // On page 1, the first item (tag 0) opens the face management screen instead of being
        // sent. Every other item, including tag 0 on later pages, is reported with its name and
        // URL.
        if (viewPager.getCurrentItem() == 1 && tag == 0)
            MarketComponentBridge.getInstance().jumpToFaceManageActivity(activity);
        else {
            if (emojiListener != null) {
                emojiListener.onStickerSelected(bean.expression_name, bean.expression_url);
            }
        }
    }

    private void fillStickerPage(int index, RecyclerView recyclerView) {
        // Four columns per row, bound directly to the group's expression list.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        final StickerAdapter adapter = new StickerAdapter(activity);
        recyclerView.setLayoutManager(layoutManager);//设置建议让布局每列显示不同item的数量的layoutManager
        adapter.setData(this.expressionGroups.get(index).expression);
        adapter.setRecItemClick(new RecyclerItemCallback<X7FaceInfoBean>() {
            @Override
            public void onItemClick(View view, X7FaceInfoBean model, int tag) {
                super.onItemClick(view, model, tag);
                onStickerClicked(tag, model);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up once inflation is complete; later methods rely on these
        // fields.
        findViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the manager so no load callback reaches a detached view.
        EmojiFaceManager.getInstance().removeListener(this);
    }

    @Override
    public void onFacesLoaded() {
        // Called when the manager's fetch completes. The groups are refilled at once, and
        // setupViewPager is posted to this view's queue so the views are built on the UI thread.
        getEmotionPickerListData();
        post(this::setupViewPager);
    }

    public void bindListener(EmojiSelectListener listener) {
        getEmotionPickerListData();
        // With no groups yet, the manager is asked to fetch with this view as the callback.
        // initialized is cleared so the setupViewPager posted from onFacesLoaded will build the
        // pager.
        if (expressionGroups == null || expressionGroups.size() == 0) {
            EmojiFaceManager.getInstance().fetchFaces(this);
            initialized = false;
            pendingRefresh = true;
        } else {
            setupViewPager();
        }
        // The listener is set in both branches, so selections work as soon as pages exist.
        setListener(listener);
    }

    public void setListener(EmojiSelectListener listener) {
        if (listener != null) {
            this.emojiListener = listener;
            // The delete button reports the fixed "/DEL" token through the same selection
            // callback.
            deleteButton.setOnClickListener(v -> listener.onEmojiSelected("/DEL"));
        } else {
            LogUtils.log("sticker: listener is null");
        }
    }

    protected void findViews() {
        viewPager = this.findViewById(R.id.scrPlugin);
        tabLayout = this.findViewById(R.id.emoj_tab_view);
        tabScroll = this.findViewById(R.id.emoj_tab_view_container);
        deleteButton = this.findViewById(R.id.iv_delete_emoji);
    }

    @Override
    public void onPageSelected2(int tab) {

        // Reselecting the current tab is a no-op.
        if (currentTab == tab) {
            return;
        }

        currentTab = tab;
        updateTabState(tab);
    }

    /**
     * The flag is read each time the groups are refilled, so it takes effect from the next bind,
     * fetch completion or reload.
     */
    public void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
    }

    private class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // With the collected-picture pages hidden, only the emoji page exists.
            if (!showCollectPic) {
                return 1;
            }
            if (expressionGroups != null) {
                return expressionGroups.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView = new RecyclerView(context);

            // Page 0 is always the emoji grid; every later position is a sticker grid for the
            // group at that index.
            if (position == 0) {
                fillEmojiPage(position, recyclerView);
            } else {
                fillStickerPage(position, recyclerView);
            }

            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Because every page returns POSITION_NONE, notifyDataSetChanged destroys and
            // re-creates all pages, rebuilding the grids from the current groups.
            return POSITION_NONE;// 返回这个值表示viewpager要重新加载内容
        }
    }

    public void setActivity(Activity mActivity) {
        this.activity = mActivity;
    }

    public void reloadEmojis() {
        // Groups are replaced only once the request succeeds; until then the pager keeps the
        // current groups.
        EmojiFaceManager.getInstance().requestTopicFaces(new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String data) {
                EmojiFaceManager.getInstance().parseFaces(data);
                // The HTTP callback thread must not touch the groups or the adapter, so the
                // refresh is posted to the UI thread.
                AppContextHolder.runOnUiThread(() -> {
                    // getEmotionPickerListData refills only from a non-empty list. After this
                    // clear, the groups therefore stay empty if the parsed result leaves the
                    // manager with none.
                    expressionGroups.clear();
                    getEmotionPickerListData();
                    if (expressionGroups != null && pagerAdapter != null) {
                        // Before setupViewPager has run there is no adapter, so only the group
                        // list is updated.
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void setCollectPicShowStyle(boolean show) {
        this.showCollectPic = show;
        int tabcount = tabLayout.getChildCount();
        if (!show) {
            // The panel moves to page 0 and checks the first tab before the other tabs are hidden.
            viewPager.setCurrentItem(0);
            this.updateTabState(0);
        }
        if (pagerAdapter != null) {
            // The refresh is posted to the UI thread; the adapter then reports one page or all
            // groups according to the new flag.
            AppContextHolder.runOnUiThread(() -> pagerAdapter.notifyDataSetChanged());
        }
        if (tabLayout != null) {
            // Index 0 is skipped, so the first tab stays visible and only tabs 1 onward follow the
            // flag.
            for (int i = 1; i < tabcount; i++) {
                tabLayout.getChildAt(i).setVisibility(show ? VISIBLE : GONE);
            }
        }
    }
}
