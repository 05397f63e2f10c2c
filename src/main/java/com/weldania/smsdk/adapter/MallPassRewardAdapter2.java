/*
 * Renders one row per pass stage: a chapter label, a claim button and two horizontal prop strips,
 * normal and supreme, each backed by its own MallPassDealAdapter. Binding runs updateButton first,
 * which turns the stage's buttonInfo codes into a click state for the row in receiveStates. The
 * two prop strips then read that state, so the order of steps inside onBindViewHolder matters. A
 * tap looks the state up and either shows a toast or calls receiveGift on the GiftCodeClient with
 * claim type "1", "2" or "3", and the callbacks write the new state back and repaint the button.
 * setItems and updateStages swap the list and clear every stored state.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.GiftCodeCallback;
import com.weldania.smsdk.GiftCodeClient;
import com.weldania.smsdk.MallPageListener;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通行证阶段奖励列表Adapter
 */

public class MallPassRewardAdapter2 extends RecyclerView.Adapter<MallPassRewardAdapter2.PassRewardViewHolder> {


    /**
     * Stage rows. The list may be null, which getItemCount reports as zero rows and
     * onBindViewHolder skips. It is held by reference, not copied.
     */
    private List<StageBean> stages = new ArrayList<>();
    /**
     * Click state per row, keyed by the row position as a string. updateButton, clicks and the
     * receive callbacks write it; clicks and both prop lists read it.
     */
    private Map<String, String> receiveStates = new HashMap<>();
    private Activity activity;
    /**
     * May be null, in which case notifyPageShown does nothing.
     */
    private MallPageListener pageListener;

    /**
     * Sends claim requests. When it is null, taps on claimable rows send nothing and the stored
     * state stays as it was.
     */
    private GiftCodeClient receiveCallback;


    /**
     * Click states stored in receiveStates. Besides these six, the literal strings "sending",
     * "sendingForNormal" and "sendingForSupreme" are also stored and handled.
     */
    public static final String STATE_NOT_RECEIVE = "not_receive"; // 不可领取
    public static final String STATE_CAN_RECEIVE_ONLY_NORMAL = "can_receive_only_normal"; // 仅可领取普通奖励
    public static final String STATE_CAN_RECEIVE_WITH_SUPREME = "can_receive_with_supreme"; // 可同时领取普通和至尊奖励
    public static final String STATE_CAN_RECEIVE_ONLY_SUPREME = "can_receive_only_supreme"; // 仅可领取至尊奖励
    public static final String STATE_CONTINUE_RECEIVE = "continue_receive"; // 继续领取
    public static final String STATE_RECEIVED = "received"; // 已领取



    /**
     * Keeps the given list itself. Later list changes should go through setItems or updateStages
     * so that receiveStates is cleared with them.
     */
    public MallPassRewardAdapter2(List<StageBean> stages, Activity activity, MallPageListener pageListener, GiftCodeClient receiveCallback) {
        this.stages = stages;
        this.activity = activity;
        this.pageListener = pageListener;
        this.receiveCallback = receiveCallback;
    }

