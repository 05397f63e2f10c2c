/*
 * Hosts one SDKTeamMessageFragment for the team whose id arrives in the "teamId" extra, and passes
 * activity results on to it. start builds that intent. onCreate reuses a fragment already in the
 * container, as after recreation, instead of adding a second one.
 */
package com.netease.nim.uikit.yunxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.fragment.SDKTeamMessageFragment;

public class SDKTeamMessageFragmentActivity extends X7SDKBaseAct {

    private SDKTeamMessageFragment mSDKTeamMessageFragment;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, SDKTeamMessageFragmentActivity.class);
        intent.putExtra("teamId", teamId);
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

        String teamId = getIntent().getStringExtra("teamId");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it is only
        // bound to the field here; adding another would stack a second copy in
        // sdk_fragment_container.
        if (fragmentManager.findFragmentById(R.id.sdk_fragment_container) instanceof SDKTeamMessageFragment) {
            mSDKTeamMessageFragment = (SDKTeamMessageFragment) fragmentManager.findFragmentById(R.id.sdk_fragment_container);
            return;
        }
        mSDKTeamMessageFragment = SDKTeamMessageFragment.newInstance(teamId, null);
        fragmentManager.beginTransaction().add(R.id.sdk_fragment_container, mSDKTeamMessageFragment).commit();
    }

    public void onClick(View v) {

    }


    /**
     * Passes each result on to the hosted fragment after the base handling; nothing is forwarded
     * while the field is still null.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSDKTeamMessageFragment != null) {
            mSDKTeamMessageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
