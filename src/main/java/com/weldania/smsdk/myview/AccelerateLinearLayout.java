/*
 * A floating speed-control panel that lets the user pick a game speed multiplier from a vertical
 * seek bar or with plus, minus and pause buttons, and shows hint bubbles for a best-speed
 * suggestion and a new-user task. The chosen step is kept in SharedPreferences under
 * "sp_speed_up_num" as an index into speedNum, with -1 meaning none chosen. Most entry points
 * re-read that index before acting, and setSpeed writes it back and passes the configured speed
 * for that index to Speedup. The first change is gated by a one-time agreement dialog. A shared
 * 5-second CountDownTimer is cancelled on every interaction and restarted afterwards; when it
 * expires the panel collapses to a single button and the task button reappears.
 */
package com.weldania.smsdk.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.SpeedConfigBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.myview.dialog.DialogFor2ButtonAndAgree;
import com.weldania.smsdk.myview.progress.OnRangeChangedListener;
import com.weldania.smsdk.myview.progress.RangeSeekBar;
import com.weldania.smsdk.myview.progress.VerticalRangeSeekBar;
import com.weldania.smsdk.plugin.Speedup;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.text.DecimalFormat;

/**
 * 加速页面内容布局
 */
public class AccelerateLinearLayout extends RelativeLayout implements View.OnClickListener {