    @Override
    public PassRewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_pass_reward, parent, false);
        return new PassRewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PassRewardViewHolder holder, final int position) {
        // Any exception while binding is logged, and the row is left partly bound instead of
        // failing the whole list.
        try {
            // Guards against a null list, a position past its end or a null entry. Such a row
            // keeps whatever the recycled holder showed before.
            if (stages == null) {
                return;
            }
            if (stages.size() <= position) {
                return;
            }
            if (stages.get(position) == null) {
                return;
            }
            final StageBean stageBean;
            stageBean = stages.get(position);

            // The steps below must run in this order: updateButton writes this row's entry in
            // receiveStates, and the two prop setups read it to choose their flags.
            applyFont(holder);
            holder.chapterTv.setText(stageBean.requireValue);

            //领取按钮状态
            updateButton(holder, stageBean.buttonInfo, position, stageBean);


            // 普通战具列表
            setupRegularProps(holder, stageBean, position);

            // 至尊战具列表
            setupCustomizedProps(holder, stageBean, position);

            // 点击领取按钮
            holder.receiveTv.setOnClickListener((v) -> handleReceiveClick(position, holder, stageBean));

            // Fires the page listener once for every bound row, not once for the list.
            notifyPageShown();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }
    }

    /** Shows these stages in place of the present ones. */
    public void setItems(List<StageBean> stages) {
        this.stages = stages;
        // States are keyed by position, so they are dropped with the old list. Otherwise a new
        // stage at the same index would inherit them.
        receiveStates.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stages == null ? 0 : stages.size();
    }

    /**
     * Holds the four views of item_mall_pass_reward. The two RecyclerViews get a fresh layout
     * manager and adapter on every bind.
     */
    static class PassRewardViewHolder extends RecyclerView.ViewHolder {
        TextView chapterTv;
        TextView receiveTv;
        RecyclerView normalRc, supremeRc;

        public PassRewardViewHolder(View itemView) {
            super(itemView);
            chapterTv = itemView.findViewById(R.id.item_mall_pass_chapter_tv);
            receiveTv = itemView.findViewById(R.id.item_mall_pass_receive_tv);
            normalRc = itemView.findViewById(R.id.item_mall_pass_normal_warMakes_rc);
            supremeRc = itemView.findViewById(R.id.item_mall_pass_supreme_warMakes_rc);
        }
    }

    /**
     * 应用字体
     *
     */
    private void applyFont(PassRewardViewHolder holder) {
        // Builds the Typeface from the asset file on each bind and applies it only to the chapter
        // label.
        Typeface typeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF");
        holder.chapterTv.setTypeface(typeface);
    }

    /**
     * 更新按钮状态
     *
     */

    private void updateButton(PassRewardViewHolder holder, StageBean.ButtonInfoBean buttonInfo, int position, StageBean stageBean) {
        // 空值判断
        if (buttonInfo == null) {
            // With no buttonInfo, the button keeps the holder's earlier look and this row's stored
            // state is not refreshed. A tap then acts on whatever was stored before, or does
            // nothing if nothing was stored.
            return;
        }

        //已记录领取状态
        if (ArrayUtils.isNotEmpty(receiveStates.get(String.valueOf(position)))) {
            //可继续领取
            if (STATE_CONTINUE_RECEIVE.equals(receiveStates.get(String.valueOf(position)))) {
                // A state stored earlier for this position wins over buttonInfo. A rebind after a
                // claim therefore keeps the local result until updateStages or setItems clears the map.
                holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_continue_receive));
                holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                return;
            }
            //已领取态
            else if (STATE_RECEIVED.equals(receiveStates.get(String.valueOf(position)))) {
                // Same rule as the continue state: a local STATE_RECEIVED written by
                // requestReceive survives rebinds.
                holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                return;
            } else if ("sending".equals(receiveStates.get(String.valueOf(position)))) {
                // Only the plain "sending" value, set on click or by onTimeout, is kept here. "sendingForNormal"
                // and "sendingForSupreme" fall through and are worked out again from buttonInfo.
                holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                holder.receiveTv.setTextColor(AppContextHolder.getResources().getColor(R.color.x7_black_644f31));
                return;
            }

        }

        //普通战具状态（比至尊状态优先级高）
        if(stageBean.propList!=null&&stageBean.propList.regularPropsList!=null&&stageBean.propList.regularPropsList.size()>0&&!ArrayUtils.isEmpty(buttonInfo.regularPropsState)){

            //可领取
            if("2".equals(buttonInfo.regularPropsState)){
                // Regular code "2" means claimable. The stored state chooses the claim type a tap
                // will send. Customized also "2" gives STATE_CAN_RECEIVE_WITH_SUPREME (type "3");
                // any other customized code gives STATE_CAN_RECEIVE_ONLY_NORMAL (type "1"). For
                // example, regular "2" with customized "4" stores the normal-only state.
                holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
                holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_white));
                holder.receiveTv.setBackgroundResource(R.drawable.receive_port);
                //判断是否可以同时领取至尊奖励
                receiveStates.put(String.valueOf(position), "2".equals( buttonInfo.customizedPropsState) ? STATE_CAN_RECEIVE_WITH_SUPREME : STATE_CAN_RECEIVE_ONLY_NORMAL);

            }
            //已领取
            else if("4".equals(buttonInfo.regularPropsState)){
                // Regular code "4": the button and state follow the customized code alone. This is
                // the same path taken when the stage has no regular props.
                updateCustomizedButton(buttonInfo, position, holder);
            }
            //发放中
            else if("3".equals(buttonInfo.regularPropsState)){
                // Regular code "3". Customized "2", "3" or "4" stores "sendingForNormal"; anything
                // else stores "sendingForSupreme", which makes setupCustomizedProps pass true for
                // both flags. Neither value survives a rebind, because updateButton only keeps a
                // plain "sending".
                holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                holder.receiveTv.setTextColor(AppContextHolder.getResources().getColor(R.color.x7_black_644f31));
                //判断至尊奖励可否同时领取
                boolean canContainedSupreme="2".equals(buttonInfo.customizedPropsState)
                        ||"4".equals(buttonInfo.customizedPropsState)
                        ||"3".equals(buttonInfo.customizedPropsState);
                receiveStates.put(String.valueOf(position),canContainedSupreme? "sendingForNormal":"sendingForSupreme");
            }
            //不可领取
            else
            {
                // Any other regular code, including unknown ones, stores STATE_NOT_RECEIVE.
                // setupRegularProps then passes its first flag as true, and a tap answers with the
                // conditions-not-met toast.
                holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
                holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                receiveStates.put(String.valueOf(position), STATE_NOT_RECEIVE);
            }
        }
        //不包含普通战具 仅有至尊战具
        else
        {
            // Reached when propList, its regular list or regularPropsState is null or empty. The
            // customized code alone then decides.
            updateCustomizedButton(buttonInfo, position, holder);
        }
    }

    /**
     * Sets the button and state from customizedPropsState alone: "2" is claimable with type "2",
     * "4" is received, "3" is sending, "1" is continue, and anything else is not claimable.
     * Callers have already checked buttonInfo for null.
     */
    private void updateCustomizedButton(StageBean.ButtonInfoBean buttonInfo, int position, PassRewardViewHolder holder) {
        // 至尊战具可领取
        if ("2".equals(buttonInfo.customizedPropsState)) {
            holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_white));
            holder.receiveTv.setBackgroundResource(R.drawable.receive_port);
            receiveStates.put(String.valueOf(position),STATE_CAN_RECEIVE_ONLY_SUPREME);
        }
        else if("4".equals(buttonInfo.customizedPropsState)){
            holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
            holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.receiveTv.setBackgroundResource(R.drawable.received_port);
            receiveStates.put(String.valueOf(position),STATE_RECEIVED);
        }
        else if("3".equals(buttonInfo.customizedPropsState)){
            holder.receiveTv.setBackgroundResource(R.drawable.received_port);
            holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
            holder.receiveTv.setTextColor(AppContextHolder.getResources().getColor(R.color.x7_black_644f31));
            // Stored as "sendingForNormal", so setupCustomizedProps passes false for both supreme
            // flags, unlike with "sendingForSupreme".
            receiveStates.put(String.valueOf(position),"sendingForNormal");
        }
        else if("1".equals(buttonInfo.customizedPropsState)){
            // The continue state's click shows the buy tip and never calls receiveGift.
            holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_continue_receive));
            holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.receiveTv.setBackgroundResource(R.drawable.received_port);
            receiveStates.put(String.valueOf(position), STATE_CONTINUE_RECEIVE);
        }
        // 不可领取
        else {
            // Also covers a null or unknown customized code.
            holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.receiveTv.setBackgroundResource(R.drawable.received_port);
            receiveStates.put(String.valueOf(position), STATE_NOT_RECEIVE);
        }
    }

    /**
     * 处理领取点击事件
     *
     */
    private void handleReceiveClick(int position, PassRewardViewHolder holder, StageBean stageBean) {
        try {
            // Reads the state at tap time, not at bind time, so a claim result that arrived after
            // binding is honoured.
            String clickState = receiveStates.get(String.valueOf(position));
            // 空值判断
            if (ArrayUtils.isEmpty(clickState)) {
                // With no stored state, for example when buttonInfo was null at bind, the tap does
                // nothing.
                return;
            }

            // 根据状态处理不同的点击逻辑
            switch (clickState) {
                case STATE_CAN_RECEIVE_ONLY_NORMAL:
                    // 仅领取普通奖励
                    if (receiveCallback != null) {
                        // Type "1" claims normal rewards only. On success the row moves to
                        // continue-receive. onFail restores the earlier state, so the button can be
                        // pressed again.
                        final String previousState = receiveStates.put(String.valueOf(position), "sending");
                        // Storing "sending" before the request means a second tap while it is
                        // pending lands in the sending case and only shows a hint, so one request
                        // per row is in flight. The button's look does not change until a callback
                        // runs.
                        receiveCallback.receiveGift("1", stageBean.stageId, new GiftCodeCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_receive_normal_reward));
                                // 更新按钮状态为继续领取
                                if (holder.getAdapterPosition() == position) {
                                    // Repainted only if this holder still shows the same position.
                                    // A recycled holder is left alone and picks up the state on
                                    // its next bind.
                                    holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_continue_receive));
                                    holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                                    holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                                }
                                // 更新状态为继续领取态
                                receiveStates.put(String.valueOf(position), STATE_CONTINUE_RECEIVE);
                            }

                            @Override
                            public void onFail() {
                                // The "sending" check stops onFail from overwriting a newer state.
                                // For example, after updateStages clears the map the get returns
                                // null, so nothing is restored.
                                if ("sending".equals(receiveStates.get(String.valueOf(position)))) {
                                    receiveStates.put(String.valueOf(position), previousState);
                                }
                            }

                            @Override
                            public void onTimeout() {
                                if (holder.getAdapterPosition() == position) {
                                    holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                                    holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                                    holder.receiveTv.setTextColor(AppContextHolder.getResources().getColor(R.color.x7_black_644f31));
                                }
                                // After a timeout the row stays in "sending" until updateStages or
                                // setItems clears the map, because updateButton keeps a stored
                                // "sending" over buttonInfo. Until then, taps only show the hint.
                                receiveStates.put(String.valueOf(position), "sending");
                            }
                        });
                    }
                    break;
                case STATE_CAN_RECEIVE_WITH_SUPREME:
                    // 可同时领取普通和至尊奖励
                    requestReceive("3", stageBean, holder, position);
                    break;
                case STATE_CAN_RECEIVE_ONLY_SUPREME:
                    // 仅领取至尊奖励
                    requestReceive("2", stageBean, holder, position);
                    break;
                case STATE_CONTINUE_RECEIVE:
                    // 继续领取
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_buy_war_makes_tip));
                    break;
                case STATE_RECEIVED:
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_received_reward_tip));
                    break;
                case STATE_NOT_RECEIVE:
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_no_meet_receive_conditions));
                    break;
                // All three sending states, including the two that updateButton does not keep,
                // answer a tap with the same hint and send nothing.
                case "sending":
                case "sendingForNormal":
                case "sendingForSupreme":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_mall_props_receive_hint));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }
    }




    /**
     * 普通战具列表设置
     * @param holder
     * @param stageBean
     */
    private void setupRegularProps(PassRewardViewHolder holder, StageBean stageBean, int currentPos) {

        // Rebuilds the normal strip on every bind. Two or more props set the width to 52dp. A
        // single prop sets 40dp if its propType is "2", else 38dp. For example, one prop of type
        // "2" gives dpToPx(40).
        try {
            // 创建布局管理器
            LinearLayoutManager normalLayoutManager = new LinearLayoutManager(AppContextHolder.getContext());
            normalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.normalRc.setLayoutManager(normalLayoutManager);
            // The new empty adapter is attached before any check. A recycled holder whose stage
            // has no regular props therefore shows an empty strip instead of the last row's items.
            List normalList = new ArrayList<>();
            normalList.clear();
            MallPassDealAdapter normalAdapter = new MallPassDealAdapter(normalList, activity);
            holder.normalRc.setAdapter(normalAdapter);
            // 检查道具列表是否为空
            if (stageBean.propList == null) {
                return;
            }
            // 检查普通道具列表是否为空
            if (stageBean.propList.regularPropsList == null) {
                return;
            }
            // 检查普通道具列表是否有数据
            if (stageBean.propList.regularPropsList.size() <= 0) {
                return;
            }
            //仅有一件道具且为点券
            boolean isSingleMaxSize=stageBean.propList.regularPropsList.size() == 1&& (stageBean.propList.regularPropsList.get(0)!=null&&"2".equals(stageBean.propList.regularPropsList.get(0).propType));

            // 更新数据
            normalList.addAll(stageBean.propList.regularPropsList);
            //多于1件道具时使用最大宽度，否则按单件道具设置宽度
            setRecyclerWidth(normalList.size() > 1, holder.normalRc, AppContextHolder.dpToPx(isSingleMaxSize? 40:38), AppContextHolder.dpToPx(52));
            // The first flag is true only when this row's state is STATE_NOT_RECEIVE. The second
            // flag is always false for the normal strip.
            normalAdapter.updateItems(normalList,
                    STATE_NOT_RECEIVE.equals(receiveStates.get(String.valueOf(currentPos))),
                    false);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }

    }

    /**
     * 设置至尊数据
     * @param holder
     * @param stageBean
     */
    private void setupCustomizedProps(PassRewardViewHolder holder,StageBean stageBean, int currentPos) {
        // Same rebuild as the normal strip, with the width set by prop count. One prop gives 38dp,
        // or 40dp if the first propType is "2". Two props give 80dp, or 82dp with that first prop.
        // Three or more give 94dp. Example: with three props the width is first set to 80dp, then
        // setRecyclerWidth picks the 94dp maximum.
        try{
            //实际数据同普通战具列表
            LinearLayoutManager supremeLayoutManager = new LinearLayoutManager(AppContextHolder.getContext());
            supremeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.supremeRc.setLayoutManager(supremeLayoutManager);
            List supremeList = new ArrayList<>();
            supremeList.clear();
            MallPassDealAdapter supremeAdapter = new MallPassDealAdapter(supremeList, activity);
            holder.supremeRc.setAdapter(supremeAdapter);

            // 检查道具列表是否为空
            if (stageBean.propList == null) {
                return;
            }
            // 检查至尊道具列表是否为空
            if (stageBean.propList.customizedPropsList == null) {
                return;
            }
            // 检查至尊道具列表是否有数据
            if (stageBean.propList.customizedPropsList.size() <= 0) {
                return;
            }
            // 更新数据
            supremeList.addAll(stageBean.propList.customizedPropsList);


            //首件道具是否为点券
            boolean isSingleMaxSize=(stageBean.propList.customizedPropsList.get(0)!=null&&"2".equals(stageBean.propList.customizedPropsList.get(0).propType));

            // 至尊战具多于2件道具时使用最大宽度，否则按道具件数设置宽度
            int width=AppContextHolder.dpToPx((stageBean.propList.customizedPropsList.size()==1&&isSingleMaxSize)?40:38);
            if (supremeList.size() > 1) {
                width=AppContextHolder.dpToPx((stageBean.propList.customizedPropsList.size()==2&&isSingleMaxSize)? 82:80);
            }
            setRecyclerWidth(supremeList.size() > 2, holder.supremeRc,  width, AppContextHolder.dpToPx(94));
            // Both flags use the same test. They are true when the state is STATE_NOT_RECEIVE,
            // STATE_CAN_RECEIVE_ONLY_NORMAL, STATE_CONTINUE_RECEIVE or "sendingForSupreme". With
            // no stored state, both are false.
            supremeAdapter.updateItems(supremeList,
                    STATE_NOT_RECEIVE.equals(receiveStates.get(String.valueOf(currentPos)))||STATE_CAN_RECEIVE_ONLY_NORMAL.equals(receiveStates.get(String.valueOf(currentPos)))||STATE_CONTINUE_RECEIVE.equals(receiveStates.get(String.valueOf(currentPos)))||"sendingForSupreme".equals(receiveStates.get(String.valueOf(currentPos))),
                    STATE_NOT_RECEIVE.equals(receiveStates.get(String.valueOf(currentPos)))||STATE_CAN_RECEIVE_ONLY_NORMAL.equals(receiveStates.get(String.valueOf(currentPos)))||STATE_CONTINUE_RECEIVE.equals(receiveStates.get(String.valueOf(currentPos)))||"sendingForSupreme".equals(receiveStates.get(String.valueOf(currentPos))));

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }
    }
    /**
     * 设置RecyclerView宽度
     */
    private void setRecyclerWidth(boolean condition, RecyclerView recyclerView, int minWidth, int maxWidth) {
        // The cast requires the RecyclerView's parent in item_mall_pass_reward to be a
        // LinearLayout. Any other parent type throws ClassCastException, which the calling setup
        // method catches and logs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // condition picks maxWidth, otherwise minWidth. Both values are already in pixels.
        params.width = condition ? maxWidth : minWidth;
        recyclerView.setLayoutParams(params);
    }

    /**
     * 通知父容器页面就绪
     */
    private void notifyPageShown() {
        try {
            if (pageListener == null) {
                return;
            }
            // Always reports page 0, and does so on every row bind.
            pageListener.onPageSelected(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }
    }



    /**
     * 请求领取奖励
     *
     */
    private void requestReceive(String receiveType, StageBean stageBean, PassRewardViewHolder holder, int position) {
        // Shared claim path for types "2" and "3". It uses the same "sending" guard and callbacks
        // as the normal-only claim, except that success stores STATE_RECEIVED and shows the
        // received text.
        if (receiveCallback != null) {
            final String previousState = receiveStates.put(String.valueOf(position), "sending");
            receiveCallback.receiveGift(receiveType, stageBean.stageId, new GiftCodeCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_receive_normal_and_supreme_reward));
                    if (holder.getAdapterPosition() == position) {
                        holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                        holder.receiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                        holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                    }
                    // 更新状态为已领取态
                    receiveStates.put(String.valueOf(position), STATE_RECEIVED);
                }

                @Override
                public void onFail() {
                    if ("sending".equals(receiveStates.get(String.valueOf(position)))) {
                        receiveStates.put(String.valueOf(position), previousState);
                    }
                }

                @Override
                public void onTimeout() {
                    if (holder.getAdapterPosition() == position) {
                        holder.receiveTv.setBackgroundResource(R.drawable.received_port);
                        holder.receiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                        holder.receiveTv.setTextColor(AppContextHolder.getResources().getColor(R.color.x7_black_644f31));
                    }
                    receiveStates.put(String.valueOf(position), "sending");
                }
            });
        }
    }

    /**
     * 更新数据
     *
     */
    public void updateStages(List<StageBean> stages) {
        // Same effect as setItems: positions are re-keyed, so every stored state is dropped before
        // the redraw.
        this.stages = stages;
        if (receiveStates != null) {
            receiveStates.clear();
        }
        notifyDataSetChanged();
    }
}
