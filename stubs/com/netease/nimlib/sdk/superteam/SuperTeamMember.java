// Stand-in for the NetEase IM SDK (NIM): a super-team member (SuperTeamMember)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.superteam;

import java.io.Serializable;

public interface SuperTeamMember extends Serializable {
    String getTid();

    String getAccount();

    String getTeamNick();
}
