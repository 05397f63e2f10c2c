/*
 * Feeds a list view with topic replies in two row layouts: rows whose collectionType is "game"
 * show a numbered, styled title plus rendered plate content, and every other row shows a reply
 * with author, counts, an optional picture and text that can fold to two lines. getView picks the
 * layout through getItemViewType, reuses a recycled view only when its tagged holder has the
 * matching class, then calls bindGameItem or bindSignItem. Fold state is kept on each
 * TopicReplyBean (souState, isSuo, hight, MaxHight, shouSuoConTent), so a recycled row is restored
 * without measuring again, while collapsedHeight, canAnimate and showingOneself are shared by all
 * rows. setHandler has to be called before a fold button is tapped, because expandContent and
 * collapseContent post their final step on that handler.
 */
package com.weldania.smsdk.adapter.topic;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.expand.DisplayTextView;
import com.weldania.smsdk.bean.jump.SdkJumpAppDataBean;
import com.weldania.smsdk.bean.topic.TopicPicBean;
import com.weldania.smsdk.bean.topic.TopicReplyBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.myview.FlowLayout;
import com.netease.nim.uikit.x7.myview.iv.RoundImageView;
import com.weldania.smsdk.myview.expand.TextViewLister;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.TitleBarStyler;
import com.weldania.smsdk.utils.im.CollectionItemHolder;
import com.weldania.smsdk.utils.im.TopicContentRenderer;

import java.util.List;

public class ReplyListAdapter extends BaseListAdapter<TopicReplyBean> {

    /**
     * The list every bind and click method reads by position; updateData swaps in a new list on
     * the UI thread, so click handlers look the bean up again instead of keeping the one they were
     * bound with.
     */
    private List<TopicReplyBean> replies;
    private Activity activity;
    private String jumpId;
    /**
     * Pixel height of the first text reported at exactly two lines; it is set once and then used
     * for every row as the folded height and as the start or end value of the fold animation.
     */
    int collapsedHeight = 0;
    int lastPosition;
    /**
     * Shared by all rows, so while one 300 ms expand or collapse is running, a tap on any row's
     * fold button is ignored.
     */
    boolean canAnimate = true;
    /**
     * Set through setHandler; expandContent and collapseContent post onto it with postDelayed.
     */
    Handler handler;

    /**
     * Set by the constructor and passed to TopicContentRenderer when game plates are drawn.
     */
    int smallWidth;
    int contentWidth;
    /**
     * Upper bound handed to adjustImageSize for the first reply picture.
     */
    int picMaxWidth;
    /**
     * Android requires view types to lie from 0 to getViewTypeCount() minus 1, which these two
     * values do with a count of 2.
     */
    private static final int TYPE_GAME = 0;
    private static final int TYPE_SIGN = 1;
    private OnSeeOneselfListener seeOneselfListener;
    /**
     * One flag for the whole adapter, flipped by toggleOneself whichever row's button is tapped.
     */
    private boolean showingOneself = false;
    /**
     * onToggle receives "1" when the list switches to the viewer's own replies and "-1" when it
     * switches back.
     */
    public interface OnSeeOneselfListener {
        void onToggle(String type);
    }
    public ReplyListAdapter(Activity activity, List<TopicReplyBean> items,int width,String jumpId) {
        super(activity, items);
        this.activity = activity;
        this.replies = items;
        this.jumpId=jumpId;
        // Example: a screen 1080 px wide and width 80 give w = 1000, so contentWidth = 800 and
        // smallWidth = 900; if dp2px(72) returns 216, picMaxWidth = 784.
        int w = DisplayUtil.getScreenWidth() - width;
        contentWidth = (int) (w * 0.8);
        smallWidth = (int) (w * 0.9);
        int dp = AppUtils2.dp2px(72);
        picMaxWidth = w - dp;
    }
    /** 初始化游戏类型的ViewHolder */
    private GameHolder buildGameHolder(View convertView) {
        // The holder is stored as the view's tag so getView can recognise and reuse this layout
        // when the view is recycled.
        GameHolder holder = new GameHolder();
        holder.gameTitleView = convertView.findViewById(R.id.item_topicList_gameInfo_titleName_tv);
        holder.titleLayout = convertView.findViewById(R.id.title_layout);
        holder.tagFlow = convertView.findViewById(R.id.item_comment_FlowLayout_titleName_tv);
        holder.titleTopLayout = convertView.findViewById(R.id.item_topicList_gameInfo_titleTop_ll);
        holder.plateLayout = convertView.findViewById(R.id.item_topicList_gameInfo_dataPlate_ll);
        convertView.setTag(holder);
        return holder;
    }

