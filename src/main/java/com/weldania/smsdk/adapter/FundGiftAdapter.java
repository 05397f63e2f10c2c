/*
 * Shows each fund-gift stage as a row with a claim button and a strip of prop icons, and sends the
 * claim request when the button is tapped. showItemView hides stages that have no props. For the
 * others it sets the day label, then bindButton maps buttonInfo.mainState to text, style and tap
 * action, and bindProps inflates one view per prop. A tap in a claimable state goes through
 * requestGift to the MallPropsStatusTracker, using the session id and entry request set
 * beforehand, and only a success reply reaches the FundGiftCallback.
 */
package com.weldania.smsdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.myview.recycler.XBaseRecViewHolder;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.MallPageListener;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.MallPropsStatusObserver;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.manager.mall.MallPropsStatusTracker;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;

public class FundGiftAdapter extends XRecyclerAdapter<StageBean> {

    /**
     * When true, tapping the button of a not-recharged stage shows the fund-gift-not-got message
     * instead of the not-recharged one.
     */
    public boolean giftNotGet;
    private MallEntryRequestBean entryRequest;
    /**
     * Runs the claim request and must be set through setMallManager before a claim can be sent.
     */
    private MallPropsStatusTracker mallManager;
    private String sessionId;
    private MallPageListener pageListener;
    private FundGiftCallback callback;


    public FundGiftAdapter(Activity activity, int layoutResId, MallPageListener pageListener) {
        super(activity, layoutResId);
        this.pageListener = pageListener;
    }

