/*
 * Shows one gift card's detail screen in the SDK sidebar and lets the user claim it.
 * onInitComplete takes the card id from the frame arguments, and loadGiftInfo fetches the card.
 * The parsed GiftInfoBean goes through messageHandler to refreshGiftInfo, which styles the action
 * button by card_state and then fills rows and lists by lb_send_type through updateGiftViews. A
 * tap on the action button goes to receiveGift, requestGiftCode, the self-selection form or
 * copying the code, depending on those same fields. giftInfo, giftCode and cardId are shared by
 * callbacks, handler and views, and isGiftReceived and pendingClose decide the result finishFrame
 * reports.
 */
package com.weldania.smsdk.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.SelfSelectGiftAdapter;
import com.weldania.smsdk.app.SelfSelectGiftManager;
import com.weldania.smsdk.bean.GiftCardBean;
import com.weldania.smsdk.bean.GiftCodeBean;
import com.weldania.smsdk.bean.GiftInfoBean;
import com.weldania.smsdk.bean.GiftReceiveCardBean;
import com.weldania.smsdk.bean.SelfSelectGift;
import com.weldania.smsdk.bean.SelfSelectOrFundsGiftBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.myview.PhoneBindDialog;
import com.weldania.smsdk.myview.SelfSelectionGiftDialog;
import com.weldania.smsdk.myview.TransitionDialogSDK;
import com.weldania.smsdk.myview.dialog.ReceiveGiftCodeDialog;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The frame is its own click listener for the action button, back button and all-gifts row. It
 * keeps the fetched gift bean, the latest claim response and the claim outcome as fields read by
 * the network callbacks, the handler and finishFrame.
 */
public class GiftInfoFrameSDK extends SidebarFrameActivity {
    /**
     * Message kind that messageHandler sends to refreshGiftInfo; it must stay different from
     * MSG_CODE_READY, whose value is 1, or both branches would run.
     */
    private static final int MSG_REFRESH_INFO = 2;
    protected static final int STATE_DEFAULT = 1;
    private RelativeLayout contentLayout;
    private TextView surplusText;
    private TextView giftInfoText;
    private TextView giftNameText;
    private TextView expTimeText;
    private TextView contentText;
    /**
     * Null until parseGiftInfo handles the getCardInfo response; the view-building methods run
     * after that, reached from refreshGiftInfo.
     */
    public GiftInfoBean giftInfo;
    /**
     * Set only when the action button is pressed while card_state is "6"; finishFrame then reports
     * RESULT_OK.
     */
    private boolean pendingClose = false;
    TextView actionButton;
    TextView receiveCodeText;
    private TextView backButton;
    private TransitionDialogSDK spareTransitionDialog;
    private TransitionDialogSDK giftCodeDialog;
    private DialogFor2Button twoButtonDialog;
    private PhoneBindDialog phoneBindDialog;
    /**
     * Filled from frame arguments in onInitComplete; requireCardId checks it before each claim
     * request that uses it.
     */
    private String cardId;
    private String cachedText1;
    private String cachedText2;
    private String cachedText3;
    private AlertDialog alertDialog;
    private ScrollView contentScroll;
    private int stateFlag;
    private TextView titleText;
    private TextView requiredLabel;
    private TextView methodLabel;
    private TextView requiredContentText;
    private TextView methodContentText;
    private TextView usableRangeLabel;
    private TextView usableRangeText;
    private RecyclerView giftInfoRecycler;
    private TextView selfSelectExpText;
    SelfSelectionGiftDialog selfSelectionDialog;
    private SelfSelectGift selfSelectGift;
    SelfSelectGiftAdapter giftAdapter;
    private TextView fundHintText;
    private View surplusAndExpLayout;
    private LinearLayout allGiftLayout;
    /**
     * Argument that selects which bean carries the card id: "1" reads GiftCardBean under cardBean,
     * "2" reads GiftReceiveCardBean under cardBean2.
     */
    String fragKind;
    /**
     * Latest parsed claim response; the MSG_CODE_READY branch copies its sn into giftInfo.
     */
    private GiftCodeBean giftCode;
    private ReceiveGiftCodeDialog receiveCodeDialog;
    private TextView giftContentText;
    SelfSelectGiftAdapter fundAdapter;
    /**
     * The full fund gift list. The preview adapter may hold only a two-item subList of it, and the
     * all-gifts row hands this whole list to the adapter.
     */
    List<SelfSelectOrFundsGiftBean> extendList;
    /**
     * Set when a code arrives through MSG_CODE_READY; it makes finishFrame report RESULT_GIFT_DONE
     * instead of any other result.
     */
    private boolean isGiftReceived = false;
    /**
     * Result code passed to setPendingResult when a gift was claimed during this visit to the
     * frame.
     */
    private static final int RESULT_GIFT_DONE = 18;

