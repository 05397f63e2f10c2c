/*
 * Lists game roles and lets the user select at most one, highlighting it with the selected state
 * and white text. A tap posts toggleSelection to the main handler and, before that runs, passes
 * the role id to the listener. The adapter keeps the selected position plus references to that
 * row's views. This lets it reset the previous row's colours directly when another row is chosen.
 * onBindViewHolder restores the highlight from selectedPosition and refreshes those view
 * references, because recycling can move the selected row to another holder.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.X7ExclusiveActsInfoBean;
import com.weldania.smsdk.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class RoleListAdapter extends RecyclerView.Adapter<RoleListAdapter.RoleViewHolder> {

    private Activity activity;
    /**
     * Starts as an empty list, so getItemCount returns 0 when the constructor gets a null or empty
     * list.
     */
    private List<X7ExclusiveActsInfoBean.RoleInfoBean> roleList = new ArrayList<>();
    private LinearLayout selectedLayout;
    private TextView selectedNameText, selectedIdText, selectedAreaText;
    /**
     * Stays at 0 or 1, since selecting sets it to 1 and deselecting sets it to 0.
     */
    private int selectedCount = 0;
    /**
     * The value -1 means that no row is selected.
     */
    private int selectedPosition = -1;
    OnRoleSelectedListener roleSelectedListener;

    public RoleListAdapter(List<X7ExclusiveActsInfoBean.RoleInfoBean> roleList, Activity activity) {
        try {
            this.activity = activity;
            if (roleList != null && roleList.size() > 0) {
                // The caller's list is kept by reference only when it has at least one entry.
                this.roleList = roleList;
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RoleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.x7_item_exclusive_act_role_ll, parent, false);
        return new RoleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RoleViewHolder holder, int position) {
        try {
            X7ExclusiveActsInfoBean.RoleInfoBean bean = roleList.get(position);
            // Each text falls back to an empty string, and id and area get their label prefixes
            // only when a value is present.
            holder.nameText.setText(StringUtils.isNotEmpty(new String[]{bean.gameRoleName}) ? bean.gameRoleName : "");
            holder.idText.setText(StringUtils.isNotEmpty(new String[]{bean.gameRoleId}) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_id) + bean.gameRoleId : "");
            holder.areaText.setText(StringUtils.isNotEmpty(new String[]{bean.gameArea}) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_area) + bean.gameArea : "");
            boolean isSelectedRow = position == selectedPosition;
            holder.roleLayout.setSelected(isSelectedRow);
            holder.nameText.setTextColor(AppUtils2.getResources().getColor(isSelectedRow ? R.color.base_white : R.color.x7_text_black6));
            holder.idText.setTextColor(AppUtils2.getResources().getColor(isSelectedRow ? R.color.base_white : R.color.x7_text_black9));
            holder.areaText.setTextColor(AppUtils2.getResources().getColor(isSelectedRow ? R.color.base_white : R.color.x7_text_black9));
            // Re-captures the selected row's views here because after scrolling the selected
            // position may be bound to a different holder than the one stored earlier.
            if (isSelectedRow) {
                selectedLayout = holder.roleLayout;
                selectedNameText = holder.nameText;
                selectedIdText = holder.idText;
                selectedAreaText = holder.areaText;
            }
            holder.roleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Posting defers the toggle to a later main-thread pass, so the listener below
                    // runs first.
                    AppUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            toggleSelection(holder, position);
                        }
                    });
                    if (roleSelectedListener != null) {
                        // Called on every tap, including a tap that deselects the row, with that
                        // row's gameRoleId.
                        roleSelectedListener.onRoleSelected(bean.gameRoleId);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return roleList.size();
    }

    /**
     * Switches the tapped row: an unselected row becomes the only selection, and a selected row
     * clears it. For example, with row 0 selected, tapping row 2 resets row 0's colours and sets
     * selectedPosition to 2. Tapping row 2 again sets selectedPosition to -1 and nulls the stored
     * views.
     */
    final void toggleSelection(RoleViewHolder holder, int position) {

        try {

            X7ExclusiveActsInfoBean.RoleInfoBean bean = roleList.get(position);


            if (!holder.roleLayout.isSelected()) {

                // Turns off the previous selection through its stored views before this row takes
                // its place.
                if (selectedLayout != null || selectedCount >= 1) {
                    selectedLayout.setSelected(false);
                    selectedCount = 0;
                    selectedNameText.setTextColor(AppUtils2.getResources().getColor(R.color.x7_text_black6));
                    selectedIdText.setTextColor(AppUtils2.getResources().getColor(R.color.x7_text_black9));
                    selectedAreaText.setTextColor(AppUtils2.getResources().getColor(R.color.x7_text_black9));
                }
                // Marks this bean as checked and records this row's views as the ones a later
                // toggle will reset.
                bean.isCheck = true;
                selectedPosition = position;
                selectedCount++;
                selectedLayout = holder.roleLayout;
                selectedNameText = holder.nameText;
                selectedIdText = holder.idText;
                selectedAreaText = holder.areaText;
                holder.roleLayout.setSelected(true);
                holder.nameText.setTextColor(AppUtils2.getResources().getColor(R.color.base_white));
                holder.idText.setTextColor(AppUtils2.getResources().getColor(R.color.base_white));
                holder.areaText.setTextColor(AppUtils2.getResources().getColor(R.color.base_white));

            } else {
                // Dropping the stored views means the next selection has no previous row to reset.
                selectedLayout = null;
                selectedNameText = null;
                selectedIdText = null;
                selectedAreaText = null;
                selectedCount = 0;
                selectedPosition = -1;
                bean.isCheck = false;
                holder.roleLayout.setSelected(false);
                holder.nameText.setTextColor(AppUtils2.getResources().getColor(R.color.x7_text_black6));
                holder.idText.setTextColor(AppUtils2.getResources().getColor(R.color.x7_text_black9));
                holder.areaText.setTextColor(AppUtils2.getResources().getColor(R.color.x7_text_black9));
            }
        } catch (Exception e) {

            LogUtils.error(LogUtils.getStackTraceString(e));

            e.printStackTrace();
        }
    }

    static class RoleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, idText, areaText;
        private LinearLayout roleLayout;

        public RoleViewHolder(@NonNull View itemView) {
            super(itemView);
            roleLayout = itemView.findViewById(R.id.item_role_info_ll);
            nameText = itemView.findViewById(R.id.item_role_name_tv);
            idText = itemView.findViewById(R.id.item_role_id_tv);
            areaText = itemView.findViewById(R.id.item_role_area_tv);
        }
    }

    /**
     * Gets the role id of the tapped row on every tap.
     */
    public interface OnRoleSelectedListener {
        void onRoleSelected(String roleId);
    }

    public void setOnRoleSelectedListener(OnRoleSelectedListener roleSelectedListener) {
        this.roleSelectedListener = roleSelectedListener;
    }
}
