/*
 * Fills one exclusive-activity list row from an ActivityInfoBean. bindView looks up the name,
 * description and join views by id, writes the name and description with an empty-string fallback,
 * then picks the join label text, its color and its arrow drawable from the isJoined flag. Any
 * exception while binding is logged and swallowed, so one bad bean does not break the list; views
 * set before the failure keep their new values.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.X7ExclusiveActsInfoBean;
import com.weldania.smsdk.utils.AppUtils2;

public class ExclusiveActsAdapter extends AccountListAdapterInterface<X7ExclusiveActsInfoBean.ActivityInfoBean> {

    private Activity activity;

    public ExclusiveActsAdapter(Activity context, int layout) {
        super(context, layout);
        activity = context;
    }

    @Override
    public void bindView(ViewHolder holder, X7ExclusiveActsInfoBean.ActivityInfoBean bean, final int position) {
        try {

            RelativeLayout itemRLayout = (RelativeLayout) holder.getView(R.id.item_activity_rl);
            //名称
            TextView nameTv = (TextView) holder.getView(R.id.item_activity_name_tv);

            //描述
            TextView requireTv = (TextView) holder.getView(R.id.item_activity_require_tv);

            //参与
            TextView joinTv = (TextView) holder.getView(R.id.item_join_tv);

            ImageView joinIv = (ImageView) holder.getView(R.id.item_join_iv);
            // A null or empty activityName is shown as an empty string; the description below is
            // handled the same way.
            String name = "";
            if (StringUtils.isNotEmpty(bean.activityName)) {
                name = bean.activityName;
            }
            nameTv.setText(name);
            String desc = "";
            if (StringUtils.isNotEmpty(bean.activityDesc)) {
                desc = bean.activityDesc;
            }
            requireTv.setText(desc);
            // Only the exact string "0" counts as not joined and gets the "no join" text, gray
            // color and white arrow. A null or any other value, for example "1", gets the joined
            // text, green color and green arrow.
            joinTv.setText(("0".equals(bean.isJoined) ? AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_no_join) :
                    AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_join)));
            joinTv.setTextColor(AppUtils2.getResources().getColor(("0".equals(bean.isJoined) ? R.color.x7base_gray_dd : R.color.x7_green_12cdb0)));
            joinIv.setBackgroundResource(("0".equals(bean.isJoined) ? R.drawable.x7base_jiantou_white : R.drawable.x7_jiantou_green_right11));


        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

}
