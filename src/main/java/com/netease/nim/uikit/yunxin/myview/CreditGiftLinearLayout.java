/*
 * Shows one group credit-gift item: its title, time, condition and remaining count, a two-segment
 * score bar and a receive/view button, and reacts to taps on it. setData fills the views from a
 * GroupCreditGiftBean through the three set helpers and attaches two click listeners. A tap on the
 * item body opens a detail dialog. A tap on the button goes through getScoreGift, which shows the
 * received gift's fetched details, requests the gift, or toasts why it can't be received. The
 * request and later taps share the bean's is_receive flag and the button label.
 */
package com.netease.nim.uikit.yunxin.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.bean.im.GroupCreditGiftBean;
import com.netease.nim.uikit.x7.bean.im.GroupCreditGiftDetailBean;
import com.netease.nim.uikit.x7.dialog.X7ImCreditGiftCodeDialog;
import com.netease.nim.uikit.x7.dialog.X7ImCreditGiftDetailDialog;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONObject;

import com.weldania.x7market.component_base.utils.ArrayUtils;

public class CreditGiftLinearLayout extends LinearLayout {

    private TextView giftLook;
    private TextView textTitle;
    private TextView textTime;
    private TextView textDemand;
    private TextView textSurplus;
    private TextView textAlready;
    private TextView textNotGet;
    private Activity mActivity;
    /**
     * Ratio at or below which the unfilled segment gets a fixed weight of 17 against the filled
     * segment's 1, giving the filled part about 1/18 of the bar.
     */
    private static final double MIN_PROGRESS_PERCENT = 0.056;
    private View rootView;

    public CreditGiftLinearLayout(Context context) {
        super(context);
        // The cast throws ClassCastException for a non-Activity context. Only this constructor
        // assigns mActivity, which the HTTP calls and the dialogs receive.
        mActivity = (Activity) context;
        initView(context);
    }

