/*
 * A bottom dialog with two panels. One lets the user pick a mute length from six fixed hour
 * options and confirm it. The other shows the remaining mute time as days and hours. Confirm sends
 * a mute request for the team given to setTeamId with the chosen hours, and cancel sends an unmute
 * request. Successful replies go to OnAllMemberMuteListener. The owner switches to the countdown
 * panel by calling showMuteCountDown. dismiss clears the selection, stops the timer and restores
 * the selection panel, so each opening starts fresh.
 */
package com.netease.nim.uikit.x7.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.util.TimeCountDownTimer;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class TeamAllMemberMuteDialog extends BaseBottomDialog implements View.OnClickListener {

    private static final String TAG = "TeamAllMemberMuteDialog";
    /**
     * Options in display order; entry i labels the i-th option view. For example, 72 is shown as 3
     * plus the day label.
     */
    private static final int[] MUTE_HOURS = { 1, 3, 5, 12, 24, 72 };

    private LinearLayout mSelectMuteTimeLl;  // 选择禁言时间
    private TextView mSelectedMuteTimeView;
    /**
     * 0 means nothing is selected. Confirm then just closes the dialog instead of sending a
     * request.
     */
    private int mSelectedMuteHours = 0;

    private LinearLayout mMuteTimeCountDownLl;  // 禁言倒计时
    private RelativeLayout mMuteRemainingTimeRl;
    private TextView mMuteRemainingDaysTv;  // 剩余的天数
    private TextView mMuteRemainingDaysTextTv;  // 天数后面的文字
    private TextView mMuteRemainingHoursTv; // 剩余的小时数
    private TextView mMuteRemainingHoursTextTv; // 小时后面的文字

    /**
     * Created lazily on the first positive end time and reused after that.
     */
    private TimeCountDownTimer mTimeCountDownTimer;

    private String mTeamId;
    private OnAllMemberMuteListener mOnAllMemberMuteListener;

    public TeamAllMemberMuteDialog(@NonNull Context context) {
        super(context,R.style.DialoguploadLoadLucency);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.xim_dialog_all_member_mute);
        initWindow();

        // 选择禁言时间
        mSelectMuteTimeLl = findViewById(R.id.replied_message_ll);
        initSelectableMuteTime();
        findViewById(R.id.select_mute_time_confirm_tv).setOnClickListener(this);

        // 禁言倒计时
        mMuteTimeCountDownLl = findViewById(R.id.mute_remaining_time_count_down_ll);
        mMuteRemainingTimeRl = findViewById(R.id.mute_remaining_time_rl);
        mMuteRemainingDaysTv = findViewById(R.id.mute_remaining_time_day);
        mMuteRemainingDaysTextTv = findViewById(R.id.mute_remaining_time_day_text);
        mMuteRemainingHoursTv = findViewById(R.id.mute_remaining_time_hour);
        mMuteRemainingHoursTextTv = findViewById(R.id.mute_remaining_time_hour_text);

        // 显示选择禁言，隐藏禁言倒计时
        mSelectMuteTimeLl.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden panels' space in the layout.
        mMuteTimeCountDownLl.setVisibility(View.INVISIBLE);
        mMuteRemainingTimeRl.setVisibility(View.INVISIBLE);

        findViewById(R.id.cancel_mute_tv).setOnClickListener(this);
        findViewById(R.id.close_tv).setOnClickListener(this);
    }

    private void initSelectableMuteTime() {
        // Option views are found as mute_time_level_1 + i, so their ids must be consecutive. An id
        // that resolves to no view gives null, and that option is skipped.
        int muteTimeViewId = R.id.mute_time_level_1;
        for (int i = 0; i < MUTE_HOURS.length; i++) {
            TextView muteTimeView = findViewById(muteTimeViewId + i);
            if (muteTimeView != null) {
                StringBuilder muteTime = new StringBuilder();
                int hour = MUTE_HOURS[i];
                // The tag keeps the full hour count before the reduction below. The click handler
                // therefore reads 72, not 0.
                muteTimeView.setTag(hour);

                // Worked example: for 72, days = 3 and hour = 0, so the text is "3" plus the day
                // label only. For 12 the text is "12" plus the hour label. For 24 the test fails,
                // so it shows as 24 hours, not one day.
                if (hour > 24) {
                    int days = hour / 24;
                    hour %= 24;
                    muteTime.append(days).append(AppContextHolder.getString(R.string.im_x7_muteDialog_mute_day));
                }
                if (hour > 0) {
                    muteTime.append(hour).append(AppContextHolder.getString(R.string.im_x7_muteDialog_mute_hour));
                }

                muteTimeView.setText(muteTime.toString());
                muteTimeView.setOnClickListener(mMuteTimeOnClickListener);
            }
        }
    }

    /**
     * Clicking an unselected option selects it in white text and returns the previous one to
     * black. Clicking the selected option clears the selection and sets the hours back to 0.
     */
    private View.OnClickListener mMuteTimeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer && v instanceof TextView) {
                TextView selectView = (TextView) v;
                int hour = (int) tag;

                // 如果没选中则设置为选中状态
                if (!selectView.isSelected()) {
                    selectView.setSelected(true);
                    selectView.setTextColor(Color.WHITE);

                    // 取消上次的选择
                    if (mSelectedMuteTimeView != null) {
                        mSelectedMuteTimeView.setSelected(false);
                        mSelectedMuteTimeView.setTextColor(Color.BLACK);
                    }
                    // 重新设置选中view和小时
                    mSelectedMuteTimeView = selectView;
                    mSelectedMuteHours = hour;
                } else { // 否则清除选择的状态
                    selectView.setSelected(false);
                    selectView.setTextColor(Color.BLACK);

                    // Covers a view marked selected while another view is recorded, so no second
                    // highlight is left behind.
                    if (mSelectedMuteTimeView != null && !mSelectedMuteTimeView.equals(selectView)) {
                        mSelectedMuteTimeView.setSelected(false);
                        mSelectedMuteTimeView.setTextColor(Color.BLACK);
                    }
                    mSelectedMuteTimeView = null;
                    mSelectedMuteHours = 0;
                }
            }
        }
    };

    private void startAllMemberMute() {
        // This repeats the check in onClick, so a 0 or negative count never reaches the request.
        if (mSelectedMuteHours <= 0) {
            ToastUtils.show(this.getOwnerActivity(), "禁言失败：时间小于等于0");
            return;
        }
        String mid = X7UserDataManger.getUserBean().mid;
        YunXinHttpUtil.getInstance().requestAllMemberMute(mid, mTeamId, true, mSelectedMuteHours, new HttpCallback() {
            @Override
            public void onSuccess(Call call, final String body) {
                // The reply is parsed and applied on the UI thread. Errorno 0 notifies the
                // listener. Any other value toasts the errormsg if it is non-empty and closes the
                // dialog. A parse error toasts but leaves the dialog open.
                AppContextHolder.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int errorNo = jsonObject.getInt("errorno");
                            if (errorNo == 0) {
                                // muteEndTime comes as a string of epoch seconds. A non-numeric
                                // value throws, and the catch below handles it.
                                int muteEndEpochSeconds = Integer.valueOf(jsonObject.getString("muteEndTime"));
                                // The 1000L makes this long arithmetic: 1,700,000,000 × 1000 would
                                // overflow int.
                                long muteEndMillis = muteEndEpochSeconds * 1000L;
                                if (mOnAllMemberMuteListener != null) {
                                    mOnAllMemberMuteListener.onStartMute(muteEndMillis, mSelectedMuteTimeView.getText().toString());
                                }
                            } else {
                                String errorMessage = jsonObject.getString("errormsg");
                                if (!ArrayUtils.isEmpty(errorMessage)) {
                                    ToastUtils.show(getOwnerActivity(), errorMessage);
                                }
                                dismiss();
                            }
                        } catch (Exception e) {
                            LogUtils.print(LogUtils.getStackTraceString(e));
                            ToastUtils.show(getOwnerActivity(), "禁言失败：数据解析异常");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                ToastUtils.show(getOwnerActivity(), "禁言失败：onFailure");
            }
        });
    }

    // 显示天数和小时
    private void showDayAndHour(int days, int hours) {
        // Days are hidden when 0. Hours show when positive, or when both are 0, so the panel never
        // goes empty. (2,0) shows only "2 days", (0,0) shows "0 hours", and (1,5) shows both.
        mMuteRemainingTimeRl.setVisibility(View.VISIBLE);
        mMuteRemainingDaysTv.setText(String.valueOf(days));
        mMuteRemainingDaysTv.setVisibility(days > 0 ? View.VISIBLE : View.GONE);
        mMuteRemainingDaysTextTv.setVisibility(days > 0 ? View.VISIBLE : View.GONE);
        mMuteRemainingHoursTv.setText(String.valueOf(hours));
        boolean isHourShow = (hours > 0 || hours == 0 && days == 0);
        mMuteRemainingHoursTv.setVisibility(isHourShow ? View.VISIBLE : View.GONE);
        mMuteRemainingHoursTextTv.setVisibility(isHourShow ? View.VISIBLE : View.GONE);
    }

    private void cancelAllMemberMute() {
        String mid = X7UserDataManger.getUserBean().mid;
        // Sends false with 0 hours. On errorno 0 the listener is told. Unlike a failed mute, a
        // non-zero errorno only toasts and does not close the dialog.
        YunXinHttpUtil.getInstance().requestAllMemberMute(mid, mTeamId, false, 0, new HttpCallback() {
            @Override
            public void onSuccess(Call call, final String body) {
                AppContextHolder.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int errorNo = jsonObject.getInt("errorno");
                            if (errorNo == 0) {
                                if (mOnAllMemberMuteListener != null) {
                                    mOnAllMemberMuteListener.onCancelMute();
                                }
                            } else {
                                String errorMessage = jsonObject.getString("errormsg");
                                if (!ArrayUtils.isEmpty(errorMessage)) {
                                    ToastUtils.show(getOwnerActivity(), errorMessage);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.print(LogUtils.getStackTraceString(e));
                            ToastUtils.show(getOwnerActivity(), "取消禁言失败：数据解析异常");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                ToastUtils.show(getOwnerActivity(), "取消禁言失败：onFailure");
            }
        });
    }

    public void setTeamId(String teamId) {
        // Sent as-is in both requests; it stays null until this is called.
        this.mTeamId = teamId;
    }

    public void setOnAllMemberMuteListener(OnAllMemberMuteListener listener) {
        this.mOnAllMemberMuteListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_mute_time_confirm_tv) {
            // 至少选择一个时间才可以确定
            if (mSelectedMuteHours > 0) {
                startAllMemberMute();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.cancel_mute_tv) {
            cancelAllMemberMute();
        } else if (v.getId() == R.id.close_tv) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 清除倒计时和还原界面，这样就不会显示上次的状态
        if (mTimeCountDownTimer != null) {
            mTimeCountDownTimer.cancel();
        }
        // Clears the highlight on the chosen option so it is not shown selected next time.
        if (mSelectedMuteTimeView != null) {
            mSelectedMuteTimeView.setSelected(false);
            mSelectedMuteTimeView.setTextColor(Color.BLACK);
        }
        mSelectedMuteHours = 0;
        mSelectedMuteTimeView = null;
        mSelectMuteTimeLl.setVisibility(View.VISIBLE);
        mMuteTimeCountDownLl.setVisibility(View.INVISIBLE);
        mMuteRemainingTimeRl.setVisibility(View.INVISIBLE);
    }

    // 若dismiss时又调用本方法，则仍然会显示禁言倒计时
    public void showMuteCountDown(long muteEndMillis) {
        // The sign of the end time picks the case. Negative returns with the panels unchanged.
        // Zero shows the countdown panel at "0 hours" and stops any timer. Positive starts the
        // countdown.
        int isMuting = Long.valueOf(muteEndMillis).compareTo(0L);
        if (isMuting < 0) {
            return;
        }
        mSelectMuteTimeLl.setVisibility(View.INVISIBLE);
        mMuteTimeCountDownLl.setVisibility(View.VISIBLE);

        if (isMuting == 0) { // 取消禁言
            if (mTimeCountDownTimer != null) {
                mTimeCountDownTimer.cancel();
            }
            showDayAndHour(0, 0);
            return;
        }

        // The one timer instance is restarted with each new end time. Its ticks render only days
        // and hours, and minutes and seconds are ignored.
        if (mTimeCountDownTimer == null) {
            mTimeCountDownTimer = new TimeCountDownTimer(new TimeCountDownTimer.Callback() {
                @Override
                public void onTick(int day, int hour, int minute, int second) {
                    showDayAndHour(day, hour);
                }

                @Override
                public void onFinish() {
                    showDayAndHour(0, 0);
                }
            });
        }
        mTimeCountDownTimer.start(muteEndMillis, 60 * 1000, 1000);
    }

    /**
     * onStartMute gets the mute end in epoch milliseconds and the label of the chosen option.
     */
    public interface OnAllMemberMuteListener {
        void onStartMute(long muteEndMillis, String muteTime);
        void onCancelMute();
    }
}
