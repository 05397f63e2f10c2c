/*
 * Opens a one-to-one chat. start puts the account and an optional anchor message in the intent.
 * onCreate copies them into the fragment's arguments, together with the P2P session type and the
 * customization that SessionHelper.getTeamCustomization gives for the account. The fragment is
 * added to sdk_fragment_container only on a fresh creation; after recreation the fragment manager
 * restores the one already there.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.fragment.P2PMessageFragment;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The one-to-one chat: hosts {@link P2PMessageFragment} with the other account. Like the team
 * chat's host it is an X7SDKBaseAct, whose permission dialog has the x7_P2PMessageActivity_* buttons.
 */
public class P2PMessageActivity extends X7SDKBaseAct {

    public static void start(Context context, String account, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra("account", account);
        if (anchor != null) {
            // The anchor extra is left out when null, so onCreate's hasExtra check is what tells
            // an anchored start apart.
            intent.putExtra("anchor", anchor);
        }
        context.startActivity(intent);
    }

    @Override
    public int setOwnContentView() {
        return R.layout.layout_activity_sdk_team_message_fragment;
    }

    @Override
    public void MyReleaseBitmapILoadLister() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra("account");
        Bundle arguments = new Bundle();
        arguments.putString("account", account);
        arguments.putSerializable("customization", SessionHelper.getTeamCustomization(account));
        if (getIntent().hasExtra("anchor")) {
            arguments.putSerializable("anchor", getIntent().getSerializableExtra("anchor"));
        }
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        // Without this check, a recreated activity would add a second chat fragment over the
        // restored one.
        if (savedInstanceState == null) {
            P2PMessageFragment fragment = new P2PMessageFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.sdk_fragment_container, fragment).commit();
        }
    }
}