    /**
     * Rebuilds the prop strip from scratch: existing children are removed and one freshly inflated
     * view is added per prop, so listeners from an earlier bind never carry over. Icon, name,
     * shadow and count are set only when both icon and name are present.
     */
    private void bindProps(final StageBean fgData, LinearLayout llPropRoot) {
        llPropRoot.removeAllViews();
        int size = fgData.propList.regularPropsList.size();
        for (int j = 0; j < fgData.propList.regularPropsList.size(); j++) {
            final StageBean.FixedBean propBean = fgData.propList.regularPropsList.get(j);

            View itemRoot = View.inflate(AppContextHolder.getContext(), R.layout.x7_mall_fund_gift_prop_item_layout, null);
            RelativeLayout mall_gift_prop_root = itemRoot.findViewById(R.id.x7_mall_custom_gift_prop_icon_rl);
            ImageView mall_gift_prop_icon_iv = itemRoot.findViewById(R.id.x7_mall_custom_gift_prop_item_add_iv);
            ImageView mall_gift_prop_shadow_iv = itemRoot.findViewById(R.id.x7_mall_custom_gift_prop_shadow_iv);
            TextView mall_gift_prop_number_tv = itemRoot.findViewById(R.id.x7_mall_custom_gift_prop_number_tv);
            ImageView mall_gift_prop_explain_iv = itemRoot.findViewById(R.id.x7_mall_custom_gift_prop_item_explain_iv);

            TextView describe = itemRoot.findViewById(R.id.x7_mall_custom_gift_prop_item_describe_tv);
            if (StringUtils.allNotEmpty(propBean.propIcon, propBean.propName)) {
                mall_gift_prop_root.setVisibility(View.VISIBLE);
                GlideImageLoader.loadUrl(activity, propBean.propIcon, mall_gift_prop_icon_iv);
                describe.setText(propBean.propName);
                describe.setVisibility(StringUtils.allNotEmpty(propBean.propName) ? View.VISIBLE : View.GONE);
                // The shadow covers the icons only while the stage is claimable (mainState "2").
                mall_gift_prop_shadow_iv.setVisibility("2".equals(fgData.buttonInfo.mainState) ? View.VISIBLE : View.GONE);
                if (StringUtils.allNotEmpty(propBean.propNum)) {
                    mall_gift_prop_number_tv.setText(propBean.propNum);
                    // A count of "1" is hidden and any other count, such as "3", is shown. An
                    // empty count leaves the number view at its layout default.
                    mall_gift_prop_number_tv.setVisibility("1".equals(propBean.propNum) ? View.GONE : View.VISIBLE);
                }
            }
            mall_gift_prop_explain_iv.setVisibility("2".equals(propBean.propType) ? View.VISIBLE : View.GONE);
            // Only props of type "2" get the explain icon and a tap that opens a dialog with the
            // prop's icon, name and description.
            if ("2".equals(propBean.propType)) {
                itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil2.getInstance().showMallOneButtonDialog(activity, propBean.propIcon, propBean.propName, propBean.propDesc);
                    }
                });
            }
            llPropRoot.addView(itemRoot);
        }
        FrameLayout.LayoutParams la = new FrameLayout.LayoutParams(llPropRoot.getLayoutParams());
        // Two or fewer props in landscape are centred both ways. Otherwise, for example with 3
        // props or in portrait, they are centred only vertically. The new params are built as
        // FrameLayout params from the current ones.
        if (size <= 2 && AppUtils2.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            la.gravity = Gravity.CENTER;
        } else {
            la.gravity = Gravity.CENTER_VERTICAL;
        }
        llPropRoot.setLayoutParams(la);
    }

    /**
     * Maps buttonInfo.mainState to label, style and tap action. "1" and "5" only show a
     * not-recharged toast, "3" and "4" show a sending or received toast, and "2", like any
     * unlisted value, sends the claim request. Only "2" gets the active background and white text.
     * A missing buttonInfo or an empty state hides the button.
     */
    private void bindButton(final StageBean fgData, TextView tvGet) {
        if (fgData.buttonInfo == null || StringUtils.anyEmpty(fgData.buttonInfo.mainState)) {
            tvGet.setVisibility(View.GONE);
            return;
        }
        tvGet.setVisibility(View.VISIBLE);
        String state = fgData.buttonInfo.mainState;
        final boolean notRecharged = "5".equals(state) || "1".equals(state);
        final boolean couldGet = "2".equals(state);
        final boolean sending = "3".equals(state);
        final boolean received = "4".equals(state);
        String stateText;
        if (received) {
            stateText = AppUtils2.getString(R.string.x7_get_voucher);
        } else if (sending) {
            stateText = AppUtils2.getString(R.string.x7_sending_fund_gift);
        } else {
            stateText = AppUtils2.getString(R.string.x7_get);
        }
        tvGet.setText(stateText);
        tvGet.setBackgroundResource(couldGet ? R.drawable.x7_mall_custom_gift_get_btn_bg : R.drawable.x7_mall_custom_gift_had_btn_bg);
        tvGet.setTextColor(couldGet ? AppUtils2.getResources().getColor(R.color.base_white) : AppUtils2.getResources().getColor(R.color.x7_black_644f31));
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notRecharged) {
                    ToastUtils.show(giftNotGet ? AppUtils2.getString(R.string.x7_fund_gift_not_get) : AppUtils2.getString(R.string.x7_not_recharge_fund_gift));
                } else if (sending) {
                    ToastUtils.show(AppUtils2.getString(R.string.x7_sending_fund_gift_text));
                } else if (received) {
                    ToastUtils.show(AppUtils2.getString(R.string.x7_tip_received));
                } else {
                    requestGift(fgData);
                }
            }
        });
    }

    /**
     * Does nothing until setSessionId and setEntryRequest have supplied values. The request runs
     * through mallManager with the fixed argument "1" and this stage's activity and stage ids.
     * Only statusSuccess reaches the callback; timeout and failure are ignored here.
     */
    private void requestGift(final StageBean fgData) {
        try {
            if (StringUtils.anyEmpty(sessionId)) {
                return;
            }
            if (entryRequest == null) {
                return;
            }
            mallManager.requestAndTrack(
                    activity, fgData.activityId, "1", fgData.stageId, sessionId, entryRequest
                    , new MallPropsStatusObserver() {
                @Override
                public void statusSuccess() {
                    if (callback != null) {
                        callback.onDone();
                    }
                }

                @Override
                public void statusOutTime() {
                }

                @Override
                public void statusFail() {
                }
            });
        } catch (Exception e) {
            LogUtils.error(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Called for every bound stage that has props, so onPageSelected(0) can fire once per shown
     * row and again on each rebind.
     */
    private void notifyLoaded() {
        try {
            if (pageListener == null) {
                return;
            }
            pageListener.onPageSelected(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }
    }

    @Override
    public int getItemLayoutId() {
        return 0;
    }

    /**
     * Hides stages whose regular prop list is null or empty and fully binds the rest. The name is
     * set only for requireType "4" with a non-empty requireValue, built as the day prefix, the
     * value and the day suffix; a value of "7" gives those two strings around "7". Exceptions are
     * logged and the row is left as far as it got.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showItemView(XBaseRecViewHolder holder, StageBean data, int position) {
        try {
            LinearLayout llStageRoot = ((LinearLayout) holder.findView(R.id.x7_mall_fund_gift_root_ll));
            TextView tvName = ((TextView) holder.findView(R.id.x7_mall_fund_gift_name_tv));
            LinearLayout llPropRoot = ((LinearLayout) holder.findView(R.id.x7_mall_fund_gift_prop_root_ll));
            TextView tvGet = ((TextView) holder.findView(R.id.x7_mall_fund_gift_get_tv));
            tvName.setTypeface(Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF"));
            if (!(data.propList.regularPropsList == null || data.propList.regularPropsList.size() < 1)) {
                llStageRoot.setVisibility(View.VISIBLE);
                if ("4".equals(data.requireType) && StringUtils.allNotEmpty(data.requireValue)) {
                    tvName.setText(AppUtils2.getString(R.string.x7_di) + data.requireValue + AppUtils2.getString(R.string.x7_day));
                }
                bindButton(data, tvGet);
                bindProps(data, llPropRoot);
                notifyLoaded();
            } else {
                llStageRoot.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }
    }

    public void setGiftNotGet(boolean giftNotGet) {
        this.giftNotGet = giftNotGet;
    }

    public void setMallManager(MallPropsStatusTracker mallManager) {
        this.mallManager = mallManager;
    }

    public void setEntryRequest(MallEntryRequestBean entryRequest) {
        this.entryRequest = entryRequest;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCallback(FundGiftCallback callback) {
        this.callback = callback;
    }

    /**
     * Notified only when a claim request reports success.
     */
    public interface FundGiftCallback {

        void onDone();
    }
}
