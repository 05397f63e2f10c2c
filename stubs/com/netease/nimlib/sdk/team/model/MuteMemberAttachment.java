// Stand-in for the NetEase IM SDK (NIM): team member mute notification (MuteMemberAttachment)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MuteMemberAttachment extends MemberChangeAttachment {
    private final boolean mute;

    public MuteMemberAttachment(ArrayList<String> targets, boolean mute) {
        super(targets, null);
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    protected void save(JSONObject data) throws JSONException {
        super.save(data);
        data.put("mute", mute ? 1 : 0);
    }
}
