/*
 * Shows the detail page of one recharge reward activity for a game role inside a sidebar frame.
 * onInitComplete reads activityId and gameRoleId from the frame arguments and calls loadDetail.
 * Its callback parses the response into the shared detail field and posts bindDetail to the main
 * thread. bindDetail fills the header, join button and introduction lines, then picks one of three
 * row builders by activityType to refill rewardContainer. The join button goes through
 * onJoinClick, which either fetches first-join tips or calls joinActivity; a successful join
 * reloads the detail.
 */
package com.weldania.smsdk.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.bean.X7ExclusiveActRewardBean;
import com.weldania.smsdk.bean.X7ExclusiveActUserRewardInfoBean;
import com.weldania.smsdk.bean.X7ExclusiveActsDetailBean;
import com.weldania.smsdk.bean.event.X7ExclusiveActReadRecordsEvent;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ExclusiveActDetailFrame extends SidebarFrameActivity {

    /**
     * Sent with the detail request; joinActivity uses detail.activity.activityId instead of this
     * field.
     */
    private String activityId;
    /**
     * Taken from the frame arguments; when blank, joinActivity shows a toast and sends no request.
     */
    private String gameRoleId;
    private TextView titleTv;
    private TextView backTv;
    private TextView timeTv;
    private TextView hintTv;
    /**
     * Toast text shown when an already-joined user taps the button. bindDetail sets it for non-"1"
     * types, fillChargeChooseItems sets it for type "1", and it stays null until one of them runs.
     */
    private String sendFormatText;
    private TextView joinButton;
    private LinearLayout rewardContainer;
    private TextView todayChargeTv;
    private TextView awardContentTv;
    private LinearLayout sendFormatLayout;
    private TextView sendFormatContentTv;
    private TextView sendTimeContentTv;
    private LinearLayout chargeAllTopLayout;
    /**
     * Local config key whose value "1", also the default when absent, means the first-join tip has
     * not been requested yet; requestJoinTips writes "0".
     */
    public static final String FIRST_JOIN_KEY = "first_join_exclusive_act";
    /**
     * Written on the HTTP callback by loadDetail and read on the main thread by bindDetail and the
     * click handlers; each reload replaces it.
     */
    X7ExclusiveActsDetailBean detail;//数据源

    /**
     * Parses a JSON array into a typed list; the anonymous TypeToken keeps the generic element
     * type for Gson, so the cast is unchecked but matches.
     */
    protected List<X7ExclusiveActsDetailBean> checkAreaThenSetup(String responce) {
        return (List<X7ExclusiveActsDetailBean>) JsonParser.fromJsonType(responce, new TypeToken<List<X7ExclusiveActsDetailBean>>() {
        }.getType());
    }


    /**
     * Does nothing until the detail has loaded. isJoined "0" starts the join flow, and any other
     * value only shows sendFormatText.
     */
    private void onJoinClick() {
        if (detail == null || detail.activity == null) return;

        //1是参加,0未参加
        if ("0".equals(detail.activity.isJoined)) {

            // The section name is built from the base URL, so the first-join flag is kept
            // separately per base URL.
            String firstJoinExclusiveAct = LocalConfigWriter.read(SdkConfig.BroadcastAction.baseUrl + "/x7_exclusive_act", FIRST_JOIN_KEY, "1");
            if ("1".equals(firstJoinExclusiveAct)) {//第一次参加
                // requestJoinTips clears the flag before its request, so later taps go straight to
                // joinActivity.
                requestJoinTips();//第一次参加
                return;
            }

            joinActivity();//非第一次参加
        } else {
            ToastUtils.show(sendFormatText);
        }
    }

    /**
     * Fetches the activity detail for activityId and gameRoleId. Non-200 codes are ignored and
     * parse errors are only logged, so the page keeps its previous state. Called from
     * onInitComplete and after a successful join.
     */
    private void loadDetail() {
        SdkApiClient.getInstance().getGameRoleRechargeActivityDetail(new RequestHelper(), true, activityId, gameRoleId, new HttpCallback() {
            @Override
            public void onSuccessForJava(okhttp3.Call call, int code, String resp) {
                try {
                    // Building a JSONObject first makes a non-object body throw here, into the
                    // catch, before Gson parses it.
                    JSONObject j = new JSONObject(resp);
                    if (code == 200) {
                        detail = JsonParser.fromJson(j.toString(), X7ExclusiveActsDetailBean.class);
                        // The Runnable reads the detail field when it runs, not when posted, so if
                        // a newer load finishes first the newer data is bound.
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bindDetail(detail);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.log(LogUtils.toLogString(e));
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, String respons) {

            }
        });

    }

    @SuppressLint("SetTextI18n")
    private void bindDetail(X7ExclusiveActsDetailBean detail) {
        if (detail == null || detail.activity == null) return;
        try {
            // isJoined "1" gives the joined label in green on a light background; any other value
            // gives the not-joined label in white on green.
            joinButton.setText("1".equals(detail.activity.isJoined) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_joined) : AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_not_joined));//1是参加,0未参加
            joinButton.setTextColor("1".equals(detail.activity.isJoined) ? AppUtils2.getResources().getColor(R.color.x7_green_12cdb0) : AppUtils2.getResources().getColor(R.color.base_white));
            joinButton.setBackgroundResource("1".equals(detail.activity.isJoined) ? R.drawable.x7_bg_dcfffb_corner_7 : R.drawable.x7base_bg_green_12cdb0_7);

            // Type "1" gets its sendFormatText later in fillChargeChooseItems. Here isDaily "0"
            // picks the not-daily text and any other value the daily text.
            if (!"1".equals(detail.activity.activityType)) {
                sendFormatText = "0".equals(detail.activity.isDaily) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_send_format_not_daily) : AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_send_format_daily);

            }
            titleTv.setText(StringUtils.allNotBlank(detail.activity.activityName) ? detail.activity.activityName : "");
            titleTv.setTextColor(AppUtils2.getResources().getColor(R.color.base_white));
            titleTv.setTextSize(15f);
            timeTv.setText(StringUtils.allNotBlank(detail.activity.activityTimeRange) ? detail.activity.activityTimeRange : "");
            if (StringUtils.allNotBlank(detail.activity.activityIntroduction)) {
                // The introduction is split on '|' into up to three bullet lines, each shown only
                // if the one before it was non-blank. Example: "A|B|C" shows "·A", "·B", "·C";
                // "A||C" shows only "·A"; parts past the third are ignored.
                String[] strTextArrays = detail.activity.activityIntroduction.split("\\|");
                if (strTextArrays.length > 0) {
                    if (StringUtils.allNotBlank(strTextArrays[0])) {
                        hintTv.setText("·" + strTextArrays[0]);
                        sendFormatLayout.setVisibility(View.VISIBLE);
                        if (strTextArrays.length > 1) {
                            if (StringUtils.allNotBlank(strTextArrays[1])) {
                                sendFormatContentTv.setText("·" + strTextArrays[1]);
                                sendFormatContentTv.setVisibility(View.VISIBLE);
                                if (strTextArrays.length > 2) {
                                    if (StringUtils.allNotBlank(strTextArrays[2])) {
                                        sendTimeContentTv.setText("·" + strTextArrays[2]);
                                        sendTimeContentTv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // Rows are rebuilt only when both award info and level configs are present. Clearing
            // first keeps a reload after joining from duplicating rows.
            if (detail.gameRoleAwardInfo != null && detail.gameRoleAwardInfo.gameRoleAwards != null && detail.rewardLevelConfigs != null) {
                rewardContainer.removeAllViews();
                // activityType "1" builds the level ladder and "4" the cumulative rows; every
                // other value, including "2" and "3", builds one-recharge rows.
                if ("1".equals(detail.activity.activityType)) {//1消费团结派
                    fillChargeChooseItems(detail);
                } else if ("4".equals(detail.activity.activityType)) {//4累计充值
                    fillRechargeAllItems(detail);
                } else {//2单笔充值、3额外赠送类
                    fillOneRechargeItems(detail);
                }
            }
        } catch (Exception e) {
            LogUtils.log(LogUtils.toLogString(e));
            e.printStackTrace();
        }
    }

    /**
     * @param detail 填充单笔、额外赠送接口
     */
    @SuppressLint("SetTextI18n")
    private void fillOneRechargeItems(X7ExclusiveActsDetailBean detail) {
        try {
            for (int i = 0; i < detail.rewardLevelConfigs.size(); i++) {
                X7ExclusiveActUserRewardInfoBean.GameRoleAwardBean gameRoleAwards = detail.gameRoleAwardInfo.gameRoleAwards.get(i);
                X7ExclusiveActRewardBean rewardLevelConfigs = detail.rewardLevelConfigs.get(i);
                if (rewardLevelConfigs != null) {
                    View view = View.inflate(getContext(), R.layout.x7acts_one_recharge_rl, null);
                    ImageView todayTv = view.findViewById(R.id.one_recharge_today_tv);
                    TextView numberTv = view.findViewById(R.id.one_recharge_number_tv);
                    TextView contentTv = view.findViewById(R.id.one_recharge_content_tv);
                    TextView stateTv = view.findViewById(R.id.one_recharge_state_tv);
                    TextView getNumberTv = view.findViewById(R.id.one_recharge_get_number_tv);
                    numberTv.setText(rewardLevelConfigs.rechargeAmount);
                    contentTv.setText(rewardLevelConfigs.rewardContent);
                    // If either count is blank, both are taken as 0 and left blank, so parseInt
                    // cannot fail on them and the count label below is hidden.
                    int receiveTime = 0;
                    int maxReceiveTime = 0;
                    // A non-numeric count makes parseInt throw into the outer catch, which stops
                    // the rows after this one.
                    if (!StringUtils.anyBlank(gameRoleAwards.receivedTimes, rewardLevelConfigs.maxRewardTimes)) {
                        receiveTime = Integer.parseInt(gameRoleAwards.receivedTimes);
                        maxReceiveTime = Integer.parseInt(rewardLevelConfigs.maxRewardTimes);
                    }
                    // For type "2", receiveStatus "-1" hides the state label, "0" shows can-get,
                    // "2" shows sent, and any other value shows committed.
                    if ("2".equals(detail.activity.activityType)) {//2单笔充值
                        if ("-1".equals(gameRoleAwards.receiveStatus)) {
                            stateTv.setVisibility(View.GONE);
                        } else {
                            stateTv.setText("0".equals(gameRoleAwards.receiveStatus) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_can_get_require) : "2".equals(gameRoleAwards.receiveStatus) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_send) : AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_commited));
                        }
                    } else {
                        // For other types, "-1" shows the received label only when receiveTime is
                        // non-zero.
                        if ("-1".equals(gameRoleAwards.receiveStatus)) {//-1代表用户不满足领取条件；0代表可领取
                            stateTv.setVisibility(receiveTime != 0 ? View.VISIBLE : View.GONE);
                            stateTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_received));
                        } else {
                            // Equal counts, including 0 and 0 when either was blank, count as all
                            // received. Example: received "3", max "3": a joined user sees the
                            // get-all label; otherwise receiveTime is formatted into the count
                            // text. Visibility is not changed on this path.
                            if (receiveTime == maxReceiveTime) {
                                if ("1".equals(detail.activity.isJoined)) {
                                    stateTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_get_all));
                                } else {
                                    stateTv.setText(String.format(AppContextHolder.getString(R.string.x7_exclusive_acts_new), receiveTime));
                                }
                            } else {
                                // Below the maximum the label is hidden when receiveTime is 0.
                                // Status "1" shows received, and any other status shows the
                                // formatted count.
                                stateTv.setVisibility(receiveTime != 0 ? View.VISIBLE : View.GONE);
                                if ("1".equals(gameRoleAwards.receiveStatus)) {
                                    stateTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_received));
                                } else {
                                    stateTv.setText(String.format(AppContextHolder.getString(R.string.x7_exclusive_acts_new), receiveTime));
                                }
                            }
                        }
                    }
                    //3代表额外赠送
                    getNumberTv.setVisibility("3".equals(detail.activity.activityType) ? View.VISIBLE : View.GONE);
                    // The count label is first made visible only for type "3", then hidden here if
                    // either count is blank.
                    if (StringUtils.allNotBlank(gameRoleAwards.receivedTimes, rewardLevelConfigs.maxRewardTimes)) {
                        // A user who has not joined always sees zero received. Example: max "5"
                        // gives "(0/5)", or "(2/5)" once joined with two received; the result is
                        // appended to the voucher label.
                        String number = "0".equals(detail.activity.isJoined) ? "(0/" + rewardLevelConfigs.maxRewardTimes + ")" : "(" + gameRoleAwards.receivedTimes + "/" + rewardLevelConfigs.maxRewardTimes + ")";
                        getNumberTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_get_voucher) + number);
                    } else {
                        getNumberTv.setVisibility(View.GONE);
                    }

                    //activity的type 1、2、3、4 分别表示消费返利、单笔充值返利、额外赠送、累计充值返利
                    todayTv.setVisibility("0".equals(detail.activity.isDaily) ? View.GONE : View.VISIBLE);
                    // Appended in loop order so rows keep config order.
                    rewardContainer.addView(view);
                }
            }
        } catch (Exception e) {
            LogUtils.log(LogUtils.toLogString(e));
            e.printStackTrace();
        }
    }

    /**
     * @param detail 填充累充接口
     */
    private void fillRechargeAllItems(X7ExclusiveActsDetailBean detail) {
        // Builds cumulative recharge rows under the visible header, pairing configs and awards by
        // index. hasRecorded lets only the first unreached row show the amount still needed.
        try {
            boolean hasRecorded = false;
            rewardContainer.setBackgroundResource(R.drawable.x7_bg_ff000000_bottom_corner_7);
            chargeAllTopLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < detail.rewardLevelConfigs.size(); i++) {
                X7ExclusiveActRewardBean rewardLevelConfigs = detail.rewardLevelConfigs.get(i);//需要显示的等级
                X7ExclusiveActUserRewardInfoBean.GameRoleAwardBean gameRoleAwards = detail.gameRoleAwardInfo.gameRoleAwards.get(i);//接口返回等级（一般是最新一级）
                if (rewardLevelConfigs != null) {
                    View view = View.inflate(getContext(), R.layout.x7acts_recharge_choose_all_rl, null);
                    TextView numberTv = view.findViewById(R.id.recharge_choose_all_number_tv);
                    TextView contentTv = view.findViewById(R.id.recharge_choose_all_content_tv);
                    TextView stateTv = view.findViewById(R.id.recharge_choose_all_state_tv);
                    contentTv.setText(rewardLevelConfigs.rewardContent);
                    numberTv.setText(rewardLevelConfigs.rechargeAmount);
                    //-1未达到，0还没领取，2&1已领取
                    stateTv.setTextColor("-1".equals(gameRoleAwards.receiveStatus) ? AppUtils2.getResources().getColor(R.color.orange_ff9a00) : AppUtils2.getResources().getColor(R.color.x7_green_12cdb0));
                    // Reached rows, or any row when the recharged amount is blank, show can-get
                    // for status "0" and received for every other status, including "-1".
                    if (!"-1".equals(gameRoleAwards.receiveStatus) || !StringUtils.allNotBlank(detail.gameRoleAwardInfo.rechargedAmount)) {
                        stateTv.setText("0".equals(gameRoleAwards.receiveStatus) ? AppContextHolder.getString(R.string.x7_exclusive_acts_can_get_require) : AppContextHolder.getString(R.string.x7_exclusive_acts_received));
                    } else {
                        try {
                            // Example: rechargeAmount "500" and rechargedAmount "120.5" give
                            // 379.5, which the int cast turns into 379 in the need-recharge text.
                            // Later unreached rows get empty text.
                            double requireNumer = Double.parseDouble(rewardLevelConfigs.rechargeAmount) - Double.parseDouble(detail.gameRoleAwardInfo.rechargedAmount);
                            stateTv.setText((hasRecorded == false) ? String.format(AppContextHolder.getString(R.string.x7_exclusive_acts_need_recharge), (int) requireNumer) : "");
                            // Set only after a successful parse, so if parsing fails for one row
                            // the next unreached row can still show the shortfall.
                            hasRecorded = true;
                        } catch (Exception e) {
                            LogUtils.log(LogUtils.toLogString(e));
                            e.printStackTrace();
                        }
                    }
                    // The row is added even if the shortfall could not be computed, because that
                    // failure is caught locally.
                    rewardContainer.addView(view);
                }
            }
        } catch (Exception e) {
            LogUtils.log(LogUtils.toLogString(e));
            e.printStackTrace();
        }
    }

    /**
     * @param detail 填充消费团结派接口
     */
    @SuppressLint("SetTextI18n")
    private void fillChargeChooseItems(X7ExclusiveActsDetailBean detail) {
        // Builds the level ladder from only the first award entry, whose reachedLevel is the
        // number of levels reached. A non-numeric reachedLevel or rewardLevel throws into the
        // catch, which skips the remaining rows and sendFormatText.
        try {
            todayChargeTv.setVisibility(View.VISIBLE);
            awardContentTv.setVisibility(View.VISIBLE);
            X7ExclusiveActUserRewardInfoBean.GameRoleAwardBean gameRoleAwards = detail.gameRoleAwardInfo.gameRoleAwards.get(0);
            for (int i = 0; i < detail.rewardLevelConfigs.size(); i++) {

                X7ExclusiveActRewardBean rewardLevelConfigs = detail.rewardLevelConfigs.get(i);

                if (rewardLevelConfigs != null) {
                    View view = View.inflate(getContext(), R.layout.x7acts_charge_choose_one_rl, null);
                    TextView topLineTv = view.findViewById(R.id.top_line_tv);
                    TextView numberTv = view.findViewById(R.id.recharge_number_tv);
                    TextView bottomLineTv = view.findViewById(R.id.bottom_line_tv);
                    TextView contentTv = view.findViewById(R.id.recharge_multiple_content_tv);
                    TextView stateTv = view.findViewById(R.id.recharge_multiple_state_tv);

                    // The first row hides its top connector and the last row its bottom one.
                    // INVISIBLE keeps their space so the rows stay aligned.
                    topLineTv.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
                    bottomLineTv.setVisibility(i == (detail.rewardLevelConfigs.size() - 1) ? View.INVISIBLE : View.VISIBLE);

                    contentTv.setText(rewardLevelConfigs.rewardContent);
                    numberTv.setText(rewardLevelConfigs.rechargeAmount);
                    // The same label is set on every pass: the plain charge text when isDaily is
                    // "0", otherwise the today text.
                    todayChargeTv.setText("0".equals(detail.activity.isDaily) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_charge) : AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_today_charge));
                    // Rows whose index is below reachedLevel are drawn green. Example:
                    // reachedLevel "2" colors rows 0 and 1 and leaves the rest grey.
                    numberTv.setTextColor(i < (Integer.parseInt(gameRoleAwards.reachedLevel)) ? AppUtils2.getResources().getColor(R.color.x7_green_12cdb0) : AppUtils2.getResources().getColor(R.color.x7_color_eee));
                    topLineTv.setBackgroundColor(i < Integer.parseInt(gameRoleAwards.reachedLevel) ? AppUtils2.getResources().getColor(R.color.x7_green_12cdb0) : AppUtils2.getResources().getColor(R.color.x7_color_eee));
                    bottomLineTv.setBackgroundColor(i < Integer.parseInt(gameRoleAwards.reachedLevel) ? AppUtils2.getResources().getColor(R.color.x7_green_12cdb0) : AppUtils2.getResources().getColor(R.color.x7_color_eee));
                    // With no level reached, only the first row shows the next-level tip, in
                    // parentheses and green.
                    if ("0".equals(gameRoleAwards.reachedLevel)) {//未达到最小一级,显示第一级
                        if (i == 0) {
                            stateTv.setText("(" + detail.gameRoleAwardInfo.nextLevelTip + ")");
                            stateTv.setTextColor(AppUtils2.getResources().getColor(R.color.x7_green_12cdb0));
                        }
                    } else {
                        // Tips are matched on the rewardLevel value, not the index. Example:
                        // reachedLevel "2" gives the reached tip in green on level 2, "(next tip)"
                        // in orange on level 3, and no text on the other rows.
                        if (Integer.parseInt(rewardLevelConfigs.rewardLevel) == Integer.parseInt(gameRoleAwards.reachedLevel)) {//已达到的等级
                            stateTv.setText(detail.gameRoleAwardInfo.reachedLevelTip);
                            stateTv.setTextColor(AppUtils2.getResources().getColor(R.color.x7_green_12cdb0));
                        } else if (Integer.parseInt(gameRoleAwards.reachedLevel) + 1 == Integer.parseInt(rewardLevelConfigs.rewardLevel)) {//下一等级
                            stateTv.setText("(" + detail.gameRoleAwardInfo.nextLevelTip + ")");
                            stateTv.setTextColor(AppUtils2.getResources().getColor(R.color.orange_ff9a00));
                        }
                    }

                    rewardContainer.addView(view);
                }
            }
            // Status "-1" or "0" gives the auto text when isDaily is "0", and any other status
            // gives the committed text; daily activities always get the daily text.
            String gameRoleAwardsReceiveStatus = gameRoleAwards.receiveStatus;
            sendFormatText = "-1".equals(gameRoleAwardsReceiveStatus) || "0".equals(gameRoleAwardsReceiveStatus) ? "0".equals(detail.activity.isDaily) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_send_format_auto) : AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_send_format_daily) : "0".equals(detail.activity.isDaily) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_send_format_commited) : AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_send_format_daily);
        } catch (Exception e) {
            LogUtils.log(LogUtils.toLogString(e));
            e.printStackTrace();
        }
    }

    /**
     * The flag is written before the request, so the tip is asked for only once, even if the
     * request fails.
     */
    private void requestJoinTips() {
        LocalConfigWriter.write(SdkConfig.BroadcastAction.baseUrl + "/x7_exclusive_act", FIRST_JOIN_KEY, "0", AppContextHolder.getContext().getString(R.string.x7_exclusive_act_first_join));
        SdkApiClient.getInstance().getActivityJoinTips(new HttpCallback() {
            @Override
            public void onSuccessForJava(okhttp3.Call call, int code, String resp) {
                try {
                    if (code != 200) {
                        LogUtils.log(resp);
                    } else {
                        JSONObject jsonObject = new JSONObject(resp);
                        // getString throws when the key is missing; that is caught and logged, and
                        // no join happens.
                        String joinTipsResult = jsonObject.getString("joinTips");
                        if (!StringUtils.isBlank(joinTipsResult)) {
                            // A non-blank tip is shown on the UI thread; this method does not call
                            // joinActivity on that path.
                            AppContextHolder.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showJoinTipDialog(joinTipsResult);
                                }
                            });
                        } else {
                            // With no tip text the join starts at once, from the callback, because
                            // joinActivity only starts another request.
                            joinActivity();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log(LogUtils.toLogString(e));
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, String respons) {

            }
        });

    }

    /**
     * 报名提示 弹窗
     */
    private void showJoinTipDialog(String joinTipsResult) {
        // Joins the first three '|' parts with newlines, so "A|B|C|D" becomes "A\nB\nC". An empty
        // input splits into one empty part and gives an empty message.
        StringBuilder hintMessage = new StringBuilder();
        String[] strArrays = joinTipsResult.split("\\|");
        if (strArrays.length >= 1) {
            hintMessage.append(strArrays[0]);
            if (strArrays.length >= 2) {
                hintMessage.append("\n" + strArrays[1]);
                if (strArrays.length >= 3) {
                    hintMessage.append("\n" + strArrays[2]);
                }
            }
        }
        DialogForOneButton dialog = new DialogForOneButton(
                getActivity(), R.style.X7WhiteDialog);
        dialog.setDataForDialog(AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_join_tip), hintMessage.toString(), AppUtils2.getContext().getResources().getString(R.string.x7_know)
        );
        dialog.getTvSwitchAccountHint().setTextColor(
                AppUtils2.getResources().getColor(R.color.base_black_6));
        dialog.getTvSwitchAccountTitle().setTextColor(
                AppUtils2.getResources().getColor(R.color.base_black_3));
        // The dialog can be closed only through its button, not by touching outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_exclusive_act_detail_sdk;
    }

    @Override
    public Activity getActivity() {
        // Passes through to the frame base; showJoinTipDialog uses it as the dialog's context.
        return super.getActivity();
    }

    @Override
    public void bindViews() {
        // The base class binds first, then the views are looked up; the back button closes the
        // frame and the join button runs onJoinClick.
        super.bindViews();
        titleTv = (TextView) findViewById2(R.id.x7title_center);
        backTv = (TextView) findViewById2(R.id.x7title_back);
        timeTv = (TextView) findViewById2(R.id.x7_exclusive_act_time_tv);
        hintTv = (TextView) findViewById2(R.id.x7_exclusive_act_hint_tv);
        joinButton = (TextView) findViewById2(R.id.join_act_click_tv);
        rewardContainer = (LinearLayout) findViewById2(R.id.x7_exclusive_detail_ll);
        todayChargeTv = (TextView) findViewById2(R.id.x7_exclusive_today_charge_tv);
        awardContentTv = (TextView) findViewById2(R.id.x7_exclusive_award_content_tv);
        sendFormatLayout = (LinearLayout) findViewById2(R.id.send_format_ll);
        sendFormatContentTv = (TextView) findViewById2(R.id.send_format_content_tv);
        sendTimeContentTv = (TextView) findViewById2(R.id.send_time_content_tv);
        chargeAllTopLayout = (LinearLayout) findViewById2(R.id.charge_choose_all_top_ll);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFrame();
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoinClick();
            }
        });
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
        // Without arguments both ids stay null, and loadDetail still runs with them.
        FrameArgs args = getArguments();
        if (args != null) {
            activityId = (String) args.getExtra("activityId");
            gameRoleId = (String) args.getExtra("gameRoleId");
        }
        loadDetail();
    }

    /**
     * Sends the join request with the loaded activity's id. It needs detail to be loaded, which
     * onJoinClick checks before reaching here.
     */
    final void joinActivity() {
        if (StringUtils.isBlank(gameRoleId)) {
            ToastUtils.show(AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_no_role));
            return;
        }

        RequestHelper requestHelper = new RequestHelper();
        SdkApiClient.getInstance().joinRechargeActivity(requestHelper, true, detail.activity.activityId, gameRoleId, new HttpCallback() {
            @Override
            public void onSuccessForJava(okhttp3.Call call, int code, String resp) {
                try {
                    if (code == 200) {
                        //拉取最新数据
                        loadDetail();

                        //通知为已读
                        X7ExclusiveActReadRecordsEvent event = new X7ExclusiveActReadRecordsEvent();
                        event.readNumber = 0;
                        EventBus.getDefault().post(event);
                    } else {
                        // startTime is compared in Unix seconds: before it the not-started text is
                        // shown, otherwise the server's "message" field. A non-numeric startTime
                        // or a non-JSON body throws into the catch, and no toast is shown.
                        ToastUtils.show(System.currentTimeMillis() / 1000 < Long.valueOf(detail.activity.startTime) ?
                                AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_no_start) :
                                new JSONObject(resp).optString("message"));
                    }
                } catch (Exception e) {
                    LogUtils.log(LogUtils.toLogString(e));
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, String respons) {

            }
        });
    }

}