    public CreditGiftLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreditGiftLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a non-null root the layout is attached to this view and the returned view is this
        // layout itself, so a click listener on rootView covers the whole item.
        rootView = View.inflate(AppContextHolder.getContext(), R.layout.im_x7_credit_gift_item_ll, this);
        giftLook = rootView.findViewById(R.id.credit_gift_look);
        textTitle = rootView.findViewById(R.id.credit_gift_title);
        textTime = rootView.findViewById(R.id.credit_gift_time);
        textDemand = rootView.findViewById(R.id.credit_gift_demand);
        textSurplus = rootView.findViewById(R.id.credit_gift_surplus);
        textAlready = rootView.findViewById(R.id.credit_gift_already);
        textNotGet = rootView.findViewById(R.id.credit_gift_unget);
    }

    /**
     * 领取积分礼物
     **/
    private void receiveGift(GroupCreditGiftBean mGroupCreditGiftBean, TextView giftLook) {
        // When errorno is 0, the bean is marked received, so later taps open the details. When it
        // is -1, the receive label that getScoreGift replaced before sending is restored on the UI
        // thread. Any other code changes nothing.
        YunXinHttpUtil.getInstance().getGroupCreditGift(mActivity, X7UserDataManger.getUserBean().mid, mGroupCreditGiftBean.group_id, mGroupCreditGiftBean.id, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("errorno") == 0) {
                        ToastUtils.show(json.optString("receive_result"));
                        mGroupCreditGiftBean.is_receive = 1;
                    } else if (json.optInt("errorno") == -1) {
                        ToastUtils.show(json.optString("errormsg"));
                        AppContextHolder.runOnUiThread(() -> giftLook.setText(AppContextHolder.getString(R.string.x7_im_receive_new)));
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.stackTraceOf(e));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理积分礼物静态数据
     **/
    private void setTaskText(GroupCreditGiftBean mGroupCreditGiftBean) {

        textTitle.setText(mGroupCreditGiftBean.name);
        // Each line is a localized label followed by the raw bean value through string
        // concatenation, so a null field shows as "null".
        String timeText = AppContextHolder.getString(R.string.x7_im_time_text) + mGroupCreditGiftBean.time;
        String demandText = AppContextHolder.getString(R.string.x7_im_condition_text) + mGroupCreditGiftBean.condition;
        String surplusText = AppContextHolder.getString(R.string.x7_im_surplus_text) + mGroupCreditGiftBean.surplus_num;
        textTime.setText(timeText);
        textDemand.setText(demandText);
        textSurplus.setText(surplusText);

    }

    /**
     * 设置获取所有的背景和按钮的状态
     **/
    private void setTaskButtonBackGround(GroupCreditGiftBean mGroupCreditGiftBean) {
        // is_receive 1 shows the check label. Any other value shows the receive label, with the
        // received background when is_can_receive is 1 and a different drawable otherwise.
        if (mGroupCreditGiftBean.is_receive == 1) {//已领取
            giftLook.setBackgroundResource(R.drawable.x7base_bg_green_12cdb0_6);
            giftLook.setText(AppContextHolder.getString(R.string.im_AdvancedTeamInfoActivity_check));
        } else {
            giftLook.setText(R.string.x7_im_receive_new);//未领取
            if (mGroupCreditGiftBean.is_can_receive == 1) {
                giftLook.setBackgroundResource(R.drawable.x7base_bg_green_12cdb0_6);
            } else {//不可领取
                giftLook.setBackgroundResource(R.drawable.bg_solid_dddddd_corner_7);
            }
        }
    }


    /**
     * 设置任务进度条
     **/
    private void setTaskProgress(GroupCreditGiftBean mGroupCreditGiftBean) {
        int conditionScoreNum = mGroupCreditGiftBean.condition_score_num;
        int currentScoreNum = mGroupCreditGiftBean.current_score_num;
        String conditionTextNum = currentScoreNum + "/" + conditionScoreNum;
        // The two segments are zero-width views that share the row by weight. With no score, only
        // the unfilled segment shows, and it carries the count text; this also keeps
        // currentScoreNum out of the divisions below.
        if (currentScoreNum == 0) {
            textAlready.setVisibility(GONE);
            textNotGet.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            textNotGet.setText(conditionTextNum);
            return;
        }
        // A zero target with a non-zero score shows a full bar and avoids dividing by
        // conditionScoreNum.
        if (conditionScoreNum == 0) {
            textNotGet.setVisibility(GONE);
            textAlready.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            textAlready.setText(conditionTextNum);
            return;
        }
        double progress = 0;
        try {
            DecimalFormat format = new DecimalFormat("0.00");
            // The ratio is rounded to two decimals by formatting and then parsing, e.g. 2/3 gives
            // 0.67. If either step throws, progress stays 0 and the first branch below runs.
            progress = Double.parseDouble(format.format((float) currentScoreNum / conditionScoreNum));
        } catch (Exception e) {
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
        if (progress < 0.5) {
            textAlready.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            // Below half, the filled segment has weight 1 and the unfilled one has (condition -
            // current) / current in integer division, e.g. 3/10 gives 1 and 2. At or under 0.056,
            // e.g. 1/20 = 0.05, the unfilled weight is fixed at 17.
            textNotGet.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, progress <= MIN_PROGRESS_PERCENT ? 17 : (conditionScoreNum - currentScoreNum) / currentScoreNum));
            // Under 0.2 the count text goes in the wider unfilled segment; otherwise it goes in
            // the filled one.
            if (progress < 0.2) {
                textAlready.setText("");
                textNotGet.setText(conditionTextNum);
            } else {
                textAlready.setText(conditionTextNum);
                textNotGet.setText("");
            }
        } else if (progress < 1) {
            // From half up to just below one the weights flip, e.g. 7/10 gives 7/3 = 2 against 1.
            // A ratio that rounds to 1.00, such as 999/1000, takes the full-bar branch instead.
            textAlready.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, (currentScoreNum / (conditionScoreNum - currentScoreNum))));
            textNotGet.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            textAlready.setText(conditionTextNum);
            textNotGet.setText("");
        } else if (progress >= 1) {
            textAlready.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            textNotGet.setVisibility(GONE);
            textAlready.setText(conditionTextNum);
        }
    }

    /**
     * 展示已领礼包的详情弹窗
     **/
    private void showGiftDetailDialog(GroupCreditGiftBean giftBean) {
        // Fetches card_info and opens a dialog on the UI thread: award_type 1 shows the code
        // dialog with game_card_code, 2 the plain detail dialog, and any other type nothing. A
        // missing errorno makes getInt throw, and the catch only logs it.
        YunXinHttpUtil.getInstance().getGroupCreditGiftDetail(mActivity, X7UserDataManger.getUserBean().mid, giftBean.group_id, giftBean.id, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("errorno") == 0) {
                        GroupCreditGiftDetailBean giftDetail = JsonParser.fromJson(json.optString("card_info"), GroupCreditGiftDetailBean.class);
                        int giftType = giftDetail.award_type;
                        String giftTitle = giftDetail.name;
                        // Time and condition come from the list bean, while award_content comes
                        // from the fetched detail.
                        String giftContent = AppContextHolder.getString(R.string.x7_im_time_text) + giftBean.time + "\n" + AppContextHolder.getString(R.string.x7_im_condition_text) + giftBean.condition + "\n" +
                                AppContextHolder.getString(R.string.x7_im_content_text) + giftDetail.award_content;
                        String giftCode = giftDetail.game_card_code;
                        AppContextHolder.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (giftType == 1) {
                                    X7ImCreditGiftCodeDialog codeDialog = new X7ImCreditGiftCodeDialog(mActivity, R.style.DialoguploadLoadLucency, giftCode, giftTitle, giftContent);
                                    codeDialog.show();
                                } else if (giftType == 2) {
                                    X7ImCreditGiftDetailDialog giftDetailDialog = new X7ImCreditGiftDetailDialog(mActivity, R.style.DialoguploadLoadLucency, giftTitle, giftContent);
                                    giftDetailDialog.show();
                                }
                            }
                        });
                    } else {
                        ToastUtils.show(json.getString("errormsg"));

                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.stackTraceOf(e));
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);

            }
        });
    }

    public void setData(GroupCreditGiftBean mGroupCreditGiftBean) {
        if (ArrayUtils.isEmpty(textTime.getText().toString())) {
            return;
        }
        setTaskText(mGroupCreditGiftBean);
        setTaskButtonBackGround(mGroupCreditGiftBean);
        setTaskProgress(mGroupCreditGiftBean);
        // A received gift fetches its details from the server. An unreceived one (is_receive 0)
        // shows a local dialog built from the bean's own award_content, with no request. Any other
        // value does nothing.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mGroupCreditGiftBean.is_receive == 1) {//已领取
                    showGiftDetailDialog(mGroupCreditGiftBean);
                } else if (mGroupCreditGiftBean.is_receive == 0) {
                    String content = AppContextHolder.getString(R.string.x7_im_time_text) + mGroupCreditGiftBean.time + "\n" + AppContextHolder.getString(R.string.x7_im_condition_text) + mGroupCreditGiftBean.condition + "\n" +
                            AppContextHolder.getString(R.string.x7_im_content_text) + mGroupCreditGiftBean.award_content;

                    X7ImCreditGiftDetailDialog imCreditGiftDetailDialog = new X7ImCreditGiftDetailDialog(mActivity, R.style.DialoguploadLoadLucency, mGroupCreditGiftBean.name, content);
                    imCreditGiftDetailDialog.show();
                }
            }
        });
        giftLook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getScoreGift(mGroupCreditGiftBean);
            }
        });
    }

    /**
     * Branches are checked in order, so is_receive 1 opens the details whatever is_can_receive
     * holds. For a receivable gift the button shows the check label before the request returns,
     * and receiveGift reverts it only on errorno -1. When is_can_receive is 0, the server's
     * unqualified_message is toasted, or a default message when it is empty.
     */
    public void getScoreGift(GroupCreditGiftBean mGroupCreditGiftBean) {
        if (mGroupCreditGiftBean.is_receive == 1) {
            showGiftDetailDialog(mGroupCreditGiftBean);

        } else if (mGroupCreditGiftBean.is_receive == 0 && mGroupCreditGiftBean.is_can_receive == 1) {
            giftLook.setText(AppContextHolder.getString(R.string.im_AdvancedTeamInfoActivity_check));

            receiveGift(mGroupCreditGiftBean, giftLook);
        } else if (mGroupCreditGiftBean.is_can_receive == 0) {
            if (!ArrayUtils.isEmpty(mGroupCreditGiftBean.unqualified_message)) {
                ToastUtils.show(mGroupCreditGiftBean.unqualified_message);
            } else {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_im_not_met_condition));
            }
        }
    }

}
