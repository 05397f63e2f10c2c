package com.netease.nim.uikit.business.ait;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.netease.nim.uikit.business.ait.selector.AitContactSelectorActivity;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The @s of the message being written in a team chat. Typing "@" opens the member picker; the
 * member picked (or the whole team) is remembered until the message is sent or the box reset, so
 * the message can force a push to them.
 */
public class AitManager implements TextWatcher {

    public interface AitTextChangeListener {
        /** Writes the picked name (without "@") at the cursor. */
        void onAitPicked(String name, boolean all);
    }

    private final Context context;
    private final String teamId;
    private Team team;
    private AitTextChangeListener listener;

    private final List<TeamMember> aitMembers = new ArrayList<>();
    private boolean aitAll;

    public AitManager(Context context, String teamId) {
        this.context = context;
        this.teamId = teamId;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    public void setTeamInformation(Team team) {
        this.team = team;
    }

    /** A member was named; null names the whole team. */
    public void setAitTeamMember(TeamMember member) {
        if (member == null) {
            aitAll = true;
        } else if (!aitMembers.contains(member)) {
            aitMembers.add(member);
        }
    }

    public boolean isAitAll() {
        return aitAll;
    }

    /** Accounts of the members named, in the order named. */
    public List<String> getAitTeamMember() {
        List<String> accounts = new ArrayList<>();
        for (TeamMember member : aitMembers) {
            accounts.add(member.getAccount());
        }
        return accounts;
    }

    public void reset() {
        aitMembers.clear();
        aitAll = false;
    }

    /** The picker's answer: type 3 names the whole team, type 2 one member (under "data"). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AitContactSelectorActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int type = data.getIntExtra(AitContactSelectorActivity.RESULT_TYPE, -1);
        if (type == 3) {
            setAitTeamMember(null);
            if (listener != null) {
                listener.onAitPicked(AitContact.TYPE_ALL, true);
            }
        } else if (type == 2) {
            TeamMember member = (TeamMember) data.getSerializableExtra(AitContactSelectorActivity.RESULT_DATA);
            if (member != null) {
                setAitTeamMember(member);
                if (listener != null) {
                    listener.onAitPicked(member.getAccount(), false);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One "@" typed (not pasted with other text) opens the picker; the SDK build picks by
        // long-pressing an avatar instead.
        if (count == 1 && s.charAt(start) == '@' && teamId != null && context instanceof Activity && !XIM.ENVIRONMENT.isSdk()) {
            AitContactSelectorActivity.start(context, teamId, true, team);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
