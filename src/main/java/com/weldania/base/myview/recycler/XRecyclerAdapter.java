/*
 * Adapts a list of T items plus ordered header and footer entries into one RecyclerView sequence:
 * headers first, then items, then footers. Each header or footer is a map holding either a layout
 * id or a ready View, plus an optional data object. View types encode the section: negative for
 * headers (-1 for the first), zero for items, positive for footers (1 for the first). Creation,
 * binding and the click handlers all decode that sign to pick the list and the index. Subclasses
 * fill item rows in showItemView and may override showHeaderView and showFooterView, and clicks
 * are passed to a RecyclerItemCallback.
 */
package com.weldania.base.myview.recycler;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.base.R;
import com.weldania.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持顶部、底部视图的RecyclerView适配器
 *
 * @param <T> 数据类型
 */
public abstract class XRecyclerAdapter<T> extends BaseRecyclerAdapter<XBaseRecViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Item的layout 的key值
     */
    private final static String LAYOUT_ID = "LAYOUT_ID";
    /**
     * 网格数据的key
     */
    private final static String LAYOUT_DATA = "LAYOUT_DATA";
    /**
     * 视图
     */
    private final static String LAYOUT_VIEW = "LAYOUT_VIEW";
    /**
     * 数据
     */
    protected List<T> data = new ArrayList<T>();
    /**
     * 上下文
     */
    protected Activity activity;
    /**
     * Item的layout
     */
    private int itemLayoutId = -1;
    /**
     * 监听器
     */
    private RecyclerItemCallback<T> recItemClick;
    /**
     * 顶部视图列表
     */
    private List<Map<String, Object>> headerView = new ArrayList<Map<String, Object>>();
    /**
     * 底部视图列表
     */
    private List<Map<String, Object>> footerView = new ArrayList<Map<String, Object>>();

    /**
     * @param activity
     * @param layoutId Item的layout
     */
    public XRecyclerAdapter(Activity activity, int layoutId) {
        this.activity = activity;
        this.itemLayoutId = layoutId;

    }

    /**
     * @param activity
     *
     */
    public XRecyclerAdapter(Activity activity) {
        this.activity = activity;
        // The item layout comes from the subclass override, called while the adapter is being
        // constructed.
        this.itemLayoutId = getItemLayoutId();

    }

    /**
     * 返回实际的位置
     *
     * @param position
     * @return
     */
    private int transPosition(int position) {
        // Maps an adapter position to an index within its section, chosen by the sign of its view
        // type. With 1 header, 4 items and 2 footers, position 3 gives item index 2, and position
        // 6 gives 6-1-4+1 = 2, the 1-based footer number. Header results are not list indexes:
        // position 0 gives -1, which equals the header's view type.
        int p = 0;
        int type = getItemViewType(position);
        if (type < 0) {
            p = (position + 1) * -1;
        }
        if (type == 0) {
            p = position - headerView.size();
        }
        if (type > 0) {
            p = position - headerView.size() - data.size() + 1;
        }
        return p;
    }

    /**
     * 子类设置布局的方法
     *
     * @return
     */
    public abstract int getItemLayoutId();


    /**
     * 创建ViewHolder
     *
     * @param viewType
     * @return
     */
    @Override
    public XBaseRecViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Each header and each footer has its own view type, so each gets its own holder creation,
        // while all items share type 0.
        int layoutId = 0;
        if (viewType < 0) {
            //顶部视图
            int index = (viewType * -1) - 1;
            // Header type -1 maps to index 0 and -2 to index 1. An entry added as a View has no
            // LAYOUT_ID, so unboxing the null value throws, and the catch wraps the stored View
            // instead of building from a layout.
            try {
                layoutId = (int) headerView.get(index).get(LAYOUT_ID);
            } catch (Exception e) {
                return new XBaseRecViewHolder((View) headerView.get(index).get(LAYOUT_VIEW));
            }
        }
        if (viewType == 0) {
            //Item视图
            layoutId = itemLayoutId;
        }
        if (viewType > 0) {
            //底部视图
            layoutId = viewType - 1;
            try {
                layoutId = (int) footerView.get(layoutId).get(LAYOUT_ID);
            } catch (Exception e) {
                return new XBaseRecViewHolder((View) footerView.get(layoutId).get(LAYOUT_VIEW));
            }
        }
        // Items, and headers or footers stored with a layout id, are built from the chosen layout
        // id.
        return XBaseRecViewHolder.get(parent, layoutId, getActivity());
    }

    public XBaseRecViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Always uses the item layout, whatever viewType is passed.
        return XBaseRecViewHolder.get(parent, itemLayoutId, getActivity());
    }

    @Override
    public XBaseRecViewHolder getViewHolder(View custom) {
        // Wraps an existing view as it is, with no layout id involved.
        return new XBaseRecViewHolder(custom);
    }

    @Override
    public void onBindViewHolder(XBaseRecViewHolder holder, int position, boolean isItem) {
        int viewType = getItemViewType(position);
        // The adapter position is stored as the tag so onClick and onLongClick can recover it;
        // every row, headers and footers included, gets both listeners.
        holder.itemView.setTag(position);
        holder.itemView.setOnLongClickListener(this);
        holder.itemView.setOnClickListener(this);
        int index = transPosition(position);
        if (viewType < 0) {
            //顶部
            Object obj = headerView.get(position).get(LAYOUT_DATA);
            // The view type, not the position, is passed as the position argument; for the first
            // header that is -1.
            showHeaderView(holder, viewType, obj);
        }
        if (viewType == 0) {
            //Item
            showItemView(holder, data.get(index), index);


        }
        if (viewType > 0) {
            //底部
            Object obj = footerView.get(viewType - 1).get(LAYOUT_DATA);
            showFooterView(holder, viewType, obj);

        }
        Log.d("NormalAdapter", "onBindViewHolder, address=" + holder.toString() + ",position=" + position);
    }

    /**
     * 填充Item显示内容的方法
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void showItemView(XBaseRecViewHolder holder, T item, int position);

    /**
     * 填充顶部视图显示内容的方法
     *
     * @param holder
     * @param position
     */
    public void showHeaderView(XBaseRecViewHolder holder, int position, Object obj) {

    }

    /**
     * 填充底部视图显示内容的方法
     *
     * @param holder
     * @param position
     */
    public void showFooterView(XBaseRecViewHolder holder, int position, Object obj) {

    }

    @Override
    public int getAdapterItemCount() {
        // With 1 header, 4 items and 2 footers the count is 7.
        return data.size() + headerView.size() + footerView.size();
    }

    public int getDataSize() {
        return data.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // A position is an item, type 0, unless it falls in the header or footer band.
        int layoutId = 0;
        if (headerView.size() > 0) {
            if (position < headerView.size()) {
                // Position 0 gets -1 and position 1 gets -2, so each header keeps a distinct type.
                layoutId = (position + 1) * -1;
            }
        }
        if (footerView.size() > 0) {
            // Counts from the end using getItemCount; a result from 1 up to the footer count marks
            // the footer band. With a count of 7 and 2 footers, positions 5 and 6 give 2 and 1.
            int index = getItemCount() - position;
            if (index <= footerView.size()) {
                // Footer types run upward from the first footer: position 5 gives 5-1-4+1 = 1, and
                // position 6 gives 2.
                layoutId = (position - headerView.size() - data.size()) + 1;
            }
        }
        return layoutId;
    }

    /**
     * 添加顶部视图
     */
    public int addHeaderView(int layoutId, Object obj) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(LAYOUT_ID, layoutId);
        map.put(LAYOUT_DATA, obj);
        headerView.add(map);
        notifyDataSetChanged();
        // Returns the new header's view type as a handle for updateHeadElement and
        // deleteHeadElement: the first header returns -1, the second -2.
        return (headerView.size()) * -1;
    }

    /**
     * 添加底部视图
     */
    public int addFooterView(int layoutId, Object obj) {
        try {


            Map<String, Object> map = new HashMap<String, Object>();
            map.put(LAYOUT_ID, layoutId);
            map.put(LAYOUT_DATA, obj);
            footerView.add(map);
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace((e)));
            e.printStackTrace();
        }
        // Returns the 1-based footer number, which equals the footer's view type and is the handle
        // updateFootElement and deleteFootElement expect; if adding failed, it is the unchanged
        // count.
        return footerView.size();
    }

    /**
     * 添加底部视图
     */
    public void addFooterView(View view) {
        try {


            // The map holds only the View, so onCreateViewHolder takes its fallback path and the
            // footer's data is null in callbacks.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(LAYOUT_VIEW, view);
            footerView.add(map);
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace((e)));
            e.printStackTrace();
        }
    }

    /**
     * 获取头部数量
     *
     * @return
     */
    public int getHeadCount() {
        return headerView.size();
    }

    /**
     * 获取底部数量
     *
     * @return
     */
    public int getFootCount() {
        return footerView.size();
    }

    // ------------------------[对数据的操作]-------------------------

    /**
     * 设置List数据
     *
     * @param datas
     */
    public void setData(List<T> datas) {
        // The existing list is refilled in place rather than replaced, so getDataSource keeps
        // returning the same list object; a null argument leaves it empty.
        data.clear();
        if (datas != null) {
            data.addAll(datas);
        }
        // Only the notify step is run on the UI thread; the list itself has already been changed
        // on the calling thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置List数据
     *
     * @param datas
     */
    public void setData(T[] datas) {
        // A null or empty array is ignored and keeps the current data, while a null list passed to
        // the other overload clears it.
        if (datas != null && datas.length > 0) {
            setData(Arrays.asList(datas));
        }
    }


    /**
     * 追加List数据
     *
     * @param datas
     */
    public void addData(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            if (data == null) {
                data = new ArrayList<T>();
            }

            // The start is taken before appending, so it points just past the last existing item.
            // With 1 header and 4 items, posi is 5.
            int posi = headerView.size() + data.size();
            data.addAll(datas);
            // Only the inserted range is announced, so existing rows keep their holders and the
            // footers shift down.
            notifyItemRangeInserted(posi, datas.size());
        }
    }

    /**
     * 追加List数据
     *
     * @param datas
     */
    public void addData(T[] datas) {
        addData(Arrays.asList(datas));
    }

    /**
     * 删除一个元素
     *
     * @param t
     */
    public void removeElement(T t) {
        // Removes only the first element equal to t, then refreshes the whole list.
        if (data.contains(t)) {
            data.indexOf(t);
            data.remove(t);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除一个元素
     *
     * @param index
     */
    public void removeElement(int index) {
        if (data != null && data.size() > index) {
            data.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除一个集合元素
     *
     * @param t
     */
    public void removeElements(List<T> t) {
        // Does nothing when t has more elements than data; otherwise each element of t removes at
        // most one equal element.
        if (data != null && t != null && t.size() > 0 && data.size() >= t.size()) {
            for (T el : t) {
                if (data.contains(el)) {
                    data.remove(el);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 删除一个数组元素
     *
     * @param t
     */
    public void removeElements(T[] t) {
        if (t != null && t.length > 0) {
            removeElements(Arrays.asList(t));
        }

    }

    /**
     * 更新一个元素
     *
     * @param t
     * @param index
     */
    public void updateElement(T t, int index) {
        if (index >= 0 && data.size() > index) {
            // Removing then inserting at the same index replaces the element and keeps the size
            // unchanged.
            data.remove(index);
            data.add(index, t);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一个元素
     *
     * @param t
     */
    public void addElement(T t) {
        // Null elements are ignored; a new element goes after the last item, before any footers.
        if (t != null) {
            if (data == null) {
                data = new ArrayList<T>();
            }
            data.add(t);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一个元素
     *
     * @param t
     */
    public void addElement(int position, T t) {
        if (t != null) {
            if (data == null) {
                data = new ArrayList<T>();
            }
            // position is an index into the data list, not an adapter position.
            data.add(position, t);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空列表
     */
    public void clearData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新头部
     *
     * @param t
     * @param index
     */
    public void updateHeadElement(int index, Object t) {
        // Turns the handle from addHeaderView back into a list index: -1 gives 0, -2 gives 1.
        int indexs = (index * -1) - 1;
        if (headerView.size() > indexs) {
            headerView.get(indexs).put(LAYOUT_DATA, t);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除头部
     *
     * @param index
     */
    public void deleteHeadElement(int index) {
        int indexs = (index * -1) - 1;
        if (headerView.size() > indexs) {
            // Later headers move down one place, so a handle returned before for one of them now
            // selects the header after it.
            headerView.remove(indexs);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新底部
     *
     * @param t
     * @param index
     */
    public void updateFootElement(int index, Object t) {
        // Footer handle 1 maps to index 0.
        int indexs = index - 1;
        if (footerView.size() > indexs) {
            footerView.get(indexs).put(LAYOUT_DATA, t);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除底部
     *
     * @param index
     */
    public void deleteFootElement(int index) {
        // index is the 1-based handle addFooterView returned, as in updateFootElement.
        int indexs = index - 1;
        if (footerView.size() > indexs) {
            // Later footers move down one place, so their earlier handles shift by one as well.
            footerView.remove(indexs);
            notifyDataSetChanged();
        }
    }
    //-----------------------[其他一些功能]----------------------------
    protected void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    protected void setInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    protected void setEnable(View view) {
        view.setEnabled(true);
    }

    protected void setDisable(View view) {
        view.setEnabled(false);
    }

    protected Drawable getDrawable(int resId) {
        // Resource helpers resolve through the activity given to the constructor.
        return getActivity().getResources().getDrawable(resId);
    }

    /**
     * 获取资源字符串
     *
     * @param resId 字符串资源id
     * @return
     */
    protected String getString(int resId) {
        return getActivity().getResources().getString(resId);
    }

    /**
     * 获取资源颜色值
     *
     * @param resId 颜色资源id
     * @return
     */
    protected int getColor(int resId) {
        return getActivity().getResources().getColor(resId);
    }

    public List<T> getDataSource() {
        return data;
    }

    /**
     * 子项被点击的事件
     *
     * @param recItemClick
     */
    public void setRecItemClick(RecyclerItemCallback<T> recItemClick) {
        this.recItemClick = recItemClick;
    }

    public RecyclerItemCallback getRecItemClick() {
        return recItemClick;
    }

    @Override
    public void onClick(View v) {
        // Without a callback, clicks are ignored.
        if (recItemClick == null) {
            return;
        }
        if (v == null) {
            return;
        }
        int posi = 0;
        try {
            // The tag set in onBindViewHolder is the adapter position; if it is missing or not an
            // Integer, the cast throws and the keyed tag R.string.recycler_tag is read instead.
            posi = (int) v.getTag();
        } catch (Exception e) {
            posi = (int) v.getTag(R.string.recycler_tag);
        }
        int type = getItemViewType(posi);
        int index = transPosition(posi);
        if (type < 0) {
            Map<String, Object> map = headerView.get((type * -1) - 1);
            // For headers the index passed is the transPosition result, which is the header's
            // negative view type, -1 for the first.
            recItemClick.onHeadClick(v, index, map.get(LAYOUT_DATA));
        }
        if (type == 0) {
            recItemClick.onItemClick(v, data.get(index), index);
        }
        if (type > 0) {
            Map<String, Object> map = footerView.get(type - 1);
            // Footers receive their 1-based view type, not a list index.
            recItemClick.onFootClick(v, type, map.get(LAYOUT_DATA));
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (recItemClick == null) {
            // Returning false reports the long press as unhandled.
            return false;
        }
        int posi = 0;
        try {
            posi = (int) v.getTag();
        } catch (Exception e) {
            posi = (int) v.getTag(R.string.recycler_tag);
        }
        int type = getItemViewType(posi);
        int index = transPosition(posi);
        if (type < 0) {
            Map<String, Object> map = headerView.get((type * -1) - 1);
            // The callback's return value decides whether the long press is consumed; headers and
            // footers receive their view type.
            return recItemClick.onHeadLongClick(v, type, map.get(LAYOUT_DATA));
        }
        if (type == 0) {
            return recItemClick.onItemLongClick(v, data.get(index), index);
        }
        if (type > 0) {
            // transPosition gives the 1-based footer number, so index-1 is the list index, the
            // same index onClick gets from type-1.
            Map<String, Object> map = footerView.get(index - 1);
            return recItemClick.onFootLongClick(v, type, map.get(LAYOUT_DATA));
        }


        return false;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addHeaderView(View headView) {
        // Returns no handle; the header's handle is the negative header count right after adding,
        // as with the layout-id variant.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(LAYOUT_VIEW, headView);
        headerView.add(map);
        notifyDataSetChanged();
    }


}