    /** 初始化签到类型的ViewHolder */
    private SignHolder buildSignHolder(View convertView) {
        // Like the game holder, it is stored as the tag; getView uses its class to tell the two
        // layouts apart.
        SignHolder holder = new SignHolder();
        holder.seeOneself = convertView.findViewById(R.id.x7_sdk_item_signTopic_seeOneself_tv);
        holder.avatar = convertView.findViewById(R.id.x7_sdk_item_signTopic_roundIcon_iv);
        holder.userName = convertView.findViewById(R.id.x7_sdk_item_signTopic_userName_tv);
        holder.replyTime = convertView.findViewById(R.id.x7_sdk_item_signTopic_replyTime_tv);
        holder.hotDiscussLayout = convertView.findViewById(R.id.x7_sdk_item_signTopic_hotDiscuss_rl);
        holder.discussType = convertView.findViewById(R.id.x7_sdk_item_signTopic_discussType_tv);
        holder.bottomLayout = convertView.findViewById(R.id.x7_sdk_item_signTopic_allBottom_ll);
        holder.replyPicture = convertView.findViewById(R.id.x7_sdk_item_signTopic_replyPicture_iv);
        holder.seeAllButton = convertView.findViewById(R.id.openAll_sousuoTv);
        holder.contentView = convertView.findViewById(R.id.openAll_content_tv);
        holder.replyAmount = convertView.findViewById(R.id.x7_sdk_item_userEvaluate_replyAmount_tv);
        holder.praiseAmount = convertView.findViewById(R.id.x7_sdk_item_userEvaluate_praiseAmount_tv);
        convertView.setTag(holder);
        return holder;
    }

    // ============================
    // 绑定游戏帖子
    // ============================
    private void bindGameItem(GameHolder holder, int position) {
        // Any exception while binding is only logged, so the row can stay partly bound instead of
        // breaking the list.
        try {
            TopicReplyBean bean = replies.get(position);
            String title = bean.title;
            // When a title is present, the TitleBarStyler singleton receives this row's views and
            // texts, and applyStyle runs after every setter; the head text is the 1-based
            // position, so the row at position 0 shows "1".
            if (StrUtilsSDK.allIsNotKong(title)) {
                holder.gameTitleView.setText(title);
                TitleBarStyler.getInstance().setTitleView(holder.gameTitleView);
                TitleBarStyler.getInstance().setTitleContainer(holder.titleLayout);
                TitleBarStyler.getInstance().setHeadText(String.valueOf(position + 1));
                TitleBarStyler.getInstance().setTitleText(title);
                TitleBarStyler.getInstance().setFlowLayout(holder.tagFlow);
                TitleBarStyler.getInstance().applyStyle(activity);

                holder.titleTopLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleTopLayout.setVisibility(View.GONE);
            }

            // Recycled views keep the plate children of their previous row, so they are cleared
            // before renderCollectionPlates adds this row's plates.
            holder.plateLayout.removeAllViews();

            List plates = bean.plate_content;
            TopicContentRenderer.getInstance().renderCollectionPlates(plates, holder.plateLayout, contentWidth, smallWidth, activity);

        } catch (Exception e) {
            LogUtils.e(" setPlateData出错：" + LogUtils.getStackTraceString(e));
        }
    }