    //显示单位显示方式：显示
    private static final String SHOW_TYPE_SHOW = "show";
    //显示单位显示方式：隐藏
    private static final String SHOW_TYPE_DISMISS = "dismiss";
    /**
     * Index value meaning no speed has been chosen yet; wherever a seek-bar position is needed it
     * is shown as speedNum[1], the 1x step.
     */
    private static final int DEFAULT_SPEED_UP_NUM = -1;
    public static final int LEFT_MODE = 1;
    public static final int RIGHT_MODE = 2;
    /**
     * The 11 steps of the bar, indexes 0 to 10. From index 1 upward the index equals the
     * multiplier, which is why getCustomProgress can store bestSpeed directly as an index.
     */
    private String[] speedNum = new String[]{"0.5", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private VerticalRangeSeekBar seekBar;
    private ImageView mSpeedUpIV, mSpeedCutIv;
    /**
     * In-memory copy of "sp_speed_up_num"; it is re-read from preferences before each use, so
     * preferences are the source of truth.
     */
    private int index;
    private TextView tvSuggestion;

    private Context context;

    /**
     * Shared store for the speed index, the server config JSON and the flags that remember whether
     * the agreement, best-speed hint and task hint were dismissed.
     */
    private SharedPreferences sp = AppUtils2.getSharedPreferences();

    /**
     * Stays null when "sp_config" is empty; code that reads it must check, except inside try
     * blocks that log failures.
     */
    private SpeedConfigBean configBean;
    /**
     * 服务器配置新手任务是否显示
     */
    private boolean isShowUserTaskMode;
    /**
     * Starts from "is_show_task_hint" (default true) and becomes false for good once the hint is
     * closed or the task button is tapped.
     */
    private boolean isShowTaskHint;
    private TextView tvSuggestSpeedLeft;
    private TextView tvSuggestSpeedRight;
    private ImageView ivCloseSuggestLeft;
    private ImageView ivCloseSuggestRight;
    private LinearLayout llSpeed;
    // 暂停
    private TextView tvPause;

    private TextView tvSpeedFlow;
    private ViewStub viewStub;
    private View speedView;
    private ConstraintLayout speedCs;
    private TextView mTvNewUserTask;
    private TextView mTvTaskHintLeft;
    private TextView mTvTaskHintRight;
    private ImageView mIvCloseTaskHintLeft;
    private ImageView mIvCloseTaskHintRight;

    /**
     * 服务器控制悬浮球加速是否显示
     */
    private boolean isShowSpeedMode;
    /**
     * 默认最佳倍速
     */
    private String DEFAULT_BEST_SPEED_SUGGEST = "6";
    /**
     * Idle time in milliseconds before the expanded panel collapses on its own.
     */
    private final long speedCountdown = 5 * 1000;
    /**
     * 最佳倍速
     */
    private int bestSpeed;

    /**
     * 最佳倍速提示语是否显示
     */
    private boolean isShowBestSpeed;

    /**
     * Only onFinish matters: after 5 seconds with no interaction it collapses the speed panel and
     * then brings back the task button. Every touch handler cancels it first and starts it again
     * when done.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(speedCountdown, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            shrinkFloating();
            showTaskView();
        }
    };

    public AccelerateLinearLayout(Context context) {
        this(context, null);
    }

    public AccelerateLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Config must be parsed before the views are built, because setSpeedDefaultView reads
        // configBean while initialising the speed panel.
        initData();
        initView(context);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The same key is read twice: once for the emptiness check and once to parse the JSON into
        // configBean.
        if (!StrUtilsSDK.isExitEmptyParameter(sp.getString("sp_config", null))) {
            configBean = JsonParser.fromJson(sp.getString("sp_config", null), SpeedConfigBean.class);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView(Context context) {
        this.addView(LayoutInflater.from(context).inflate(R.layout.x7_user_config, null));
        initTaskView();
        // The speed panel is only inflated when the server flag is on; when it is off every speed
        // view field stays null, and shrinkFloating and setShowMode check isShowSpeedMode before
        // touching them.
        isShowSpeedMode = sp.getBoolean("is_show_speed_ball", false);
        if (isShowSpeedMode) {
            initSpeedView();
        }

    }

    /**
     * 加速收起显示新手任务
     */
    private void initTaskView() {

        // Task mode needs both a task_addon on the user info and its isHaveTask equal to "1";
        // otherwise the hint views are never looked up.
        isShowUserTaskMode = UserSessionData.getUserBaseInfo().task_addon != null && "1".equals(UserSessionData
                .getUserBaseInfo().task_addon.isHaveTask);
        mTvNewUserTask = this.findViewById(R.id.tv_new_user_task);
        if (isShowUserTaskMode) {
            mTvTaskHintLeft = this.findViewById(R.id.tv_new_user_task_left);
            mIvCloseTaskHintLeft = this.findViewById(R.id.iv_new_user_task_left);
            mTvTaskHintRight = this.findViewById(R.id.tv_new_user_task_right);
            mIvCloseTaskHintRight = this.findViewById(R.id.iv_new_user_task_right);
            mTvNewUserTask.setOnClickListener(this);
            mIvCloseTaskHintLeft.setOnClickListener(this);
            mIvCloseTaskHintRight.setOnClickListener(this);
            setTaskDefaultView(context);
        } else {
            mTvNewUserTask.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 加载加速view
     */
    private void initSpeedView() {
        viewStub = (ViewStub) this.findViewById(R.id.view_stub_speed);
        // Inflating the ViewStub replaces it in the hierarchy, so this must run only once;
        // initView guards it with the server flag.
        speedView = viewStub.inflate();
        mSpeedCutIv = speedView.findViewById(R.id.speed_cut_iv);
        mSpeedUpIV = (ImageView) speedView.findViewById(R.id.speed_up_iv);
        tvSuggestion = speedView.findViewById(R.id.tv_suggestion);
        tvSpeedFlow = this.findViewById(R.id.tv_speed_flow);
        llSpeed = speedView.findViewById(R.id.ll_speed);
        tvSuggestSpeedLeft = speedView.findViewById(R.id.tv_suggest_speed_left);
        tvSuggestSpeedRight = speedView.findViewById(R.id.tv_suggest_speed_right);
        ivCloseSuggestLeft = speedView.findViewById(R.id.iv_close_suggest_left);
        ivCloseSuggestRight = speedView.findViewById(R.id.iv_close_suggest_right);
        tvPause = speedView.findViewById(R.id.tv_pause);
        seekBar = speedView.findViewById(R.id.seek_bar_speed);
        // Must be loaded before setSpeedDefaultView, which uses index to set the bar position and
        // to decide whether to collapse.
        index = sp.getInt("sp_speed_up_num", DEFAULT_SPEED_UP_NUM);
        speedCs = this.findViewById(R.id.speed_cs);
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Stops an auto-collapse while the user is dragging the bar.
                countDownTimer.cancel();
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft, float leftValue, float rightValue) {
                // Dragging to the very bottom is treated as 1, so a drag never reaches the "reset
                // to -1" branch of getCustomProgress.
                if (leftValue == 0) {
                    leftValue = 1;
                }
                // On first use the agreement dialog takes over: the bar is put back to 1 and the
                // timer is not restarted here, because showAccelerateNotice cancelled it and the
                // dialog buttons handle what follows.
                if (showAccelerateNotice(leftValue)) {
                    seekBar.setProgress(1);
                    return;
                }else {
                    if (leftValue >= 0) {
                        // Snaps the raw value to a step and saves its index. The index is then
                        // read back from preferences, because setSpeed applies and saves the
                        // field.
                        getCustomProgress(leftValue);
                        index = sp.getInt("sp_speed_up_num", DEFAULT_SPEED_UP_NUM);
                        setTvPauseDrawable();
                        setSpeed();
                    }
                }
                // Restarts the 5-second collapse countdown once the drag has been applied.
                countDownTimer.start();
            }
        });
        mSpeedUpIV.setOnClickListener(this);
        mSpeedCutIv.setOnClickListener(this);
        tvSuggestion.setOnClickListener(this);
        tvPause.setOnClickListener(this);
        tvSpeedFlow.setOnClickListener(this);
        ivCloseSuggestLeft.setOnClickListener(this);
        ivCloseSuggestRight.setOnClickListener(this);
        setSpeedDefaultView(context);
        mTvNewUserTask.setVisibility(View.INVISIBLE);
    }

