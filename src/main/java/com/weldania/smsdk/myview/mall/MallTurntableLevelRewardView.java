/*
 * Shows one guaranteed level reward card of the mall turntable and moves it through three states:
 * not reached, reached but not collected, and collected. The is_land attribute is read first and
 * decides which of the landscape or portrait layouts is inflated, and also which content
 * backgrounds refreshUI picks. All state lives in the isReached and isReceived flags; setReached
 * and setReceived only ever turn them on and then redraw, so a card can advance but never go back.
 * Text and icon arrive separately through setRequireValue and setRewardData.
 */
package com.weldania.smsdk.myview.mall;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.myview.StrokeTextView;

/**
 * 商城转盘-->等级保底奖励
 */

public class MallTurntableLevelRewardView extends LinearLayout {
    private ConstraintLayout mRewardContentCl;
    private ConstraintLayout mRewardTitleCl;
    private ImageView mRewardIconBorderIv;
    private ImageView mRewardIconContentIv;
    private ImageView mRewardReceivedIconIv;
    private View mRewardRedDot;
    private TextView mRewardRequireValueTv;
    private TextView mRewardNameTv;
    private StrokeTextView mRewardNameStrokeTv;
    private StrokeTextView mRewardNumStrokeTv;
    /**
     * Both flags start false, so a freshly built card draws in the not reached state.
     */
    private boolean isReached = false;
    private boolean isReceived = false;
    /**
     * Set once from XML before inflation; changing it later would not swap the layout that is
     * already inflated.
     */
    private boolean isLand;

    public MallTurntableLevelRewardView(Context context) {
        this(context, null);
    }

