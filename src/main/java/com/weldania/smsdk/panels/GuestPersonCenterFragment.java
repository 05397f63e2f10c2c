/*
 * Guest account centre showing a round avatar and a contact-service row, with a link that opens
 * phone registration to complete the guest account. initViews looks up the views, hides the unread
 * dot, fills the HTML tip, wires both clickable views to onClick and loads the avatar.
 */
package com.weldania.smsdk.panels;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.R;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.SdkNavigator;

public class GuestPersonCenterFragment extends BaseFragment implements View.OnClickListener {
    private ImageView avatarView, unreadRedDot;
    private RelativeLayout contactServiceLayout;
    private TextView nickNameView, completeGuestAccountView;


    @Override
    public View createView() {
        // If inflation throws, the error is logged and null is returned as the view.
        View view = null;
        try {
            view = View.inflate(activity, R.layout.x7_act_guest_person_center_layout, null);
        } catch (Exception e) {
            LogUtils.error(LogUtils.getErrorInfo(e));
        }
        return view;
    }

    @Override
    public void initViews() {
        contactServiceLayout = (RelativeLayout) rootView.findViewById(R.id.contact_service_rl);
        unreadRedDot = (ImageView) rootView.findViewById(R.id.service_unread_red_iv);
        unreadRedDot.setVisibility(View.GONE);
        avatarView = (ImageView) rootView.findViewById(R.id.guest_portrait_iv);
        nickNameView = (TextView) rootView.findViewById(R.id.guest_nick_name_tv);
        completeGuestAccountView= (TextView) rootView.findViewById(R.id.complete_guest_account);
        TextView completeGuestAccountHint = (TextView)rootView.findViewById(R.id.complete_guest_text);
        // The tip string is parsed as HTML, so any markup in it renders as styled text.
        completeGuestAccountHint.setText(Html.fromHtml(AppUtils2.getContext().getResources().getString(R.string.x7_complete_guest_account_tip)));
        contactServiceLayout.setOnClickListener(this);
        completeGuestAccountView.setOnClickListener(this);
        loadAvatar();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the two stored views.
        if (v == contactServiceLayout) {
            MarketJumpHelper.getInstance().openServiceUrl(activity, "5");
        }else if(v == completeGuestAccountView){
            SdkNavigator.getInstance().openPhoneRegisterWithType(activity,"2","register");
        }
    }

    /**
     * 加载头像
     */

    public void loadAvatar() {
        // Reads the avatar URL from the static session info and crops it to a circle.
        // Glide.with(activity) ties the load to the activity's lifecycle.
        Glide.with(activity)
                .load(UserSessionData.userBaseInfo.member_data.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatarView);
    }


}