    /**
     * Fetches the gift detail through getCardInfo. Network failures are ignored. A missing
     * errorno makes getInt throw JSONException, which is caught and only logged.
     */
    private void loadGiftInfo(String cardId) {
        SdkApiClient.getInstance().getCardInfo(this.getActivity(), new RequestHelper(),
                cardId, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onSuccess(Call call, String result) {
                        LogUtils.debug("访问成功");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            LogUtils.debug("dev" + jsonObject);
                            int errorno = jsonObject.getInt("errorno");
                            if (errorno == 0) {
                                //礼包信息
                                parseGiftInfo(jsonObject.optString("card_item"));

                                // The bean is handed to messageHandler instead of being drawn
                                // here, so refreshGiftInfo and the view setters run on the
                                // handler's thread, not in the HTTP callback.
                                Message msg = Message.obtain();
                                msg.obj = giftInfo;
                                msg.what = MSG_REFRESH_INFO;
                                messageHandler.sendMessage(msg);
                            } else {
                                // A non-zero errorno leaves giftInfo unset, and contentLayout
                                // stays invisible because only the state methods called from
                                // refreshGiftInfo reveal it.
                                ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                            }

                        } catch (JSONException e) {
                            LogUtils.debug("GiftInfoFrameSDK 礼包详情解析错误" + e);
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                    }
                });

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the frame. It handles two message kinds, and any other what value is ignored.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_INFO) {
                refreshGiftInfo(msg, false);
            }
            // A delivered code marks the card as received (state "3") with the new sn before
            // showReceivedCode redraws the buttons. A later tap then takes the state-3 path, and
            // the default branch of showStateButtons shows this sn.
            if (msg.what == MSG_CODE_READY) {
                isGiftReceived = true;
                giftInfo.setCard_state("3");
                giftInfo.setSn(giftCode.getSn());
                showReceivedCode(msg);
            }
        }
    };
    /**
     * Has the same value as STATE_DEFAULT; only messageHandler reads it, as a message kind.
     */
    protected static final int MSG_CODE_READY = 1;

    /**
     * Opens the self-selection form and binds its confirm button. An empty is_role returns before
     * the dialog is built; "-1" hides the role id field and its divider, and any other value shows
     * them.
     */
    private void showSelfSelectionDialog() {
        String choiceContent = "";
        String is_role = giftInfo.getIs_role();
        if (StrUtilsSDK.IsKong(is_role)) {
            return;
        }
        if (selfSelectionDialog == null) {
            selfSelectionDialog = new SelfSelectionGiftDialog(getActivity(), R.style.X7WhiteDialog);
        }

        //角色ID输入框是否显示
        selfSelectionDialog.getEdId().setVisibility("-1".equals(is_role) ? View.GONE : View.VISIBLE);
        selfSelectionDialog.getEdIdLine().setVisibility("-1".equals(is_role) ? View.GONE : View.VISIBLE);
        // The dialog is created once and reused; showing it is skipped when it is already on
        // screen, but the confirm listener is still rebound below.
        if (selfSelectionDialog != null && !selfSelectionDialog.isShowing()) {
            selfSelectionDialog.setCanceledOnTouchOutside(false);
            selfSelectionDialog.show();
        }
        // Builds choiceContent as ids, each followed by "|". With optional_num "1" the loop stops
        // on its first pass and takes the first id saved for this cardId in the session, e.g.
        // saved ["12"] gives "12|". Otherwise every checked bean adds its id, e.g. checked ids 5
        // and 9 give "5|9|". An empty extend list leaves the string empty.
        for (SelfSelectOrFundsGiftBean bean : giftInfo.getExtend()) {
            if ("1".equals(giftInfo.getOptional_num())) {
                //单选时使用已保存的选择
                selfSelectGift = UserSessionData.getUserBaseInfo().selfSelectGift;
                if (selfSelectGift != null) {
                    List<String> giftList = selfSelectGift.SelfSelectItemIdMap.get(cardId);
                    if (giftList != null && giftList.size() >= 1) {
                        choiceContent = giftList.get(0) + "|";
                    }
                }
                break;
            } else {
                if (bean.getCheck()) {
                    choiceContent += bean.getId() + "|";
                }
            }
        }

        // Copied into final locals for the listener, so the choice string is fixed when the dialog
        // opens; changing ticks afterward has no effect until this method runs again.
        String finalIs_role = is_role;
        String finalChoiceContent = choiceContent;
        selfSelectionDialog.getEnsure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String game_area = selfSelectionDialog.getEdArea().getText().toString().trim();
                String game_role_name = selfSelectionDialog.getEdName().getText().toString().trim();
                String game_role_id = selfSelectionDialog.getEdId().getText().toString().trim();
                String set_text = selfSelectionDialog.getEdWords().getText().toString().trim();
                // Area and role name are always required. The role id is required only when
                // is_role is exactly "1", so other non-empty values accept a blank id.
                if (TextUtils.isEmpty(game_area) || TextUtils.isEmpty(game_role_name)
                        || (TextUtils.isEmpty(game_role_id) && "1".equals(finalIs_role))) {
                    ToastUtils.show(getActivity(), getString3(R.string.x7base_selfselectgift_finish_info));
                } else {
                    //提交服务器
                    submitSelfSelection(game_area, game_role_name, game_role_id, finalChoiceContent, set_text);
                }
            }
        });
    }

    /**
     * Sends the filled form and the chosen item ids through getCardSnWithArea. An empty cardId
     * stops here through requireCardId, which has already shown a toast and closed the frame.
     */
    private void submitSelfSelection(String game_area, String game_role_name,
                                     String game_role_id, String choiceContent, String setText) {

        LogUtils.debug("dev  game_area" + game_area);
        LogUtils.debug("dev  game_role_name" + game_role_name);
        LogUtils.debug("dev  game_role_id" + game_role_id);
        LogUtils.debug("dev  choose_content" + choiceContent);

        String cardId = requireCardId();
        if (cardId == null) return;

        SdkApiClient.getInstance().getCardSnWithArea(
                new RequestHelper(),
                getActivity(),
                cardId,
                game_area,
                game_role_name,
                game_role_id,
                choiceContent,
                setText,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.debug("网络请求失败:" + e);
                    }

                    @Override
                    public void onSuccess(Call call, String result) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            int errorno = jsonObject.getInt("errorno");
                            // parseCode maps the raw errorno. Only a mapped 0 counts as accepted;
                            // every other code goes to showErrorMessage, which may open the
                            // phone-binding dialog.
                            if (GuestUpgradeManager.parseCode(errorno) == 0) {
                                //礼包码信息
                                parseGiftCode(jsonObject.optString("card_item"));

                                // Without a card_item object the request still counts as accepted,
                                // but no toast, storage reset or view change happens.
                                JSONObject item = jsonObject.optJSONObject("card_item");
                                if (item != null) {
                                    ToastUtils.show(getActivity(), item.optString("msg"));

                                    // After an accepted submission the four stored form values are
                                    // reset to empty strings, each with its own apply.
                                    prefs.edit().putString("selfSelectGiftArea", "").apply();
                                    prefs.edit().putString("selfSelectGiftName", "").apply();
                                    prefs.edit().putString("selfSelectGiftId", "").apply();
                                    prefs.edit().putString("selfSelectGiftMessage", "").apply();

                                    // The view changes are wrapped in runOnUiThread2 because they
                                    // are made from inside the network callback.
                                    runOnUiThread2(new Runnable() {
                                        @Override
                                        public void run() {
                                            selfSelectionDialog.dismiss();
                                            actionButton.setText(R.string.x7base_selfselection_gift_finish_commit);
                                            actionButton.setBackgroundResource(R.drawable.x7_copy_gift_bg);
                                            receiveCodeText.setVisibility(View.VISIBLE);
                                            receiveCodeText.setText(getString3(R.string.x7base_selfselectgift_wait));
                                            giftAdapter.setClickable(false);
                                            // Puts the selection into the pending value "-1",
                                            // which showStateButtons, showSelfSelectList and
                                            // onClick all check for.
                                            giftInfo.setSelf_choose_card_state("-1");

                                            // Replaces the frame's own listener on the action
                                            // button, so later taps only show the committed toast
                                            // and never reach onClick, until the frame is rebuilt.
                                            actionButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ToastUtils.show(getActivity(), getString3(R.string.x7base_selfselectgift_commit_info));
                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                showErrorMessage(jsonObject);
                            }
                        } catch (JSONException e) {
                            LogUtils.debug("GiftInfoFrameSDK 领取礼包码解析错误" + e);
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    /**
     * Claims the card through getCardSn and keeps the parsed giftCode. On a mapped code 0, VIP
     * items open the qq_key link or customer service instead of showing a code, and other items
     * show a toast and post MSG_CODE_READY.
     */
    private void receiveGift() {
        String cardId = requireCardId();
        if (cardId == null) return;

        SdkApiClient.getInstance().getCardSn(
                new RequestHelper(),
                getActivity(),
                cardId,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.debug("网络请求失败:" + e);
                    }

                    @Override
                    public void onSuccess(Call call, String result) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            int errorno = jsonObject.getInt("errorno");
                            int code = GuestUpgradeManager.parseCode(errorno);
                            if (code == 0) {
                                JSONObject item;

                                //礼包码信息
                                parseGiftCode(jsonObject.optString("card_item"));

                                item = jsonObject.optJSONObject("card_item");
                                if (item != null) {
                                    if ("1".equals(item.optString("is_vip"))) {
                                        if ("1".equals(item.optString("enable_type"))) {
                                            //跳转qq
                                            MarketJumpHelper.getInstance().openUrlInBrowser(GiftInfoFrameSDK.this.getActivity(), item.optString("qq_key"));
                                        } else if ("2".equals(item.optString("enable_type"))) {
                                            openCustomerService();
                                        }
                                    } else {
                                        //邮件发送类型为2时提示服务端信息
                                        ToastUtils.show(getActivity(), item.optString("lb_email_type").equals("2") ? jsonObject.optString("errormsg") : getString3(R.string.x7_gift_get_succeed_hint));

                                        // The code reaches the views through messageHandler, which
                                        // also sets isGiftReceived for finishFrame.
                                        Message msg = Message.obtain();
                                        msg.what = MSG_CODE_READY;
                                        msg.obj = giftCode;
                                        messageHandler.sendMessage(msg);
                                    }
                                }
                            } else {
                                // Code -10000 opens the month-card purchase dialog, but only while
                                // twoButtonDialog is null. In cloud game mode only the
                                // unsupported-function toast appears.
                                if (code == -10000) {
                                    if (!CloudGameManager.isCloudGame()) {
                                        String errormsg;
                                        errormsg = jsonObject.getString("errormsg");
                                        String message = null;
                                        if (errormsg != null) {
                                            message = jsonObject.getString("errormsg");
                                        }
                                        if (twoButtonDialog == null) {
                                            showMonthCardDialog(message);
                                        }
                                    } else {
                                        ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                                    }
                                } else if (code == 0x03) {
                                    GuestUpgradeManager.getInstance().showDialog(
                                            getActivity(),
                                            false,
                                            GuestUpgradeManager.UpgradeStrings.healthGame,
                                            String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager.UpgradeStrings.getGift),
                                            GuestUpgradeManager.UpgradeStrings.completeNow,
                                            GuestUpgradeManager.UpgradeStrings.returnButton);

                                } else if (code == 0x04) {

                                    GuestUpgradeManager.getInstance().showUpgradeDialog(getActivity());
                                } else {
                                    showErrorMessage(jsonObject);
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.debug("GiftInfoFrameSDK 领取礼包码解析错误" + e);
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    /**
     * 已领取的VIP礼包再次请求领取接口，按返回结果联系客服。
     */
    private void receiveVipGiftAgain() {
        // Used from onClick for VIP cards already in state "3". It repeats the getCardSn call only
        // to send the user to the VIP contact channel; no code is stored and no message is posted.
        SdkApiClient.getInstance().getCardSn(
                new RequestHelper(),
                getActivity(),
                requireCardId(),
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.debug("网络请求失败:" + e);
                    }

                    @Override
                    public void onSuccess(Call call, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Unlike receiveGift, this compares the identity string: "0",
                            // "-1", "3" and "4" are handled. Other values do nothing, and any
                            // exception is only logged.
                            String identity = GuestUpgradeManager.identity(jsonObject.optString("errorno"));
                            if ("0".equals(identity)) {
                                JSONObject item = jsonObject.optJSONObject("card_item");
                                if (item != null) {
                                    // A successful response that is not VIP, or has an enable_type
                                    // other than "1" or "2", changes nothing on screen.
                                    if ("1".equals(item.optString("is_vip"))) {
                                        if ("1".equals(item.optString("enable_type"))) {
                                            //跳转qq
                                            MarketJumpHelper.getInstance().openUrlInBrowser(GiftInfoFrameSDK.this.getActivity(), item.optString("qq_key"));
                                        } else if ("2".equals(item.optString("enable_type"))) {
                                            openCustomerService();
                                        }
                                    }
                                }
                            } else if ("-1".equals(identity)) {
                                showErrorMessage(jsonObject);
                            } else if ("3".equals(identity)) {
                                GuestUpgradeManager.getInstance().showDialog(
                                        getActivity(),
                                        false,
                                        GuestUpgradeManager.UpgradeStrings.healthGame,
                                        String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager.UpgradeStrings.getGift),
                                        GuestUpgradeManager.UpgradeStrings.completeNow,
                                        GuestUpgradeManager.UpgradeStrings.returnButton);

                            } else if ("4".equals(identity)) {
                                GuestUpgradeManager.getInstance().showUpgradeDialog(getActivity());
                            }
                        } catch (Exception e) {
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    /**
     * 生成兑换码。
     */
    private void requestGiftCode() {
        // Requests a random code for a card in state "2"; the code fills the reusable
        // giftCodeDialog and shows it.
        String cardId = requireCardId();

        SdkApiClient.getInstance().getRandomCardSn(
                new RequestHelper(),
                cardId,
                getActivity(),
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onSuccess(Call call, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optString turns a numeric errorno into text, so numeric 0 and string
                            // "0" both match. Values other than "0" and "-1" are ignored without
                            // feedback.
                            String errorno = jsonObject.optString("errorno");
                            if ("0".equals(errorno)) {
                                JSONObject item = jsonObject.optJSONObject("card_item");
                                String cardSn = null;
                                if (item != null) {
                                    cardSn = item.optString("sn");
                                }

                                // The dialog is built once and reused. A retry dismisses it, and
                                // this response sets new text on the same instance and shows it
                                // again.
                                if (giftCodeDialog == null) {
                                    initGiftCodeDialog();
                                }
                                giftCodeDialog.getMessage().setText(getString3(R.string.x7_gift_code) + cardSn);
                                if (!giftCodeDialog.isShowing()) {
                                    giftCodeDialog.show();
                                }
                            } else if ("-1".equals(errorno)) {
                                showErrorMessage(jsonObject);
                            }
                        } catch (Exception e) {
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    /**
     * Returns null when cardId is null or empty, after a toast and finishFrame; each caller must
     * stop on null.
     */
    @Nullable
    private String requireCardId() {
        if (TextUtils.isEmpty(cardId)) {
            ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_get_gift_code_error));
            finishFrame();
            return null;
        }
        return cardId;
    }

    /**
     * Throws JSONException when errormsg is missing; the calling onSuccess catches and logs it. A
     * message containing the phone-binding phrase opens the reusable PhoneBindDialog, and any
     * other message becomes a toast.
     */
    private void showErrorMessage(JSONObject jsonObject) throws JSONException {
        String errormsg;
        errormsg = jsonObject.getString("errormsg");
        if (errormsg != null && errormsg.contains("手机绑定")) {
            if (phoneBindDialog == null) {
                phoneBindDialog = new PhoneBindDialog(getActivity(), R.style.X7WhiteDialog);
            }
            if (!phoneBindDialog.isShowing()) {
                phoneBindDialog.show();
            }
        } else {
            ToastUtils.show(getActivity(), errormsg);
        }
    }

    /**
     * Look for card_state "2": it reveals the content, tints the name and surplus orange, and
     * labels the button for the code request that onClick sends to requestGiftCode.
     */
    private void showTaohaoState() {
        contentLayout.setVisibility(View.VISIBLE);
        contentScroll.setBackgroundResource(R.drawable.x7_gift_back_get);
        giftNameText.setTextColor(Color.parseColor("#f26a04"));
        surplusText.setTextColor(Color.parseColor("#f26a04"));
        actionButton.setText(R.string.x7_gift_taohao);
        actionButton.setBackgroundResource(R.drawable.x7_get_verify_code);
    }

    /**
     * Toggles rows by lb_send_type. "3" is a self-select gift: the expiry row, content text and
     * surplus row hide, while the list, its header and its own expiry line show. "4" with pid "0"
     * is a fund gift: the list and fund hint show. Any other type shows only the plain rows. An
     * empty type returns early and leaves visibility as it was.
     */
    private void updateButtonVisibility() {
        if (StringUtils.isEmpty(giftInfo.getLb_send_type())) {
            return;
        }
        // 普通/自选/资金礼包, 不同类型控制不同控件显隐
        //显隐：过期时间
        expTimeText.setVisibility("3".equals(giftInfo.getLb_send_type()) ? View.GONE : View.VISIBLE);

        //显隐：礼包内容
        contentText.setVisibility("3".equals(giftInfo.getLb_send_type()) ||
                ("4".equals(giftInfo.getLb_send_type()) && "0".equals(giftInfo.getPid())) ? View.GONE : View.VISIBLE);
        giftContentText.setVisibility("3".equals(giftInfo.getLb_send_type()) ? View.VISIBLE : View.GONE);
        //礼包内容
        giftInfoRecycler.setVisibility("3".equals(giftInfo.getLb_send_type()) ||
                ("4".equals(giftInfo.getLb_send_type()) && "0".equals(giftInfo.getPid())) ? View.VISIBLE : View.GONE);
        //显隐：礼包数量
        surplusAndExpLayout.setVisibility("3".equals(giftInfo.getLb_send_type()) ? View.GONE : View.VISIBLE);

        //显隐：自选礼包的过期时间
        selfSelectExpText.setVisibility("3".equals(giftInfo.getLb_send_type()) ? View.VISIBLE : View.GONE);
        //显隐:资金礼包提示信息
        fundHintText.setVisibility(("4".equals(giftInfo.getLb_send_type()) && "0".equals(giftInfo.getPid())) ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the detail rows after updateButtonVisibility. Later branches can hide rows that step
     * showed, e.g. a normal gift with an empty description ends with every content view hidden.
     */
    private void updateGiftViews() {
        updateButtonVisibility();

        //礼包名称
        giftNameText.setText(giftInfo.getCardname());

        // Self-select gifts show a fixed hint instead of the remaining amount. For other gifts a
        // null card_surplus blanks the row; otherwise the surplus prefix is followed by
        // surplus_percentage, not by card_surplus itself.
        if ("3".equals(giftInfo.getLb_send_type())) {
            surplusText.setText(getString3(R.string.x7base_selfselectgift_hint));
        } else {
            surplusText.setText(giftInfo.getCard_surplus() == null ? "" :
                    getString3(R.string.x7_surplus) + giftInfo.getSurplus_percentage());
        }
        //过期时间
        expTimeText.setText(giftInfo.getTime_string() == null ? "" : giftInfo.getTime_string());
        // Both expiry views get the same time_string; updateButtonVisibility has already chosen
        // which of them is visible.
        selfSelectExpText.setText(giftInfo.getTime_string() == null ? "" : giftInfo.getTime_string());

        // Self-select gifts and fund gifts build their lists instead of showing description text;
        // a plain description is used only for other types.
        if ("3".equals(giftInfo.getLb_send_type())) {
            showSelfSelectList();
        } else if ("4".equals(giftInfo.getLb_send_type()) && "0".equals(giftInfo.getPid())) {//资金礼包
            buildFundGiftList();
        } else if (!TextUtils.isEmpty(giftInfo.getDescription())) {
            //礼包内容
            contentText.setText(giftInfo.getDescription());
            giftInfoText.setVisibility(View.VISIBLE);
        } else {
            giftInfoText.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            giftContentText.setVisibility(View.GONE);
            giftInfoRecycler.setVisibility(View.GONE);
        }

        //使用要求
        if (!TextUtils.isEmpty(giftInfo.getUse_requirement())) {
            // use_requirement is rendered as HTML, while instruction and use_range below are set
            // as plain text. An empty value hides both its label and its content view.
            requiredContentText.setText(Html.fromHtml(giftInfo.getUse_requirement()));
            requiredLabel.setVisibility(View.VISIBLE);
        } else {
            requiredLabel.setVisibility(View.GONE);
            requiredContentText.setVisibility(View.GONE);
        }

        //使用方法
        if (!TextUtils.isEmpty(giftInfo.getInstruction())) {
            methodContentText.setText(giftInfo.getInstruction());
            methodLabel.setVisibility(View.VISIBLE);
        } else {
            methodLabel.setVisibility(View.GONE);
            methodContentText.setVisibility(View.GONE);
        }

        //可用范围
        if (!TextUtils.isEmpty(giftInfo.getUse_range())) {
            usableRangeText.setText(giftInfo.getUse_range());
            usableRangeLabel.setVisibility(View.VISIBLE);
        } else {
            usableRangeLabel.setVisibility(View.GONE);
            usableRangeText.setVisibility(View.GONE);
        }

        //如果是vip礼包，显示联系客服
        if (!TextUtils.isEmpty(giftInfo.getIs_vip()) && "1".equals(giftInfo.getIs_vip())) {
            actionButton.setText(getString3(R.string.x7_contact_customer_Sv));
        }
    }

    /**
     * Shows the selectable items of a self-select gift. A null extend list or an empty
     * optional_num returns before any adapter is set, which leaves giftAdapter unset for onClick.
     */
    private void showSelfSelectList() {
        if (giftInfo.getExtend() == null) {
            LogUtils.debug("devgetExtend为空");
            return;
        }
        if (StringUtils.isEmpty(giftInfo.getOptional_num())) {
            LogUtils.debug("devgetOptional_num为空");
            return;
        }

        // optional_num sets both the column count and the adapter's limit: 1 gives one column, any
        // other value two, e.g. "3" gives two columns and a limit of 3.
        int selectLimit = Integer.parseInt(giftInfo.getOptional_num());
        int checkedCount = 0;
        if (StringUtils.isNotEmpty(giftInfo.getChecked_count())) {
            checkedCount = Integer.parseInt(giftInfo.getChecked_count());
        }

        if (selectLimit == 1) {
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 1);
            giftInfoRecycler.setLayoutManager(gridLayoutManager2);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            giftInfoRecycler.setLayoutManager(gridLayoutManager);
        }
        giftAdapter = new SelfSelectGiftAdapter(giftInfo.getExtend(), "0", getActivity());
        // Selection is frozen once the choice is pending ("-1") or sent ("1").
        if ("-1".equals(giftInfo.getSelf_choose_card_state()) || "1".equals(giftInfo.getSelf_choose_card_state())) {
            giftAdapter.setClickable(false);
        }
        giftInfoRecycler.setAdapter(giftAdapter);

        giftAdapter.setSelectLimit(selectLimit);
        // Keyed by cardId, the same key showSelfSelectionDialog looks up in the session's
        // SelfSelectItemIdMap for single-choice gifts.
        giftAdapter.setListKey(cardId);
        giftInfoText.setVisibility(View.VISIBLE);
        // The header places the limit between two resource strings, e.g. a limit of 2 reads the
        // first string, then 2, then the second string.
        giftContentText.setText(getString3(R.string.x7base_gift_content_text) + selectLimit + getString3(R.string.x7base_gift_content_text2));
    }

    /**
     * Shows the items of a fund gift. An empty card_state or a null extend list returns early,
     * after giftInfoText has already been made visible.
     */
    private void buildFundGiftList() {
        giftInfoText.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(giftInfo.getCard_state())) {
            return;
        }

        if (giftInfo.getExtend() != null) {
            // extendList is emptied and then replaced by the bean's own list, which the all-gifts
            // row later passes to refreshGifts.
            extendList.clear();
            extendList = giftInfo.getExtend();

            String card_state = giftInfo.getCard_state();

            LinearLayoutManager gridLayoutManager2 = new LinearLayoutManager(getActivity());
            giftInfoRecycler.setLayoutManager(gridLayoutManager2);

            //激活前提示
            fundHintText.setText("4".equals(card_state) ? getString3(R.string.x7base_inactive_gift_fund) : getString3(R.string.x7base_active_gift_fund));
            // Inactive state "4" previews at most two items. Two items show in full with the
            // all-gifts row hidden; five items show subList(0, 2) and reveal the row. The action
            // button is greyed and the adapter's per-item buttons are hidden.
            if ("4".equals(card_state)) {
                //预览礼包内容，最多2个
                int maxCount = 2;
                if (extendList.size() <= maxCount) {
                    fundAdapter = new SelfSelectGiftAdapter(extendList, "1", getActivity());
                    allGiftLayout.setVisibility(View.GONE);
                } else {
                    fundAdapter = new SelfSelectGiftAdapter(extendList.subList(0, maxCount), "1", getActivity());
                    allGiftLayout.setVisibility(View.VISIBLE);
                }

                //按钮显示
                actionButton.setText(getString3(R.string.x7_fund_gift_inactivated));
                actionButton.setBackgroundResource(R.drawable.x7_gray_gift_bg);
                fundAdapter.setShowButton(false);
            } else {
                //按钮显示
                fundAdapter = new SelfSelectGiftAdapter(extendList, "1", getActivity());
                allGiftLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                fundAdapter.setShowButton(true);
            }
            giftInfoRecycler.setAdapter(fundAdapter);

            receiveCodeText.setVisibility(View.GONE);
        }
    }

    /**
     * Look used for card_state "1" and "6"; onClick treats "1" as a claim and "6" as a close that
     * sets pendingClose.
     */
    private void showGetButton() {
        contentLayout.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.x7_gift_get);
        actionButton.setBackgroundResource(R.drawable.x7_btn_back_unselected_2);
    }

    /**
     * Look for inactive state "4": the same label as the claim button on a grey background. For
     * fund gifts, buildFundGiftList then replaces the text.
     */
    private void showInactiveButton() {
        contentLayout.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.x7_gift_get);
        actionButton.setBackgroundResource(R.drawable.x7_gray_gift_bg);
    }

    /**
     * Received look, used for card_state "3" and after a code arrives. Email gifts ("2") show
     * already-received text chosen by lb_email_type. Self-select gifts show pending or sent text
     * by self_choose_card_state. Others show a copy button and the sn. VIP gifts skip the code
     * line in the email and default branches.
     */
    private void showStateButtons() {
        contentLayout.setVisibility(View.VISIBLE);
        if ("2".equals(giftInfo.getLb_send_type())) {
            // An lb_email_type other than "1" or "2" leaves the button text and background as they
            // were.
            if (giftInfo.getLb_email_type().equals("1")) {
                actionButton.setText(R.string.x7_have_receive);
                actionButton.setBackgroundResource(R.drawable.x7_copy_gift_bg);
                if (!"1".equals(giftInfo.getIs_vip())) {
                    receiveCodeText.setVisibility(View.VISIBLE);
                    receiveCodeText.setText(getString3(R.string.x7_gift_receive_by_email));
                }
            } else if (giftInfo.getLb_email_type().equals("2")) {
                actionButton.setText(R.string.x7_today_already_receive);
                actionButton.setBackgroundResource(R.drawable.x7_copy_gift_bg);
                if (!"1".equals(giftInfo.getIs_vip())) {
                    receiveCodeText.setVisibility(View.VISIBLE);
                    receiveCodeText.setText(getString3(R.string.x7_gift_receive_by_email));
                }
            }
        } else if ("3".equals(giftInfo.getLb_send_type())) {
            LogUtils.debug("dev cardInfoBeans.getSelf_choose_card_state():" + giftInfo.getSelf_choose_card_state());
            // "-1" means the submitted choice is pending; every other self_choose_card_state value
            // gets the sent-by-email wording.
            if ("-1".equals(giftInfo.getSelf_choose_card_state())) {
                actionButton.setText(R.string.x7base_selfselection_gift_finish_commit);
                actionButton.setBackgroundResource(R.drawable.x7_copy_gift_bg);
                receiveCodeText.setVisibility(View.VISIBLE);
                receiveCodeText.setText(getString3(R.string.x7base_selfselectgift_wait));
            } else {
                actionButton.setText(R.string.x7base_selfselection_gift_finish_send);
                actionButton.setBackgroundResource(R.drawable.x7_copy_gift_bg);
                receiveCodeText.setVisibility(View.VISIBLE);
                receiveCodeText.setText(getString3(R.string.x7base_selfselectgift_sendby_email));
            }
        } else {
            //显示复制
            actionButton.setText(R.string.x7_gift_copy);
            actionButton.setBackgroundResource(R.drawable.x7_copy_gift_bg);
            if (!"1".equals(giftInfo.getIs_vip())) {
                receiveCodeText.setVisibility(View.VISIBLE);
                receiveCodeText.setText(getString3(R.string.x7_get_voucher) + ":" + giftInfo.getSn());
            }
        }
    }

    /**
     * Builds the code dialog once, with a copy button and a retry button; requestGiftCode calls
     * this only while giftCodeDialog is null.
     */
    private void initGiftCodeDialog() {
        giftCodeDialog = new TransitionDialogSDK(getActivity(), R.style.X7WhiteDialog);
        giftCodeDialog.getTitile().setText(Html.fromHtml(getString3(R.string.x7_gift_taohao_hint)));
        giftCodeDialog.getEnsure().setText(getString3(R.string.x7_copy));
        giftCodeDialog.getEnsure().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ClipboardManager myClipboard = ((ClipboardManager) AppUtils2.getContext()
                                .getSystemService(
                                        Context.CLIPBOARD_SERVICE));
                        // Copies only the code, by removing the x7_gift_code prefix that
                        // requestGiftCode put before it in the message text.
                        myClipboard.setText(giftCodeDialog
                                .getMessage().getText().toString()
                                .replace(getString3(R.string.x7_gift_code), ""));
                        giftCodeDialog.dismiss();
                    }
                });
        giftCodeDialog.getCancel().setText(getString3(R.string.x7_re_tao));
        giftCodeDialog.getCancel().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Retry starts a fresh request; its response sets the new code on this
                        // same dialog and shows it again.
                        requestGiftCode();

                        giftCodeDialog.dismiss();
                    }
                });
    }

    /**
     * Built fresh on every call and not stored in twoButtonDialog. Confirm opens the month-card
     * page through openJumpWithExtra with a fixed extra fragment; cancel only closes the dialog.
     */
    private void showMonthCardDialog(String message) {
        DialogFor2Button monthCardDialog = new DialogFor2Button(getActivity(), R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
                MarketJumpHelper.getInstance().openJumpWithExtra(GiftInfoFrameSDK.this.getActivity(), ",\"from_sdk_page_type\":\"4\"}");
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        monthCardDialog.setDataForDialog(null,
                message,
                getString3(R.string.x7base_to_buy_monthcard),
                getString3(R.string.x7base_not_to_buy_monthcard));
        monthCardDialog.show();
    }

    /**
     * Shown after a normal received code is copied. The listener is attached after show but still
     * fires on any dismissal, which ends the frame through finishFrame.
     */
    private void showGiftCodeCopied() {
        DialogForOneButton giftCodeDialog = new DialogForOneButton(getActivity(), R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
            }
        };
        giftCodeDialog.setGoneSmallAccountNote();
        giftCodeDialog.setDataForDialog(getString3(R.string.x7_gift_code_copy),
                giftInfo.getSn(), getString3(R.string.x7_know));
        giftCodeDialog.show();
        giftCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishFrame();
            }
        });
    }

    /**
     * Stores the form values on giftInfo's edit bean and writes them back into the dialog's
     * fields, so selfSelectionDialog must already exist.
     */
    private void saveEditInfo(String game_area, String game_role_name, String game_role_id, String set_text) {
        //保存编辑信息
        giftInfo.getEditBean().setGameArea(game_area);
        giftInfo.getEditBean().setRoleName(game_role_name);
        giftInfo.getEditBean().setRoleId(game_role_id);
        giftInfo.getEditBean().setMessage(set_text);

        selfSelectionDialog.setEditViewText(game_area, game_role_name, game_role_id, set_text);
        LogUtils.debug("dev 保存的信息有=" + game_area + game_role_name + game_role_id + set_text);
    }

    /**
     * In cloud game mode nothing opens and no message is shown.
     */
    private void openCustomerService() {
        if (!CloudGameManager.isCloudGame()) {
            MarketJumpHelper.getInstance().openServiceUrl(getActivity(), "7");
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_gift_info_sdk;
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    /**
     * Reads the card id from frame arguments and starts the detail request. Any other fragKinds
     * value leaves cardId null, so no request is made and the content stays invisible.
     */
    @Override
    public void onInitComplete() {
        super.onInitComplete();
        FrameArgs args = ((Frame) this).getArguments();
        if (args != null) {
            fragKind = (String) args.getExtra("fragKinds");
            if ("1".equals(fragKind)) {
                cardId = ((GiftCardBean) args.getExtra("cardBean")).getCardid();
            } else if ("2".equals(fragKind)) {
                cardId = ((GiftReceiveCardBean) args.getExtra("cardBean2")).getCardid();
            }
        }
        if (StrUtilsSDK.allIsNotKong(cardId)) {
            loadGiftInfo(cardId);
        }
        // extendList must be non-null before buildFundGiftList clears it.
        if (extendList == null) {
            extendList = new ArrayList<>();
        }
    }

    /**
     * Looks up every view. contentLayout starts INVISIBLE, and only a state method called from
     * refreshGiftInfo reveals it.
     */
    @Override
    public void bindViews() {
        super.bindViews();

        contentLayout = ((RelativeLayout) findViewById2(R.id.ll_content));
        giftNameText = ((TextView) findViewById2(R.id.tv_gift_info_name));
        surplusText = ((TextView) findViewById2(R.id.tv_gift_info_surplus));
        contentText = ((TextView) findViewById2(R.id.tv_gift_info_content));
        requiredLabel = ((TextView) findViewById2(R.id.tv_gift_info_required));
        methodLabel = ((TextView) findViewById2(R.id.tv_gift_info_method));
        actionButton = ((TextView) findViewById2(R.id.iv_gift_info_clicked));
        requiredContentText = ((TextView) findViewById2(R.id.tv_gift_info_required_content));
        methodContentText = ((TextView) findViewById2(R.id.tv_gift_info_method_content));
        giftInfoText = ((TextView) findViewById2(R.id.tv_gift_info));
        usableRangeLabel = ((TextView) findViewById2(R.id.tv_gift_usable_range));
        usableRangeText = ((TextView) findViewById2(R.id.tv_gift_usable_range_content));
        contentScroll = ((ScrollView) findViewById2(R.id.sc_gift_info));

        contentLayout.setVisibility(View.INVISIBLE);
        expTimeText = ((TextView) findViewById2(R.id.tv_gift_exp_time));
        receiveCodeText = ((TextView) findViewById2(R.id.tv_gift_receive_code));
        giftInfoRecycler = ((RecyclerView) findViewById2(R.id.rlv_gift_info_content));
        surplusAndExpLayout = findViewById2(R.id.tv_surplus_and_exp);
        selfSelectExpText = ((TextView) findViewById2(R.id.tv_self_select_gift_exp_time));
        fundHintText = ((TextView) findViewById2(R.id.fund_gift_hint));
        giftContentText = ((TextView) findViewById2(R.id.gift_content_text_tv));

        //顶部标题
        titleText = ((TextView) findViewById2(R.id.x7title_center));
        titleText.setText(getString3(R.string.x7_gift_receive));
        backButton = ((TextView) findViewById2(R.id.x7title_back));
        //查看所有资金礼包按钮
        allGiftLayout = (LinearLayout) findViewById2(R.id.gift_fund_all_gift_ll);
    }

    /**
     * All three views go to onClick below; submitSelfSelection may later replace actionButton's
     * listener with its own.
     */
    @Override
    public void setupListeners() {
        super.setupListeners();
        actionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        allGiftLayout.setOnClickListener(this);
    }

    /**
     * A guest-account check runs before any action; when tryShowDialog returns true, the tap ends
     * there.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == actionButton) {
            if (GuestUpgradeManager.getInstance().tryShowDialog(
                    getActivity(),
                    GuestUpgradeManager.UpgradeStrings.healthGame,
                    String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager.UpgradeStrings.getGift),
                    GuestUpgradeManager.UpgradeStrings.completeNow,
                    GuestUpgradeManager.UpgradeStrings.returnButton)) {
                return;
            }

            String cardState = giftInfo.getCard_state();
            // For self-select gifts in state "1", the form opens only when the adapter's selected
            // count, as text, equals optional_num. For example, 2 selected with optional_num "2"
            // opens it, and 1 selected shows the not-enough toast.
            if ("3".equals(giftInfo.getLb_send_type())) {
                //自选gift
                String item_count = String.valueOf(giftAdapter.getSelectedCount());
                LogUtils.debug("dev currentItemCount=" + item_count);

                if ("1".equals(cardState)) {
                    if (item_count.equals(giftInfo.getOptional_num())) {
                        showSelfSelectionDialog();
                    } else {
                        ToastUtils.show(getActivity(), getString3(R.string.x7base_selfselectgift_not_enough_check));
                    }
                } else if ("3".equals(cardState) && "-1".equals(giftInfo.getSelf_choose_card_state())) {
                    ToastUtils.show(getActivity(), getString3(R.string.x7base_selfselectgift_commit_info));
                } else if ("1".equals(giftInfo.getSelf_choose_card_state())) {
                    ToastUtils.show(getActivity(), getString3(R.string.x7base_selfselectgift_send));
                } else {
                    receiveGift();
                }
            } else {
                // For normal and fund gifts, "1" and "4" claim, "2" asks for a random code, and
                // "6" closes with pendingClose set so finishFrame reports RESULT_OK. "3" is
                // handled by the block below.
                if ("1".equals(cardState) || "4".equals(cardState)) {
                    receiveGift();
                } else if ("2".equals(cardState)) {
                    requestGiftCode();
                } else if ("6".equals(cardState)) {
                    pendingClose = true;
                    finishFrame();
                }
            }
            // Runs after the first block, so state "3" reaches here for every type except a
            // pending self-select gift. Email gifts only show a toast, VIP gifts call
            // receiveVipGiftAgain, and others copy the sn and show the copied dialog. For example,
            // a self-select gift with self_choose_card_state "1" gets the sent toast and then this
            // copy step.
            if ("3".equals(cardState) && !("3".equals(giftInfo.getLb_send_type())
                    && "-1".equals(giftInfo.getSelf_choose_card_state()))) {
                if ("2".equals(giftInfo.getLb_send_type())) {
                    ToastUtils.show(getActivity(), getString3(R.string.x7_gift_receive_by_email));
                } else if ("1".equals(giftInfo.getIs_vip())) {
                    receiveVipGiftAgain();
                } else {
                    ClipboardManager myClipboard = ((ClipboardManager) AppUtils2.getContext()
                            .getSystemService(
                                    Context.CLIPBOARD_SERVICE));
                    myClipboard.setText(giftInfo.getSn());

                    //复制兑换码提示
                    showGiftCodeCopied();
                }
            }
        } else if (v == backButton) {
            finishFrame();
        } else if (v == allGiftLayout) {
            // Swaps the two-item preview for the full list; this relies on the fundAdapter created
            // by buildFundGiftList.
            fundAdapter.refreshGifts(extendList);
            allGiftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the pending result before the parent finishes. A claim during this visit takes priority
     * over the state-6 close; otherwise no result is set, and with giftInfo still null nothing is
     * reported.
     */
    @Override
    public void finishFrame() {
        if (giftInfo != null) {
            String cardState = giftInfo.getCard_state();
            if (isGiftReceived) {
                setPendingResult(RESULT_GIFT_DONE, getArguments());
            } else if ("6".equals(cardState) && pendingClose) {
                setPendingResult(Activity.RESULT_OK, getArguments());
            }
        }
        super.finishFrame();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Gson maps card_item's JSON text. A missing card_item gives an empty string, which Gson turns
     * into null, so refreshGiftInfo then draws nothing.
     */
    protected void parseGiftInfo(String cardInfo) {
        Gson gson = new Gson();
        giftInfo = gson.fromJson(cardInfo, GiftInfoBean.class);
    }

    /**
     * Replaces giftCode on every accepted claim, including with null when the response has no
     * card_item.
     */
    protected void parseGiftCode(String codeInfo) {
        Gson gson = new Gson();
        giftCode = gson.fromJson(codeInfo, GiftCodeBean.class);
    }

    /**
     * isSelfSelect false takes the bean from msg.obj; true redraws the current giftInfo. The state
     * method runs before updateGiftViews, so VIP text and fund-gift settings override the button.
     * States not listed leave the button untouched but still refresh the details.
     */
    protected void refreshGiftInfo(Message msg, boolean isSelfSelect) {
        if (!isSelfSelect) {
            giftInfo = (GiftInfoBean) msg.obj;
        }
        if (null != giftInfo) {
            String card_state = giftInfo.getCard_state();
            LogUtils.debug("dev  getCard_state:" + card_state);
            if (card_state.equals("1")) {
                showGetButton();
            } else if (card_state.equals("2")) {
                showTaohaoState();
            } else if (card_state.equals("3")) {
                showStateButtons();
            } else if (card_state.equals("4")) {
                showInactiveButton();
            } else if (card_state.equals("6")) {
                showGetButton();
            }

            //礼包信息更新
            updateGiftViews();
        }
    }

    /**
     * Stores the code, redraws the buttons and shows the code dialog, created once. When the
     * dialog is already showing, its contents are not replaced.
     */
    protected void showReceivedCode(Message msg) {
        giftCode = (GiftCodeBean) msg.obj;
        showStateButtons();
        if (receiveCodeDialog == null) {
            receiveCodeDialog = new ReceiveGiftCodeDialog(getActivity(), R.style.x7base_DialoguploadLoadLucency);
        }
        if (!receiveCodeDialog.isShowing()) {
            // 领取说明、说明链接和礼包码
            receiveCodeDialog.setData(
                    giftCode.cardInstruction,
                    giftCode.cardInstructionLink,
                    giftCode.getSn());
            receiveCodeDialog.show();
        }
    }

    @Override
    protected void onFinishing() {
        // Drops queued messages, so a response that arrives during finishing does not redraw a
        // closing frame.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        StrUtilsSDK.setNull(giftInfo, giftCode);
    }

    @Override
    protected void onStop() {
        // 页面结束时保存自选礼包
        if (isFinished()) {
            SelfSelectGiftManager.getInstance().saveSelfSelectGift();
        }


        super.onStop();
    }
}
