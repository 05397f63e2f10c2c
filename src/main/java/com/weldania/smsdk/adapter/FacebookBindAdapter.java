/*
 * Binds rows of accounts offered for binding, each showing a username, a check mark when the
 * entry's isSelect flag is set, and a circular avatar loaded with Glide from either the entry's
 * avatar or a default drawable.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.facebook.FacebookBindBean;
import com.weldania.x7market.component_base.utils.ArrayUtils;

public class FacebookBindAdapter extends AccountListAdapterInterface<FacebookBindBean> {

    /**
     * Passed to Glide.with so image requests follow this Activity's lifecycle.
     */
    private Activity activity;

    public FacebookBindAdapter(Activity context, int layoutID) {
        super(context, layoutID);
        this.activity = context;
    }

    @Override
    public void bindView(ViewHolder holder, FacebookBindBean model, int position) {
        ImageView iconImage = (ImageView) holder.getView(R.id.x7_item_facebook_bind_account_avatar_iv);
        TextView usernameText = (TextView) holder.getView(R.id.x7_item_facebook_bind_account_username_tv);
        ImageView hookIcon = (ImageView) holder.getView(R.id.x7_item_facebook_bind_account_check_iv);

        usernameText.setText(model.username);
        //选中状态
        hookIcon.setVisibility(model.isSelect ? View.VISIBLE : View.GONE);

        // When ArrayUtils reports the avatar empty, a bundled default drawable is loaded instead.
        // Both branches apply the same CircleCrop, so the fallback and remote images render with
        // the same round shape.
        if (ArrayUtils.isAnyEmpty(model.avatar)) {
            Glide.with(activity).load(AppContextHolder.getContext().getDrawable(R.drawable.default_gameicon))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iconImage);
        } else {
            Glide.with(activity).load(model.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iconImage);
        }
    }
}
