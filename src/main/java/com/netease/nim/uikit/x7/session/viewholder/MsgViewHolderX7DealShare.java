/*
 * Renders a shared trade message in the chat list, choosing between two layouts by environment. In
 * SDK mode only one text view is looked up and bound to a fixed "not supported" string; otherwise
 * inflateContentView finds every view of the full card and bindContentView fills it from the
 * attachment's bean. The os_type string drives both the card's colour scheme and the account-type
 * code passed when opening the detail page. A tap either fetches role details before navigating or
 * hands off to the global message listener, and a long press is forwarded to the adapter's event
 * listener.
 */
package com.netease.nim.uikit.x7.session.viewholder;

import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.X7DealShareMessageBean;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.session.extension.DealShareAttachment;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import org.json.JSONObject;

/**
 * 分享交易的消息
 */

public class MsgViewHolderX7DealShare extends MsgViewHolderBase {
    /**
     * The card views below are assigned only by the non-SDK branch of inflateContentView, and
     * bindContentView reads them only on that same branch.
     */
    private ImageView x7ImNimMessageItemDealShareGameAvatarIv;
    private ConstraintLayout x7ImNimMessageItemDealShareRootView;
    private LinearLayout x7ImNimMessageItemDealShareOsTypeLl;
    private LinearLayout linearLayout;
    private ImageView x7ImNimMessageItemDealShareOsIconIv;
    private TextView x7ImNimMessageItemDealShareOsNameTv;
    private TextView x7ImNimMessageItemDealShareGameNameTv;
    private TextView x7ImNimMessageItemDealShareOneDescTv;
    private TextView x7ImNimMessageItemDealSharePriceTv;
    /**
     * Separator line that is shown or hidden together with the info text view, depending on
     * share_text.
     */
    private View x7ImNimMessageItemDealShareLienView;
    private TextView x7ImNimMessageItemDealShareInfoTv;
    /**
     * Assigned only in SDK mode; it is the single text view of the reduced layout.
     */
    private TextView x7NimMessageShareSdkItemTextTv;
    private ImageView x7ImNimMessageItemDealShareArrowIv;

    public MsgViewHolderX7DealShare(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // The layout choice has to agree with inflateContentView and bindContentView, which test
        // the same environment flag; if they disagreed, the lookups would target ids missing from
        // the inflated layout.
        if (XIM.ENVIRONMENT.isSdk()) {
            return R.layout.x7_im_nim_message_item_share_sdk;
        }
        return R.layout.x7_im_nim_message_item_deal_share;
    }

    @Override
    protected void inflateContentView() {

        if (XIM.ENVIRONMENT.isSdk()) {
            x7NimMessageShareSdkItemTextTv = (TextView) this.findViewById(R.id.nim_message_share_sdk_item_text_body);

        } else {
            x7ImNimMessageItemDealShareRootView = (ConstraintLayout) findViewById(R.id.x7_im_nim_message_item_deal_share_rootView);
            x7ImNimMessageItemDealShareOsTypeLl = (LinearLayout) findViewById(R.id.x7_im_nim_message_item_deal_share_os_type_ll);
            x7ImNimMessageItemDealShareOsIconIv = (ImageView) findViewById(R.id.x7_im_nim_message_item_deal_share_os_icon_iv);
            x7ImNimMessageItemDealShareOsNameTv = (TextView) findViewById(R.id.x7_im_nim_message_item_deal_share_os_name_tv);
            x7ImNimMessageItemDealShareOneDescTv = (TextView) findViewById(R.id.x7_im_nim_message_item_deal_share_one_desc_tv);
            x7ImNimMessageItemDealShareArrowIv = (ImageView) findViewById(R.id.x7_im_nim_message_item_deal_share_arrow_iv);
            x7ImNimMessageItemDealShareGameAvatarIv = (ImageView) findViewById(R.id.x7_im_nim_message_item_deal_share_game_avatar__iv);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            x7ImNimMessageItemDealShareGameNameTv = (TextView) findViewById(R.id.x7_im_nim_message_item_deal_share_game_name__tv);
            x7ImNimMessageItemDealSharePriceTv = (TextView) findViewById(R.id.x7_im_nim_message_item_deal_share_price__tv);
            x7ImNimMessageItemDealShareLienView = findViewById(R.id.x7_im_nim_message_item_deal_share_lien__view);
            x7ImNimMessageItemDealShareInfoTv = (TextView) findViewById(R.id.x7_im_nim_message_item_deal_share_info__tv);
        }
    }

