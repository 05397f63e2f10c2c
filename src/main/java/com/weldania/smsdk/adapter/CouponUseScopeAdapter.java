/*
 * Binds one row of a coupon use-scope list through the bindView hook of
 * AccountListAdapterInterface, filling a game name from each CouponUseScopeData item and, when one
 * is present, a server name.
 */
package com.weldania.smsdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.CouponUseScopeData;

public class CouponUseScopeAdapter extends AccountListAdapterInterface<CouponUseScopeData> {

    private final RelativeLayout.LayoutParams itemLayoutParams;
    private Context context;

    public CouponUseScopeAdapter(Context context, int dataLayout) {
        super(context, dataLayout);
        this.context = context;
        itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.bottomMargin = 40;
    }

    @Override
    public void bindView(final ViewHolder mHolder, final CouponUseScopeData data, int position) {
        final TextView tv_game_name = (TextView) mHolder.getView(R.id.tv_game_name);
        final TextView tv_game_zone = (TextView) mHolder.getView(R.id.tv_game_zone);

        // The game name is set in both branches and only the zone view changes. An empty
        // server_show_name hides the zone with GONE so it takes no space; a non-empty one makes it
        // visible again, which a reused row needs after an earlier GONE.
        if (StringUtils.isEmpty(data.getServer_show_name())) {
            tv_game_name.setText(data.getGame_name());
            tv_game_zone.setVisibility(View.GONE);
        } else {
            tv_game_name.setText(data.getGame_name());
            tv_game_zone.setVisibility(View.VISIBLE);
            tv_game_zone.setText(data.getServer_show_name());
        }
    }
}
