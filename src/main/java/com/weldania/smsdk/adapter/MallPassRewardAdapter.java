/*
 * Shows one row per pass stage, each with a chapter label, a normal and a supreme reward strip,
 * and a claim button for each strip. onBindViewHolder sizes the row, sets each button's look and
 * click action from the stage's state codes or from local per-row overrides, fills nested
 * MallPassDealAdapter strips, then pings the page listener. Clicking a claimable button goes
 * through handleButtonAction to GiftCodeClient.receiveGift. On success or timeout, "received" or
 * "sending" is written into normalStates or supremeStates so later rebinds keep the result until
 * the stage list is replaced. Errors in each step are logged and swallowed.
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

import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.MallPageListener;
import com.weldania.smsdk.GiftCodeCallback;
import com.weldania.smsdk.GiftCodeClient;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallPassRewardAdapter extends RecyclerView.Adapter<MallPassRewardAdapter.RewardViewHolder> {
    private List<StageBean> stages = new ArrayList<>();
    private Activity activity;
    private GiftCodeClient giftCodeClient;
    private MallPageListener stageListener;
    private UnlockCallback unlockCallback;
    /**
     * Local override of the normal button per row, keyed by String.valueOf(position), with the
     * value "received" or "sending". When present, it takes precedence over
     * buttonInfo.regularPropsState at bind time. It is keyed by position, not stageId, so it must
     * be cleared whenever the stage list changes.
     */
    private Map<String, String> normalStates = new HashMap<>();
    /**
     * Same as normalStates but for the supreme button, checked against customizedPropsState.
     */
    private Map<String, String> supremeStates = new HashMap<>();
    private List<StageBean.FixedBean> normalFixedBeans = new ArrayList<>();
    private List<StageBean.FixedBean> supremeFixedBeans = new ArrayList<>();

    /**
     * Invoked only from the supreme button when its state code is "1"; the adapter does nothing
     * else on that click.
     */
    public interface UnlockCallback {
        void onUnlock();
    }

    /**
     * The list reference is stored as passed; a null list is tolerated because getItemCount
     * returns 0 and binding returns early.
     */
    public MallPassRewardAdapter(List<StageBean> stages, Activity activity, MallPageListener stageListener, UnlockCallback unlockCallback, GiftCodeClient giftCodeClient) {
        this.stages = stages;
        this.activity = activity;
        this.stageListener = stageListener;
        this.unlockCallback = unlockCallback;
        this.giftCodeClient = giftCodeClient;
    }

    /**
     * A new Typeface is created from the asset on every bind. If the asset cannot be loaded, the
     * exception reaches onBindViewHolder's catch and the rest of that row stays unbound.
     */
    private void applyChapterFont(RewardViewHolder holder) {
        Typeface typeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF");
        holder.chapterText.setTypeface(typeface);
    }


    static class RewardViewHolder extends RecyclerView.ViewHolder {
        TextView chapterText;
        TextView normalReceiveButton;    //普通按钮
        TextView supremeReceiveButton;    //至尊按钮
        RecyclerView supremeRewardList; //至尊奖励
        RecyclerView normalRewardList;  //普通奖励
        LinearLayout rewardLayout;

        public RewardViewHolder(View itemView) {
            super(itemView);
            chapterText = itemView.findViewById(R.id.mall_pass_bottom_chapter_tv);

            normalReceiveButton = itemView.findViewById(R.id.mall_pass_normal_receive_tv);
            supremeReceiveButton = itemView.findViewById(R.id.mall_pass_supreme_receive_tv);
            normalRewardList = itemView.findViewById(R.id.mall_pass_bottom_normal_warMakes_rc);
            supremeRewardList = itemView.findViewById(R.id.mall_pass_bottom_supreme_warMakes_rc);
            rewardLayout = itemView.findViewById(R.id.mall_pass_bottom_reward_ll);
        }
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the item RecyclerView-compatible
        // layout params; setViewWidth and setListWidth rely on those params not being null.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_pass_reward, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        try {

            // These guards leave the holder showing whatever it showed for its previous position
            // if the list is null, too short or holds a null stage.
            if (stages == null) {
                return;
            }
            if (stages.size() <= position) {
                return;
            }
            if (stages.get(position) == null) {
                return;
            }
            StageBean stage = stages.get(position);
            // 设置章节标题和字体
            applyChapterFont(holder);
            holder.chapterText.setText(stage.requireValue);
            // 根据奖励数量调整宽度
            adjustItemWidth(stage, holder.rewardLayout);
            // Both buttons are made visible first because the bind helpers only ever set GONE.
            // Without this, a recycled holder hidden for an earlier stage would stay hidden.
            holder.normalReceiveButton.setVisibility(View.VISIBLE);
            holder.supremeReceiveButton.setVisibility(View.VISIBLE);
            // 设置按钮状态
            bindNormalButton(stage.buttonInfo, holder, position, stage.stageId);
            bindSupremeButton(stage.buttonInfo, holder, position, stage.stageId);
            // 设置奖励列表
            bindNormalRewards(stage, holder);
            bindSupremeRewards(stage, holder);
            // Runs on every row bind, so the listener receives onPageSelected(0) once per bound
            // row, not once per data change.
            notifyListener();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /** Shows these stages in place of the present ones. */
    public void setItems(List<StageBean> stages) {
        this.stages = stages;
        normalStates.clear();
        supremeStates.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stages == null ? 0 : stages.size();
    }

    /**
     * Has the same effect as setItems: it replaces the list and clears both position-keyed
     * override maps before the rows are rebound.
     */
    public void setStages(List<StageBean> stages) {
        this.stages = stages;
        notifyDataSetChanged();
        if (normalStates != null) {
            normalStates.clear();
        }
        if (supremeStates != null) {
            supremeStates.clear();
        }
    }

    /**
     * Row width is 117dp when either prop list has more than one entry, and 74dp otherwise. For
     * example, 1 regular and 3 customized gives a max of 3, so 117dp. Both lists null, both
     * holding at most one entry, or propList null all give 74dp.
     */
    private void adjustItemWidth(StageBean stage, View view) {
        try {
            if (stage.propList == null) {
                int width = (AppContextHolder.dpToPx(74));
                setViewWidth(view, width);
                return;
            }
            if (stage.propList.regularPropsList != null || stage.propList.customizedPropsList != null) {
                int normalCount = stage.propList.regularPropsList == null ? 0 : stage.propList.regularPropsList.size();
                int supremeCount = stage.propList.customizedPropsList == null ? 0 : stage.propList.customizedPropsList.size();
                int maxCount = Math.max(normalCount, supremeCount);
                int width = maxCount > 1 ? 117 : 74;
                width = (AppContextHolder.dpToPx(width));
                setViewWidth(view, width);
            } else {
                int width = (AppContextHolder.dpToPx(74));
                setViewWidth(view, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }


    /**
     * Mutates the view's existing params and sets them back so the width change triggers a new
     * layout.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * The position is stored as a tag first so gift callbacks can later check whether this button
     * still belongs to the same row after recycling.
     */
    private void bindNormalButton(StageBean.ButtonInfoBean buttonInfo, RewardViewHolder holder, int position, String stageId) {
        holder.normalReceiveButton.setTag(position);
        if (buttonInfo == null) {
            holder.normalReceiveButton.setVisibility(View.GONE);
            return;
        }
        // A non-empty override of "received" or "sending" short-circuits the server state. Any
        // other override value falls through to the state-code branches below.
        if (ArrayUtils.isNotEmpty(normalStates.get(String.valueOf(position)))) {
            if ("received".equals(normalStates.get(String.valueOf(position)))) {
                holder.normalReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                holder.normalReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                holder.normalReceiveButton.setBackgroundResource(R.drawable.received_port);
                holder.normalReceiveButton.setOnClickListener(v -> {
                    handleButtonAction("received", holder.normalReceiveButton, stageId, false, position);
                });
                return;
            }
            if ("sending".equals(normalStates.get(String.valueOf(position)))) {
                holder.normalReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                holder.normalReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                holder.normalReceiveButton.setBackgroundResource(R.drawable.received_port);
                holder.normalReceiveButton.setOnClickListener(v -> {
                    handleButtonAction("sending", holder.normalReceiveButton, stageId, false, position);
                });
                return;
            }
        }
        // State codes are handled as follows: empty hides the button; "2" is claimable (white
        // text, receive_port); "4" is received; "3" is sending; any other code shows the receive
        // text in the dim style, and its click only toasts that conditions are not met.
        if (ArrayUtils.isEmpty(buttonInfo.regularPropsState)) {
            holder.normalReceiveButton.setVisibility(View.GONE);
        } else if ("2".equals(buttonInfo.regularPropsState)) {
            holder.normalReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            holder.normalReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_white));
            holder.normalReceiveButton.setBackgroundResource(R.drawable.receive_port);
            holder.normalReceiveButton.setOnClickListener(v -> {
                handleButtonAction("can_receive_only_normal", holder.normalReceiveButton, stageId, false, position);
            });
        } else if ("4".equals(buttonInfo.regularPropsState)) {
            holder.normalReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_received));
            holder.normalReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.normalReceiveButton.setBackgroundResource(R.drawable.received_port);
            holder.normalReceiveButton.setOnClickListener(v -> {
                handleButtonAction("received", holder.normalReceiveButton, stageId, false, position);
            });
        } else if ("3".equals(buttonInfo.regularPropsState)) {
            holder.normalReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
            holder.normalReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.normalReceiveButton.setBackgroundResource(R.drawable.received_port);
            holder.normalReceiveButton.setOnClickListener(v -> {
                handleButtonAction("sending", holder.normalReceiveButton, stageId, false, position);
            });
        } else {
            holder.normalReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            holder.normalReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.normalReceiveButton.setBackgroundResource(R.drawable.received_port);
            holder.normalReceiveButton.setOnClickListener(v -> {
                handleButtonAction("not_receive", holder.normalReceiveButton, stageId, false, position);
            });
        }
    }

    /**
     * Mirrors bindNormalButton using customizedPropsState and supremeStates, with two differences.
     * Claimable "2" sends the can_receive_with_supreme action, and code "1" shows a quick-unlock
     * button wired to unlockCallback instead of a claim.
     */
    private void bindSupremeButton(StageBean.ButtonInfoBean buttonInfo, RewardViewHolder holder, int position, String stageId) {
        holder.supremeReceiveButton.setTag(position);
        if (buttonInfo == null) {
            holder.supremeReceiveButton.setVisibility(View.GONE);
            return;
        }
        // Same override precedence as the normal button: a stored "received" or "sending" wins
        // over the server code.
        if (ArrayUtils.isNotEmpty(supremeStates.get(String.valueOf(position)))) {
            if ("received".equals(supremeStates.get(String.valueOf(position)))) {
                holder.supremeReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                holder.supremeReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                holder.supremeReceiveButton.setBackgroundResource(R.drawable.received_port);
                holder.supremeReceiveButton.setOnClickListener(v -> {
                    handleButtonAction("received", holder.supremeReceiveButton, stageId, true, position);
                });
                return;
            }
            if ("sending".equals(supremeStates.get(String.valueOf(position)))) {
                holder.supremeReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                holder.supremeReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                holder.supremeReceiveButton.setBackgroundResource(R.drawable.received_port);
                holder.supremeReceiveButton.setOnClickListener(v -> {
                    handleButtonAction("sending", holder.supremeReceiveButton, stageId, true, position);
                });
                return;
            }
        }
        if (ArrayUtils.isEmpty(buttonInfo.customizedPropsState)) {
            holder.supremeReceiveButton.setVisibility(View.GONE);
        } else if ("2".equals(buttonInfo.customizedPropsState)) {
            holder.supremeReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            holder.supremeReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_white));
            holder.supremeReceiveButton.setBackgroundResource(R.drawable.receive_port);
            holder.supremeReceiveButton.setOnClickListener(v -> {
                handleButtonAction("can_receive_with_supreme", holder.supremeReceiveButton, stageId, true, position);
            });
        } else if ("4".equals(buttonInfo.customizedPropsState)) {
            holder.supremeReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_received));
            holder.supremeReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.supremeReceiveButton.setBackgroundResource(R.drawable.received_port);
            holder.supremeReceiveButton.setOnClickListener(v -> {
                handleButtonAction("received", holder.supremeReceiveButton, stageId, true, position);
            });
        } else if ("3".equals(buttonInfo.customizedPropsState)) {
            holder.supremeReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
            holder.supremeReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.supremeReceiveButton.setBackgroundResource(R.drawable.received_port);
            holder.supremeReceiveButton.setOnClickListener(v -> {
                handleButtonAction("sending", holder.supremeReceiveButton, stageId, true, position);
            });
        } else if ("1".equals(buttonInfo.customizedPropsState)) {
            holder.supremeReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_quick_unlock));
            holder.supremeReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.supremeReceiveButton.setBackgroundResource(R.drawable.received_port);
            holder.supremeReceiveButton.setOnClickListener(v -> {
                if (unlockCallback != null) {
                    unlockCallback.onUnlock();
                }
            });
        } else {
            holder.supremeReceiveButton.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            holder.supremeReceiveButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            holder.supremeReceiveButton.setBackgroundResource(R.drawable.received_port);
            holder.supremeReceiveButton.setOnClickListener(v -> {
                handleButtonAction("not_receive", holder.supremeReceiveButton, stageId, true, position);
            });
        }
    }

    /**
     * Dispatches on the action string set by the bind helpers. Only the two claimable actions
     * start a request; the other three just show a toast, and an unknown action does nothing.
     */
    private void handleButtonAction(String action, TextView button, String stageId, boolean isSupreme, int position) {
        try {
            switch (action) {
                case "can_receive_only_normal":
                case "can_receive_with_supreme":
                    // With no GiftCodeClient the claim click is silently ignored and the button
                    // keeps its claimable look.
                    if (giftCodeClient != null) {
                        // The first argument selects the kind of claim: "1" for the normal button
                        // and "2" for the supreme one.
                        giftCodeClient.receiveGift(action.equals("can_receive_only_normal") ? "1" : "2", stageId, new GiftCodeCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_get_gift_code_succeed));
                                // The holder may have been recycled to another row while the
                                // request was pending. The views are restyled only if the button's
                                // tag still equals the clicked position, so another stage's button
                                // is not overwritten.
                                if (Integer.valueOf(position).equals(button.getTag())) {
                                    button.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                                    button.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                                    button.setBackgroundResource(R.drawable.received_port);
                                    button.setOnClickListener(v -> {
                                        handleButtonAction("received", button, stageId, isSupreme, position);
                                    });
                                }
                                // The override map is updated even when the views were not
                                // touched, so the next bind of that position shows "received" from
                                // the map.
                                if (isSupreme) {
                                    supremeStates.put(String.valueOf(position), "received");
                                } else {
                                    normalStates.put(String.valueOf(position), "received");
                                }
                            }

                            @Override
                            public void onFail() {

                            }

                            // A timeout marks the claim as "sending", both on the button (if it
                            // still shows this row) and in the override map. A later tap then only
                            // shows the pending hint instead of claiming again.
                            @Override
                            public void onTimeout() {
                                if (Integer.valueOf(position).equals(button.getTag())) {
                                    button.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                                    button.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                                    button.setBackgroundResource(R.drawable.received_port);
                                    button.setOnClickListener(v -> {
                                        handleButtonAction("sending", button, stageId, isSupreme, position);
                                    });
                                }
                                if (isSupreme) {
                                    supremeStates.put(String.valueOf(position), "sending");
                                } else {
                                    normalStates.put(String.valueOf(position), "sending");
                                }
                            }
                        });
                    }
                    break;
                case "not_receive":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_no_meet_receive_conditions));
                    break;
                case "sending":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_mall_props_receive_hint));
                    break;
                case "received":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_received_reward_tip));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * A fresh layout manager and an empty adapter are attached before the checks, so a stage
     * without regular props clears any strip left in a recycled holder.
     */
    private void bindNormalRewards(StageBean stage, RewardViewHolder holder) {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(AppContextHolder.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.normalRewardList.setLayoutManager(layoutManager);
            List<StageBean.FixedBean> dataList = new ArrayList<>();
            dataList.clear();
            MallPassDealAdapter rewardAdapter = new MallPassDealAdapter(dataList, activity);
            holder.normalRewardList.setAdapter(rewardAdapter);

            // With no regular props, the normal button is hidden, overriding the visibility set in
            // onBindViewHolder.
            if (stage.propList == null || (stage.propList.regularPropsList == null || stage.propList.regularPropsList.size() <= 0)) {
                holder.normalReceiveButton.setVisibility(View.GONE);
                return;
            }
            dataList.addAll(stage.propList.regularPropsList);
            // Only the first prop decides the wider variant: when its propType is "2", the
            // one-item width grows from 36 to 40dp and the two-item width from 81 to 85dp.
            boolean isGif = stage.propList.regularPropsList.get(0) != null && "2".equals(stage.propList.regularPropsList.get(0).propType);
            int oneItemWidth = 36;
            if (stage.propList.regularPropsList.size() == 1 && isGif) {
                oneItemWidth = 40;
            }
            int twoItemWidth = 81;
            if (stage.propList.regularPropsList.size() == 2 && isGif) {
                twoItemWidth = 85;
            }
            // Worked widths: one prop of type "2" gives 40dp; two props of another type give 81dp;
            // three or more props give the 100dp maximum whatever the type.
            boolean isThreeOrMore = dataList.size() > 2;
            int itemWidth = dataList.size() > 1 ? twoItemWidth : oneItemWidth;
            setListWidth(isThreeOrMore, holder.normalRewardList, AppContextHolder.dpToPx(itemWidth), AppContextHolder.dpToPx(100));
            // The strip gets the normal button's hidden flag, while its third flag is always false
            // for the normal list.
            rewardAdapter.updateItems(dataList, isButtonHidden(stage.buttonInfo, false), false);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Same layout and width rules as bindNormalRewards, applied to customizedPropsList and the
     * supreme button.
     */
    private void bindSupremeRewards(StageBean stage, RewardViewHolder holder) {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(AppContextHolder.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.supremeRewardList.setLayoutManager(layoutManager);
            List<StageBean.FixedBean> dataList = new ArrayList<>();
            dataList.clear();
            MallPassDealAdapter rewardAdapter = new MallPassDealAdapter(dataList, activity);
            holder.supremeRewardList.setAdapter(rewardAdapter);

            // With no customized props, the supreme button is hidden, even if its state was "1"
            // (quick unlock).
            if (stage.propList == null || (stage.propList.customizedPropsList == null || stage.propList.customizedPropsList.size() <= 0)) {
                holder.supremeReceiveButton.setVisibility(View.GONE);
                return;
            }
            dataList.addAll(stage.propList.customizedPropsList);
            boolean isGif = stage.propList.customizedPropsList.get(0) != null && "2".equals(stage.propList.customizedPropsList.get(0).propType);
            int oneItemWidth = 36;
            if (stage.propList.customizedPropsList.size() == 1 && isGif) {
                oneItemWidth = 40;
            }

            int twoItemWidth = 81;
            if (stage.propList.customizedPropsList.size() == 2 && isGif) {
                twoItemWidth = 85;
            }
            boolean isThreeOrMore = dataList.size() > 2;
            int itemWidth = dataList.size() > 1 ? twoItemWidth : oneItemWidth;
            setListWidth(isThreeOrMore, holder.supremeRewardList, AppContextHolder.dpToPx(itemWidth), AppContextHolder.dpToPx(100));
            // Unlike the normal strip, the supreme strip receives the supreme hidden flag for both
            // boolean arguments.
            rewardAdapter.updateItems(dataList, isButtonHidden(stage.buttonInfo, true), isButtonHidden(stage.buttonInfo, true));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * The cast requires the reward list's parent to be a LinearLayout. A ClassCastException here
     * is caught by the calling bind method, and the strip keeps its earlier width.
     */
    private void setListWidth(boolean isThreeOrMore, RecyclerView rewardList, int itemWidth, int maxWidth) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rewardList.getLayoutParams();
        params.width = isThreeOrMore ? maxWidth : itemWidth;
        rewardList.setLayoutParams(params);
    }

    /**
     * Returns false only for state codes "2", "3" and "4". A null buttonInfo, an empty state, "1"
     * or any other code counts as hidden. For example, a supreme state of "1" reports hidden even
     * though bindSupremeButton shows an unlock button.
     */
    private boolean isButtonHidden(StageBean.ButtonInfoBean buttonInfo, boolean isSupreme) {
        if (buttonInfo == null) return true;
        String state = isSupreme ? buttonInfo.customizedPropsState : buttonInfo.regularPropsState;
        if (ArrayUtils.isEmpty(state)) {
            return true;
        }
        return !"2".equals(state) && !"3".equals(state) && !"4".equals(state);

    }

    /**
     * Always reports page 0, and does nothing when no listener was supplied.
     */
    private void notifyListener() {
        try {
            if (stageListener == null) {
                return;
            }
            stageListener.onPageSelected(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

}
