/*
 * Shows one row per month-card privilege, with its image loaded from privilege.img through
 * GlideImageLoader and its title as text. setPrivileges swaps the list and redraws all rows, and a
 * null list yields no rows.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.MallMonthCardBean;

import java.util.ArrayList;
import java.util.List;

public class MonthCardPrivilegeAdapter extends RecyclerView.Adapter<MonthCardPrivilegeAdapter.PrivilegeViewHolder> {

    /**
     * May be null after construction or after setPrivileges. getItemCount and binding both allow
     * for that.
     */
    private List<MallMonthCardBean.McPrivilege> privileges = new ArrayList<>();

    private Activity activity;

    public MonthCardPrivilegeAdapter(List<MallMonthCardBean.McPrivilege> privileges, Activity activity) {
        this.privileges = privileges;
        this.activity = activity;
    }
    @Override
    public PrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_card_privilege, parent, false );
        return new PrivilegeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrivilegeViewHolder holder, int position) {
        try {
            // A missing or null entry returns early and leaves the holder's views as they were.
            // Any other exception is logged.
            if (privileges == null) {
                return;
            }
            if (privileges.size() <= position) {
                return;
            }
            if (privileges.get(position) == null) {
                return;
            }
            final MallMonthCardBean.McPrivilege privilege = privileges.get(position);
            // Loads the image with the adapter's Activity, not the holder's context.
            GlideImageLoader.loadUrl(activity, privilege.img, holder.icon);
            holder.title.setText(privilege.title);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }

    }

    @Override
    public int getItemCount() {
        return privileges == null ? 0 : privileges.size();
    }

    class PrivilegeViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView title;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.month_card_privilege_iv);
            title = itemView.findViewById(R.id.month_card_privilege_tv);
        }
    }

    /**
     * 更新特权数据
     * @param privileges
     */
    public void setPrivileges(List<MallMonthCardBean.McPrivilege> privileges) {
        // Keeps the given list by reference and redraws every row, not only the changed ones.
        this.privileges = privileges;
        notifyDataSetChanged();
    }
}