    /**
     * Snaps a bar value to a step, saves the step's index under "sp_speed_up_num" and returns the
     * snapped multiplier. Example with bestSpeed 6: 5.3 is within 5..7, so it stores 6 and returns
     * 6; 2.4 falls in the interval (2, 3], so it stores index 3 and returns 3.
     */
    private float getCustomProgress(float leftValue) {
        try {
            int length = speedNum.length;
            // A value of exactly 0 clears the choice back to -1 and yields 0.
            if (leftValue == 0) {
                sp.edit().putInt("sp_speed_up_num", DEFAULT_SPEED_UP_NUM).apply();
                return 0;
            }
            //最佳倍数后台配置，如果没有最佳倍数使用默认
            if (bestSpeed == 0) {
                // When the server config gave no best speed, bestSpeed is still 0, and the default
                // suggestion of 6 is used instead.
                bestSpeed = Integer.parseInt(DEFAULT_BEST_SPEED_SUGGEST);
            }
            // Anything within one step of the best speed is pulled onto it, so the best speed acts
            // as a magnet over a range two steps wide.
            if (leftValue >= (bestSpeed - 1) && leftValue <= (bestSpeed + 1)) {
                sp.edit().putInt("sp_speed_up_num", bestSpeed).apply();
                return bestSpeed;
            }
            // 将进度对齐到所在区间的档位
            for (int i = 0; i < length; i++) {
                if ((i + 1) < length) {
                    // A value above speedNum[i] and up to speedNum[i+1] rounds up to i+1; a value
                    // exactly on speedNum[i] keeps i.
                    int compareResult = compareSpeedNum(leftValue, speedNum[i], speedNum[i + 1]);
                    if (compareResult == 1) {
                        sp.edit().putInt("sp_speed_up_num", i + 1).apply();
                        return Float.parseFloat(speedNum[i + 1]);
                    } else if (compareResult == 2) {
                        sp.edit().putInt("sp_speed_up_num", i).apply();
                        return Float.parseFloat(speedNum[i]);
                    }
                }
                // Values at or above the last step, 10, are clamped to index 10.
                if (leftValue >= Float.parseFloat(speedNum[length - 1])) {
                    sp.edit().putInt("sp_speed_up_num", length - 1).apply();
                    return Float.parseFloat(speedNum[length - 1]);
                }
            }
            // Values below 0.5 but above 0 match no interval and fall through here, returning 1
            // without writing preferences.
            return 1f;
        } catch (NumberFormatException e) {
            LogUtils.log(LogUtils.getStackTraceString(e));
        }
        return 1f;
    }

