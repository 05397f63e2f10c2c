/*
 * Drives a ViewPager that shows an emoji grid followed by one page per sticker group, and turns
 * taps into calls on an EmojiSelectListener. loadGroups builds the group list and per-group page
 * counts from EmojiRepository. mapPagePosition turns a flat pager index into the shared position
 * array of {group, page within group}. The adapter, the page-change callback and the click
 * handlers each read that array right after filling it. Group pages appear only after refresh,
 * which loads groups, rebuilds every page and jumps to the first page of currentGroup; invalidate,
 * invalidateCache and reset clear the loaded flag so the next refresh reloads from the repository.
 */
package com.weldania.x7market.component_base.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.weldania.base.myview.recycler.RecyclerItemCallback;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.bean.im.StickerItem;
import com.weldania.x7market.component_base.bean.im.X7TopicEmojiData;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.MarketComponentBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiPanel {
    private ViewPager pager;
    private Context context;
    private EmojiSelectListener listener;
    private EmojiPagerAdapter pagerAdapter;
    private int pageCount;
    private List<EmojiGroup> groups;
    /**
     * Shared result of the last mapPagePosition call: index 0 is the group, index 1 the page
     * inside it. Read it straight after mapping, because any later mapping overwrites it.
     */
    private int[] position;
    /**
     * Group that refresh jumps to, and the fallback group when mapPagePosition gets a page past
     * the last group.
     */
    private int currentGroup;
    /**
     * True once loadGroups has filled groups and groupSizes; while it is true, loadGroups returns
     * at once.
     */
    private boolean loaded;
    /**每个组占用的页数*/
    private List<Integer> groupSizes;
    private EmojiPageListener pageListener;
    private Activity activity;
    private List items=new ArrayList();
    private List<String> recentEmojis;

    public EmojiPanel(Context context, EmojiSelectListener listener, ViewPager pager, Activity activity) {
        pagerAdapter = new EmojiPagerAdapter();
        position = new int[2];
        loaded = false;
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.pager = pager;
        this.activity = activity;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Before groups are loaded there is nothing to map; afterwards the page listener
                // gets the mapped group index.
                if (groups != null) {
                    syncPosition(position);
                    if (pageListener != null)
                        pageListener.onPageSelected2(EmojiPanel.this.position[0]);
                } else {
                    onPageChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive; building those neighbours also runs mapPagePosition
        // and rewrites the shared position.
        pager.setOffscreenPageLimit(1);
    }

    /**每个组占用的页数*/
    private int groupSlotCount(EmojiGroup emojiGroup) {
        // Each group, including the null emoji placeholder, takes exactly one page, so page index
        // and group index match once groups are loaded.
        if (emojiGroup == null)
            return 1;
        if (emojiGroup.hasStickers()) {
            emojiGroup.getStickers();
            return 1;
        }
        return 1;
    }

    private void resetPaging() {
        // Collapses the pager to the single emoji page. The groups are reloaded on the next refresh.
        pageCount = 1;
        loaded = false;
        pagerAdapter.notifyDataSetChanged();
        // Moves to page 0 without animation.
        goToFirstPage();
    }

    private void goToFirstPage() {
        onPageChanged(0);
        pager.setCurrentItem(0, false);
    }

    private void onPageChanged(int page) {
    }

    private void onEmojiClicked(int position, String emojiText, int itemId) {
        int pageIndex = pager.getCurrentItem();
        // Refreshes the shared position for the current page; the emoji text itself comes from the
        // tapped item.
        if (groups != null && groupSizes != null)
            mapPagePosition(pageIndex);
        // Empty or null text is dropped, so the listener only sees non-empty emoji names.
        if (listener != null && !TextUtils.isEmpty(emojiText)) {
            listener.onEmojiSelected(emojiText);
        }
    }

    private void loadGroups() {
        // Skips rebuilding while loaded is true; invalidate, invalidateCache or reset clear it to
        // force a reload.
        if (loaded)
            return;
        if (groups == null)
            groups = new ArrayList<EmojiGroup>();
        if (groupSizes == null)
            groupSizes = new ArrayList<Integer>();
        // Cleared in place so the adapter keeps reading the same list objects.
        groups.clear();
        groupSizes.clear();

        final EmojiRepository repository = EmojiRepository.getInstance();
        // The null entry at index 0 is what instantiateItem turns into the emoji grid, so sticker
        // groups start at index 1.
        groups.add(null);//站位
        groupSizes.add(groupSlotCount(null));
        /**得到各组不同的贴纸包*/
        final List<EmojiGroup> emojiItemLists = repository.getGroups();
        groups.addAll(emojiItemLists);
        /**计算每个组占用的页数*/
        for (EmojiGroup group : emojiItemLists) {
            groupSizes.add(groupSlotCount(group));
        }

        // Example: three repository groups give sizes [1,1,1,1] and a pageCount of 4.
        pageCount = 0;
        /**计算总页数*/
        for (Integer size : groupSizes) {
            pageCount += size;
        }
        loaded = true;
    }

    /**把页码换算成 {组, 组内页码}*/
    private int[] mapPagePosition(int position) {
        // Without loaded data the previous position is returned unchanged.
        if (groups == null || groupSizes == null)
            return this.position;
        int groupId = currentGroup;
        /**前面各组的页数之和*/
        int groupSize = 0;
        /**计算出表情的位置（小于中间哪个数，就在哪个类型）*/
        for (int i = 0, groupSizesSize = groupSizes.size(); i < groupSizesSize; i++) {
            // Example with sizes [1,1,1]: page 2 fails at i=0 and i=1, where groupSize grows to 2,
            // and matches at i=2, giving {2, 0}. A page past the total keeps currentGroup and gets
            // pageId equal to position minus the total.
            if (position < groupSize + groupSizes.get(i)) {
                /**确认了那个类型*/
                groupId = i;
                break;
            }
            /**求取多加上的数量，便于确认是哪个类型*/
            groupSize += groupSizes.get(i);
        }
        int pageId = position - groupSize;
        this.position[0] = groupId;
        this.position[1] = pageId;

        return this.position;
    }

    private void syncPosition(int position) {
        // Updates the shared position for the page now shown.
        mapPagePosition(position);
        int groupId = this.position[0];
        int pageId = this.position[1];
    }

    /**
     * Builds each page on demand: the emoji grid for the null group slot, or a sticker grid for
     * any other group.
     */
    private class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Never reports zero pages, so the pager always has the emoji page to show.
            return pageCount == 0 ? 1 : pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmojiGroup emojiGroup = null;
            // Before groups are loaded, emojiGroup stays null and every page renders the emoji
            // grid.
            if (groups != null && groups.size() > 0 && groupSizes != null && groupSizes.size() > 0) {
                mapPagePosition(position);
                /**组（用于对表情包进行归类）*/
                int groupId = EmojiPanel.this.position[0];
                /**组内页码*/
                position = EmojiPanel.this.position[1];
                emojiGroup = groups.get(groupId);
            }
            if (emojiGroup == null) {
                final RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setPadding(AppContextHolder.dpToPx(10), 0, AppContextHolder.dpToPx(10), 0);
                // Seven columns per row; the recent-emoji row below is padded to match that width.
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
                recyclerView.setPadding(AppContextHolder.dpToPx(10), 0, AppContextHolder.dpToPx(10), 0);
                recyclerView.setLayoutManager(gridLayoutManager);
                final TopicEmojiAdapter topicEmoji = new TopicEmojiAdapter(activity);
                List<X7TopicEmojiData> x7TopicEmojiList=new ArrayList<>();
                String saveLateast = AppContextHolder.getPreferences().getString("sp_lateast_emoji", "");
                if(!ArrayUtils.isEmpty(new String[]{saveLateast})){
                    //不为空的时候 表示最近使用的表情包
                    final List<String> latestNames = Arrays.asList(saveLateast.split("#"));
                    for (String name : latestNames) {
                        final X7TopicEmojiData x7TopicEmojiData = new X7TopicEmojiData();
                        x7TopicEmojiData.setEmoji_name(name);
                        x7TopicEmojiList.add(x7TopicEmojiData);
                    }
                    /**
                     * 补足7个空位
                     */
                    for(int i=latestNames.size();i<7;i++){
                        // Null fillers keep the recent row at seven cells when fewer than seven
                        // names are stored; with seven or more, nothing is added.
                        x7TopicEmojiList.add(null);
                    }
                    TextView textView = new TextView(context);
                    textView.setText(context.getString(R.string.x7base_im_lateast));
                    topicEmoji.addHeaderView(textView);
                    final X7TopicEmojiData x7TopicEmojiData = new X7TopicEmojiData();
                    x7TopicEmojiData.setEmoji_name(context.getString(R.string.x7base_all_emoji));
                    // Title entry placed after the recent row and before the full emoji list.
                    x7TopicEmojiList.add(x7TopicEmojiData);
                    // Positions 0 and 8 span all seven columns and the rest take one cell each, so
                    // a full-width row comes first, then seven single cells, then a full-width
                    // title row.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            /**
                             *   两个标题条目占满一行（7列）
                             */
                            if (position == 0 || position == 8) {
                               return 7;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
                /**
                 * 得到所有的emoji表情包
                 */
                final int emojiCount = EmojiHelper.getCount();
                // Appends every emoji known to EmojiHelper, by index, after any recent entries.
                for (int i = 0; i < emojiCount; i++) {
                    final X7TopicEmojiData x7TopicEmojiData = new X7TopicEmojiData();
                    x7TopicEmojiData.setEmoji_name(EmojiHelper.getEmoji(i));
                    x7TopicEmojiList.add(x7TopicEmojiData);
                }
                topicEmoji.setData(x7TopicEmojiList);

                recyclerView.setAdapter(topicEmoji);
                topicEmoji.setRecItemClick(new RecyclerItemCallback<X7TopicEmojiData>() {
                    @Override
                    public void onItemClick(View view, X7TopicEmojiData model, int position) {
                        super.onItemClick(view, model, position);
                        // Only entries whose name contains '[' are forwarded; entries without it
                        // do nothing on tap.
                        if (model.getEmoji_name().contains("[")) {
                            onEmojiClicked(position, model.getEmoji_name(), view.getId());
                        }
                    }
                });
                // PagerAdapter needs the page added to the container and the same view returned,
                // since isViewFromObject compares the view with this key.
                container.addView(recyclerView);
                return recyclerView;
            } else {
                GridView gridView = new GridView(context);
                gridView.setPadding(10, 0, 10, 0);
                gridView.setOnItemClickListener(itemClickListener);
                // The adapter gets the group and the page index inside that group, as mapped from
                // the pager position above.
                gridView.setAdapter(new StickerGridAdapter(context, emojiGroup, position));
                gridView.setNumColumns(4);
                gridView.setHorizontalSpacing(5);
                gridView.setGravity(Gravity.CENTER);
                gridView.setSelector(R.drawable.x7base_emoji_item_selector);

                container.addView(gridView);
                return gridView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so refresh
            // and reset show the new group data.
            return POSITION_NONE;
        }
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position is the cell index within the current page's sticker grid.
            onStickerClicked(position);
        }
    };

    private void onStickerClicked(int index) {
        int itemId = pager.getCurrentItem();
        // The group comes from the pager's current page, not from the GridView that fired, since
        // one listener serves all sticker pages.
        mapPagePosition(itemId);
        int groupId = position[0];
        int pageId = position[1];
        EmojiGroup group = groups.get(groupId);
        // Out-of-range taps are logged and ignored.
        if (index >= group.getStickers().size()) {
            LogUtils.error("sticker: index " + index + " larger than size " + group.getStickers().size());
            return;
        }

        // Only on pager page 1 does a first cell holding the add-picture sticker open the face
        // management screen instead of sending a sticker.
        if (itemId == 1 && index == 0 && isAddPictureSticker(group.getStickers().get(0))) {
            MarketComponentBridge.getInstance().jumpToFaceManageActivity(activity);
            return;
        }
        if (listener != null) {
            StickerItem item = group.getStickers().get(index);
            // The sticker is sent only while the repository still has a group for its category.
            if (EmojiRepository.getInstance().getGroup(item.getCategory()) == null) {
                return;
            }
            // The listener receives the category as the pack and the sticker name as its text.
            listener.onStickerSelected(item.getCategory(), item.getName());
        }
    }

    /**判断是否是添加图片的贴纸*/
    private boolean isAddPictureSticker(StickerItem item) {
        // Matches by exact sticker name, which for this item is an asset path.
        return item != null
                && "file:///android_asset/sticker/x7_face_add_picture.png".equals(item.getName());
    }

    public void invalidate() {
        // Forces the next refresh to reload groups from the repository; the pages stay as they are
        // until then.
        loaded = false;
    }

    public void selectGroup(int groupId) {

        // Already on the first page of the requested group, so nothing is done.
        if (loaded && mapPagePosition(pager.getCurrentItem()) != null) {
            if (this.position[0] == groupId && this.position[1] == 0)
                return;
        }
        // Stored before refresh so that refresh jumps to this group's first page.
        currentGroup = groupId;
        refresh();
    }

    public void reset() {
        resetPaging();
    }

    public void refresh() {
        // Loads only if not loaded yet, but always rebuilds the pages.
        loadGroups();
        pagerAdapter.notifyDataSetChanged();

        int offset = 0;
        // The offset is the sum of page counts before currentGroup; with sizes [1,1,1] and
        // currentGroup 2 it is 2. A currentGroup past the end gives the total page count.
        for (int i = 0; i < groupSizes.size(); i++) {
            if (i == currentGroup)
                break;
            offset += groupSizes.get(i);
        }
        syncPosition(offset);
        // Jumps without animation; syncPosition ran first, so the shared position already matches
        // this page.
        pager.setCurrentItem(offset, false);
    }

    public void setPageListener(EmojiPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void invalidateCache() {
        // Same effect as invalidate.
        loaded = false;
    }
}