    @Override
    protected void bindContentView() {


        if (XIM.ENVIRONMENT.isSdk()) {
            // The SDK layout shows only a fixed string, and no attachment data is read.
            x7NimMessageShareSdkItemTextTv.setText(AppContextHolder.getString(R.string.x7_not_support_share_deal_message));
        } else {

            DealShareAttachment attachment = (DealShareAttachment) message.getAttachment();
            // With no attachment, the method returns without touching any view or listener.
            if (attachment == null) return;


            X7DealShareMessageBean bean = attachment.getX7DealShareMessageBean();
            // A null bean likewise skips all binding, including the click and long-click
            // listeners.
            if (bean != null) {

                // Visibility is reset first because the H5 branch hides the icon, so a card that
                // was last bound as H5 gets its icon back when it is rebound to another message.
                x7ImNimMessageItemDealShareOsIconIv.setVisibility(View.VISIBLE);
                // "1" selects the iOS styling and "3" the H5 styling; any other value, null
                // included, falls through to the Android styling.
                if ("1".equals(bean.os_type)) {
                    x7ImNimMessageItemDealShareArrowIv.setBackgroundResource(R.drawable.x7_deal_share_ios_arrow);
                    x7ImNimMessageItemDealShareRootView.setBackgroundResource(R.drawable.bg_stroke_d7f3fa_corner_10);
                    x7ImNimMessageItemDealShareOsTypeLl.setBackgroundResource(R.drawable.x7_os_type_ios_bg);
                    x7ImNimMessageItemDealShareOsIconIv.setImageResource(R.drawable.x7_ios_icon);
                    x7ImNimMessageItemDealShareOsNameTv.setText(R.string.x7_ios);
                } else if ("3".equals(bean.os_type)) {
                    //h5游戏
                    x7ImNimMessageItemDealShareArrowIv.setBackgroundResource(R.drawable.x7_deal_share_h5_arrow);
                    x7ImNimMessageItemDealShareRootView.setBackgroundResource(R.drawable.bg_stroke_f1e6d7_corner_10);
                    x7ImNimMessageItemDealShareOsTypeLl.setBackgroundResource(R.drawable.x7_os_type_h5_bg);
                    x7ImNimMessageItemDealShareOsIconIv.setVisibility(View.GONE);
                    x7ImNimMessageItemDealShareOsNameTv.setText(R.string.x7_h5);
                } else {

                    x7ImNimMessageItemDealShareArrowIv.setBackgroundResource(R.drawable.x7_deal_share_android_arrow);
                    x7ImNimMessageItemDealShareRootView.setBackgroundResource(R.drawable.bg_stroke_e3f3d0_corner_10);
                    x7ImNimMessageItemDealShareOsTypeLl.setBackgroundResource(R.drawable.x7_os_type_android_bg);
                    x7ImNimMessageItemDealShareOsIconIv.setImageResource(R.drawable.x7_android_icon);
                    x7ImNimMessageItemDealShareOsNameTv.setText(R.string.x7_android);
                }

                // one_desc takes priority; when it is empty, the info field is shown in the same
                // view instead.
                if (ArrayUtils.isNotEmpty(bean.one_desc)) {
                    x7ImNimMessageItemDealShareOneDescTv.setText(bean.one_desc);
                } else {
                    x7ImNimMessageItemDealShareOneDescTv.setText(bean.info);
                }

                // Loads the game avatar with a 25-pixel rounded-corner transform, using the
                // application context rather than the view's context.
                Glide.with(AppContextHolder.getContext()).load(bean.gameAvatar).apply(RequestOptions.bitmapTransform(new RoundedCorners(25))).into(x7ImNimMessageItemDealShareGameAvatarIv);
                x7ImNimMessageItemDealShareGameNameTv.setText(bean.gameName);

                // Splits the price at the dot so the integer part is large and the fraction small:
                // "12.50" becomes a small ¥, a big 12, a dot, and a small 50. A price without a
                // dot goes whole into the big span.
                if (!StringUtils.isEmpty(bean.price) && bean.price.contains(".")) {
                    // The -1 limit keeps trailing empty parts, so "12." yields ["12", ""] and
                    // point[1] still exists.
                    String[] point = bean.price.split("\\.", -1);
                    x7ImNimMessageItemDealSharePriceTv.setText(Html.fromHtml("<font><small>¥</small><big>" + point[0] + "</big>" + ".<small>" + point[1] + "</small>" + "</font>"));
                } else {
                    x7ImNimMessageItemDealSharePriceTv.setText(Html.fromHtml("<font><small>¥</small><big>" + bean.price + "</big></font>"));
                }


                // An empty share_text hides both the info text and its separator; otherwise both
                // are made visible again, which covers a view that is being rebound.
                if (ArrayUtils.isEmpty(bean.share_text)) {
                    x7ImNimMessageItemDealShareLienView.setVisibility(View.GONE);
                    x7ImNimMessageItemDealShareInfoTv.setVisibility(View.GONE);
                } else {

                    x7ImNimMessageItemDealShareInfoTv.setVisibility(View.VISIBLE);
                    x7ImNimMessageItemDealShareLienView.setVisibility(View.VISIBLE);
                    x7ImNimMessageItemDealShareInfoTv.setText(bean.share_text);
                }

                x7ImNimMessageItemDealShareRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a user with a non-empty mid who is not a tourist account goes on to
                        // the detail request.
                        if (StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount()) {
                            // The account-type code uses its own numbering rather than the os_type
                            // codes: "1" (iOS) maps to "3", "3" (H5) maps to "2", and anything
                            // else maps to "1". The variable is final so the callback can capture
                            // it.
                            final String smallaccount_type;
                            if ("1".equals(bean.os_type)) {
                                smallaccount_type = "3";
                            } else if ("3".equals(bean.os_type)) {
                                smallaccount_type = "2";
                            } else {
                                smallaccount_type = "1";
                            }
                            // Navigation happens only after the role-detail request returns
                            // errorno 0; the response is otherwise used just for logging and its
                            // error message.
                            XIMCCUtil.callMarket().getDealRoleDetailInfo(bean.role_id, context, new ImRequestCallback() {
                                @Override
                                public void onSuccess(okhttp3.Call call, final String response) {
                                    try {
                                        JSONObject result = new JSONObject(response);
                                        LogUtils.logMessage("RoleDetailActivity详情数据：" + result.toString());
                                        // getInt and getString throw when a key is missing or of
                                        // the wrong type; the catch below only logs that
                                        // exception, so the tap then has no visible effect.
                                        int errorno = result.getInt("errorno");
                                        final String errorMsg = result.getString("errormsg");
                                        if (errorno == 0) {
                                            XIMCCUtil.callMarket().jumpToRoleDetailActivity(context, bean.role_id, smallaccount_type, "team_message_fragment_to_role_detail_act");
                                        } else {
                                            // The toast is posted to the main handler so it is
                                            // shown on the UI thread, whatever thread delivers
                                            // this callback.
                                            AppContextHolder.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.show(errorMsg, Toast.LENGTH_LONG);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onException(Exception e, String errorMsg) {
                                    // A failed request is only logged, and the user gets no
                                    // feedback.
                                    LogUtils.logMessage(errorMsg);

                                }
                            });
                        } else if (NimUIKitImpl.getMsgEventListener() != null) {
                            NimUIKitImpl.getMsgEventListener().onDealShareMsgClicked(context);
                        }
                    }
                });
                // Stored in the inherited longClickListener field before it is attached to the
                // card root.
                longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // When onItemLongClick() returns true, or when no adapter listener is set,
                        // the method returns false without forwarding; otherwise the event goes to
                        // the adapter listener and is consumed.
                        if (!onItemLongClick() && getMsgAdapter().getEventListener() != null) {
                            getMsgAdapter().getEventListener().onViewHolderLongClick(contentContainer, MsgViewHolderX7DealShare.this.view, message);
                            return true;
                        }
                        return false;
                    }
                };
                x7ImNimMessageItemDealShareRootView.setOnLongClickListener(longClickListener);
            }

        }

    }
}
