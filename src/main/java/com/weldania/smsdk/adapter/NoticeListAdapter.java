/*
 * Shows the game notice list and opens a notice's detail screen on tap, first marking the notice
 * read in memory and in the LitePal table. Each row takes its colors from isRead and its new badge
 * from isUpdated. markRead changes both the bean and the bound views, so the row updates without a
 * rebind. When the list holds exactly one notice, binding triggers its click, so the detail screen
 * opens at once.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.x7.bean.sdk.SDKNoticeSQLBean;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.NoticeDetailActivitySDK;
import com.weldania.smsdk.bean.GameNoticesBean;
import com.weldania.smsdk.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.NoticeViewHolder> {

    private List<GameNoticesBean> notices = new ArrayList<>();
    private Activity activity;
    private String loginToken;
    private String guid;

    public NoticeListAdapter(Activity activity, String loginToken, String guid, List<GameNoticesBean> notices) {
        this.activity = activity;
        this.loginToken = loginToken;
        this.guid = guid;
        this.notices = notices;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x7_sdk_item_notice, parent, false);
        return new NoticeListAdapter.NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int i) {

        final GameNoticesBean noticesBean = notices.get(i);

        //标题
        holder.titleView.setText(noticesBean.title);
        holder.titleView.setTextColor(AppUtils2.getColor(noticesBean.isRead ? R.color.x7base_gray_66 : R.color.white));

        //是否未读
        holder.newView.setVisibility(noticesBean.isUpdated ? View.VISIBLE : View.GONE);

        //通知内容
        if("1".equals(noticesBean.content_type)){
            holder.contentView.setText(noticesBean.content);
        } else if("2".equals(noticesBean.content_type)){//是富文本时，转为纯文本
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                holder.contentView.setText(Html.fromHtml(noticesBean.content, Html.FROM_HTML_MODE_COMPACT).toString());
            }else{
                holder.contentView.setText(Html.fromHtml(noticesBean.content).toString().replaceAll("\n\n", "\n"));
            }
        }
        holder.contentView.setTextColor(AppUtils2.getColor(noticesBean.isRead ? R.color.x7base_gray_66 : R.color.x7base_gray_99));

        //点击更新状态
        holder.container.setOnClickListener(v -> {
            markRead(noticesBean, holder);
            Intent intent = new Intent(activity, NoticeDetailActivitySDK.class);
            intent.putExtra("noticeBean", noticesBean);
            intent.putExtra("login_token_key", loginToken);
            intent.putExtra("guid", guid);
            activity.startActivity(intent);
        });

        // With a single notice this click runs on every bind of that row, so the row is marked
        // read and the detail screen is started each time the row is bound.
        if (notices.size() == 1) {
            holder.container.performClick();
        }

    }

    /**
     * Updates every SDKNoticeSQLBean row whose noticeId equals the notice id, and it stores isRead
     * only; isUpdated is cleared on the bean alone. The views are recolored here directly because
     * the adapter is not notified.
     */
    private void markRead(GameNoticesBean noticesBean, NoticeViewHolder holder) {
        noticesBean.isRead = true;
        noticesBean.isUpdated = false;
        ContentValues values = new ContentValues();
        values.put("isRead", true);
        LitePal.updateAll(SDKNoticeSQLBean.class, values, "noticeId = ?", noticesBean.id);
        holder.titleView.setTextColor(AppUtils2.getColor(R.color.x7base_gray_66));
        holder.newView.setVisibility(View.GONE);
        holder.contentView.setTextColor(AppUtils2.getColor(R.color.x7base_gray_66));
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder{
        private final ConstraintLayout container;
        private final TextView titleView;
        private final TextView newView;
        private final TextView contentView;

        public NoticeViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.cl_sdk_notice);
            titleView = view.findViewById(R.id.tv_sdk_notice_title);
            newView = view.findViewById(R.id.tv_sdk_notice_new);
            contentView = view.findViewById(R.id.tv_sdk_notice_content);

        }
    }
}
