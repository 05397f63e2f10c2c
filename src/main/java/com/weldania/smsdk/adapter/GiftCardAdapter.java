/*
 * Binds each row of a grouped gift card list and runs the claim flow behind its button. bindView
 * fills the labels, picks the button text and background from card type, VIP flag, send type and
 * card state, shows a group title on the first row of each group via updateTitle, and attaches a
 * click listener. A click first passes a guest-upgrade check, then either opens the card detail
 * screen, switches tab, shows a toast, or calls requestGift, whose reply code selects a toast, a
 * dialog, a browser jump or a refresh through the ActionCallback. setCounts and setResultBean must
 * be called before any row binds, because updateTitle reads both.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.bean.GiftCardBean;
import com.weldania.smsdk.bean.GiftResultBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.fragment.ActionCallback;
import com.weldania.smsdk.frames.SidebarFrameActivity;
import com.weldania.smsdk.frames.UserCenterFrame;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.TransitionDialogSDK;
import com.weldania.smsdk.myview.dialog.ReceiveGiftCodeDialog;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.frames.FragmentNavigator;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 礼包列表适配器
 */
public class GiftCardAdapter extends AccountListAdapterInterface<GiftCardBean> {

    /**
     * Request code handed to FragmentNavigator.openGiftCardDetail for the detail screens opened
     * from this list.
     */
    private static final int REQUEST_CODE = 18;
    private Activity activity;
    private TransitionDialogSDK codeDialog;
    private TransitionDialogSDK secondaryDialog;
    /**
     * Number of rows in each group, in the same order as resultBean.getData(); updateTitle pairs
     * counts.get(i) with the title of group i.
     */
    private List<Integer> counts;
    /**
     * Scratch running start index used inside updateTitle; it is reset to 0 at the end of every
     * call, so it carries nothing from one row to the next.
     */
    private int offset = 0;
    private GiftResultBean resultBean;
    private DialogFor2Button confirmDialog;
    /**
     * Notified through onAction after a successful claim that returned a card_item; when null, no
     * refresh is triggered.
     */
    private ActionCallback fragment;
    UserCenterFrame frame;
    /**
     * Created on the first successful non-VIP claim and reused for later ones.
     */
    private ReceiveGiftCodeDialog receiveDialog;

    public GiftCardAdapter(Activity activity, UserCenterFrame frame, int resourceId, ActionCallback fragment) {
        super(activity, resourceId);
        this.activity = activity;
        this.frame = frame;
        this.fragment = fragment;
    }

    @Override
    public void bindView(ViewHolder holder, final GiftCardBean i, int p) {
        TextView iv_gift_is_vip = holder.getView(R.id.iv_gift_vip);
        TextView tv_gift_name = holder.getView(R.id.tv_gift_name);
        TextView tv_gift_state = holder.getView(R.id.tv_gift_state);
        TextView iv_gift_gift_code = holder.getView(R.id.tv_gift_gift_code);
        TextView tv_gift_receive = holder.getView(R.id.tv_gift_click);
        RelativeLayout rl_root = holder.getView(R.id.rl_gift_back);
        TextView tv_gift_title = holder.getView(R.id.tv_gift_title);

        tv_gift_name.setText(i.getCardname());


        // Only a card of type 3 flagged VIP shows the VIP badge, the contact text at a smaller
        // size and the description; every other card shows the get text and the remaining
        // percentage.
        if ("3".equals(i.getCard_type()) && "1".equals(i.getIs_vip())) {
            iv_gift_is_vip.setVisibility(View.VISIBLE);
            tv_gift_receive.setText(R.string.x7_contact_customer_Sv);
            tv_gift_state.setText(i.getDescription());
            tv_gift_receive.setTextSize(11F);
        } else {
            //设置vip显示
            iv_gift_is_vip.setVisibility(View.GONE);
            tv_gift_receive.setText(R.string.x7_get);
            tv_gift_state.setText(getString(R.string.x7_surplus) + i.getSurplus_percentage());
        }

        //设置领取按钮显示
        tv_gift_receive.setTextColor(Color.parseColor("#ffffff"));
        // The button is styled in stages and later steps override earlier ones. Here the
        // background depends on state alone: states 1 and 6 are green, all others gray. For
        // example, a VIP type 3 card in state 1 ends with the contact text on a green button.
        if ("1".equals(i.getCard_state()) || "6".equals(i.getCard_state())) {                  //领取按钮
            tv_gift_receive.setBackgroundResource(R.drawable.x7_green_radio_bg);
        } else {
            tv_gift_receive.setBackgroundResource(R.drawable.x7_gray_radio_bg);         //不可领取
        }

        // Overrides the text chosen above for claimed cards and keeps the gray background set just
        // before.
        if (i.getCard_state().equals("3")) {  //已经领取过的，右边设置为"已领取"
            tv_gift_receive.setText(getString(R.string.x7_have_receive));
        }

        // Send type 4 overrides both text and background again, for states 1 and 4 only; other
        // states keep what the earlier steps chose.
        if (i.getLb_send_type().equals("4")) {
            //基金礼包
            if (i.getCard_state().equals("1")) {  //已激活
                tv_gift_receive.setText(R.string.x7_fund_gift_activated);
                tv_gift_receive.setBackgroundResource(R.drawable.x7_green_radio_bg);
            } else if (i.getCard_state().equals("4")) { //未激活
                tv_gift_receive.setText(getString(R.string.x7_fund_gift_inactivated));
                tv_gift_receive.setBackgroundResource(R.drawable.x7_gray_radio_bg);
            }
        }

        // The code view and the row background are reset on every bind, whatever the card.
        iv_gift_gift_code.setVisibility(View.GONE);
        rl_root.setBackgroundResource(R.drawable.x7_bg_black_solid_52000000_corner_9);//灰色背景设置
        //标题显示
        updateTitle(tv_gift_title, tv_gift_state, p);
        //设置点击事件
        bindClickListener(tv_gift_receive, i);
    }


