/*
 * Renders one stage of a custom gift pack as a row with a title, a claim counter, one icon slot
 * per bundled prop, and a claim button whose text and colours follow the stage's main state.
 * setCustomGiftItemBean fills the fields through setData, then builds the icons through
 * setPropIcon. setPropIcon calls addPropIcon once for the fixed props and once for the selectable
 * ones. addPropIcon also collects the shown prop ids into two "|"-joined strings that onClick
 * later hands to MallPayHelper.startPay. Confirming the choose-prop dialog sets hasCheckedProp and
 * rebuilds the icons, and the button either pays, requests a receive through
 * MallPropsStatusTracker, or shows a toast.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.MallPropsStatusObserver;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.manager.mall.MallPayHelper;
import com.weldania.smsdk.manager.mall.MallPropsStatusTracker;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class MallCustomGiftItemLayout extends LinearLayout {
    //标题TV
    private TextView mTitleTv;
    //标题下面获取次数
    private TextView mGetTimesTv;
    //获取按钮TV
    private TextView mGetButtonTv;
    //道具的根布局
    private LinearLayout mPropRootLl;
    //上下文
    private Activity activity;
    //获取礼包的按钮状态
    private String mMainState;
    //标识该首充是否有+布局
    private boolean hasPlusIcon;
    //是否点击过可选道具弹窗的确定按钮
    private boolean hasCheckedProp;
    //自选道具弹窗
    private MallChoosePropDialog mMallChoosePropDialog;
    /**
     * Accumulates the stage prop ids of the shown fixed props, each prefixed with "|", e.g.
     * "|11|12". It is not emptied on rebuild, so the duplicate check in addPropIcon is what keeps
     * an id from being added twice.
     */
    private StringBuilder regularPropsBuilder;
    /**
     * Same form for the shown selectable props. The dialog's confirm callback empties it before
     * rebuilding, so ids that are no longer checked drop out.
     */
    private StringBuilder customizedPropsBuilder;
    /**
     * Builder content without the leading "|", so "|11|12" becomes "11|12"; it stays null until at
     * least one id has been collected.
     */
    private String mRegularProps;
    private String mCustomizedProps;
    /**
     * Number of selectable props offered; while above zero, paying requires mCustomizedProps to be
     * non-empty.
     */
    private int mCustomizedPropsNum = 0;
    /**
     * Created lazily in performReceive unless injected through setMallReceivePropsManager.
     */
    private MallPropsStatusTracker mallReceivePropsManager;

    private MallEntryRequestBean mallEntryRequestBean;//商城进入bean，含充值全部必传参数
    private GetCustomGiftSuccessListener mGetCustomGiftSuccessListener;

    /**
     * Copied from the bean in setData and used by pay and receive; performReceive does nothing
     * while mStageId is empty.
     */
    private String mStageId;
    private String mActivityId;
    private String mallId;

    /**
     * The activity is kept for Glide loads and for showing dialogs; initView runs at once, so the
     * views exist before any setter is called.
     */
    public MallCustomGiftItemLayout(Activity activity) {
        super(activity);
        regularPropsBuilder = new StringBuilder();
        customizedPropsBuilder = new StringBuilder();
        this.activity = activity;
        initView();
    }

    private void initView() {
        try {
            // Passing this as root attaches the inflated views directly to this LinearLayout.
            View itemRootView = View.inflate(AppContextHolder.getContext(), R.layout.x7_mall_custom_gift_item_layout, this);
            mTitleTv = itemRootView.findViewById(R.id.x7_mall_custom_gift_title_tv);
            mPropRootLl = itemRootView.findViewById(R.id.x7_mall_custom_gift_prop_root_ll);
            mGetTimesTv = itemRootView.findViewById(R.id.x7_mall_custom_gift_item_get_times_tv);
            mGetButtonTv = itemRootView.findViewById(R.id.x7_mall_custom_gift_get_btn_tv);
            // The font is loaded from assets on every construction; if this throws, the click
            // listener below is never set.
            Typeface typeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF");
            mTitleTv.setTypeface(typeface);
            mGetButtonTv.setOnClickListener(this::onClick);
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Stores the stage's ids and main state, which onClick, performReceive and the dialog tap
     * check read later, then sets the title and button.
     */
    private void setData(StageBean bean, String mallId) {
        try {
            // Missing counters stop here before any field is stored, so the button keeps its
            // previous look; setPropIcon still runs afterwards from setCustomGiftItemBean.
            if (StringUtils.isEmpty(bean.receiveTimes,
                    bean.currentBuyTimes)) return;

            this.mStageId = bean.stageId;
            this.mMainState = bean.buttonInfo.mainState;
            this.mallId = mallId;
            this.mActivityId = bean.activityId;

            // Falls back to the formatted price title when the stage has no name.
            mTitleTv.setText(StringUtils.isEmpty(bean.stageName) ? String.format(AppUtils2.getString(R.string.x7_mall_custom_gift_title), bean.price) : bean.stageName);
            setGetButtonState(bean);
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * 设置获取按钮的文本和背景TextColor
     *
     * @param bean
     */
    private void setGetButtonState(StageBean bean) {
        // Shown only for stages claimable more than once; e.g. currentBuyTimes 1 and receiveTimes
        // 3 fill the format with 1 and 3. A non-numeric receiveTimes throws and is caught in
        // setData.
        if (Integer.parseInt(bean.receiveTimes) > 1) {
            mGetTimesTv.setText(String.format(AppUtils2.getContext().getResources().getString(R.string.x7_mall_custom_gift_get_times), bean.currentBuyTimes, bean.receiveTimes));
        } else {
            //相反的设置
            mGetTimesTv.setVisibility(GONE);
        }

        // Any state other than 1, 2, 4 and 5 falls through to the sending text, which is also what
        // a receive timeout sets.
        boolean isWaitPay = "1".equals(bean.buttonInfo.mainState);
        boolean isWaitGet = "2".equals(bean.buttonInfo.mainState);
        boolean isReceived = "5".equals(bean.buttonInfo.mainState);
        boolean waitOrder = "4".equals(bean.buttonInfo.mainState);

        if (isWaitPay) {//待支付
            mGetButtonTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_mall_custom_gift_recharge_get));
        } else if (isWaitGet || isReceived) {//待领取和已领取
            mGetButtonTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_get));
        } else if (waitOrder) {//待算账
            mGetButtonTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_get_voucher));
        } else {
            mGetButtonTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_sending_fund_gift));
        }
        // Only states "1" and "2" can be acted on, so only they get the highlighted background and
        // white text.
        mGetButtonTv.setBackgroundResource(isWaitPay || isWaitGet ? R.drawable.x7_mall_custom_gift_get_btn_bg : R.drawable.x7_mall_custom_gift_had_btn_bg);
        mGetButtonTv.setTextColor(isWaitPay || isWaitGet ? AppUtils2.getResources().getColor(R.color.base_white) : AppUtils2.getResources().getColor(R.color.x7_black_644f31));
    }


    /**
     * 设置道具icon
     *
     * @param bean
     */
    private void setPropIcon(StageBean bean) {
        try {
            // A null propList leaves the previously built icons in place.
            if (bean.propList == null) return;
            //每次设置mPropRootLl之前重置这个标识
            hasPlusIcon = false;
            // Clearing first lets the dialog callback call this again without duplicating rows.
            mPropRootLl.removeAllViews();

            //SelectedList设置每个首充要选择(设置checked)的道具
            List<StageBean.FixedBean> selectedList = new ArrayList<>();
            // The server's saved choices are used only until the user confirms in the dialog.
            // Without them, entries of the shared notBuyCheckedPropList for this stage are taken
            // instead. Once confirmed, selectedList stays empty and the options' checked flags
            // decide.
            boolean canAdd = !hasCheckedProp && bean.userChooseStagePropIdList != null
                    && bean.userChooseStagePropIdList.size() >= 1;
            if (canAdd) {
                selectedList = bean.userChooseStagePropIdList;
            } else {
                if (StageBean.notBuyCheckedPropList != null && StageBean.notBuyCheckedPropList.size() > 0 && !hasCheckedProp) {
                    for (StageBean.FixedBean fixedBean : StageBean.notBuyCheckedPropList) {
                        if (fixedBean.stageId.equals(bean.stageId)) {
                            selectedList.add(fixedBean);

                            // Takes at most chooseTimes matches; e.g. chooseTimes 2 with three
                            // matching entries keeps the first two.
                            if (selectedList.size() == Integer.parseInt(bean.chooseTimes)) {
                                break;
                            }
                        }
                    }
                }
            }

            //赠送道具
            if (bean.propList.regularPropsList != null && bean.propList.regularPropsList.size() > 0) {
                addPropIcon(bean, bean.propList.regularPropsList, selectedList, false);
                if (regularPropsBuilder.length() > 1) {
                    mRegularProps = regularPropsBuilder.toString().substring(1);
                }
            }

            //可选道具
            if (Integer.parseInt(bean.chooseTimes) > 0) {
                if (bean.propList.customizedPropsList != null && bean.propList.customizedPropsList.size() > 0) {
                    mCustomizedPropsNum = bean.propList.customizedPropsList.size();
                    // A fresh dialog instance replaces the previous one on each rebuild, and the
                    // slot taps use whichever is current.
                    mMallChoosePropDialog = DialogUtil2.getInstance().showChoosePropDialog(activity, bean.propList.customizedPropsList, Integer.parseInt(bean.chooseTimes));
                    addPropIcon(bean, bean.propList.customizedPropsList, selectedList, true);
                    if (customizedPropsBuilder.length() > 1) {
                        mCustomizedProps = customizedPropsBuilder.toString().substring(1);
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric chooseTimes also lands here, leaving the row partly built.
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * 添加道具Icon
     *
     * @param bean        bean
     * @param options     赠送道具||可选道具
     * @param SelectedArr 已选
     * @param isOption    是否可选
     */
    private void addPropIcon(StageBean bean, List<StageBean.FixedBean> options, List<StageBean.FixedBean> selectedProps, boolean isOption) {
        // Each pass inflates one slot. Fixed props are always added, while selectable slots are
        // limited by chooseTimes until the dialog is confirmed.
        for (int i = 0; i < options.size(); i++) {
            try {
                StageBean.FixedBean prop = options.get(i);
                View mallPropItem = View.inflate(AppContextHolder.getContext(), R.layout.x7_mall_custom_gift_prop_item_layout, null);
                ImageView propIconIv = mallPropItem.findViewById(R.id.x7_mall_custom_gift_prop_item_add_iv);
                ImageView propBorderIv = mallPropItem.findViewById(R.id.x7_mall_custom_gift_prop_bg_iv);
                ImageView propIconBorderIv = mallPropItem.findViewById(R.id.x7_mall_custom_gift_prop_icon_border_iv);
                TextView propNumberTv = mallPropItem.findViewById(R.id.x7_mall_custom_gift_prop_number_tv);
                ImageView propExplainIv = mallPropItem.findViewById(R.id.x7_mall_custom_gift_prop_item_explain_iv);
                ImageView propChangeIv = mallPropItem.findViewById(R.id.x7_mall_custom_gift_prop_item_change_iv);
                TextView propDescribeTv = mallPropItem.findViewById(R.id.x7_mall_custom_gift_prop_item_describe_tv);
                RelativeLayout plusRl = mallPropItem.findViewById(R.id.x7_mall_custom_gift_item_add_rl);

                //判断用户是否已经选择过道具了
                if (selectedProps != null && isOption && selectedProps.size() == Integer.parseInt(bean.chooseTimes) && i < selectedProps.size()) {
                    StageBean.FixedBean selectedProp = selectedProps.get(i);
                    boolean hasSelected = StringUtils.isNotEmpty(selectedProp.propIcon, selectedProp.propName);
                    if (hasSelected && selectedProp.stageId.equals(prop.stageId)) {
                        prop = selectedProp;
                        prop.checked = true;
                        for (StageBean.FixedBean stagePropBean : options) {
                            if (stagePropBean.stagePropId.equals(selectedProp.stagePropId)) {
                                stagePropBean.checked = true;
                            }
                        }
                    }
                }

                //处理可选道具是否已选择过
                boolean isNotOptionOrSelected = !isOption || prop.checked;

                // Icon, borders and name appear only for fixed props or checked options that have
                // both an icon and a name.
                if (isNotOptionOrSelected && StringUtils.isNotEmpty(prop.propIcon, prop.propName)) {
                    GlideImageLoader.loadUrl(activity, prop.propIcon, propIconIv);
                    propIconBorderIv.setVisibility(View.VISIBLE);
                    propBorderIv.setVisibility(View.VISIBLE);
                    propDescribeTv.setText(prop.propName);
                    propDescribeTv.setVisibility(StringUtils.isNotEmpty(prop.propName) ? VISIBLE : GONE);

                    if (StringUtils.isNotEmpty(prop.propNum)) {
                        propNumberTv.setText(prop.propNum);
                        // A count of exactly "1" is hidden; any other non-empty count is shown.
                        propNumberTv.setVisibility("1".equals(prop.propNum) ? GONE : VISIBLE);
                    }
                    boolean isChangePropIconVisibility = "2".equals(bean.buttonInfo.mainState) || "1".equals(bean.buttonInfo.mainState);
                    // The change marker appears only on checked options while the stage is still
                    // in state "1" or "2".
                    propChangeIv.setVisibility(isOption && prop.checked && isChangePropIconVisibility ? VISIBLE : GONE);
                    if (isOption) {
                        // Appending "|" before the check makes ids match whole: in "|11|12|", id
                        // 12 is found as "|12|" but id 1 is not, so 1 is appended.
                        if (!(customizedPropsBuilder + "|").contains("|" + prop.stagePropId + "|")) {
                            customizedPropsBuilder.append("|").append(prop.stagePropId);
                        }
                    } else if (!(regularPropsBuilder + "|").contains("|" + prop.stagePropId + "|")) {
                        regularPropsBuilder.append("|").append(prop.stagePropId);
                    }

                } else if (isOption) {
                    propIconIv.setImageResource(R.drawable.x7_mall_custom_gift_add_bg);
                    propIconBorderIv.setVisibility(GONE);
                    propBorderIv.setVisibility(GONE);
                }

                int buyTimes = Integer.parseInt(bean.chooseTimes);

                if (isOption) {
                    // Before confirmation only the first chooseTimes option slots are built; e.g.
                    // with chooseTimes 2 the loop stops at i 2, and because this comes before
                    // addView, that slot is dropped too.
                    if (i + 1 > buyTimes && !hasCheckedProp) break;
                    // Tapping any option slot opens the choose dialog over the whole options list.
                    mallPropItem.setOnClickListener(view -> showMallChoosePropDialog(bean, options, buyTimes));
                }

                int propSize = bean.propList.regularPropsList == null ? 0 : bean.propList.regularPropsList.size();
                // Marks the last fixed prop with the plus sign when options exist; e.g. three
                // fixed props put it on index 2. hasPlusIcon keeps it to one per rebuild, and with
                // no fixed props propSize - 1 is -1, so no slot gets it.
                if (propSize - 1 == i && buyTimes > 0 && !hasPlusIcon) {
                    plusRl.setVisibility(VISIBLE);
                    hasPlusIcon = true;
                }

                // The explanation icon appears only for prop type "2" on shown props; tapping it
                // opens the one-button detail dialog.
                propExplainIv.setVisibility("2".equals(prop.propType) && isNotOptionOrSelected ? VISIBLE : GONE);
                // This final copy is needed for the lambda because prop can be
                // reassigned above.
                final StageBean.FixedBean curPropBean = prop;
                propExplainIv.setOnClickListener(view -> DialogUtil2.getInstance().showMallOneButtonDialog(activity, curPropBean.propIcon, curPropBean.propName, curPropBean.propDesc));

                //选择过可选道具后，未填内容的可选道具不再添加
                boolean hasInflat = !isOption || !hasCheckedProp || StringUtils.isNotEmpty(propDescribeTv.getText().toString());

                // Before confirmation, empty option slots are still added as placeholders.
                if (hasInflat) {
                    mPropRootLl.addView(mallPropItem);
                }


            } catch (Exception e) {
                LogUtils.error(LogUtils.getStackTrace(e));
                e.printStackTrace();
                // A failure on one slot stops the loop, so later props of this list are not shown.
                break;
            }
        }
    }

    /**
     * 展示道具选择弹窗
     *
     * @param propsList  赠送的Prop
     * @param chooseSize 选择的总数目
     */
    private void showMallChoosePropDialog(StageBean stageBean, List<StageBean.FixedBean> propsList, int chooseSize) {
        // States "3" and "4" ignore slot taps; a receive timeout sets "3" as well.
        if ("4".equals(mMainState) || "3".equals(mMainState)) {
            return;
        }
        // The isShowing check keeps repeated taps from opening the dialog again while it is
        // visible.
        if (mMallChoosePropDialog != null && !mMallChoosePropDialog.isShowing()) {
            mMallChoosePropDialog.setChoosePropData(propsList, chooseSize);
            mMallChoosePropDialog.show();
            mMallChoosePropDialog.setChooseTicketTypeListener(() -> {
                //设置完成了所有道具了
                customizedPropsBuilder.delete(0, customizedPropsBuilder.length());
                hasCheckedProp = true;
                setPropIcon(stageBean);
            });
        }
    }

    /**
     * 请求服务端领取
     */
    private void performReceive() {
        try {
            // Without a stage id, which setData stores, there is nothing to request.
            if (StringUtils.isEmpty(mStageId)) return;
            if (mallReceivePropsManager == null) {
                mallReceivePropsManager = new MallPropsStatusTracker();
            }
            mallReceivePropsManager.requestAndTrack(activity, mActivityId, "3", mStageId, mallId, mallEntryRequestBean, new MallPropsStatusObserver() {
                @Override
                public void statusOutTime() {
                    // Setting state "3" makes later button taps show the sending toast and blocks
                    // the choose dialog, while the button is restyled like the inactive states.
                    mMainState = "3";
                    mGetButtonTv.setText(AppUtils2.getContext().getResources().getString(R.string.x7_sending_fund_gift));
                    mGetButtonTv.setBackgroundResource(R.drawable.x7_mall_custom_gift_had_btn_bg);
                    mGetButtonTv.setTextColor(AppUtils2.getResources().getColor(R.color.x7_black_644f31));
                }

                @Override
                public void statusSuccess() {
                    // Success changes no view here; only the listener is told.
                    if (mGetCustomGiftSuccessListener != null) {
                        mGetCustomGiftSuccessListener.onGetCustomGiftSuccessListener();
                    }
                }

                @Override
                public void statusFail() {

                }
            });
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * 处理监听事件
     *
     * @param view view
     */
    public void onClick(View view) {
        try {
            // Nothing happens before setData has stored a state.
            if (StringUtils.isEmpty(mMainState)) return;
            // States not listed here, such as "5", do nothing on tap.
            switch (mMainState) {
                case "1"://待支付
                    // When the stage offers selectable props but none were collected, payment is
                    // blocked with a toast.
                    if (StringUtils.isEmpty(mCustomizedProps) && mCustomizedPropsNum > 0){
                        ToastUtils.show(AppUtils2.getString(R.string.x7_mall_custom_gift_choose_count_zero));
                        return;
                    }

                    // Ids go out as "|"-joined strings; mRegularProps can still be null when the
                    // stage has no fixed props.
                    MallPayHelper.startPay(mallEntryRequestBean, mActivityId, mallId, mStageId, mRegularProps, mCustomizedProps);
                    break;

                case "2"://待领取
                    //领取
                    performReceive();
                    break;

                case "3": // 待赠送
                    ToastUtils.show(AppUtils2.getString(R.string.x7_mall_custom_gift_sending));
                    break;

                case "4": // 待算账
                    ToastUtils.show(AppUtils2.getString(R.string.x7_tip_received));
                    break;
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    public void setCustomGiftItemBean(StageBean bean, String mallId) {
        // setData must run first, because setPropIcon's slot taps check the mMainState it stores.
        setData(bean, mallId);
        setPropIcon(bean);
    }

    /**
     * Passed unchanged to startPay and requestAndTrack, so it must be set before a tap for those
     * calls to receive it.
     */
    public void setMallEntryRequestBean(MallEntryRequestBean mallEntryRequestBean) {
        this.mallEntryRequestBean = mallEntryRequestBean;
    }

    public void setGetCustomGiftListener(GetCustomGiftSuccessListener getCustomGiftSuccessListener) {
        mGetCustomGiftSuccessListener = getCustomGiftSuccessListener;
    }

    /**
     * Lets callers share one tracker; without it, performReceive creates its own on first use.
     */
    public void setMallReceivePropsManager(MallPropsStatusTracker mallReceivePropsManager) {
        this.mallReceivePropsManager = mallReceivePropsManager;
    }

    public interface GetCustomGiftSuccessListener {
        /**
         * 领取首充礼包成功的监听器
         */
        void onGetCustomGiftSuccessListener();
    }
}
