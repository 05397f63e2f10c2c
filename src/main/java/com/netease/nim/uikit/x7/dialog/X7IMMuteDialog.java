/*
 * A bottom dialog that picks how long a team member is muted and why, then hands the choice to
 * XIMUserManager. The time group and the reason group each have preset buttons and a free-text
 * field, and the two exclude each other. A preset tap is refused while the field holds text, and
 * typing is wiped while a preset is selected. The selected preset is kept in currentTimeIndex or
 * currentReasonIndex, where -1 means none. setUserMuteCallBack supplies the ids, state and
 * callback that clickCommit passes on, so it must be called before commit. Errors during setup or
 * commit are caught and only logged.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.myinterface.UserMuteCallBack;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *          禁言设置弹框
 */
public class X7IMMuteDialog extends BaseBottomDialog {

    /**
     * Buttons are stored in index order. The index each button is registered with in initView
     * equals its position here, which setSelectViewStyle and clickCommit rely on.
     */
    private List<TextView> timeTextViewList;
    private List<TextView> reasonTextViewList;
    /**
     * -1 means no preset time. Otherwise the value is 0 to 5, matching the minute values in
     * clickCommit.
     */
    private int currentTimeIndex = -1;
    /**
     * -1 means no preset reason. Otherwise the value is 0 to 3, and clickCommit uses it to read
     * the chosen button's text.
     */
    private int currentReasonIndex = -1;
    private EditText muteTime_et;
    private EditText muteReason_et;
    private TextView commit_tv;
    private Activity activity;
    private UserMuteCallBack callBack;
    private String teamId;
    private String mid;
    private String state;

