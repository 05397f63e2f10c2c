/*
 * Renders one prize cell of the mall turntable: a LinearLayout that inflates an inner layout
 * holding the prize image, a border, a count label and an overlay used for the special look. The
 * is_special XML attribute is read first, and for the life of the view it fixes which background
 * and border are used and how selection is shown. Callers then push prize data with setRewardData
 * and toggle the highlight with isSelected.
 */
package com.weldania.smsdk.myview.mall;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.myview.StrokeTextView;
import com.weldania.x7market.component_base.utils.ArrayUtils;

public class MallTurnTableRewardView extends LinearLayout {
    private ImageView rewardIv;
    private StrokeTextView countTv;
    private ImageView borderIv;
    private View specialBgV;

    /**
     * 是否是特殊奖励
     */
    private boolean isSpecialReward = false;

    public MallTurnTableRewardView(Context context) {
        this(context, null);
    }

    public MallTurnTableRewardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallTurnTableRewardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initView, because initView reads isSpecialReward to pick the border
        // image; in the other order every cell would get the normal border.
        initBackground(attrs);
        initView(context);
    }

    private void initBackground(AttributeSet attrs) {
        try {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MallTurnTableRewardView);
            isSpecialReward = typedArray.getBoolean(R.styleable.MallTurnTableRewardView_is_special, false);
            typedArray.recycle();
            // Special cells keep one fixed background, while normal cells start on the unselected
            // background that isSelected later swaps.
            setBackgroundResource(isSpecialReward ? R.drawable.x7_bg_mall_turn_table_special : R.drawable.x7_bg_mall_turn_table_normal_unselect);
            setGravity(Gravity.CENTER);
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    private void initView(Context context) {
        try {
            // Inflated without a parent and then added as the only child; any failure is logged
            // and leaves the child view references unset.
            View inflatedView = View.inflate(context, R.layout.x7_item_mall_turn_table_reward, null);
            rewardIv = inflatedView.findViewById(R.id.x7_mall_turn_table_reward_content_iv);
            borderIv = inflatedView.findViewById(R.id.x7_mall_turn_table_reward_border_iv);
            specialBgV = inflatedView.findViewById(R.id.x7_mall_turn_table_special_bg_v);
            countTv = inflatedView.findViewById(R.id.x7_mall_turn_table_reward_num_tv);
            borderIv.setImageResource(isSpecialReward ? R.drawable.x7_bg_mall_border_special : R.drawable.mall_border);
            addView(inflatedView);
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 根据选中状态显示相应状态
     */
    public void isSelected(boolean isSelected) {
        if (isSpecialReward) {
            // Special cells show selection by toggling the overlay view instead of changing the
            // background, so their own background is never replaced here.
            specialBgV.setVisibility(isSelected ? VISIBLE : GONE);
        } else {
            setBackgroundResource(isSelected ? R.drawable.x7_bg_mall_turn_table_normal_selected : R.drawable.x7_bg_mall_turn_table_normal_unselect);
        }
    }

    /**
     * 设置数据
     */
    public void setRewardData(Activity activity, StageBean.FixedBean fixedBean) {
        // Nothing is changed unless both the activity and the bean are present; the icon URL is
        // handed to the image loader together with the activity.
        if (null != activity && null != fixedBean && ArrayUtils.isNotEmpty(new String[]{fixedBean.propIcon})) {
            GlideImageLoader.loadUrl(activity, fixedBean.propIcon, rewardIv);
            countTv.setText(fixedBean.propNum);
        }
    }
}
