/*
 * Backs a list of gift rows in one of two modes, picked by type. Type "0" shows self-select gifts:
 * single choice when selectLimit is at most 1, and choice of up to selectLimit rows otherwise.
 * Type "1" shows fund rows whose button claims a gift code or copies it. Chosen gift ids are kept
 * in selectedIds, and every click puts that same list into the shared SelfSelectGift map under
 * listKey, so choices stay in the user session. Call setSelectLimit before rows are created and
 * setListKey before binding, since creation fixes layout visibility and binding restores saved
 * choices.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.SwitchCacheUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.GiftCodeBean;
import com.weldania.smsdk.bean.SelfSelectGift;
import com.weldania.smsdk.bean.SelfSelectOrFundsGiftBean;
import com.weldania.smsdk.myview.TransitionDialogSDK;
import com.weldania.smsdk.myview.dialog.ReceiveGiftCodeDialog;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.SdkApiClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfSelectGiftAdapter extends RecyclerView.Adapter<SelfSelectGiftAdapter.GiftViewHolder> {
    /*自选礼包*/
    private TextView selectedView;//单选时选中的选框
    Activity activity;
    /**
     * Stays null when the constructor gets a null or empty list; getItemCount then reports no rows
     * until refreshGifts supplies one.
     */
    private List<SelfSelectOrFundsGiftBean> gifts;
    /**
     * "0" means self-select rows and "1" means fund rows; any other value leaves rows as created,
     * with nothing bound.
     */
    private String type;
    /**
     * A limit of 0 or 1 uses the single-choice layout; anything above 1 uses the multi-choice
     * layout and caps how many rows can be chosen.
     */
    private int selectLimit = 0;
    /**
     * In single mode this is 0 or 1; in multi mode an add is refused once it reaches selectLimit.
     */
    private int selectedCount = 0;
    private Boolean clickable = true;
    /**
     * Key into SelfSelectItemIdMap under which this list's chosen ids are stored.
     */
    private String listKey;
    /**
     * Ids of the chosen gifts; the click handlers put this list itself into the shared map.
     */
    private List<String> selectedIds;
    /**
     * Set only when a saved single choice is restored during binding.
     */
    private String selectedId;


    /**
     * Same object as the session's selfSelectGift after loadSelfSelectGift, so changes to its map
     * are visible through UserSessionData.
     */
    private SelfSelectGift selfSelectGift;
    /**
     * Fund rows show their action button only when this is true; it is read at bind time.
     */
    private boolean showButton;

    public SelfSelectGiftAdapter(List<SelfSelectOrFundsGiftBean> gifts, String type, Activity activity) {
        this.activity = activity;
        // An empty list is treated like null, which leaves gifts unset.
        if (gifts != null && gifts.size() > 0) {
            this.gifts = gifts;
        }

        this.type = type;

        // Runs before selectedIds exists, so it only prepares the shared map; setListKey fills the
        // ids later.
        loadSelfSelectGift();
        // selectedIds has no other initializer, so this always creates a fresh empty list.
        if (selectedIds == null) {
            selectedIds = new LinkedList<>();
        }
    }

    /**
     * Draws a self-select row's check state, first from ids saved for listKey and otherwise from
     * the gift's server state "1". It then attaches the click handler for the current mode.
     */
    private void bindSelectState(final GiftViewHolder holder, final int position) {
        final SelfSelectOrFundsGiftBean gift = gifts.get(position);
        //处理先前选中
        if (selectedIds != null && selectedIds.contains(gift.getId())) {
            // A saved id marks the multi-choice view when the limit is above 1, and the
            // single-choice box otherwise.
            if (selectLimit > 1) {
                //多选框才选中
                holder.moreContentView.setSelected(true);
                gift.setCheck(true);
            } else {
                //单选框才选中
                holder.checkView.setSelected(true);
                // Restoring a saved single choice also remembers its view, so a later click on
                // another row can clear it.
                selectedCount = 1;
                gift.setCheck(true);
                selectedView = holder.checkView;
                selectedId = gift.getId();
            }

            // Saved choices get white text in both text views, whichever mode is showing.
            holder.moreContentView.setTextColor(Color.parseColor("#ffffff"));
            holder.oneContentView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            //多选
            if (selectLimit > 1) {
                // State "1" only draws the row as selected; it adds no id and does not raise
                // selectedCount.
                holder.moreContentView.setSelected("1".equals(gift.getState()));
                holder.moreContentView.setTextColor("1".equals(gift.getState()) ? AppContextHolder.getColor(R.color.x7base_white) : AppContextHolder.getColor(R.color.x7base_gray_99));
            } else {
                //单选
                holder.checkView.setSelected("1".equals(gift.getState()));
                holder.oneContentView.setTextColor("1".equals(gift.getState()) ? AppContextHolder.getColor(R.color.x7base_white) : AppContextHolder.getColor(R.color.gray_ee));
            }
        }

        //设置点击选择状态
        if (selectLimit > 1 && getClickable()) {
            // The listener captures this bind's position, and each bind replaces it.
            holder.moreContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMultiSelectClick(holder, position);
                }
            });
        } else {
            if (getClickable()) {
                //单选
                holder.checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSingleSelectClick(holder, position);
                    }
                });

                holder.oneContentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSingleSelectClick(holder, position);
                    }
                });
            }
        }
    }

    /**
     * Toggles one row in multi-choice mode, keeping selectedCount, the gift's check flag, the view
     * state and the saved id list in step.
     */
    private void onMultiSelectClick(GiftViewHolder holder, int position) {
        SelfSelectOrFundsGiftBean gift = gifts.get(position);
        if (holder.moreContentView.isSelected()) {
            // A row shown selected only by its state "1" was never counted.
            if (selectedIds.contains(gift.getId())) {
                selectedCount--;
            }
            holder.moreContentView.setSelected(false);

            gift.setCheck(false);
            // Without a shared selection object, only the view and check flag change.
            if (selfSelectGift == null) {
                return;
            }
            holder.moreContentView.setTextColor(Color.parseColor("#999999"));
            //移除选中
            if (selectedIds != null && selectedIds.contains(gift.getId())) {
                selectedIds.remove(gift.getId());
                // Putting the same list back keeps the map entry pointing at selectedIds.
                selfSelectGift.SelfSelectItemIdMap.put(listKey, selectedIds);
            }
        } else {
            // Adding stops at the limit: with a limit of 3 and 3 rows chosen, a fourth click shows
            // a toast and changes nothing.
            if (selectedCount < selectLimit) {
                holder.moreContentView.setSelected(true);
                gift.setCheck(true);
                holder.moreContentView.setTextColor(Color.parseColor("#ffffff"));
                if (selfSelectGift == null) {
                    return;
                }
                if (!selectedIds.contains(gift.getId())) {
                    selectedIds.add(gift.getId());
                    selfSelectGift.SelfSelectItemIdMap.put(listKey, selectedIds);
                }

                selectedCount++;
            } else {
                ToastUtils.show(activity, activity.getString(R.string.x7base_selfselection_gift_num));
            }
        }
    }

    /**
     * Single-choice toggle. Choosing a new row first clears the previous view and all saved ids,
     * so at most one id remains. Tapping the chosen row again clears the choice.
     */
    private void onSingleSelectClick(GiftViewHolder holder, int position) {
        SelfSelectOrFundsGiftBean gift = gifts.get(position);
        //点击设置状态
        if (!holder.checkView.isSelected()) {
            // For example, with row 2 chosen, tapping row 5 unselects row 2's box, empties
            // selectedIds, then adds row 5's id and sets the count to 1.
            if (selectedView != null || selectedCount >= 1) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedCount = 0;
                if (selectedIds != null) {
                    selectedIds.clear();
                    selfSelectGift.SelfSelectItemIdMap.put(listKey, selectedIds);
                }

            }

            gift.setCheck(true);
            selectedCount = 1;
            selectedView = holder.checkView;
            holder.checkView.setSelected(true);
            if (selfSelectGift == null) {
                return;
            }
            if (!selectedIds.contains(gift.getId())) {
                selectedIds.add(gift.getId());
                selfSelectGift.SelfSelectItemIdMap.put(listKey, selectedIds);
            }
        } else {
            // Deselecting clears the remembered view, the count and every saved id for this list.
            selectedView = null;
            selectedCount = 0;
            gift.setCheck(false);
            holder.checkView.setSelected(false);
            if (selfSelectGift == null) {
                return;
            }
            if (selectedIds != null) {
                selectedIds.clear();
                selfSelectGift.SelfSelectItemIdMap.put(listKey, selectedIds);
            }
        }
    }

    /**
     * Requests the gift code for the row's id; a null id sends no request. On errorno 0 with a
     * card_item object, it shows a toast, restyles the button and opens the code dialog. Any other
     * errorno shows the server's errormsg.
     */
    private void fetchGiftCode(SelfSelectOrFundsGiftBean item, final TextView view) {
        final String sn_id = item.getId();
        if (sn_id == null) {
            return;
        }
        SdkApiClient.getInstance().getCardSn(new RequestHelper(), activity,
                sn_id, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logMessage("网络请求失败:" + e);
                    }

                    @Override
                    public void onSuccess(Call call, String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            int errorno = object.getInt("errorno");
                            if (errorno == 0) {
                                // The bean is parsed before the check, but it is only used when
                                // card_item is a JSON object.
                                final GiftCodeBean bean = new Gson().fromJson(object.optString("card_item"),
                                        GiftCodeBean.class);
                                if (object.optJSONObject("card_item") != null) {
                                    ToastUtils.show(activity, activity.getString(R.string.x7_gift_get_succeed_hint));
                                    // View changes are posted to the main handler, so they run on
                                    // the main thread whatever thread delivers the callback.
                                    AppUtils2.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setCopyStyle(view);
                                            showGiftCodeDialog(bean);
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.show(activity, object.getString("errormsg"));
                            }
                        } catch (JSONException e) {
                            LogUtils.logMessage("礼包基金" + e);
                            LogUtils.logStackTrace(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    /**
     * Only the view changes; the next bind redraws the button from the gift's state.
     */
    private void setCopyStyle(TextView view) {
        view.setText(R.string.x7_copy);
        // 设置背景
        view.setBackgroundResource(R.drawable.x7_gift_fund_item_copy_7ac51f_bg);
    }

    /**
     * Makes sure the session holds a SelfSelectGift with a map, then merges the map cached in the
     * SelfSelectGift file into it. Cached entries replace session entries that have the same key.
     */
    private void loadSelfSelectGift() {

        try {
            selfSelectGift = UserSessionData.getUserBaseInfo().selfSelectGift;

            if (selfSelectGift == null || selfSelectGift.SelfSelectItemIdMap == null) {
                selfSelectGift = new SelfSelectGift();
                selfSelectGift.SelfSelectItemIdMap = new HashMap<>();
                UserSessionData.getUserBaseInfo().selfSelectGift = selfSelectGift;
            }
            //从本地存储读取选中信息
            Object obj = SwitchCacheUtil.readObjectFromFile(FileIoHelper.getRootPath() +
                    File.separator + "SelfSelectGift", "SelectGift");
            // A null read leaves the session map as it was.
            if (obj != null) {
                SelfSelectGift selfSelectGifts = (SelfSelectGift) obj;
                // An empty cached map is skipped.
                if (selfSelectGifts.SelfSelectItemIdMap != null && selfSelectGifts.SelfSelectItemIdMap.size() >= 1) {
                    UserSessionData.getUserBaseInfo().selfSelectGift.SelfSelectItemIdMap.putAll(selfSelectGifts.SelfSelectItemIdMap);
                }

            }

        } catch (Exception e) {
            // Read and cast failures are logged only, and the adapter works with whatever map was
            // set up before the failure.
            LogUtils.logMessage("自选礼包读取存储选项出错" + e);
            LogUtils.logStackTrace(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Read when holders are created and when rows bind; holders already created keep the layout
     * chosen from the earlier value.
     */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /**
     * In multi mode this can be lower than the number of rows drawn selected, because state "1"
     * rows are not counted.
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    public Boolean getClickable() {
        return clickable;
    }

    public void setClickable(Boolean clickable) {
        this.clickable = clickable;
    }

    public String getListKey() {
        return listKey;
    }

    /**
     * Copies the ids saved under this key into selectedIds and sets selectedCount to their number,
     * e.g. 2 saved ids give a count of 2.
     */
    public void setListKey(String listKey) {
        this.listKey = listKey;
        if (selfSelectGift != null) {
            List<String> ids = selfSelectGift.SelfSelectItemIdMap.get(this.listKey);
            //todo 处理选中冲突，这里只处理list大小而没有比较内容
            if (ids != null && ids.size() >= 1) {
                selectedIds.addAll(ids);
                selectedCount = ids.size();
            }

        }
    }

    /**
     * Visibility is fixed here, once per holder, from type and selectLimit.
     */
    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.x7_selfselection_and_fund_gift_item, viewGroup, false);
        GiftViewHolder holder = new GiftViewHolder(contentView);

        initVisibility(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, final int position) {
        // Guards against positions outside the current list.
        if (gifts.size() <= position || position < 0) {
            return;
        }
        SelfSelectOrFundsGiftBean gift = gifts.get(position);
        // Self-select rows set the same name on both text views, because initVisibility decides
        // which one is visible.
        if ("0".equals(type)) {
            holder.oneContentView.setText(gift.getName());
            holder.moreContentView.setText(gift.getName());
            bindSelectState(holder, position);
        } else if ("1".equals(type)) {
            bindFundItem(holder, gift);
        }

    }

    /**
     * For type "0", a limit of 3 shows moreContentView and hides the single-choice layout, while a
     * limit of 1 does the reverse; fund views are hidden. For type "1", the fund views are shown.
     */
    public void initVisibility(GiftViewHolder holder) {
        if ("0".equals(type)) {
            holder.optionalLayout.setVisibility(selectLimit > 1 ? View.GONE : View.VISIBLE);
            holder.moreContentView.setVisibility(selectLimit > 1 ? View.VISIBLE : View.GONE);
            holder.fundLayout.setVisibility(View.GONE);
            holder.clickView.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            holder.fundLayout.setVisibility(View.VISIBLE);
            holder.clickView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    /**
     * Fills a fund row: the day label is built from the x7_di string, the base sort value, the
     * x7_day string and a full-width colon.
     */
    public void bindFundItem(final GiftViewHolder holder, final SelfSelectOrFundsGiftBean bean) {
        holder.daysView.setText(AppContextHolder.getString(R.string.x7_di) + bean.getBase_sort()
                + AppContextHolder.getString(R.string.x7_day) + "：");
        holder.contentView.setText(bean.getName());

        holder.lineView.setVisibility(View.VISIBLE);

        // This overrides the button visibility set in initVisibility on every bind.
        if (showButton) {
            holder.clickView.setVisibility(View.VISIBLE);
        } else {
            holder.clickView.setVisibility(View.GONE);
        }
        // State "0" shows a claim button, "1" a copy button, "-1" a grey claim button and "-2" a
        // re-claim button; any other state keeps the text and background a reused holder last had.
        if (bean.getState().equals("0")) {
            holder.clickView.setText(R.string.x7_get);
            // 设置背景颜色
            holder.clickView.setBackgroundResource(R.drawable.x7_gift_fund_item_f90_bg);
        } else if (bean.getState().equals("1")) {
            holder.clickView.setText(R.string.x7_copy);
            // 设置背景颜色
            holder.clickView.setBackgroundResource(R.drawable.x7_gift_fund_item_copy_7ac51f_bg);
        } else if (bean.getState().equals("-1")) {
            holder.clickView.setText(R.string.x7_get);
            // 设置背景颜色
            holder.clickView.setBackgroundResource(R.drawable.x7_gift_fund_item_copy_999999_bg);
        } else if (bean.getState().equals("-2")) {
            holder.clickView.setText(R.string.x7_replacement_get_gift);
            // 设置背景颜色
            holder.clickView.setBackgroundResource(R.drawable.x7_gift_fund_item_f90_bg);
        }

        // States "0", "-1" and "-2" request a code, and "1" copies the gift's code to the
        // clipboard.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.getState().equals("0")) { //未领取
                    fetchGiftCode(bean, holder.clickView);
                } else if (bean.getState().equals("1")) { //已领取
                    // 复制！
                    ClipboardManager cmb = (ClipboardManager) AppUtils2.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(bean.getSn());
                    ToastUtils.show(activity, activity.getString(R.string.x7_copy_succeed));
                } else if (bean.getState().equals("-1")) {
                    fetchGiftCode(bean, holder.clickView);
                } else if (bean.getState().equals("-2")) {
                    fetchGiftCode(bean, holder.clickView);
                }
            }
        });

    }

    /**
     * Runs on the UI thread, so it may be called from a network callback. Every row is rebound,
     * as the new list may differ in size and in any row.
     */
    public void refreshGifts(final List<SelfSelectOrFundsGiftBean> gifts) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list swap and the redraw run together in the same UI-thread task, so
                // RecyclerView never sees the new list before it is notified.
                SelfSelectGiftAdapter.this.gifts = gifts;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Takes effect when rows are next bound.
     */
    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }


    /**
     * Created on first use and reused afterwards.
     */
    private ReceiveGiftCodeDialog receiveDialog;

    /**
     * While the dialog is already showing, a newly claimed code is not shown.
     */
    protected void showGiftCodeDialog(GiftCodeBean giftCodeBean) {
        if (receiveDialog == null)
            receiveDialog = new ReceiveGiftCodeDialog(activity, R.style.x7base_DialoguploadLoadLucency);
        if (!receiveDialog.isShowing()) {
            receiveDialog.setData(giftCodeBean.cardInstruction, giftCodeBean.cardInstructionLink, giftCodeBean.getSn());
            receiveDialog.show();
        }
    }

    private TransitionDialogSDK transitionDialog;


    /**
     * Holds the views for both row kinds; initVisibility decides which group is visible.
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder {

        //单个礼包
        private RelativeLayout optionalLayout;
        private TextView checkView;
        private TextView oneContentView, moreContentView;

        //礼包基金item
        private LinearLayout fundLayout;
        private TextView clickView;
        private TextView contentView;
        private TextView allView;
        private TextView daysView;
        private View lineView;

        public GiftViewHolder(View view) {
            super(view);
            //单个礼包
            optionalLayout = (RelativeLayout) view.findViewById(R.id.rl_one_optional);
            checkView = (TextView) view.findViewById(R.id.tv_one_check_optional);
            //内容
            oneContentView = (TextView) view.findViewById(R.id.tv_one_optional_content);
            moreContentView = (TextView) view.findViewById(R.id.tv_more_optional_content);

            //gift fund item
            clickView = (TextView) view.findViewById(R.id.gift_fund_item_click_tv);
            contentView = (TextView) view.findViewById(R.id.gift_fund_item_content_tv);
            fundLayout = (LinearLayout) view.findViewById(R.id.gift_fund_ll);
            allView = (TextView) view.findViewById(R.id.gift_fund_item_all_tv);
            daysView = (TextView) view.findViewById(R.id.gift_fund_item_days);
            lineView = (View) view.findViewById(R.id.line_view);
        }
    }

}