    public X7IMMuteDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
        initView();
    }

    public X7IMMuteDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        initView();
    }

    private void initView(){
        try {
            setContentView(R.layout.im_x7_dialog_mute_cl);
            initWindow();
            TextView time1_tv = (TextView) findViewById(R.id.im_x7MuteDialog_time1_tv);
            TextView time2_tv = (TextView) findViewById(R.id.im_x7MuteDialog_time2_tv);
            TextView time3_tv = (TextView) findViewById(R.id.im_x7MuteDialog_time3_tv);
            TextView time4_tv = (TextView) findViewById(R.id.im_x7MuteDialog_time4_tv);
            TextView time5_tv = (TextView) findViewById(R.id.im_x7MuteDialog_time5_tv);
            TextView time6_tv = (TextView) findViewById(R.id.im_x7MuteDialog_time6_tv);
            String minuteStr = NimUIKit.getContext().getString(R.string.im_x7_muteDialog_mute_minute);
            String hourStr = NimUIKit.getContext().getString(R.string.im_x7_muteDialog_mute_hour);
            String dayStr = NimUIKit.getContext().getString(R.string.im_x7_muteDialog_mute_day);
            // The labels join a number to a localized unit. The minutes actually sent for each
            // preset are hard-coded in clickCommit, so a label and its value must be changed
            // together.
            time1_tv.setText(10+minuteStr);
            time2_tv.setText(1+hourStr);
            time3_tv.setText(12+hourStr);
            time4_tv.setText(1+dayStr);
            time5_tv.setText(3+dayStr);
            time6_tv.setText(R.string.im_x7_muteDialog_mute_forever);
            if (timeTextViewList == null) {
                timeTextViewList = new ArrayList<>();
            }
            timeTextViewList.add(time1_tv);
            timeTextViewList.add(time2_tv);
            timeTextViewList.add(time3_tv);
            timeTextViewList.add(time4_tv);
            timeTextViewList.add(time5_tv);
            timeTextViewList.add(time6_tv);

            setSelectTimeClick(0,time1_tv);
            setSelectTimeClick(1,time2_tv);
            setSelectTimeClick(2,time3_tv);
            setSelectTimeClick(3,time4_tv);
            setSelectTimeClick(4,time5_tv);
            setSelectTimeClick(5,time6_tv);

            TextView reason1_tv = (TextView) findViewById(R.id.im_x7MuteDialog_reason1_tv);
            TextView reason2_tv = (TextView) findViewById(R.id.im_x7MuteDialog_reason2_tv);
            TextView reason3_tv = (TextView) findViewById(R.id.im_x7MuteDialog_reason3_tv);
            TextView reason4_tv = (TextView) findViewById(R.id.im_x7MuteDialog_reason4_tv);
            if (reasonTextViewList == null) {
                reasonTextViewList = new ArrayList<>();
            }
            reasonTextViewList.add(reason1_tv);
            reasonTextViewList.add(reason2_tv);
            reasonTextViewList.add(reason3_tv);
            reasonTextViewList.add(reason4_tv);

            setSelectReasonClick(0,reason1_tv);
            setSelectReasonClick(1,reason2_tv);
            setSelectReasonClick(2,reason3_tv);
            setSelectReasonClick(3,reason4_tv);
            muteTime_et = (EditText) findViewById(R.id.im_x7MuteDialog_muteTime_et);
            muteReason_et = (EditText) findViewById(R.id.im_x7MuteDialog_muteReason_et);
            commit_tv = (TextView) findViewById(R.id.im_x7MuteDialog_commit_tv);
            TextView close_tv = (TextView) findViewById(R.id.im_x7MuteDialog_close_tv);
            close_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    X7IMMuteDialog.this.dismiss();
                }
            });
            commit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCommit();
                }
            });

            // Text typed while a preset time is selected is wiped and hint2 is shown. setText("")
            // triggers this watcher again, but with length 0, so the second pass stops at once.
            muteTime_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        if (currentTimeIndex != -1) {
                            muteTime_et.setText("");
                            setToastHint(R.string.im_x7_muteDialog_hint2);
                        }
                    }
                }
            });

            // The same wipe-and-hint rule for the reason field, using hint4 while a preset reason
            // is selected.
            muteReason_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        if (currentReasonIndex != -1) {
                            muteReason_et.setText("");
                            setToastHint(R.string.im_x7_muteDialog_hint4);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("X7IMMuteDialog出错："+LogUtils.getExceptionMessage(e));
        }
    }

    /**
     * While the reason field holds text, a tap only shows hint3. Otherwise, tapping the selected
     * button clears the choice to -1 and restores the cursor, and tapping another button selects
     * it and hides the cursor. Example: tapping the second reason sets index 1, and tapping it
     * again sets -1.
     */
    private void setSelectReasonClick(final int index, TextView reason_tv) {
        reason_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String muteReason = muteReason_et.getEditableText().toString().trim();
                if (StringUtils.isNotEmpty(muteReason)) {
                    setToastHint(R.string.im_x7_muteDialog_hint3);
                } else {
                    if (currentReasonIndex == index) {   //如果两次选的一样则就是取消
                        muteReason_et.setCursorVisible(true);
                        currentReasonIndex = -1; //赋值初始值
                        setSelectViewStyle(-1,reasonTextViewList);
                    } else {
                        muteReason_et.setCursorVisible(false);
                        currentReasonIndex = index;
                        setSelectViewStyle(index,reasonTextViewList);
                    }
                }
            }
        });
    }

    /**
     * Same toggle rule for the time presets. A tap is refused with hint1 while the time field
     * holds trimmed text.
     */
    private void setSelectTimeClick(final int index, TextView time_tv) {
        time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String muteTime = muteTime_et.getEditableText().toString().trim();
                if (StringUtils.isNotEmpty(muteTime)) {
                    setToastHint(R.string.im_x7_muteDialog_hint1);
                } else {
                    if (currentTimeIndex == index) {   //如果两次选的一样则就是取消
                        muteTime_et.setCursorVisible(true);
                        currentTimeIndex = -1; //赋值初始值
                        setSelectViewStyle(-1,timeTextViewList);
                    } else {
                        muteTime_et.setCursorVisible(false);
                        currentTimeIndex = index;
                        setSelectViewStyle(index,timeTextViewList);
                    }
                }
            }
        });
    }

    /**
     * Highlights only the button whose position equals index and resets every other one. Passing
     * -1 matches no position, so all buttons get the unselected style.
     */
    private void setSelectViewStyle(int index, List<TextView> textViewList) {
        for (int i = 0; i < textViewList.size(); i++) {
            if (index == i) {
                textViewList.get(i).setBackgroundResource(R.drawable.x7base_im_bg_solid_green_12cdb0_corner_50);
                textViewList.get(i).setTextColor(Color.parseColor("#ffffff"));
            } else {
                textViewList.get(i).setBackgroundResource(R.drawable.im_bg_solid_gray_f9f9f9_corner_50);
                textViewList.get(i).setTextColor(Color.parseColor("#999999"));
            }
        }
    }



    /**
     * Checks that each group has a preset or text and converts the time into the string that is
     * sent. When no reason was typed, it uses the preset reason's text. Everything is then handed
     * to XIMUserManager. The dialog is not dismissed here.
     */
    private void clickCommit() {
        try {
            String muteTime = muteTime_et.getEditableText().toString().trim();
            // isNotEmpty is negated, so this branch runs only when no preset is selected and the
            // trimmed field is blank. The reason check below works the same way.
            if (currentTimeIndex < 0 && !StringUtils.isNotEmpty(muteTime)) {
                setToastHint(R.string.im_x7_muteDialog_noMuteTimeHint);
                return;
            }
            String muteReason = muteReason_et.getEditableText().toString().trim();
            if (currentReasonIndex < 0 && !StringUtils.isNotEmpty(muteReason)) {
                setToastHint(R.string.im_x7_muteDialog_noMuteReasonHint);
                return;
            }

            if (StringUtils.isNotEmpty(muteTime)) {
                // Non-numeric or out-of-range text shows the same hint as a non-positive value and
                // sends nothing. Presets are in minutes, and a typed value is scaled by 60: typing 2
                // sends "120".
                int timeNum;
                try {
                    timeNum = Integer.parseInt(muteTime);
                } catch (NumberFormatException nfe) {
                    setToastHint(R.string.im_x7_muteDialog_hint5);
                    return;
                }
                if (timeNum <= 0) {
                    setToastHint(R.string.im_x7_muteDialog_hint5);
                    return;
                } else {
                    muteTime = timeNum * 60 + "";
                }
            } else {
                // With no typed time, the preset index gives the minutes sent: 10 minutes gives
                // 10, 1 hour gives 60, 12 hours gives 720, 1 day gives 1440 and 3 days gives 4320.
                // The forever preset sends -1.
                if (currentTimeIndex == 0) {
                    muteTime = "10";
                } else if (currentTimeIndex == 1) {
                    muteTime = "60";
                } else if (currentTimeIndex == 2) {
                    muteTime = "720";
                } else if (currentTimeIndex == 3) {
                    muteTime = "1440";
                } else if (currentTimeIndex == 4) {
                    muteTime = "4320";
                } else if (currentTimeIndex == 5) {
                    muteTime = "-1";
                }
            }

            // Reached only with a blank reason field, which the earlier check allows only when
            // currentReasonIndex is 0 or more. So the get below is within the list.
            if (!StringUtils.isNotEmpty(muteReason)) {
                if (reasonTextViewList != null && reasonTextViewList.size() > 0) {
                    muteReason = reasonTextViewList.get(currentReasonIndex).getText().toString();
                }
            }
            LogUtils.d("禁言时间："+muteTime);
            LogUtils.d("禁言理由："+muteReason);
            // teamId, mid, state and callBack come from setUserMuteCallBack and are still null if
            // it was never called.
            XIMUserManager.getInstance().toMuteOrRelieveMute(teamId,mid,state,muteTime,muteReason,activity,callBack);
        } catch (Exception e) {
            LogUtils.e("X7IMMuteDialog点击了提交出错："+LogUtils.getExceptionMessage(e));
        }
    }



    /**
     * The string is resolved through the NimUIKit context, but the toast is shown with the
     * dialog's activity.
     */
    private void setToastHint(int stringRes) {
        String hint = NimUIKit.getContext().getString(stringRes);
        ToastUtils.show(activity, hint);
    }

    /**
     * The parameters arrive as mid and then team_id, but commit passes teamId first and mid
     * second. They are stored unchanged.
     */
    public void setUserMuteCallBack(String mid, String team_id, String state, UserMuteCallBack callBack) {
        this.callBack = callBack;
        this.mid = mid;
        this.teamId = team_id;
        this.state = state;
    }
}
