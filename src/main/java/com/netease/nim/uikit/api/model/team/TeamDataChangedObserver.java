package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * Told when teams are updated or removed.
 */
public interface TeamDataChangedObserver {

    void onUpdateTeams(List<Team> teams);

    void onRemoveTeam(Team team);
}
