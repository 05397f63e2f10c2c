/*
 * Drives a notice detail list whose row layout depends on noticeType: "4" gives a plate row with a
 * numbered title header and rendered plate content, and any other value gives a text row showing
 * plain text for "1" or HTML for "2", "3" and "5". getView reuses a convertView only when its tag
 * holds the matching holder type, and otherwise inflates a new row, then binds it through
 * bindPlateItem or bindTextItem. Rows read items2, which updateData swaps on the UI thread.
 * Binding errors are logged, not thrown, so one bad row does not stop the list.
 */
package com.weldania.smsdk.adapter.notice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.topic.BaseListAdapter;
import com.weldania.smsdk.adapter.topic.BaseViewHolder2;
import com.weldania.smsdk.bean.notice.NoticeDetailListBean;
import com.weldania.smsdk.myview.FlowLayout;
import com.weldania.base.myview.recycler.XWebView;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.TitleBarStyler;
import com.weldania.smsdk.utils.im.TopicContentRenderer;

import java.util.List;

//====================消息的详情列表的适配器===============
public class NoticeDetailAdapter extends BaseListAdapter<NoticeDetailListBean> {


    private Activity activity;
    /**
     * updateData replaces only this list; getCount is overridden below to count this list.
     */
    private List<NoticeDetailListBean> items2;
    private String noticeType;//系统消息的公告的类型

    //计算宽度
    // 可用宽度x0.8为最大宽度
    private int maxWidth;
    /**
     * Screen width minus the deleteWidth passed in; maxWidth and itemWidth are fixed fractions of
     * it, set once in the constructor.
     */
    private int availableWidth;
    /**
     * Passed with maxWidth to TopicContentRenderer when plate content is rendered.
     */
    private int itemWidth;


    public NoticeDetailAdapter(Activity activity, List<NoticeDetailListBean> list, int deleteWidth) {
        // The base class keeps its own reference to this list, so after updateData the base
        // getItems still returns this first list, not items2.
        super(activity, list);
        this.activity = activity;
        items2 = list;
        // Example: a 1080 px screen with deleteWidth 80 gives availableWidth 1000, maxWidth 800
        // and itemWidth 900; the int casts drop any fraction.
        availableWidth = DisplayUtil.getScreenWidth() - deleteWidth;
        maxWidth = (int) (availableWidth * 0.80); // 最大80%
        itemWidth = (int) (availableWidth * 0.9); // 子项目90%

    }


    // 创建文本公告的类型的布局的ViewHolder
    private TextHolder createTextHolder(View convertView) {
        NoticeDetailAdapter.TextHolder holder = new NoticeDetailAdapter.TextHolder();
        holder.textContentView = convertView.findViewById(R.id.item_noticeDetailList_textType_tv);
        // Both views are looked up once here, so each bind only toggles which of the two is
        // visible.
        holder.htmlView = convertView.findViewById(R.id.item_noticeDetailList_htmlType_webView);
        //设置WebView的背景为透明
        holder.htmlView.setBackgroundColor(0); // 设置背景色
        holder.htmlView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        // The tag is what getView reads back to decide whether this row can be reused for the text
        // layout.
        convertView.setTag(holder);
        return holder;
    }


    //创建帖子板块style的标题和内容的ViewHolder
    private PlateHolder createPlateHolder(View convertView) {
        NoticeDetailAdapter.PlateHolder holder = new NoticeDetailAdapter.PlateHolder();
        holder.plateTitleView = convertView.findViewById(R.id.item_topicList_gameInfo_titleName_tv);
        holder.titleLayout = convertView.findViewById(R.id.title_layout);//标题头布局(含数字头像和标题和标签布局)
        holder.tagLayout = convertView.findViewById(R.id.item_comment_FlowLayout_titleName_tv);
        holder.titleTopLayout = convertView.findViewById(R.id.item_topicList_gameInfo_titleTop_ll);
        holder.dataPlate = convertView.findViewById(R.id.item_topicList_gameInfo_dataPlate_ll);
        convertView.setTag(holder);
        return holder;
    }


    //设置公告是文本和html文本的类型
    private void bindTextItem(int position, TextHolder textHolder) {
        try {
            NoticeDetailListBean bean = items2.get(position);
            String content = bean.content;
            // If the content fails this check, or noticeType is none of 1, 2, 3 or 5, neither view
            // is touched and a reused row keeps what it last showed.
            if (StrUtilsSDK.allIsNotKong(content)) {
                if ("1".equals(noticeType)) { //纯文本
                    //隐藏html
                    textHolder.htmlView.setVisibility(View.GONE);
                    //设置文本类型的文本
                    textHolder.textContentView.setText(content);
                    //显示文本
                    textHolder.textContentView.setVisibility(View.VISIBLE);
                } else if ("2".equals(noticeType) || "3".equals(noticeType) || "5".equals(noticeType)) { //2,3,5为html文本
                    //隐藏文本
                    textHolder.textContentView.setVisibility(View.GONE);
                    // 加载 HTML 内容作为一条公告
                    textHolder.htmlView.loadData(content, "text/html; charset=UTF-8", null);
                    //显示html
                    textHolder.htmlView.setVisibility(View.VISIBLE);
                }

            }

        } catch (Exception e) {
            // Catches failures such as an index past the end if items2 shrank between the size
            // check and this call.
            LogUtils.logError("NoticeDetailAdapter" + "设置数据出错：" + LogUtils.getStackTraceInfo(e));
        }


    }

