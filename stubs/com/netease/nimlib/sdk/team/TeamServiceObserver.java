// Stand-in for the NetEase IM SDK (NIM): team observers (TeamServiceObserver)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.event2.Subscribe2;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

@Subscribe2
public interface TeamServiceObserver {
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);

    void observeTeamRemove(Observer<Team> observer, boolean register);

    void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register);

    void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register);
}