    private void bindSignItem(SignHolder holder, int position) {
        // No try block here; an exception falls through to the catch in getView.
        TopicReplyBean bean = replies.get(position);
        holder.discussType.setText(bean.topicReplyType);
        if (bean.isShowHotReply) {
            holder.hotDiscussLayout.setVisibility(View.VISIBLE);
        } else {
            holder.hotDiscussLayout.setVisibility(View.GONE);
        }
        // With isNotShowAllTopicStyle set, only the type text and hot layout are bound; the author
        // fields, picture and click listeners keep whatever the recycled view had.
        if (bean.isNotShowAllTopicStyle) {
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUrl(activity, bean.avatar, holder.avatar);
            holder.avatar.setCornerRadius(AppUtils2.dp2px(50));
            holder.userName.setText(bean.nickname);
            holder.replyTime.setText(bean.reply_time);
            holder.praiseAmount.setText(bean.praise_num);
            holder.replyAmount.setText(bean.reply_num);
            // The picture shows only when reply_pic has at least one entry and is_visible equals
            // "-1"; otherwise it is hidden so a recycled row cannot keep an old image.
            if (bean.reply_pic != null && bean.reply_pic.size() > 0 && "-1".equals(bean.is_visible)) {
                holder.replyPicture.setVisibility(View.VISIBLE);
                showPictures(bean, holder);
            } else {
                holder.replyPicture.setVisibility(View.GONE);
            }
            // The listener is set again on each bind so the text change goes to the holder of the
            // row that was tapped.
            holder.seeOneself.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换状态
                    toggleOneself(holder);
                }
            });
            // 处理回帖内容展开/收起
            bindReplyText(position, holder);

            holder.seeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read at click time with a size check because the list may have
                    // been replaced or shortened since binding; state 1 expands, state 3
                    // collapses, and states 0 and 2 never show the button, so reaching them is
                    // only logged.
                    if (replies != null && replies.size() > position) {
                        TopicReplyBean bean = replies.get(position);
                        if (bean.souState == 1) {
                            expandContent(holder, bean);
                        } else if (bean.souState == 3) {
                            collapseContent(holder, bean);
                        } else {
                            LogUtils.e("异常bean.souState:" + bean.souState);
                        }
                    }
                }
            });

            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In cloud-game mode the jump is refused with a toast and nothing else
                    // happens.
                    if (CloudGameManager.isCloudGame()){
                        ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                        return;
                    }
                    // The payload holds this adapter's jumpId and jump_type "22", serialised with
                    // Gson before it is passed to MarketJumpHelper.
                    SdkJumpAppDataBean bean=new SdkJumpAppDataBean();
                    bean.jump_id=jumpId;
                    bean.jump_type="22";
                    String json=new Gson().toJson(bean);
                    MarketJumpHelper.getInstance().startMarketJump(activity,json);
                }
            });
        }
    }

    /**
     * Does nothing when no listener is set; otherwise the first tap sends "1" and shows the
     * look-all text, and the next tap sends "-1" and restores the oneself text.
     */
    private void toggleOneself(SignHolder holder) {
        if (seeOneselfListener != null) {
            if (showingOneself) {
                showingOneself = false;
                holder.seeOneself.setText(AppUtils2.getContext().getResources().getString(R.string.x7_sdk_GameTopicDetailAct_oneself));
                seeOneselfListener.onToggle("-1");
            } else {
                seeOneselfListener.onToggle("1");
                holder.seeOneself.setText(AppUtils2.getContext().getResources().getString(R.string.x7_sdk_GameTopicDetailAct_lookAll));
                showingOneself = true;
            }
        }
    }

    /**
     * States: 0 means not yet measured, 1 folded to two lines, 2 short text shown whole with no
     * button, 3 expanded long text; only state 0 measures, the others restore from values already
     * saved on the bean.
     */
    private void bindReplyText(int position, SignHolder holder) {
        try {
            TopicReplyBean bean = replies.get(position);
            lastPosition = position;
            // Clears compound drawables from the reused text view before the new reply is bound.
            holder.contentView.setCompoundDrawables(null, null, null, null);
            switch (bean.souState) {
                case 0: // 初始化状态
                    holder.seeAllButton.setVisibility(View.GONE);
                    // The callback reports the rendered height and line count of the text set
                    // here, and its result decides which state the bean enters.
                    holder.contentView.setMyText1(true, position, bean.reply_content,"", new TextViewLister() {
                        @Override
                        public void setHeight(int height, int line) {
                            // The position is checked against the current list because the
                            // callback can arrive after updateData has swapped the list.
                            if (replies != null && replies.size() > position) {
                                TopicReplyBean bean = replies.get(position);
                                // A text of at most two lines is either shown whole (state 2, with
                                // its height saved in hight), or, when MaxHight and shouSuoConTent
                                // are already set and two lines come back, it is the shortened
                                // text and the row goes to state 1.
                                if (line <= 2) {
                                    if (collapsedHeight == 0 && line == 2) {
                                        collapsedHeight = height;
                                    }
                                    if (bean.MaxHight != 0 && !StrUtilsSDK.IsKong(bean.shouSuoConTent) && line == 2) {
                                        applyFoldState(1, bean, holder, collapsedHeight);
                                    } else {
                                        bean.hight = height;
                                        applyFoldState(2, bean, holder, height);
                                    }
                                } else if (line > 2 && !bean.isSuo) {
                                    if (bean.MaxHight == 0) {
                                        bean.MaxHight = height;
                                    }
                                    holder.seeAllButton.setVisibility(View.GONE);
                                    if (bean.shouSuoConTent == null) {
                                        Layout layout = holder.contentView.getLayout();
                                        int startIndex = layout.getLineStart(0);
                                        int endIndex = layout.getLineEnd(1) - 2;
                                        if (endIndex > startIndex)
                                            bean.shouSuoConTent = bean.reply_content.substring(startIndex, endIndex) + "...";
                                    }
                                    holder.contentView.setHasLisText(true, bean.shouSuoConTent,"");
                                } else {
                                    LogUtils.e("出现异常了，条目");
                                }
                            }
                        }
                    });
                    break;
                case 1:
                    // States 1 to 3 reuse saved text and heights, so a recycled row is not
                    // measured again.
                    holder.contentView.setHasLisText(false, bean.shouSuoConTent,"");
                    applyFoldState(1, bean, holder, collapsedHeight);
                    break;
                case 2:
                    holder.contentView.setHasLisText(false, bean.reply_content,"");
                    applyFoldState(2, bean, holder, bean.hight);
                    break;
                case 3:
                    holder.contentView.setHasLisText(false, bean.reply_content,"");
                    applyFoldState(3, bean, holder, bean.MaxHight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the full text first so the growing height reveals it, animating from collapsedHeight
     * to MaxHight through the "height" property of CollectionItemHolder; after 300 ms the handler
     * applies state 3, which fixes the final height and button text and allows the next animation.
     */
    private void expandContent(final SignHolder holder, final TopicReplyBean bean) {
        if (canAnimate) {
            canAnimate = false;
            CollectionItemHolder collectionItemHolder = new CollectionItemHolder(holder.contentView);
            holder.contentView.setHasLisText(false, bean.reply_content,"");
            ObjectAnimator animator = ObjectAnimator.ofInt(collectionItemHolder, "height", collapsedHeight, bean.MaxHight);
            animator.setDuration(300).start();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyFoldState(3, bean, holder, bean.MaxHight);
                    canAnimate = true;
                }
            }, 300);
        }
    }

    /**
     * Keeps the full text while the height shrinks from MaxHight to collapsedHeight, and only
     * after 300 ms swaps in the shortened text, applies state 1 and allows the next animation.
     */
    private void collapseContent(final SignHolder holder, final TopicReplyBean bean) {
        if (canAnimate) {
            canAnimate = false;
            CollectionItemHolder collectionItemHolder = new CollectionItemHolder(holder.contentView);
            ObjectAnimator animator = ObjectAnimator.ofInt(collectionItemHolder, "height", bean.MaxHight, collapsedHeight);
            animator.setDuration(300).start();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.contentView.setHasLisText(false, bean.shouSuoConTent,"");
                    applyFoldState(1, bean, holder, collapsedHeight);
                    canAnimate = true;
                }
            }, 300);
        }
    }

    /**
     * Only the first picture is used; its thumb width and height strings are parsed to ints, so a
     * non-numeric value throws and is caught and logged, leaving the picture visible but not
     * sized.
     */
    private void showPictures(TopicReplyBean bean, ReplyListAdapter.SignHolder holder) {
        try {
            String picType = bean.pic_show_type;
            if (bean.reply_pic != null) {
                TopicPicBean topicPicBean = bean.reply_pic.get(0);
                if (topicPicBean != null) {
                    String width = topicPicBean.thumb_width;
                    String height = topicPicBean.thumb_height;
                    // Sizing is skipped when either dimension string is rejected by allIsNotKong.
                    if (StrUtilsSDK.allIsNotKong(height, width)) {
                        int w = Integer.parseInt(width);
                        int h = Integer.parseInt(height);
                        TopicContentRenderer.getInstance().adjustImageSize(picType, w, h, holder.replyPicture, topicPicBean.thumb_image, activity, picMaxWidth);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("showPic出错:" + LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public void updateData(final List<TopicReplyBean> list) {
        // The new list is set and notifyDataSetChanged is called inside the same UI-thread
        // runnable, so the list view never sees the new list before the change is announced.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                replies = list;
                ReplyListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list or a position past the end falls back to the base class type.
        if (replies == null || position >= replies.size()) {
            return super.getItemViewType(position);
        }
        return "game".equals(replies.get(position).collectionType) ? TYPE_GAME : TYPE_SIGN;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two types returned by getItemViewType.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts as the recycled view, so if binding throws, the caught exception leaves the
        // recycled view, or null, as the return value.
        View layout = convertView;
        try {
            int type = getItemViewType(position);
            if (type == TYPE_GAME) {
                // 创建或复用布局，初始化或提取 Holder
                GameHolder holder;
                if (convertView == null) {
                    layout = View.inflate(activity, R.layout.x7_sdk_item_sign_topic_game_ll, null);
                    holder = buildGameHolder(layout);
                } else {
                    // A recycled view whose holder belongs to the other layout is not reused; a
                    // fresh layout is inflated instead.
                    BaseViewHolder2 tag = (BaseViewHolder2) convertView.getTag();
                    if (tag instanceof GameHolder) {
                        holder = (GameHolder) tag;
                    } else {
                        layout = View.inflate(activity, R.layout.x7_sdk_item_sign_topic_game_ll, null);
                        holder = buildGameHolder(layout);
                    }
                }

                // 绑定数据
                if (replies != null && replies.size() > position) {
                    bindGameItem(holder, position);
                }
            } else if (type == TYPE_SIGN) {
                SignHolder holder;
                if (convertView == null) {
                    layout = View.inflate(activity, R.layout.x7_sdk_item_sign_topic_list_ll_sdk, null);
                    holder = buildSignHolder(layout);
                } else {
                    BaseViewHolder2 tag = (BaseViewHolder2) convertView.getTag();
                    if (tag instanceof SignHolder) {
                        holder = (SignHolder) tag;
                    } else {
                        layout = View.inflate(activity, R.layout.x7_sdk_item_sign_topic_list_ll_sdk, null);
                        holder = buildSignHolder(layout);
                    }
                }

                // Binding is skipped when the position is outside the current list, and the view
                // is returned as it is.
                if (replies != null && replies.size() > position) {
                    bindSignItem(holder, position);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtils.e("adapter的getView（）出错：" + LogUtils.getStackTraceString(e));
        }
        return layout;
    }

    /**
     * Must be called before a fold button is tapped, since the fold animations post their final
     * step on this handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** 折叠状态处理 */
    public void applyFoldState(int state, TopicReplyBean bean, SignHolder holder, int height) {
        if (state == 1) { // 收起
            bean.isSuo = true;
            bean.souState = 1;
            holder.seeAllButton.setVisibility(View.VISIBLE);
            holder.seeAllButton.setText(AppUtils2.getContext().getResources().getString(R.string.x7_sdk_GameTopicDetailAct_readAll));
        }
        else if (state == 2) {
            bean.isSuo = false;
            bean.souState = 2;
            holder.seeAllButton.setVisibility(View.GONE);
        }
        else if (state == 3) {
            // 展开
            bean.isSuo = false;
            bean.souState = 3;
            holder.seeAllButton.setVisibility(View.VISIBLE);
            holder.seeAllButton.setText(this.getActivity().getString(R.string.x7_sdk_GameTopicDetailAct_packUp));
        }
        if (height != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentView.getLayoutParams();
            params.height = height;
            holder.contentView.setLayoutParams(params);
            holder.contentView.requestLayout();
        }
    }

    /**
     * Without a listener, toggleOneself ignores taps on the see-oneself button.
     */
    public void setOnSeeOneselfListener(OnSeeOneselfListener listener) {
        this.seeOneselfListener = listener;
    }

    // ============================
    // 游戏帖子 ViewHolder
    // ============================
    class GameHolder extends BaseViewHolder2 {
        TextView gameTitleView;
        FlowLayout tagFlow;
        LinearLayout plateLayout;
        LinearLayout titleLayout;
        RelativeLayout titleTopLayout;
    }

    // ============================
    // 签到贴 ViewHolder（内容与展开按钮继承自基类）
    // ============================
    class SignHolder extends BaseViewHolder2 {
        TextView seeAllButton;
        DisplayTextView contentView;
        TextView seeOneself;
        TextView discussType;
        TextView userName;
        TextView replyTime;
        TextView replyAmount;
        TextView praiseAmount;
        TextView extraText;
        RoundImageView avatar;
        RelativeLayout hotDiscussLayout;
        ImageView replyPicture;
        LinearLayout bottomLayout;
    }
}