    private void bindClickListener(TextView textView, final GiftCardBean i) {
        final String cardState = i.getCard_state();
        String sendType = i.getLb_send_type();

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs first on every click; when the guest-upgrade dialog is shown, the click
                // stops here and nothing else happens.
                if (GuestUpgradeManager.getInstance().tryShowDialog(((SidebarFrameActivity) frame).getContext(), GuestUpgradeManager
                        .UpgradeStrings.healthGame, String.format(GuestUpgradeManager.UpgradeStrings.formatHint,
                                GuestUpgradeManager.UpgradeStrings.timeOutHint),
                        GuestUpgradeManager.UpgradeStrings.completeNow, GuestUpgradeManager.UpgradeStrings.returnButton)) {
                    return;
                }

                // Send type 4 opens the detail screen in state 1 and claims in state 4, and does
                // nothing in other states. These branches read the bean's state at click time,
                // while the ordinary branch uses the state captured at bind time.
                if (i.getLb_send_type().equals("4")) {
                    //基金代金券类型的特殊处理
                    if (i.getCard_state().equals("1")) {  //已激活
                        FragmentNavigator.getInstance().openGiftCardDetail(frame, i, "1",REQUEST_CODE);
                    } else if (i.getCard_state().equals("4")) { //未激活
                        requestGift(i);
                    }
                } else if (i.getLb_send_type().equals("3")) {
                    FragmentNavigator.getInstance().openGiftCardDetail(frame, i, "1", REQUEST_CODE);
                } else { //普通礼包
                    // "1" and "4" request the code. "6" switches to tab 0 and joins the team from
                    // the message panel 500 ms later. "3" only shows a toast. Any other state does nothing.
                    if ("1".equals(cardState) || "4".equals(cardState)) {
                        requestGift(i);
                    } else if ("6".equals(cardState)) {
                        frame.selectTab(0);
                        AppUtils2.postDelayedOnMain(new Runnable() {
                            @Override
                            public void run() {
                                frame.joinTeamFromEntrance();
                            }
                        }, 500);
                    } else if ("3".equals(cardState)) {                                        //已领取
                        ToastUtils.show(frame.getActivity(), getString(R.string.x7_gift_receive_by_email));
                    }
                }

            }
        });
    }


    /**
     * Claims the card via getCardSn and reacts to the reply's errorno after it passes through
     * GuestUpgradeManager.identity. Codes other than 0, -10000, -1, 3 and 4 produce no visible
     * reaction.
     */
    private void requestGift(final GiftCardBean i) {
        RequestHelper requestHelper = new RequestHelper();
        SdkApiClient.getInstance().getCardSn(requestHelper, activity, i.getCardid(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only shows a generic failure toast; the list is not refreshed.
                ToastUtils.show(getString(R.string.x7_get_gift_fail_hint));
            }

            @Override
            public void onSuccess(Call call, String body) {
                try {
                    // Parse errors and any exception from the handlers below are caught and only
                    // logged, so a malformed body leaves the screen unchanged.
                    JSONObject o = new JSONObject(body);
                    String errorno = o.optString("errorno");
                    errorno = GuestUpgradeManager.identity(errorno);
                    if ("0".equals(errorno)) {                                                  //领取成功

                        JSONObject cardItem = o.optJSONObject("card_item");
                        // A success code without card_item does nothing, and no refresh is
                        // triggered.
                        if (cardItem != null) {

                            // VIP cards get no code dialog: enable_type 1 opens the qq_key URL in
                            // a browser, 2 goes to showBindPhoneHint, and other values do nothing.
                            if ("1".equals(cardItem.optString("is_vip"))) {
                                if ("1".equals(cardItem.optString("enable_type"))) {
                                    MarketJumpHelper.getInstance().openUrlInBrowser(activity, cardItem.optString("qq_key"));//跳转qq
                                } else if ("2".equals(cardItem.optString("enable_type"))) {
                                    showBindPhoneHint();
                                }
                            } else {                                                            //领取成功
                                // Send type 2 shows the server's errormsg as the success text, and
                                // other types show the local success string. The receive dialog
                                // gets sn, cardInstruction and cardInstructionLink in that order.
                                ToastUtils.show(i.getLb_send_type().equals("2") ? o.optString("errormsg") : getString(R.string.x7_gift_get_succeed_hint));
                                showReceiveDialog(cardItem.optString("sn"), cardItem.optString("cardInstruction"), cardItem.optString("cardInstructionLink"));
                            }

                            // Runs after both the VIP and the non-VIP outcome, as long as
                            // card_item exists.
                            if (fragment != null) {
                                fragment.onAction();
                            }
                        }
                    } else if ("-10000".equals(errorno)) {
                        // In a cloud game the month card purchase is not offered, and a
                        // not-supported toast appears instead.
                        if (!CloudGameManager.isCloudGame()) {
                            String errormsg = o.optString("errormsg");
                            // errormsg becomes an empty string when ArrayUtils.isArrayValid
                            // rejects it, before it is used as the dialog body.
                            if(!ArrayUtils.isArrayValid(errormsg)){
                               errormsg = "";
                            }
                            showMonthCardDialog(errormsg);           //显示月卡
                        } else {
                            ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                        }
                    } else if ("-1".equals(errorno)) {
                        showErrorMsg(o);
                    } else if ("3".equals(errorno)) {                                          //提示完善防沉迷资料
                        GuestUpgradeManager.getInstance().showDialog(activity, false, GuestUpgradeManager.UpgradeStrings
                                .healthGame, String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager
                                .UpgradeStrings.timeOutHint), GuestUpgradeManager.UpgradeStrings.completeNow, GuestUpgradeManager
                                .UpgradeStrings.returnButton);
                    } else if ("4".equals(errorno)) {                                          //提示未升级
                        GuestUpgradeManager.getInstance().showUpgradeDialog(activity);
                    }
                } catch (Exception e) {
                    LogUtils.log(LogUtils.toText(e));
                }
            }
        });
    }

    /**
     * Shows a two-button dialog with no title and msg as its body. Confirm dismisses and then
     * opens the market jump with the page-type extra; cancel only dismisses.
     */
    private void showMonthCardDialog(String msg) {
        DialogFor2Button dialog = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                this.dismiss();
                MarketJumpHelper.getInstance().
                        openJumpWithExtra(activity, ",\"from_sdk_page_type\":\"3\"}");
            }

            @Override
            public void cancelClick() {
                this.dismiss();
            }
        };
        dialog.setDataForDialog(null, msg,
                getString(R.string.x7base_to_buy_monthcard),
                getString(R.string.x7base_not_to_buy_monthcard));
        dialog.show();
    }


    /**
     * Fetches a random code for cardid. On errorno 0 it builds codeDialog on first use, writes the
     * gift code label followed by sn into its message and shows it. A network failure is ignored.
     */
    private void fetchGiftCode(final String cardid) {
        RequestHelper requestHelper = new RequestHelper();
        SdkApiClient.getInstance().getRandomCardSn(requestHelper, cardid, activity, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String body) {
                try {
                    JSONObject o = new JSONObject(body);
                    String errno = o.optString("errorno");
                    if ("0".equals(errno)) {
                        JSONObject cardItem = o.optJSONObject("card_item");
                        // If card_item is missing, sn stays null and string concatenation puts the
                        // text null after the label.
                        String sn = null;
                        if (cardItem != null) {
                            sn = cardItem.optString("sn");
                        }
                        // showCodeDialog assigns codeDialog, so it is non-null for the lines
                        // below.
                        if (codeDialog == null) {
                            showCodeDialog(cardid);
                        }
                        codeDialog.getMessage().setText(getString(R.string.x7_gift_code) + sn);
                        codeDialog.show();
                    } else if ("-1".equals(errno)) {
                        showErrorMsg(o);
                    }
                } catch (Exception e) {
                    LogUtils.log(LogUtils.toText(e));
                }
            }
        });
    }


    /**
     * Builds and wires codeDialog without showing it; fetchGiftCode shows it. The re-fetch button
     * calls fetchGiftCode with the same cardid, and because codeDialog is kept, the new code
     * reuses this dialog.
     */
    private void showCodeDialog(final String cardid) {
        codeDialog = new TransitionDialogSDK(activity, R.style.X7WhiteDialog);
        codeDialog.getTitile().setText(Html.fromHtml(getString(R.string.x7_gift_taohao_hint)));
        codeDialog.getEnsure().setText(getString(R.string.x7_copy));
        codeDialog.getEnsure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) AppUtils2.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is recovered from the dialog's message by replacing the label
                // string, so the label and the message format set in fetchGiftCode must stay in
                // step.
                String sn = codeDialog.getMessage().getText().toString();
                cmb.setText(sn.replace(getString(R.string.x7_gift_code), ")"));
                codeDialog.dismiss();
            }
        });

        codeDialog.getCancel().setText(getString(R.string.x7_re_tao));
        codeDialog.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchGiftCode(cardid);
                codeDialog.dismiss();
            }
        });


    }

    /**
     * optString returns an empty string for a missing key, so contains never sees null. When the
     * message contains the literal checked here, the local hint string is shown instead of the
     * server text.
     */
    private void showErrorMsg(JSONObject o) {
        String errormsg = o.optString("errormsg");
        if (errormsg.contains("绑定手机")) {
            ToastUtils.show(getString(R.string.x7_get_gift_error_hint));
        } else {
            ToastUtils.show(errormsg);
        }
    }

    /**
     * 在每组礼包的第一项显示分组标题
     */
    private void updateTitle(TextView textView, TextView textView2, int p) {
        // Walks the groups, moving offset to each group's first index. With counts [2, 3]: p 0
        // matches offset 0 and shows group 0's title; p 1 lies inside 0..1 and hides it; p 2
        // matches offset 2 and shows group 1's title; p 4 lies inside 2..4 and hides it. A p
        // beyond every group leaves the title view as it was.
        for (int i = 0; i < counts.size(); i++) {
            String localtime = resultBean.getData().get(i).getTitle();
            int count = counts.get(i);

            if (p == offset) {
                textView.setText("- " + localtime + " -");
                textView.setVisibility(View.VISIBLE);
                break;
            } else if (offset < p && p < offset + count) {
                textView.setVisibility(View.GONE);
                break;
            } else {
                offset += count;
            }
        }
        // Reset so the next call starts again from the first group.
        offset = 0;
    }

    private void showBindPhoneHint() {
        // Acts only outside a cloud game; inside one, the VIP enable_type 2 outcome has no visible
        // effect.
        if (!CloudGameManager.isCloudGame()) {
            MarketJumpHelper.getInstance().openServiceUrl(activity, "7");
        }
    }

    /**
     * Group sizes read by updateTitle, matched index by index with the groups of the result bean.
     */
    public void setCounts(List<Integer> counts) {
        this.counts = counts;
    }

    public void setResultBean(GiftResultBean resultBean) {
        this.resultBean = resultBean;
    }


    /**
     * Description : 展示领取成功后的窗口
     */
    protected void showReceiveDialog(String code, String url, String urlLink) {
        // Returns before creating or showing anything when the StrUtilsSDK check reports code
        // empty.
        if (StrUtilsSDK.isExitEmptyParameter(code)) {
            return;
        }
        if (receiveDialog == null) {
            receiveDialog = new ReceiveGiftCodeDialog(activity, R.style.x7base_DialoguploadLoadLucency);
        }

        // If the dialog is still showing, the new data is not applied, so a second claim made
        // while it is open leaves the earlier code on screen.
        if (!receiveDialog.isShowing()) {
            receiveDialog.setData(url, urlLink, code);
            receiveDialog.show();
        }
    }
}