    /**
     * Returns 1 when valueData lies in the half-open interval (supData, subData], 2 when it equals
     * supData exactly, and -1 otherwise.
     */
    private int compareSpeedNum(float valueData, String supData, String subData) {
        if (valueData > Float.parseFloat(supData) && valueData <= Float.parseFloat(subData)) {
            return 1;
        } else if (valueData == Float.parseFloat(supData)) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * 关闭新手任务提示
     */
    private void closeTaskHint() {
        mIvCloseTaskHintLeft.setVisibility(View.GONE);
        mIvCloseTaskHintRight.setVisibility(View.GONE);
        mTvTaskHintLeft.setVisibility(View.GONE);
        mTvTaskHintRight.setVisibility(View.GONE);
        // The dismissal is persisted, so setTaskDefaultView reads false and the hint stays hidden
        // when the panel is rebuilt.
        sp.edit().putBoolean("is_show_task_hint", false).apply();
        isShowTaskHint = false;
    }

    private void setSpeedState(int drawableId, int stringId) {
        // Swaps the icon above the pause button and its label together; onClick later compares
        // that label text to decide whether it is pausing or resuming.
        Drawable drawable = this.getResources().getDrawable(drawableId);
        //作为复合图片使用前先设置图片边界
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        // The relative variant does not size drawables itself, which is why bounds are set from
        // the minimum size first.
        tvPause.setCompoundDrawablesRelative(null, drawable, null, null);
        tvPause.setText(stringId);
    }

    private void setTvPauseDrawable() {
        setSpeedState(R.drawable.x7_pause, R.string.x7_speed_pause);
    }

    /**
     * 设置倍速
     */
    private void setSpeed() {
        try {
            //加速倍数
            AppManager.getInstance().isPersistentSession = false;
            // Writes the index back first, so paths that changed index in memory, such as plus and
            // minus, persist it before the speed is applied.
            sp.edit().putInt("sp_speed_up_num", index).apply();
            // A -1 index is shown as the 1x step on the bar.
            seekBar.setProgress(Float.valueOf(speedNum[(index == DEFAULT_SPEED_UP_NUM) ? 1 : index]));
            setTvPauseDrawable();
            Log.d("speed_up", Float.parseFloat(configBean.getSpeedData().getSpeedByIndex(index)) + "");
            // The multiplier comes from the server config for this index, not from speedNum. A
            // null configBean or an unparsable value throws, and the catch below only logs,
            // leaving the bar moved but no speed applied.
            Speedup.speedup(context, Float.parseFloat(configBean.getSpeedData().getSpeedByIndex(index)));
        } catch (Exception e) {
            LogUtils.log("加速失败:" + e.toString());
            LogUtils.log(e.toString());
        }
    }

    /**
     * 是否显示加速提示
     */
    private boolean showAccelerateNotice(float leftValue) {

        //显示用户协议dialog
        if (sp.getBoolean("is_show_speed_user_agreement", true)) {
            // With no config the dialog is skipped and false is returned, so speed changes go
            // ahead without agreement.
            if (configBean == null || ArrayUtils.isEmpty(new String[]{configBean.getAgreement()})) {
                return false;
            }
            DialogFor2ButtonAndAgree dialog = new DialogFor2ButtonAndAgree(context, R.style.X7WhiteDialog) {
                @Override
                public void sureClick() {
                    // Only a ticked agreement box counts; otherwise the dialog's confirm does
                    // nothing here.
                    if (getAgreeState()) {
                        sp.edit().putBoolean("is_show_speed_user_agreement", false).apply();
                        if (tvSuggestion.getVisibility() == VISIBLE) {
                            SdkNavigator.getInstance().openSpeedSuggest(activity, configBean.getSuggest());
                        }
                        // Clicks on the buttons pass -1, so only a bar drag is applied after the
                        // dialog is confirmed; a button press has to be repeated.
                        if (leftValue >= 0) {
                            float newProgrss = getCustomProgress(leftValue);
                            seekBar.setProgress(newProgrss);
                            AccelerateLinearLayout.this.index = sp.getInt("sp_speed_up_num", DEFAULT_SPEED_UP_NUM);
                            AccelerateLinearLayout.this.setSpeed();
                            AccelerateLinearLayout.this.countDownTimer.start();
                        }
                    }
                }

                @Override
                public void cancelClick() {
                    super.cancelClick();
                    // Declining collapses the panel and restores the task button, as the timer
                    // would have.
                    shrinkFloating();
                    showTaskView();
                }
            };
            dialog.setDataForDialog(context.getString(R.string.x7_user_agree), configBean.getAgreement(), null, null,
                    context.getString(R.string.x7_ck_agree_hint));
            dialog.show();
            // The dialog may stay open longer than 5 seconds, so auto-collapse is stopped until a
            // button is chosen.
            countDownTimer.cancel();
            return true;
        }
        return false;
    }

    /**
     * 加速收展
     */
    private void shrinkFloating() {
        // Every speed view is null when the speed panel was never inflated, hence the guard.
        if (isShowSpeedMode) {
            llSpeed.setVisibility(View.GONE);
            tvSuggestion.setVisibility(INVISIBLE);
            tvSpeedFlow.setVisibility(VISIBLE);
            if (isShowBestSpeed) {
                ivCloseSuggestRight.setVisibility(View.GONE);
                tvSuggestSpeedRight.setVisibility(View.GONE);
                ivCloseSuggestLeft.setVisibility(View.GONE);
                tvSuggestSpeedLeft.setVisibility(View.GONE);
            }
        }
    }

    private void showFloating() {
        llSpeed.setVisibility(View.VISIBLE);
        if (configBean != null && !ArrayUtils.isEmpty(new String[]{configBean.getSuggest()})) {
            tvSuggestion.setVisibility(VISIBLE);
        }

        // Order matters: showBestSpeed only shows anything once tvSpeedFlow is GONE and the task
        // button is INVISIBLE, which the two lines before it ensure.
        tvSpeedFlow.setVisibility(View.GONE);
        dismissUserTask();
        showBestSpeed();
    }


    /**
     * 收起时关闭新手任务
     */
    private void dismissUserTask() {
        if (isShowUserTaskMode) {
            mIvCloseTaskHintLeft.setVisibility(View.GONE);
            mTvTaskHintLeft.setVisibility(View.GONE);
            mTvTaskHintRight.setVisibility(View.GONE);
            mIvCloseTaskHintRight.setVisibility(View.GONE);
            mTvNewUserTask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示最佳倍速提示语
     * <p>配置关闭、收起、新手任务提示语显示，不显示</p>
     */
    private void showBestSpeed() {
        // The best-speed hint appears only while the panel is expanded and the task button is
        // hidden, so the two bubbles never show together.
        if (!isShowBestSpeed || tvSpeedFlow.getVisibility() != View.GONE || mTvNewUserTask.getVisibility() != View
                .INVISIBLE) {
            return;
        }
        // The side is kept as a tag on the left close icon; "show" picks the left bubble, and any
        // other tag, including none yet, picks the right.
        if (SHOW_TYPE_SHOW.equals(ivCloseSuggestLeft.getTag())) {
            ivCloseSuggestLeft.setVisibility(View.VISIBLE);
            tvSuggestSpeedLeft.setVisibility(View.VISIBLE);
            ivCloseSuggestRight.setVisibility(View.GONE);
            tvSuggestSpeedRight.setVisibility(View.GONE);
        } else {
            ivCloseSuggestRight.setVisibility(View.VISIBLE);
            tvSuggestSpeedRight.setVisibility(View.VISIBLE);
            ivCloseSuggestLeft.setVisibility(View.GONE);
            tvSuggestSpeedLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 设置最佳倍速显示隐藏模式
     * 1：左侧
     * 2：右侧
     */
    private void setSpeedHintShowMode(int showMode) {
        if (!isShowBestSpeed) {
            return;
        }
        // LEFT_MODE selects the left bubble and any other mode the right; the tag survives
        // collapse so showFloating can reuse it.
        if (LEFT_MODE == showMode) {
            ivCloseSuggestLeft.setTag(SHOW_TYPE_SHOW);
        } else {
            ivCloseSuggestLeft.setTag(SHOW_TYPE_DISMISS);
        }
        showBestSpeed();
    }

    /**
     * 设置新手任务提示隐藏模式
     * 1.左  2.右
     */
    private void setTaskHintShowMode(int showMode) {
        if (!isShowTaskHint) {
            return;
        }
        if (LEFT_MODE == showMode) {
            mIvCloseTaskHintLeft.setTag(SHOW_TYPE_SHOW);
        } else {
            mIvCloseTaskHintLeft.setTag(SHOW_TYPE_DISMISS);
        }
        showTaskHint();
    }


    /**
     * 显示新手任务提示信息
     */
    private void showTaskHint() {
        // The task hint is tied to the task button, so it stays hidden while the speed panel is
        // expanded.
        if (!isShowTaskHint || mTvNewUserTask.getVisibility() != View.VISIBLE) {
            return;
        }
        // Same tag scheme as the best-speed hint, stored on the left task close icon.
        if (SHOW_TYPE_SHOW.equals(mIvCloseTaskHintLeft.getTag())) {
            mIvCloseTaskHintLeft.setVisibility(View.VISIBLE);
            mTvTaskHintLeft.setVisibility(View.VISIBLE);
            mIvCloseTaskHintRight.setVisibility(View.GONE);
            mTvTaskHintRight.setVisibility(View.GONE);
        } else {
            mIvCloseTaskHintRight.setVisibility(View.VISIBLE);
            mTvTaskHintRight.setVisibility(View.VISIBLE);
            mIvCloseTaskHintLeft.setVisibility(View.GONE);
            mTvTaskHintLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 根据配置显示或隐藏新手任务view
     */
    private void showTaskView() {
        // INVISIBLE rather than GONE keeps the button's space in the layout, and showBestSpeed
        // checks for exactly INVISIBLE.
        mTvNewUserTask.setVisibility(isShowUserTaskMode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置新手任务及对应提示语的默认显示样式
     */
    private void setTaskDefaultView(Context context) {
        // Persisted dismissal from closeTaskHint or a task button tap wins over the default true.
        isShowTaskHint = sp.getBoolean("is_show_task_hint", true);
        showTaskView();
    }


    private void setSpeedDefaultView(Context context) {
        // 是否显示最佳倍速提示语
        isShowBestSpeed = sp.getBoolean("is_show_best_speed", true);
        // bestSpeed rescales the server's best speed onto the bar's 0 to 10 range, e.g. max 20 and
        // best 12 give round(10 / 20 * 12) = 6. It is computed whenever config exists, even when
        // the hint is disabled, because getCustomProgress snaps to it.
        if (configBean != null) {
            //显示加速疑难问题按钮
            if (StrUtilsSDK.isExitEmptyParameter(configBean.getSuggest())) {
                tvSuggestion.setVisibility(INVISIBLE);
            } else {
                tvSuggestion.setVisibility(VISIBLE);
            }
            //显示最佳推荐倍速
            bestSpeed = Math.round(10 / Float.valueOf(configBean.getMaxSpeed()) * Float.valueOf(configBean
                    .getBestSpeed()));
            if (isShowBestSpeed) {
                tvSuggestSpeedLeft.setText(context.getResources().getString(R.string.x7_best_speed_hint) +
                        bestSpeed);
                tvSuggestSpeedRight.setText(context.getResources().getString(R.string.x7_best_speed_hint) +
                        bestSpeed);
                setSpeedLocation(bestSpeed);
            }
            // Marks the best speed on the bar as a string such as "6.0".
            seekBar.setKedu(Float.valueOf(bestSpeed) + "");
        }
        //是否常驻   true 为暂停状态
        if (AppManager.getInstance().isPersistentSession) {
            // A paused session only restores the bar position and the play icon; the speed is not
            // re-applied, so the game stays at 1x.
            setSpeedState(R.drawable.x7_icon_play, R.string.cancel);
            seekBar.setProgress(Float.valueOf(speedNum[(index == DEFAULT_SPEED_UP_NUM) ? 1 : index]));
        } else {
            setSpeed();
        }
        //已设置过倍速时收起加速面板
        if (index != DEFAULT_SPEED_UP_NUM) {
            // A returning user who already picked a speed starts with the panel collapsed.
            shrinkFloating();
        }
    }

    /**
     * 设置最佳倍速文字在移动条上方位置
     */
    private void setSpeedLocation(float location) {
        try {
            ConstraintSet set = new ConstraintSet();
            set.clone(speedCs);
            set.connect(tvSuggestSpeedLeft.getId(), ConstraintSet.TOP, R.id.ll_speed, ConstraintSet.TOP);
            // The top offset shrinks as the speed grows. For location 6 it is dp(16) + 11 px + 0.4
            // × dp(180), so at density 2 that is 32 + 11 + 144 = 187 px.
            float margin = AppContextHolder.dpToPx(16) + 11 + (10 - location) / 10 * AppContextHolder
                    .dpToPx(180);
            // The fractional pixel value is truncated; both bubbles get the same offset, and only
            // one is visible at a time.
            set.setMargin(tvSuggestSpeedLeft.getId(), ConstraintSet.TOP, (int) margin);
            set.connect(tvSuggestSpeedRight.getId(), ConstraintSet.TOP, R.id.ll_speed, ConstraintSet.TOP);
            set.setMargin(tvSuggestSpeedRight.getId(), ConstraintSet.TOP, (int) margin);
            set.applyTo(speedCs);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Any tap stops the auto-collapse; it restarts at the end unless an early return skips
            // it.
            countDownTimer.cancel();
            // Reloads the saved index so that plus and minus start from the last value that was
            // applied.
            index = sp.getInt("sp_speed_up_num", DEFAULT_SPEED_UP_NUM);
            if (view == tvSpeedFlow) {
                showFloating();
            } else if (view == ivCloseSuggestLeft || view == ivCloseSuggestRight) {
                closeSpeedHint();
            } else if (view == mIvCloseTaskHintLeft || view == mIvCloseTaskHintRight) {
                closeTaskHint();
            } else if (view == tvSuggestion) {
                if (!StrUtilsSDK.isExitEmptyParameter(configBean.getSuggest())) {
                    SdkNavigator.getInstance().openSpeedSuggest(AppManager.getInstance().getCurrentActivity(),
                            configBean.getSuggest());
                }
            } else if (view == mTvNewUserTask) {
                SdkNavigator.getInstance().openAccelerateWeb(AppManager.getInstance().getCurrentActivity());
                sp.edit().putBoolean("is_show_task_hint", false).apply();
                isShowTaskHint = false;
            } else {
                if (sp == null) {
                    return;
                }
                // The speed buttons are blocked behind the agreement dialog, and the countdown is
                // then left to the dialog.
                if (showAccelerateNotice(-1)) {
                    return;
                }
                if (view == mSpeedCutIv) {
                    --index;
                    // Minus stops at index 0, the 0.5x step.
                    if (index <= 0) {
                        index = 0;
                    }
                    setSpeed();
                } else if (mSpeedUpIV == view) {
                    //加尺
                    ++index;
                    // Plus stops at index 10, the last entry of speedNum.
                    if (index > 10) {
                        index = 10;
                    }
                    setSpeed();
                } else if (view == tvPause) {
                    //点击常驻加速 倍数1倍
                    if (this.getResources().getString(R.string.x7_speed_pause).equals(tvPause.getText())) {
                        // A label equal to the pause text means speed is running: switch to 1x and
                        // flag the session as persistent so a rebuilt panel stays paused.
                        // Otherwise setSpeed resumes the saved index and clears the flag.
                        setSpeedState(R.drawable.x7_icon_play, R.string.cancel);
                        // 暂停加速，恢复1倍速
                        AppManager.getInstance().isPersistentSession = true;
                        Speedup.speedup(context, 1f);
                    } else {
                        setSpeed();
                    }
                }
            }
            // Only reached when no branch returned early; restarts the 5-second collapse.
            countDownTimer.start();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * 设置显示模式，是否在边框显示
     */
    public void setShowMode(int showMode) {
        // Each hint type is only positioned when its feature is enabled, since their views may not
        // have been looked up.
        if (isShowSpeedMode) {
            setSpeedHintShowMode(showMode);
        }
        if (isShowUserTaskMode) {
            setTaskHintShowMode(showMode);
        }
    }

    /**
     * Hides both best-speed bubbles and persists the choice, so setSpeedDefaultView leaves them
     * hidden on later rebuilds.
     */
    public void closeSpeedHint() {
        ivCloseSuggestRight.setVisibility(View.GONE);
        tvSuggestSpeedRight.setVisibility(View.GONE);
        ivCloseSuggestLeft.setVisibility(View.GONE);
        tvSuggestSpeedLeft.setVisibility(View.GONE);
        sp.edit().putBoolean("is_show_best_speed", false).apply();
        isShowBestSpeed = false;
    }

    /**
     * Stops the pending collapse so onFinish cannot act after the panel is left; for cloud games
     * it also reports the current speed to the server.
     */
    public void exit() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //如果是云游戏上报当前倍数
        if (CloudGameManager.isCloudGame()) {
            try {
                DecimalFormat speedFormat = new DecimalFormat("0.0");
                // Reports the stored step index, defaulting to 1 when nothing is saved, formatted
                // with one decimal: index 3 becomes "3.0".
                String speed = speedFormat.format(sp.getInt("sp_speed_up_num", 1));
                // The response is ignored, and exceptions thrown while sending are only logged.
                SdkApiClient.getInstance().setCloudGameDoubleSpeed(speed, new HttpCallback() {
                    @Override
                    public void onSuccess(okhttp3.Call response, String res) {

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log(LogUtils.getStackTraceString(e));
            }
        }

    }
}