    public MallTurntableLevelRewardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallTurntableLevelRewardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: the orientation flag must be known before initView chooses the layout,
        // and refreshUI needs the views that initView looks up.
        initOrientation(attrs);
        initView(context);
        refreshUI();
    }

    private void initOrientation(AttributeSet attrs) {
        try {
            // If reading the attribute throws, the error is logged and isLand keeps its default
            // false, so the portrait layout is used.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MallTurntableLevelRewardView);
            isLand = typedArray.getBoolean(R.styleable.MallTurntableLevelRewardView_is_land, false);
            typedArray.recycle();
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    private void initView(Context context) {
        int layoutRes = isLand ? R.layout.x7_layout_mall_turntable_guaranteed_rewards_item_land : R.layout.x7_layout_mall_turntable_guaranteed_rewards_item_port;

        // Inflating with no parent drops the root's own layout parameters; addView then gives it
        // this LinearLayout's default ones.
        View inflatedView = View.inflate(context, layoutRes, null);
        mRewardContentCl = inflatedView.findViewById(R.id.reward_item_content_cl);
        mRewardRequireValueTv = inflatedView.findViewById(R.id.reward_item_title_tv);
        mRewardTitleCl = inflatedView.findViewById(R.id.reward_item_title_cl);
        mRewardNameStrokeTv = inflatedView.findViewById(R.id.reward_item_reward_name_stroke_tv);
        mRewardNameTv = inflatedView.findViewById(R.id.reward_item_reward_name_tv);
        mRewardIconBorderIv = inflatedView.findViewById(R.id.reward_item_reward_icon_border_iv);
        mRewardIconContentIv = inflatedView.findViewById(R.id.reward_item_reward_icon_content_iv);
        mRewardReceivedIconIv = inflatedView.findViewById(R.id.reward_item_title_icon_iv);
        mRewardNumStrokeTv = inflatedView.findViewById(R.id.reward_item_content_num_tv);
        mRewardRedDot = inflatedView.findViewById(R.id.reward_item_red_dot);
        addView(inflatedView);
    }

    /**
     * Picks one of three looks from the two flags, checked in this order: not reached wins first,
     * then received, otherwise reached but unclaimed. Each branch sets backgrounds, text colours
     * and visibility for the views it touches; the unclaimed branch shows the red dot and is the
     * only one that does not call setClickable(false), leaving clickability as it was.
     */
    private void refreshUI() {
        if (!isReached) {
            // 未达成
            mRewardContentCl.setBackgroundResource(isLand ? R.drawable.x7_mall_turntable_guaranteed_reward_unreached_content_land : R.drawable.x7_mall_turntable_guaranteed_reward_unreached_content);
            mRewardTitleCl.setBackgroundResource(R.drawable.x7_mall_turntable_guaranteed_reward_unreached_card);
            mRewardIconBorderIv.setBackgroundResource(R.drawable.x7_mall_turntable_unreached_reward_icon_border);
            mRewardRequireValueTv.setTextColor(AppContextHolder.getColor(R.color.x7_white_FFF7DF));
            mRewardRedDot.setVisibility(View.GONE);
            mRewardNameStrokeTv.setVisibility(View.GONE);
            mRewardNameTv.setVisibility(View.VISIBLE);
            setClickable(false);
        } else if (isReceived) {
            // 已领取
            mRewardContentCl.setBackgroundResource(isLand ? R.drawable.x7_mall_turntable_reached_reward_content_bg : R.drawable.x7_mall_turntable_guaranteed_reward_received_content_bg);
            mRewardTitleCl.setBackgroundResource(R.drawable.x7_mall_turntable_reached_reward_title_bg);
            mRewardIconBorderIv.setBackgroundResource(R.drawable.x7_mall_turntable_unreached_reward_icon_border);
            mRewardNameStrokeTv.setTextColor(AppContextHolder.getColor(R.color.x7_white_FBE4A4));
            mRewardRedDot.setVisibility(View.GONE);
            // The collected state hides the requirement text and shows the received icon in the
            // title area instead.
            mRewardRequireValueTv.setVisibility(View.GONE);
            mRewardReceivedIconIv.setVisibility(View.VISIBLE);
            mRewardNameStrokeTv.setVisibility(View.VISIBLE);
            mRewardNameTv.setVisibility(View.GONE);
            setClickable(false);
        } else {
            // 未领取
            mRewardContentCl.setBackgroundResource(isLand ? R.drawable.x7_mall_turntable_unreceived_content_bg_land : R.drawable.x7_mall_turntable_guaranteed_reward_reached_content_bg);
            mRewardTitleCl.setBackgroundResource(R.drawable.x7_mall_turntable_unreceived_title_bg);
            mRewardIconBorderIv.setBackgroundResource(R.drawable.mall_border);
            mRewardRequireValueTv.setTextColor(AppContextHolder.getColor(R.color.x7_brown_906F13));
            mRewardNameStrokeTv.setTextColor(AppContextHolder.getColor(R.color.x7_white_FFF0CC));
            mRewardRedDot.setVisibility(View.VISIBLE);
            mRewardNameStrokeTv.setVisibility(View.VISIBLE);
            mRewardNameTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置为已达成状态
     */
    public void setReached() {
        // Only raises the flag; isReceived is left alone, so a card that is already collected
        // stays collected when this is called afterwards.
        if (!isReached) isReached = true;
        refreshUI();
    }

    /**
     * 设置为已领取状态(必定已达成)
     */
    public void setReceived() {
        // Collected implies reached, so both flags are raised together; calling setReceived on a
        // fresh card jumps straight from the not reached look to the collected look.
        if (!isReceived) {
            isReached = true;
            isReceived = true;
        }
        refreshUI();
    }

    public void setRequireValue(String value) {
        mRewardRequireValueTv.setText(value);
    }

    /**
     * Skips only a null bean; the same prop name goes to both name views because refreshUI shows
     * one or the other depending on the state.
     */
    public void setRewardData(Activity activity, StageBean.FixedBean fixedBean) {
        if (null != fixedBean) {
            GlideImageLoader.loadUrl(activity, fixedBean.propIcon, mRewardIconContentIv);
            mRewardNameStrokeTv.setText(fixedBean.propName);
            mRewardNameTv.setText(fixedBean.propName);
            mRewardNumStrokeTv.setText(fixedBean.propNum);
        }
    }
}
