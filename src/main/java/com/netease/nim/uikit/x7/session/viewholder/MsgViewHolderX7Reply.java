/*
 * Renders a chat message whose attachment carries a reply: the replied-to sender's name, the new
 * reply text, and a preview of the replied-to content picked by the bean's type string.
 * getContentResId picks the layout by environment, inflateContentView looks the views up once, and
 * bindContentView fills them on every bind, first hiding all three preview views so only the
 * branch for the current type turns one back on. In the SDK environment, video and deal previews
 * are replaced by a single notice text, so the root and the notice are always toggled as a pair.
 * Tapping an image preview records the on-screen bounds of visible image items and opens the
 * picture viewer. Tapping a deal preview asks the market side for role details before navigating.
 */
package com.netease.nim.uikit.x7.session.viewholder;

import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.X7DealShareMessageBean;
import com.netease.nim.uikit.x7.bean.X7ReplyMessageBean;
import com.netease.nim.uikit.x7.bean.X7VideoShareMessageBean;
import com.netease.nim.uikit.x7.bean.eventbus.JumpToPicWatcherEvent;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.session.extension.ReplyMessageAttachment;
import com.netease.nim.uikit.x7.util.MessageReplyUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.emoji.EmojiHelper;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MsgViewHolderX7Reply extends MsgViewHolderBase {

    private ConstraintLayout root;
    private LinearLayout repliedMessageLl;
    private ImageView repliedShareMessageIv;
    /**
     * Looked up only in the SDK environment and null otherwise, so every use below sits inside an
     * isSdk() check.
     */
    private TextView x7NimMessageShareSdkItemTextTv;


    public MsgViewHolderX7Reply(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    protected int getContentResId() {
        // Any environment that is not market gets the SDK layout; inflateContentView looks up root
        // and the preview views in both layouts, so both must contain those ids.
        if (XIM.ENVIRONMENT.isMarket()) {
            return R.layout.x7_im_nim_message_item_reply;
        } else {
            return R.layout.x7_im_nim_message_item_reply_sdk;
        }
    }

    private TextView messageSenderNickTv;
    private TextView repliedMessageTextTv;
    private ImageView repliedImageMessageIv;
    private TextView replyContentTv;
    private View verticalLineGrayView;
    private View horizontalLineGrayView;

    @Override
    protected void inflateContentView() {
        root = (ConstraintLayout) findViewById(R.id.root);
        verticalLineGrayView = findViewById(R.id.vertical_line_gray_view);
        repliedMessageLl = (LinearLayout) findViewById(R.id.replied_message_ll);
        messageSenderNickTv = (TextView) findViewById(R.id.message_sender_nick_tv);
        repliedMessageTextTv = (TextView) findViewById(R.id.replied_message_text_tv);
        repliedImageMessageIv = (ImageView) findViewById(R.id.replied_message_iv);
        horizontalLineGrayView = findViewById(R.id.horizontal_line_gray_view);
        replyContentTv = (TextView) findViewById(R.id.reply_content_tv);
        repliedShareMessageIv = (ImageView) findViewById(R.id.replied_share_message_iv);

        // The notice text exists only in the SDK layout.
        if (XIM.ENVIRONMENT.isSdk()) {
            x7NimMessageShareSdkItemTextTv = (TextView) findViewById(R.id.nim_message_share_sdk_item_text_body);
        }
    }


    @Override
    protected void bindContentView() {
        // Any exception while binding, including a ClassCastException when the attachment is not a
        // ReplyMessageAttachment, is logged and leaves the views partly bound.
        try {
            ReplyMessageAttachment attachment = (ReplyMessageAttachment) message.getAttachment();
            // Returning early here leaves whatever a previous bind put into this recycled holder.
            if (attachment == null) return;
            X7ReplyMessageBean x7ReplyMessageBean = attachment.getX7ReplyMessageBean();
            if (x7ReplyMessageBean == null) return;

            messageSenderNickTv.setText(x7ReplyMessageBean.repliedName + "：");
            EmojiHelper.setEmojiText(NimUIKit.getContext(), replyContentTv, x7ReplyMessageBean.replyContent, 0);
            // Resets the SDK default, because an earlier bind of a video or deal reply may have
            // hidden root and shown the notice.
            if (XIM.ENVIRONMENT.isSdk()) {
                root.setVisibility(View.VISIBLE);
                x7NimMessageShareSdkItemTextTv.setVisibility(View.GONE);
            }

            repliedMessageTextTv.setVisibility(View.GONE);
            repliedImageMessageIv.setVisibility(View.GONE);
            repliedShareMessageIv.setVisibility(View.GONE);

            // An unknown type leaves all previews hidden and shows only the name and reply text; a
            // null type throws inside the switch and ends in the catch below.
            switch (x7ReplyMessageBean.type) {
                case "1"://文字消息

                    repliedMessageTextTv.setVisibility(View.VISIBLE);
                    EmojiHelper.setEmojiText(NimUIKit.getContext(), repliedMessageTextTv, x7ReplyMessageBean.repliedText, 0);

                    break;

                case "2"://图片消息

                    repliedImageMessageIv.setVisibility(View.VISIBLE);
                    setShareImage(x7ReplyMessageBean);

                    // The listener is set again on each bind and captures this bind's bean, so a
                    // recycled holder opens the right picture.
                    repliedImageMessageIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> uuids = new ArrayList<String>(1);
                            uuids.add(x7ReplyMessageBean.repliedImageUuid);
                            // Finds the original image message by its uuid; if the query returns
                            // nothing, the tap does nothing.
                            List<IMMessage> messageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                            if (messageList != null && messageList.size() >= 1) {
                                IMMessage pictureIMMessage = messageList.get(0);

                                HashMap<String, List<Object>> messageViewMap = new HashMap<>();
                                // The frame view is read from a tag on the window's content view
                                // and is used only in the SDK branch, as the origin for
                                // coordinates.
                                View myView = (View) view.getRootView().findViewById(android.R.id.content).getTag(R.id.x7base_sdk_base_frame_base_ll);

                                if (XIM.ENVIRONMENT.isSdk()) {
                                    EventBus.getDefault().post(new JumpToPicWatcherEvent());
                                }
                                // Walks only the RecyclerView children currently laid out, so
                                // off-screen image messages get no bounds entry.
                                RecyclerView listView = (RecyclerView) MsgViewHolderX7Reply.this.view.getParent();
                                List<IMMessage> datas = ((BaseFetchLoadAdapter) getMsgAdapter()).getData();

                                for (int i = 0; i < listView.getChildCount(); i++) {

                                    // isAttachedToWindow needs API 19 (KITKAT); below that no
                                    // bounds are collected, but the viewer still opens.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        View itemView = listView.getChildAt(i);

                                        FrameLayout itemContent = itemView.findViewById(R.id.message_item_content);
                                        // Child adapter positions include header rows, so the
                                        // header count is subtracted to index the data list: with
                                        // one header, a child at adapter position 5 reads datas
                                        // index 4.
                                        IMMessage item = datas.get(listView.getChildAdapterPosition(itemView) - ((BaseFetchLoadAdapter) getMsgAdapter()).getHeaderLayoutCount());
                                        String uuid = item.getUuid();
                                        String currentUuid =message.getUuid();

                                        // For this reply item, the tapped preview's bounds are
                                        // stored under the picture message's uuid rather than the
                                        // reply's own uuid.
                                        if (uuid.equals(currentUuid)) {
                                            List<Object> list = new ArrayList<>();
                                            int[] location = new int[2];
                                            if (XIM.ENVIRONMENT.isSdk()) {
                                                //sdk 版本子父控件相差
                                                view.getLocationOnScreen(location);
                                                int[] frameLocation = new int[2];
                                                myView.getLocationOnScreen(frameLocation);
                                                // In the SDK environment the screen position is made
                                                // relative to the frame view: a preview at (300,
                                                // 900) in a frame at (0, 200) is stored as (300,
                                                // 700).
                                                location[0] = location[0] - frameLocation[0];
                                                location[1] = location[1] - frameLocation[1];
                                            } else {
                                                view.getLocationOnScreen(location);
                                            }
                                            // Each entry holds, in this order, the location array,
                                            // the width and the height.
                                            list.add(location);
                                            list.add(view.getWidth());
                                            list.add(view.getHeight());
                                            messageViewMap.put(pictureIMMessage.getUuid(), list);

                                        } else {

                                            // Other visible items count only when they are image
                                            // messages whose content frame is attached to the
                                            // window.
                                            if (item.getAttachment() instanceof ImageAttachment && itemContent.isAttachedToWindow()) {
                                                List<Object> list = new ArrayList<>();
                                                int[] location = new int[2];
                                                if (XIM.ENVIRONMENT.isSdk()) {
                                                    //sdk 版本子父控件相差
                                                    itemContent.getLocationOnScreen(location);
                                                    int[] frameLocation = new int[2];
                                                    myView.getLocationOnScreen(frameLocation);
                                                    location[0] = location[0] - frameLocation[0];
                                                    location[1] = location[1] - frameLocation[1];
                                                } else {
                                                    itemContent.getLocationOnScreen(location);
                                                }
                                                list.add(location);
                                                list.add(itemContent.getWidth());
                                                list.add(itemContent.getHeight());
                                                messageViewMap.put(item.getUuid(), list);
                                            }
                                        }
                                    }
                                }

                                // The map is handed over before the viewer is started, so it is
                                // already in place when the activity reads it.
                                YunXinDataManager.getInstance().setMessageViewMap(messageViewMap);
                                WatchMessagePictureActivity.start(context, pictureIMMessage);
                            }
                        }
                    });

                    break;
                case "3"://视频分享

                    // The SDK environment cannot show video shares, so the whole reply card is
                    // swapped for the notice text.
                    if (XIM.ENVIRONMENT.isSdk()) {
                        root.setVisibility(View.GONE);
                        x7NimMessageShareSdkItemTextTv.setVisibility(View.VISIBLE);
                        x7NimMessageShareSdkItemTextTv.setText(AppContextHolder.getString(R.string.x7_not_support_share_video_message));
                    } else {
                        root.setVisibility(View.VISIBLE);
                        repliedShareMessageIv.setVisibility(View.VISIBLE);
                        final X7VideoShareMessageBean bean = x7ReplyMessageBean.repliedVideoShareInfo;
                        View textView = MessageReplyUtil.setVideoShareRepliedContent(context, bean);
                        MessageReplyUtil.setChangeSizeShareView(repliedShareMessageIv,textView);
                        repliedShareMessageIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                XIMCCUtil.callMarket().jumpToFlowVideoCommentActivity(context, bean.gid, bean.gametype, bean.comment_id, "TeamMessageFragment");
                            }
                        });
                    }

                    break;

                // Same swap as the video branch; outside the SDK the deal card is built and its
                // click handler is set by setDealShareOnClick.
                case "4"://卖号交易分享
                    if (XIM.ENVIRONMENT.isSdk()) {
                        root.setVisibility(View.GONE);
                        x7NimMessageShareSdkItemTextTv.setVisibility(View.VISIBLE);
                        x7NimMessageShareSdkItemTextTv.setText(AppContextHolder.getString(R.string.x7_not_support_share_deal_message));
                    } else {
                        root.setVisibility(View.VISIBLE);
                        repliedShareMessageIv.setVisibility(View.VISIBLE);
                        View textView = MessageReplyUtil.setDealShareRepliedContent(context, x7ReplyMessageBean.repliedSmallAccountShareInfo);
                        MessageReplyUtil.setChangeSizeShareView(repliedShareMessageIv,textView);
                        setDealShareOnClick(x7ReplyMessageBean.repliedSmallAccountShareInfo);
                    }
                    break;
            }

            // Falls through to the adapter's event listener only when onItemLongClick returns
            // false and a listener exists; returning true consumes the long press.
            this.longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!MsgViewHolderX7Reply.this.onItemLongClick() && MsgViewHolderX7Reply.this.getMsgAdapter().getEventListener() != null) {
                        MsgViewHolderX7Reply.this.getMsgAdapter().getEventListener().onViewHolderLongClick(MsgViewHolderX7Reply.this.contentContainer, MsgViewHolderX7Reply.this.view, MsgViewHolderX7Reply.this.message);
                        return true;
                    }

                    return false;
                }
            };
            // Set on root only, so long presses on the preview views are not routed here unless
            // they pass the event up.
            root.setOnLongClickListener(this.longClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Loads the replied image URL with the default drawable as both placeholder and error image;
     * disallowHardwareConfig keeps the bitmap out of Glide's hardware config. Exceptions are
     * logged, and the view keeps whatever it showed before.
     */
    private void setShareImage(final X7ReplyMessageBean x7ReplyMessageBean) {
        try {
            Glide.with(AppContextHolder.getContext())
                    .load(x7ReplyMessageBean.repliedImageUrl)
                    .apply(new RequestOptions()
                            .disallowHardwareConfig()
                            .placeholder(R.drawable.nim_image_default)
                            .error(R.drawable.nim_image_default))
                    .into(repliedImageMessageIv);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Maps os_type to the type code for the role-detail screen: "1" gives "3", "3" gives "2", and
     * anything else, including null, gives "1". It then fetches the role details and navigates
     * only when the response's errorno is 0.
     */
    public void setDealShareOnClick(final X7DealShareMessageBean bean) {
        repliedShareMessageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smallaccount_type;
                if ("1".equals(bean.os_type)) {
                    smallaccount_type = "3";
                } else if ("3".equals(bean.os_type)) {
                    smallaccount_type = "2";
                } else {
                    smallaccount_type = "1";
                }
                XIMCCUtil.callMarket().getDealRoleDetailInfo(bean.role_id, context, new ImRequestCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            LogUtils.log("RoleDetailActivity详情数据：" + jsonObject.toString());
                            // A missing "errorno" or "errormsg" key throws a JSONException, which
                            // is caught and logged, so the user sees nothing.
                            int errno = jsonObject.getInt("errorno");
                            final String errormsg = jsonObject.getString("errormsg");
                            if (errno == 0) {
                                XIMCCUtil.callMarket().jumpToRoleDetailActivity(context,
                                        bean.role_id, smallaccount_type, "team_message_fragment_to_role_detail_act");
                            } else {
                                // The error toast is posted to the main handler, so it is shown
                                // from the main thread whichever thread delivers the callback.
                                AppContextHolder.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(errormsg, 1);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            LogUtils.log(e);
                        }

                    }

                    @Override
                    public void onException(Exception e, String errorMsg) {
                        // A request failure is only logged; no toast or navigation follows.
                        LogUtils.log(errorMsg);
                    }
                });

            }
        });
    }
}
