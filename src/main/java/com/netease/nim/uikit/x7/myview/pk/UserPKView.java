/*
 * Compound layout for one side of a user PK display. It inflates its layout into itself and
 * exposes the avatar, PK state, user name, bordered rank name, score, a top container and the
 * sanJiaoTv view, so callers can fill and show them directly.
 */
package com.netease.nim.uikit.x7.myview.pk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.netease.nim.uikit.x7.myview.iv.RoundImageView;

public class UserPKView extends LinearLayout {

    RoundImageView iconIv;
    TextView pkStateTv;
    TextView userNameTv;
    X7TextViewBorder rankNameTv;
    TextView userIntegralTv;
    LinearLayout topLl;
    View sanJiaoTv;

    public UserPKView(Context context) {
        super(context);
        initView();
    }

    public UserPKView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {

        // Inflating with this as root attaches the children here, so each lookup searches this
        // layout's own subtree.
        View view = View.inflate(getContext(), R.layout.myview_im_user_pk_ll, this);

        // The avatar is a RoundImageView, so any image set on it is drawn clipped to a circle.
        iconIv = view.findViewById(R.id.myView_im_userPK_icon_iv);
        pkStateTv = view.findViewById(R.id.myView_im_userPK_pkState_tv);
        userNameTv = view.findViewById(R.id.myView_im_userPK_userName_tv);
        rankNameTv = view.findViewById(R.id.myView_im_userPK_rankName_tv);
        userIntegralTv = view.findViewById(R.id.myView_im_userPK_userIntegral_tv);
        topLl = view.findViewById(R.id.myView_im_userPK_top_ll);
        sanJiaoTv = view.findViewById(R.id.myView_im_userPK_sanJiao_view);
    }

    /**
     * Each getter returns the live child, so callers change its content or visibility in place.
     */
    public RoundImageView getIconIv() {
        return iconIv;
    }

    public TextView getPkStateTv() {
        return pkStateTv;
    }

    public TextView getUserNameTv() {
        return userNameTv;
    }

    public X7TextViewBorder getRankNameTv() {
        return rankNameTv;
    }

    public TextView getUserIntegralTv() {
        return userIntegralTv;
    }

    public LinearLayout getTopLl() {
        return topLl;
    }

    public View getSanJiaoTv() {
        return sanJiaoTv;
    }
}
