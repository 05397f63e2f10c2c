/*
 * Builds a non-cancelable notice dialog whose message is assembled from three styled text
 * segments. The constructor reads the device orientation first. In portrait the window is
 * stretched to screen width, docked at the bottom and given a slide animation; in landscape the
 * theme's default placement stays. No click handling is attached here, so the caller must reach
 * the confirm text through getSureTv and handle dismissal itself.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.SpannableStrUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudGameRechargeDialog extends BaseShowAndDissMisDialog {

    private TextView sureTv;

    public CloudGameRechargeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Orientation is read from the passed context's resources, so the layout choice follows
        // that context's configuration at construction time.
        int orientation = context.getResources().getConfiguration().orientation;
        initView();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            initWindow();
        }
        // Both back press and outside taps are disabled, which leaves the confirm view as the only
        // way out once the caller wires it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        // Any failure while inflating or styling is logged and swallowed, so the dialog may still
        // show with missing or default text.
        try {
            setContentView(R.layout.x7_dialog_cloud_recharge_hint);
            TextView contentTv = findViewById(R.id.content_tv);
            sureTv = findViewById(R.id.sure_tv);
            SpannableStringBuilder spannableStringBuilder = SpannableStrUtil.getSpannableStringBuilder(getCloudRechargeSpannableBean());
            contentTv.setText(spannableStringBuilder);
        } catch (Exception e) {
            LogUtils.log(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Returns the segments in display order: a grey 13-size lead text, an orange bold 13-size
     * middle phrase, then a grey 13-size closing text. SpannableStrUtil joins them into one styled
     * message.
     */
    private List<SpannableStrUtil.SpannableSegment> getCloudRechargeSpannableBean() {
        List<SpannableStrUtil.SpannableSegment> spannableSegmentList = new ArrayList<>();
        SpannableStrUtil.SpannableSegment spannableSegment1 = new SpannableStrUtil.SpannableSegment();
        spannableSegment1.setTextColor("#666666");
        spannableSegment1.setText(AppContextHolder.getString(R.string.x7_cloud_game_limit));
        spannableSegment1.setTextSize(13);

        SpannableStrUtil.SpannableSegment spannableSegment2 = new SpannableStrUtil.SpannableSegment();
        spannableSegment2.setTextColor("#ff9900");
        spannableSegment2.setTextSize(13);
        spannableSegment2.setStyle(Typeface.BOLD);
        spannableSegment2.setText(AppContextHolder.getString(R.string.x7_cloud_game_online_play));

        SpannableStrUtil.SpannableSegment spannableSegment3 = new SpannableStrUtil.SpannableSegment();
        spannableSegment3.setTextColor("#666666");
        spannableSegment3.setTextSize(13);
        spannableSegment3.setText(AppContextHolder.getString(R.string.x7_cloud_game_cant_download));

        spannableSegmentList.add(spannableSegment1);
        spannableSegmentList.add(spannableSegment2);
        spannableSegmentList.add(spannableSegment3);

        return spannableSegmentList;
    }

    /**
     * Only called in portrait. The width is set to the full screen width from DisplayUtil, and
     * gravity BOTTOM with the pay animation style makes the dialog rise from the bottom edge.
     */
    private void initWindow() {
        try {
            Window window = getWindow();
            // getWindow can return null before the dialog is attached, in which case the styling
            // is skipped.
            if (window == null) return;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DisplayUtil.getScreenWidth();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Base_payDiaAnim);
            window.setAttributes(attributes);
        } catch (Exception e) {
            LogUtils.log(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Exposes the confirm text view so the caller can attach its own click listener.
     */
    public TextView getSureTv() {
        return sureTv;
    }
}
