/*
 * Fills the view with an avatar: loadBuddyAvatar looks up the account's avatar URL through the UI
 * kit's user info provider and hands it to loadAvatar, which loads it round with Glide. A null
 * account, an unknown user or an empty URL falls back to the default avatar drawable.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * A round avatar: the user's picture, or the default avatar when there is none.
 */
public class HeadImageView extends android.support.v7.widget.AppCompatImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The avatar of the IM account. */
    public void loadBuddyAvatar(String account) {
        NimUserInfo info = account == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        loadAvatar(info == null ? null : info.getAvatar());
    }

    /** The picture at the URL, round. */
    public void loadAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            resetImageView();
            return;
        }
        // The default avatar shows while loading and replaces the picture if the load fails;
        // circleCrop makes the result round.
        Glide.with(getContext()).load(url)
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.uikit_default_avatar).error(R.drawable.uikit_default_avatar))
                .into(this);
    }

    /**
     * Sets the default drawable directly, without a Glide request.
     */
    public void resetImageView() {
        setImageResource(R.drawable.uikit_default_avatar);
    }
}
