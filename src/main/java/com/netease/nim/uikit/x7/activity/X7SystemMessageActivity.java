/*
 * Lists the team-join applications held in the NIM system-message store for one team. onCreate
 * builds the list and adapter in findViews, reads the team id in parseIntent, then
 * LoadSystemMessageData queries messages of type ApplyJoinTeam. It keeps those whose target is
 * this team and refreshes the list. Sender accounts with no cached user info are then fetched in
 * one asynchronous request, and the list is redrawn when they arrive.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.x7.adapter.X7SystemMessageAdapter;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class X7SystemMessageActivity extends UI {

    /**
     * Given to the adapter when it is built; the query callback appends to it and then notifies
     * the adapter.
     */
    private List<SystemMessage> systemMessageList;
    private X7SystemMessageAdapter x7SystemMessageAdapter;
    private RecyclerView recyclerView;
    private String teamId;

    /**
     * The team id travels in the "teamId" extra, which parseIntent reads.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent();
        intent.putExtra("teamId", teamId);
        intent.setClass(context, X7SystemMessageActivity.class);
        context.startActivity(intent);
    }

    private void findViews() {
        systemMessageList = new ArrayList<>();
        x7SystemMessageAdapter = new X7SystemMessageAdapter(systemMessageList, this);
        recyclerView= findView(R.id.act_x7SystemMessage_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(x7SystemMessageAdapter);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        teamId = intent.getStringExtra("teamId");
    }

    private void LoadSystemMessageData() {
        List<SystemMessageType> types = new ArrayList<>();
        types.add(SystemMessageType.ApplyJoinTeam);
        // Asks for at most 100 messages from offset 0. Team filtering happens afterwards, so fewer
        // than 100 may be shown even when more exist.
        NIMClient.getService(SystemMessageService.class)
                .querySystemMessageByType(types, 0, 100)
                .setCallback(new RequestCallback<List<SystemMessage>>() {
                    @Override
                        public void onSuccess(List<SystemMessage> param) {
                        if(param!= null && param.size()>0) {
                            List<String> accids = new ArrayList<String>();
                            for (int index = 0; index < param.size(); index++) {
                                SystemMessage message = param.get(index);
                                // Keeps only applications aimed at this team. An applicant with
                                // two kept messages appears twice in accids.
                                if(teamId.equals(message.getTargetId())){
                                    systemMessageList.add(message);
                                    accids.add(message.getFromAccount());
                                }
                            }
                            // One redraw after all matches are added; a null or empty result skips
                            // this and leaves the list empty without a message.
                            x7SystemMessageAdapter.notifyDataSetChanged();
                            collectAndRequestUnknownUserInfo(accids);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failure code and a thrown exception (below) give the same toast.
                        Toast.makeText(getApplicationContext(), getString(R.string.x7base_request_failed_to_load), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(getApplicationContext(), getString(R.string.x7base_request_failed_to_load), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Filters the senders to accounts the user-info provider has no cached entry for, and sends a
     * request only if any remain. For example, senders [a, b] with only a cached request just [b].
     */
    private void collectAndRequestUnknownUserInfo(List<String> accids) {
        if (accids.size() > 0) {
            List<String> unknown = new ArrayList<>();
            for (String accid : accids) {
                if (NimUIKit.getUserInfoProvider().getUserInfo(accid) == null) {
                    unknown.add(accid);
                }
            }
            if (!unknown.isEmpty()) {
                requestUnknownUser(unknown);
            }
        }
    }

    private void requestUnknownUser(List<String> unknownAccids) {
        // All unknown accounts go in one batch request instead of one call per account.
        NimUIKit.getUserInfoProvider().getUserInfoAsync(unknownAccids, new SimpleCallback<List<NimUserInfo>>() {
            @Override
            public void onResult(boolean success, List<NimUserInfo> result, int code) {
                // Redraws only on RES_SUCCESS with a non-empty result; failures leave the list as it
                // is.
                if (code == ResponseCode.RES_SUCCESS && result != null && !result.isEmpty()) {
                    x7SystemMessageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x7_act_system_message_ll);
        X7Util.setLucencyTitleBar(this);
        NimToolBarOptions toolBarOptions = new NimToolBarOptions();
        toolBarOptions.titleId = R.string.system_message;
        setToolBar(R.id.toolbar, toolBarOptions);
        // findViews must run before LoadSystemMessageData, because the query callback writes into
        // systemMessageList and notifies the adapter it creates.
        findViews();
        parseIntent();
        LoadSystemMessageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
