/*
 * Renders a chat message that carries a blessing bag (lucky bag) attachment and handles taps on
 * it. bindContentView reads the bag bean from the attachment and picks one of two layouts: the
 * standard one for normal and command bags, or the super one for every other threshold type. It
 * then fills texts and installs a click listener and restores the bag's open status. That status
 * comes from SharedPreferences, or failing that from the DAO row, which is then cached back into
 * preferences. A tap routes by login state and status. For a logged-in, non-tourist user, status 2
 * calls openBlessingBag, and any other status opens a dialog or posts an input-panel event. The
 * fields bean, status and x7ImBlessingBagStateTv are shared between binding, click handling and
 * the HTTP callback, so setBlessingBagStatus only works after bindContentView has set bean and
 * resolved the state view.
 */
package com.netease.nim.uikit.x7.session.viewholder;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.activity.X7MessageHistoryActivity;
import com.netease.nim.uikit.x7.bean.TeamBlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagOpenResultBean;
import com.netease.nim.uikit.x7.bean.eventbus.CallInputPanelEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SetSendBlessingBagStatusEvent;
import com.netease.nim.uikit.x7.db.dao.TeamBlessingBagMessageDao;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.session.extension.BlessingBagAttachment;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderX7BlessingBag extends MsgViewHolderBase {
    /**
     * Value of luckyBagType that marks a bag sent by a user; every other value is rendered and
     * named as an official bag.
     */
    private static final String BLESSING_BAG_FROM_USER = "1";

    private ConstraintLayout x7ImBlessingBagRootViewCl;
    private ConstraintLayout x7ImSuperBlessingBagRootViewCl;
    private ConstraintLayout x7ImBlessingBagCl;
    private ImageView x7ImBlessingBagTypeIv;
    private TextView x7ImBlessingBagSenderNameTv;
    private TextView x7ImBlessingBagDescriptionTv;
    private LinearLayout x7ImBlessingBagStateLl;
    private TextView x7ImBlessingBagStateTv;
    /**
     * Captured from the layout once at inflation so a rebind to a normal bag can restore it after
     * an official command bag replaced it with the word-bag text.
     */
    private CharSequence x7ImBlessingBagDefaultDescription;

    /**
     * Fallback source for a bag's status, queried by session id and message uuid when preferences
     * hold no cached value.
     */
    protected final TeamBlessingBagMessageDao teamBlessingBagMessageDao = new TeamBlessingBagMessageDao(NimUIKit.getContext());

    /**
     * Set on each bind from the attachment; click handlers and openBlessingBag read it at click
     * time, so they act on the currently bound message.
     */
    private X7BlessingBagMessageBean bean;

    /**
     * Parsed open result, assigned on the HTTP callback and read later inside the runnable posted
     * to the main thread.
     */
    private X7BlessingBagOpenResultBean blessingBagOpenResultBean;

    /**
     * Last loaded open status of the bound bag, where 2 means opened; it decides both the button
     * label and whether a tap calls the open API. -1 means preferences had no entry.
     */
    private int status;


    public MsgViewHolderX7BlessingBag(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Starts by drawing the unopened state (0) so a recycled holder never keeps the previous bag's
     * label. Status is then looked up under a preference key built from session id, uuid, bag id
     * and threshold type. If the key is absent (-1), the DAO row is used and written back to
     * preferences so the next bind skips the database. With no row, the view stays at 0 and status
     * stays -1.
     */
    private void setX7BlessingBagReceiveStatus() {
        setBlessingBagStatus(0);
        // Users without a mid, and tourist accounts, see the unopened state and load no stored
        // status.
        if (!StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) || XIMUserManager.getInstance().isTouristAccount()) {
            return;
        }
        status = X7Util.getX7SharedPreferences().getInt(X7SPKeyUtil.getInstance().getMsgViewHolderX7BlessingBagKey(message.getSessionId(), message.getUuid(), bean.luckyBagId, bean.luckyBagThresholdType), -1);
        if (status != -1) {
            setBlessingBagStatus(status);
        } else {
            synchronized (teamBlessingBagMessageDao) {
                TeamBlessingBagMessageBean messageBean = teamBlessingBagMessageDao.findBlessingBagMessageByUuid(message.getSessionId(), message.getUuid());
                if (messageBean != null) {
                    status = messageBean.status;
                    setBlessingBagStatus(status);
                    X7Util.getX7SharedPreferences().edit().putInt(X7SPKeyUtil.getInstance().getMsgViewHolderX7BlessingBagKey(message.getSessionId(), message.getUuid(), bean.luckyBagId, bean.luckyBagThresholdType), messageBean.status).apply();
                }
            }
        }
    }

    /**
     * Status 2 yields the opened text for every type; otherwise the type decides. Normal gives
     * open-now, super gives receive, and any other type, such as command, gives send-now. Example:
     * status 0 with a command bag returns x7_im_send_now.
     */
    private int getBlessingBagOpenStateResourceId(int status, int luckyBagThresholdType) {
        if (status == 2) {
            return R.string.x7_item_has_open;
        }
        if (luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL) {
            return R.string.x7_im_open_now;
        } else if (luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_SUPER) {
            return R.string.x7_im_receive_new;
        } else {
            return R.string.x7_im_send_now;
        }
    }

    /**
     * Chooses resources along two axes, opened (status 2) versus any other status, and super
     * versus other types. Non-super bags only recolor the state LinearLayout. Super bags swap the
     * whole super root background and the state text background. Example: status 2 on a super bag
     * gives the received root drawable, the received button drawable and brown text.
     */
    private void setBlessingBagStatus(int status) {
        int luckyBagThresholdType = bean.luckyBagThresholdType;
        int stateTextResourceId = getBlessingBagOpenStateResourceId(status, luckyBagThresholdType);
        int stateViewBackgroundDrawableResourceId;
        int superBlessingBagBackgroundDrawableResourceId;
        int textColorResourceId;
        if (status == 2) {
            if (luckyBagThresholdType != X7BlessingBagMessageBean.LUCKY_BAG_TYPE_SUPER) {
                stateViewBackgroundDrawableResourceId = R.drawable.bg_solid_red_fc857d_corner_right_top_bottom__8;
            } else {
                stateViewBackgroundDrawableResourceId = R.drawable.x7_im_super_blessing_bag_receive_btn_received;
            }
            superBlessingBagBackgroundDrawableResourceId = R.drawable.x7_im_super_blessing_bag_received;
            textColorResourceId = R.color.x7_color_c75149;
            // Super bags override the opened text color with brown; other opened bags keep the red
            // tone.
            if (luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_SUPER) {
                textColorResourceId = R.color.x7_color_brown_98570a;
            }
        } else {
            if (luckyBagThresholdType != X7BlessingBagMessageBean.LUCKY_BAG_TYPE_SUPER) {
                stateViewBackgroundDrawableResourceId = R.drawable.bg_solid_red_ff6969_corner_right_top_bottom__8;
            } else {
                stateViewBackgroundDrawableResourceId = R.drawable.x7_im_super_blessing_bag_receive_btn_not_received;
            }
            superBlessingBagBackgroundDrawableResourceId = R.drawable.x7_im_super_blessing_bag_not_received;
            textColorResourceId = R.color.white;
        }

        if (luckyBagThresholdType != X7BlessingBagMessageBean.LUCKY_BAG_TYPE_SUPER) {
            x7ImBlessingBagStateLl.setBackgroundResource(stateViewBackgroundDrawableResourceId);
        } else {
            x7ImSuperBlessingBagRootViewCl.setBackgroundResource(superBlessingBagBackgroundDrawableResourceId);
            x7ImBlessingBagStateTv.setBackgroundResource(stateViewBackgroundDrawableResourceId);
        }
        x7ImBlessingBagStateTv.setTextColor(AppContextHolder.getColor(textColorResourceId));
        x7ImBlessingBagStateTv.setText(stateTextResourceId);
    }


    /**
     * Builds the record the open dialog needs from the bag and the message, using the sender's
     * name only for user bags. Any dialog DialogUtil already holds is dismissed first so only one
     * is shown. context is cast to Activity, so the holder must live in an Activity.
     */
    private void setMarketClickBlessingBagEvent(X7BlessingBagMessageBean bean) {
        TeamBlessingBagMessageBean messageBean = new TeamBlessingBagMessageBean();
        messageBean.luckyBagType = bean.luckyBagType;
        messageBean.luckyBagThresholdType = bean.luckyBagThresholdType;
        messageBean.fromAccount = message.getFromAccount();
        if (BLESSING_BAG_FROM_USER.equals(bean.luckyBagType)) {
            messageBean.luckyBagOwnerName = bean.luckyBagOwnerName;
        } else {
            messageBean.luckyBagOwnerName = AppContextHolder.getString(R.string.x7_im_official);
        }
        messageBean.luckyBagOwnerAvatar = bean.luckyBagOwnerAvatar;
        messageBean.teamId = message.getSessionId();
        messageBean.messageUuid = message.getUuid();
        messageBean.luckyBagId = bean.luckyBagId;
        messageBean.customNickname = bean.customNickname;
        if (DialogUtil.getInstance().getDialog() != null) {
            DialogUtil.getInstance().getDialog().dismiss(true);
        }
        DialogUtil.getInstance().showOpenBlessingBagDialog((Activity) context, MSG_VIEW_HOLDER_X_7_BLESSING_BAG, false, messageBean);
    }

    /**
     * Tap path for command bags. A logged-in, non-tourist user whose bag is opened calls the open
     * API with the command word. Otherwise the command is saved through saveNoRepeatValidCommand,
     * and CallInputPanelEvent carries the word to the input panel. Logged-out or tourist users are
     * delegated to the message event listener, if one is registered.
     */
    private void clickCommandBlessBag() {
        if (StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount()) {
            if (status == 2) {
                openBlessingBag(bean.luckyBagId, bean.word);
            } else {
                BlessingBagInquireUtils.getInstance().saveNoRepeatValidCommand(message.getSessionId(), bean.word, bean.luckyBagId, message.getUuid());
                EventBus.getDefault().post(new CallInputPanelEvent(bean.word));
            }
        } else {
            if (NimUIKitImpl.getMsgEventListener() != null) {
                NimUIKitImpl.getMsgEventListener().onBlessingBagReceiveBtnClicked(context);
            }
        }

    }

    @Override
    protected int getContentResId() {
        // The SDK environment uses its own layout; both layouts must provide every view id looked
        // up in inflateContentView.
        if (XIM.ENVIRONMENT.isSdk()) {
            return R.layout.x7_im_nim_message_item_blessing_bag_layout_sdk;
        }
        return R.layout.x7_im_nim_message_item_blessing_bag_layout;
    }

    @Override
    protected void inflateContentView() {
        // Both root containers are looked up here; bindContentView shows one and hides the other
        // on each bind.
        x7ImBlessingBagRootViewCl = findViewById(R.id.x7_im_blessing_bag_rootView_cl);
        x7ImSuperBlessingBagRootViewCl = findViewById(R.id.x7_im_super_blessing_bag_rootView_cl);

        x7ImBlessingBagCl = findViewById(R.id.x7_im_blessing_bag_cl);
        x7ImBlessingBagTypeIv = findViewById(R.id.x7_im_blessing_bag_type_iv);
        x7ImBlessingBagSenderNameTv = findViewById(R.id.x7_im_blessing_bag_sender_name_tv);
        x7ImBlessingBagDescriptionTv = findViewById(R.id.x7_im_blessing_bag_description_tv);
        x7ImBlessingBagDefaultDescription = x7ImBlessingBagDescriptionTv.getText();
        // The state text view is not looked up here, because each root has its own view with that
        // id; it is resolved per bind from the visible root.
        x7ImBlessingBagStateLl = findViewById(R.id.x7_im_blessing_bag_state_ll);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes this holder is only used for BlessingBagAttachment messages. A null
        // attachment or bean returns before any view is touched.
        BlessingBagAttachment blessingBagAttachment = (BlessingBagAttachment) message.getAttachment();
        if (blessingBagAttachment == null) {
            return;
        }
        bean = blessingBagAttachment.getX7BlessingBagMessageBean();
        if (bean == null) {
            return;
        }

        Activity activity = (Activity) context;

        // Normal and command bags share the standard layout; every other threshold type falls to
        // the super layout in the else branch.
        if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL || bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND) {
            x7ImBlessingBagRootViewCl.setVisibility(View.VISIBLE);
            x7ImSuperBlessingBagRootViewCl.setVisibility(View.GONE);
            // Must run before setX7BlessingBagReceiveStatus, since setBlessingBagStatus writes
            // label and color into this view.
            x7ImBlessingBagStateTv = x7ImBlessingBagRootViewCl.findViewById(R.id.x7_im_blessing_bag_state_tv);
            x7ImBlessingBagDescriptionTv.setText(x7ImBlessingBagDefaultDescription);
            if (BLESSING_BAG_FROM_USER.equals(bean.luckyBagType)) {
                x7ImBlessingBagTypeIv.setImageResource(R.drawable.x7_im_blessing_blag_from_user_logo);
                String name = bean.luckyBagOwnerName;
                x7ImBlessingBagSenderNameTv.setText(name);
            } else {
                x7ImBlessingBagTypeIv.setImageResource(R.drawable.x7_im_blessing_blag_from_official_logo);
                int descriptionResourceId = R.string.x7_im_official;
                // Official command bags show the command word as the title and a word-bag
                // description instead of the official name.
                if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND) {
                    x7ImBlessingBagSenderNameTv.setText(bean.word);
                    x7ImBlessingBagDescriptionTv.setText(R.string.x7_im_word_blessing_bag);
                } else {
                    // A null or empty custom nickname falls back to the official label.
                    if (bean.customNickname == null || ArrayUtils.isEmpty(bean.customNickname)) {
                        x7ImBlessingBagSenderNameTv.setText(descriptionResourceId);
                    } else {
                        x7ImBlessingBagSenderNameTv.setText(bean.customNickname);
                    }

                }
            }

            // The listener is replaced on every bind and reads bean and status when tapped, not
            // when installed.
            x7ImBlessingBagRootViewCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Taps inside the message history activity do nothing.
                        if (!(activity instanceof X7MessageHistoryActivity)) {
                            if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND) {
                                clickCommandBlessBag();
                            } else if (!StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) || XIMUserManager.getInstance().isTouristAccount()) {
                                // Logged-out or tourist taps only open the dialog in the market
                                // environment and are ignored elsewhere.
                                if (!XIM.ENVIRONMENT.isMarket()) return;
                                setMarketClickBlessingBagEvent(bean);
                            } else {
                                // An opened bag calls the API with an empty message to show its
                                // result again; an unopened bag opens the claim dialog.
                                if (status == 2) {
                                    openBlessingBag(bean.luckyBagId, "");
                                } else {
                                    setMarketClickBlessingBagEvent(bean);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions during a tap are printed and logged instead of propagating
                        // out of the click handler.
                        e.printStackTrace();
                        LogUtils.log(LogUtils.getStackTraceString(e));
                    }
                }
            });
        } else {
            x7ImBlessingBagRootViewCl.setVisibility(View.GONE);
            x7ImSuperBlessingBagRootViewCl.setVisibility(View.VISIBLE);
            x7ImBlessingBagStateTv = x7ImSuperBlessingBagRootViewCl.findViewById(R.id.x7_im_blessing_bag_state_tv);
            // Super bags have no command branch; otherwise the routing matches the standard
            // layout's listener.
            x7ImSuperBlessingBagRootViewCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!(activity instanceof X7MessageHistoryActivity)) {
                            if (!StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) || XIMUserManager.getInstance().isTouristAccount()) {
                                if (!XIM.ENVIRONMENT.isMarket()) return;
                                setMarketClickBlessingBagEvent(bean);
                            } else {
                                if (status == 2) {
                                    openBlessingBag(bean.luckyBagId, "");
                                } else {
                                    setMarketClickBlessingBagEvent(bean);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.log(LogUtils.getStackTraceString(e));
                    }
                }
            });
        }

        // Runs last so both bean and the state text view are already set.
        setX7BlessingBagReceiveStatus();

        if (XIM.ENVIRONMENT.isMarket()) {
            // In the market environment, each bound bag message is recorded as read by session id
            // and uuid.
            BlessingBagInquireUtils.getInstance().addHasReadBlessingBagMessageUuid(message.getSessionId(), message.getUuid());
        }
    }


    public void openBlessingBag(String luckyBagId, String msg) {
        // Bean, session id and uuid are captured before the request because the holder can be
        // rebound to another message before the response arrives.
        final X7BlessingBagMessageBean openBean = bean;
        final String sessionId = message.getSessionId();
        final String uuid = message.getUuid();
        YunXinHttpUtil.getInstance().openBlessingBag((Activity) context, luckyBagId, msg, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String message) {

            }

            @Override
            public void onSuccessForJava(Call call, int code, String response) {
                try {
                    // A non-200 code only logs the body; a body that parses to null shows a toast.
                    if (code == 200) {
                        blessingBagOpenResultBean = JsonParser.fromJson(response,
                                X7BlessingBagOpenResultBean.class);
                        if (blessingBagOpenResultBean != null) {
                            // The owner name is added to the result the same way as in
                            // setMarketClickBlessingBagEvent: sender name for user bags, official
                            // string otherwise.
                            if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_USER.equals(openBean.luckyBagType)) { //是用户发的红包
                                blessingBagOpenResultBean.setLuckyBagOwnerName(openBean.luckyBagOwnerName);
                            } else { //官方发的红包
                                blessingBagOpenResultBean.setLuckyBagOwnerName(AppContextHolder.getString(R.string.x7_im_official));
                            }
                            // Preference writes, the dialog and view updates are posted to the
                            // main handler, which runs them on the main thread.
                            AppContextHolder.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Stores status 2 under the captured key, so the next bind of
                                    // that message shows it as opened even if this holder has
                                    // moved on.
                                    X7Util.getX7SharedPreferences().edit().putInt(X7SPKeyUtil.getInstance().getMsgViewHolderX7BlessingBagKey(sessionId, uuid, openBean.luckyBagId, openBean.luckyBagThresholdType), 2).apply();
                                    DialogUtil.getInstance().showReceiveBlessingBagResultDialog((Activity) context, blessingBagOpenResultBean, sessionId, openBean.luckyBagType, openBean.luckyBagThresholdType, MSG_VIEW_HOLDER_X_7_BLESSING_BAG, luckyBagId);
                                    // Updates the view only when the holder still shows the
                                    // message that was opened, so a recycled holder is not marked
                                    // opened.
                                    if (uuid.equals(message.getUuid())) {
                                        setBlessingBagStatus(2);
                                    }
                                    EventBus.getDefault().post(new SetSendBlessingBagStatusEvent());
                                }
                            });
                        } else {
                            ToastUtils.show("网络请求出错");
                        }

                    } else {
                        LogUtils.log(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are logged only; the view and preferences stay unchanged.
                super.onFailure(call, e);
                e.printStackTrace();
                LogUtils.log(LogUtils.getStackTraceString(e));
                LogUtils.log("打开群聊福袋报错");
            }
        });
    }

    /**
     * Source tag passed to DialogUtil so dialogs know they were opened from this holder.
     */
    public static final String MSG_VIEW_HOLDER_X_7_BLESSING_BAG = "MsgViewHolderX7BlessingBag";
}
