/*
 * Lists team members for the @-mention picker and hands the tapped member back to the picker
 * screen. Each row shows the member's name; rows flagged isManager show only the name, while other
 * rows also get an avatar, a role badge and, on the first row of each sort letter, a letter
 * header. The header test uses getSectionForPosition and getPositionForSection, which scans from
 * managerLength, so setManagerTotalLength sets where that scan starts. A tap sets a result on the
 * picker activity and finishes it.
 */
package com.netease.nim.uikit.x7.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.ait.selector.AitContactSelectorActivity;
import com.netease.nim.uikit.business.team.model.X7TeamMemberBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.util.List;

/**
 * 圈人适配器
 */
public class X7AitMemberAdapter extends RecyclerView.Adapter<X7AitMemberAdapter.X7TeamMemberHolder> {

    /**
     * The constructor casts its Activity to AitContactSelectorActivity, so passing any other
     * Activity throws ClassCastException; it is used as the inflate context and to return the
     * result.
     */
    private AitContactSelectorActivity activity;

    /**
     * Replaced by reference in updateListView; getItemCount reads it without a null check, so it
     * must be non-null once attached.
     */
    private List<X7TeamMemberBean> list;
    //群主和管理者数据总长度
    private int managerLength = 0;

    /**
     * The list is stored as given, so later changes to it by the caller show up on the next bind.
     */
    public X7AitMemberAdapter(List<X7TeamMemberBean> list, Activity activity) {
        this.activity = (AitContactSelectorActivity) activity;
        this.list = list;
    }


    //设置身份布局样式
    private void setIdentityStyle(X7AitMemberAdapter.X7TeamMemberHolder holder, String titleContent, String titleColor, String borderColor) {
        // Color.parseColor throws IllegalArgumentException on a malformed string; every caller
        // passes "#rrggbb" literals.
        holder.identityFlagTv.setStyle(1);
        holder.identityFlagTv.setRadio(6);
        holder.identityFlagTv.setTextColor(Color.parseColor(titleColor));
        holder.identityFlagTv.setBorderColor(Color.parseColor(borderColor));
        holder.identityFlagTv.setText(titleContent);
        holder.identityFlagTv.setVisibility(View.VISIBLE);
        holder.identityFlagTv.setClickable(false);
    }

    //刷新数据
    public void updateListView(List<X7TeamMemberBean> list) {
        this.list = list;
        // Rebinds every row, so headers and badges are recomputed against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(X7AitMemberAdapter.X7TeamMemberHolder holder, int position) {
        try {
            X7TeamMemberBean bean = list.get(position);
            // The click handler keeps the bound position, and clickViews checks it against the
            // current list before use. It is set first, so a bind that throws below still
            // taps the member bound here.
            holder.top_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickViews(position);
                }
            });
            holder.nameTextView.setText(bean.usrNickName);
            // Rows flagged isManager show only the name; tapping them returns type 3 with no
            // member attached.
            if (bean.isManager) {
                holder.messageTypeTextView.setVisibility(View.GONE);
                holder.headImageView.setVisibility(View.GONE);
                holder.identityFlagTv.setVisibility(View.GONE);
            } else {
                holder.headImageView.loadBuddyAvatar(bean.teamMember.getAccount());
                holder.headImageView.setVisibility(View.VISIBLE);

                // Badge priority is Owner, then Manager, then the isLowTeamManager flag; only when
                // none apply is the badge handed to YunXinDataManager.
                if (bean.teamMember.getType().equals(TeamMemberType.Owner)) {
                    setIdentityStyle(holder, NimUIKit.getContext().getString(R.string.team_creator), "#12cdb0", "#d7fff9");
                } else if (bean.teamMember.getType().equals(TeamMemberType.Manager)) {
                    setIdentityStyle(holder, NimUIKit.getContext().getString(R.string.team_admin), "#12cdb0", "#d7fff9");
                } else {
                    if (bean.isLowTeamManager) {
                        setIdentityStyle(holder, NimUIKit.getContext().getString(R.string.team_assistant), "#12cdb0", "#d7fff9");
                    } else {
                        YunXinDataManager.getInstance().setYunXinUserTitleData(bean.teamMember, holder.identityFlagTv, activity);
                    }
                }

                //根据position获取分类的首字母的Char ascii值
                int section = getSectionForPosition(position);

                if (position == getPositionForSection(section)) {
                    holder.messageTypeTextView.setVisibility(View.VISIBLE);
                    holder.messageTypeTextView.setText(bean.getSortLetters());
                } else {
                    holder.messageTypeTextView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // An empty sortLetters makes charAt throw; the header is hidden, while views not
            // reached keep whatever the recycled holder last showed.
            AbsNimLog.e("hao", "X7AitMemberAdapter设置数据出错：" + e);
            holder.messageTypeTextView.setVisibility(View.GONE);
        }

    }

    //点击方法
    private void clickViews(int position) {
        if (list != null && list.size() > position) {
            X7TeamMemberBean bean = list.get(position);
            Intent intent = new Intent();
            // The result carries type 3 alone for isManager rows, or type 2 with the TeamMember
            // under "data".
            if (bean.isManager) {
                intent.putExtra("type", 3);
            } else {
                intent.putExtra("type", 2);
                intent.putExtra("data", bean.teamMember);
            }
            // -1 is the value of Activity.RESULT_OK; finishing hands the intent back to whoever
            // started the picker.
            activity.setResult(-1, intent);
            activity.finish();
        }
    }

    @Override
    public X7TeamMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's XML layout parameters are not resolved
        // against the RecyclerView.
        View view = View.inflate(activity, R.layout.x7_item_ait_member_list_rl, null);
        return new X7AitMemberAdapter.X7TeamMemberHolder(view);
    }

    class X7TeamMemberHolder extends RecyclerView.ViewHolder {
        private HeadImageView headImageView;
        private TextView nameTextView;
        private TextView messageTypeTextView;
        //会员身份样式布局
        private X7TextViewBorder identityFlagTv;
        //外层linearLayout布局
        private LinearLayout top_ll;

        public X7TeamMemberHolder(View itemView) {
            super(itemView);
            headImageView = itemView.findViewById(R.id.imageViewHeader);
            nameTextView = itemView.findViewById(R.id.textViewName);
            messageTypeTextView = itemView.findViewById(R.id.textMessageType);
            identityFlagTv = itemView.findViewById(R.id.identityFlag_tv);
            top_ll = itemView.findViewById(R.id.item_aitMember_top_ll);
        }
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the raw first character as an int, with no case change; an empty sort string or
        // a bad position throws.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int sectionIndex) {
        try {
            // -1 never equals a row position, so no header is shown when there are no rows past
            // managerLength.
            if (list == null || list.size() <= managerLength) {
                return -1;
            }

            // Rows before managerLength are skipped; the scan is linear, so each bind costs up to
            // one pass over the list.
            for (int i = managerLength; i < list.size(); i++) {
                String sortStr = list.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;

        } catch (Exception e) {
            AbsNimLog.e("getPositionForSection", "出错：" + e);
            return -1;
        }

    }

    /**
     * Does not notify the adapter, so headers change only when rows are next bound; the default of
     * 0 scans the whole list.
     */
    public void setManagerTotalLength(int managerTotalLength) {
        this.managerLength = managerTotalLength;
    }
}