    //设置板块style的标题和内容的视图
    private void bindPlateItem(PlateHolder plateHolder, int position) {
        try {
            NoticeDetailListBean bean = items2.get(position);
            String title = bean.title;

            //标题有值则显示标题该布局
            if (StrUtilsSDK.allIsNotKong(title)) {

                //====设置头部===
                //设置文本
                plateHolder.plateTitleView.setText(title);

                // 将值设置到 TitleBarStyler 的容器里面设置文本
                TitleBarStyler.getInstance().setTitleView(plateHolder.plateTitleView);
                // 将容器中含数字头像和标题和标签的布局容器给样式设置容器
                TitleBarStyler.getInstance().setTitleContainer(plateHolder.titleLayout);
                // 设置标题左边的序号的值
                TitleBarStyler.getInstance().setHeadText(String.valueOf(position + 1));
                // 设置标题的文本内容
                TitleBarStyler.getInstance().setTitleText(title);
                // 传递标签容器视图并应用
                TitleBarStyler.getInstance().setFlowLayout(plateHolder.tagLayout);
                //应用样式
                TitleBarStyler.getInstance().applyStyle(activity);

                //显示头部标题
                plateHolder.titleTopLayout.setVisibility(View.VISIBLE);

            } else {//否则不显示
                //隐藏头部标题
                plateHolder.titleTopLayout.setVisibility(View.GONE);
            }
            //获取板块内容
            List plate_content = bean.plate_content;
            // Clearing first keeps a reused row from stacking the previous row's plates under the
            // new ones.
            plateHolder.dataPlate.removeAllViews();
            //塞进板块容器
            TopicContentRenderer.getInstance().renderCollectionPlates(plate_content, plateHolder.dataPlate, maxWidth, itemWidth, activity);

        } catch (Exception e) {
            LogUtils.logError(" setPlateData" + "出错：" + LogUtils.getStackTraceInfo(e));
        }


    }


    //文本公告类型的布局的ViewHolder
    class TextHolder extends BaseViewHolder2 {
        TextView textContentView;//item_noticeDetailList_textType_tv
        XWebView htmlView;//item_noticeDetailList_htmlType_webView

    }

    //板块style的布局的ViewHolder
    class PlateHolder extends BaseViewHolder2 {
        TextView plateTitleView;//标题文本
        LinearLayout titleLayout;//标题头布局
        FlowLayout tagLayout; //标签容器
        RelativeLayout titleTopLayout;//title_top文本类型布局
        LinearLayout dataPlate;//塞数据的容器
    }

    //设置公告类型
    public void setNoticeType(String noticeType) {
        // No refresh is triggered here; the new type applies from the next getView, and until it
        // is set getView takes the text branch.
        this.noticeType = noticeType;
    }

    @Override
    public void updateData(List<NoticeDetailListBean> newData) {
        // The swap and notifyDataSetChanged are posted to the UI thread, so this can be called
        // from any thread while getView only sees items2 change there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items2 = newData; // 替换原始数据集合
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getCount() {
        // Counts items2 rather than the base list, so the count follows updateData.
        return items2 == null ? 0 : items2.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if ("4".equals(noticeType)) {
                //帖子板块布局
                PlateHolder plateHolder;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.x7_sdk_item_sign_topic_game_ll, null);

                    plateHolder = createPlateHolder(convertView);//创建viewHolder

                } else {
                    // A recycled row from the other layout, or one with no holder, fails the
                    // instanceof check and is replaced by a newly inflated plate row.
                    BaseViewHolder2 holder = (BaseViewHolder2) convertView.getTag();
                    if (holder != null && holder instanceof PlateHolder) {
                        plateHolder = (PlateHolder) holder;
                    } else {
                        convertView = View.inflate(activity, R.layout.x7_sdk_item_sign_topic_game_ll, null);
                        plateHolder = createPlateHolder(convertView);
                    }
                }

                //填充其他数据
                if (items2 != null && items2.size() > position) {
                    // Binds only when position is inside items2, so a stale position leaves the
                    // row unbound instead of failing.
                    bindPlateItem(plateHolder, position);
                }

            } else {
                //文本公告布局
                TextHolder textHolder;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.x7_sdk_item_notice_detail_list_ll, null);

                    textHolder = createTextHolder(convertView);//创建viewHolder

                } else {
                    BaseViewHolder2 holder = (BaseViewHolder2) convertView.getTag();
                    if (holder != null && holder instanceof TextHolder) {
                        textHolder = (TextHolder) holder;
                    } else {
                        convertView = View.inflate(activity, R.layout.x7_sdk_item_notice_detail_list_ll, null);
                        textHolder = createTextHolder(convertView);
                    }
                }

                //填充其他数据
                if (items2 != null && items2.size() > position) {
                    // Same bounds guard as the plate branch.
                    bindTextItem(position, textHolder);
                }

            }


        } catch (Exception e) {
            LogUtils.logError("NoticeDetailAdapter" + "的getView出错：" + e);
        }

        // After an exception this is whatever convertView held when it was thrown.
        return convertView;
    }
}
