/*
 * Creates a team on the local ImServer, then applies one numbered field set to that team and to an
 * id that was never created. The assertions check that, on the stored team, field 3 became the
 * name, 15 the announcement and 16 the verify type. They also check that the unknown id got no
 * team.
 */
package com.netease.nimlib.team.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.local.ImServer;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A team's update as the server sends it: fields by their numbers, for a team kept here only. */
@RunWith(RobolectricTestRunner.class)
public class TeamDbHelperTest {

    @Test
    public void updateSetsNumberedFieldsOfAStoredTeamOnly() {
        NIMClient.config(RuntimeEnvironment.getApplication(), null, new SDKOptions());
        // Reset first, so teams left by other tests cannot satisfy or break the lookups below.
        ImServer.get().reset();
        ImServer.get().createTeam("t1", "old", "owner", VerifyTypeEnum.Free, 10);

        ProtoFieldSet update = new ProtoFieldSet();
        update.put(3, "new name");
        update.put(15, "notice");
        // The verify type is sent as its numeric value and is expected back as the enum.
        update.put(16, VerifyTypeEnum.Apply.getValue());
        TeamDbHelper.applyTeamUpdate("t1", update);
        // Same update for a team that was not created; the null lookup below expects the update
        // not to insert one.
        TeamDbHelper.applyTeamUpdate("t2", update);

        Team2 team = TeamStore.queryTeam("t1");
        assertEquals("new name", team.getName());
        assertEquals("notice", team.getAnnouncement());
        assertEquals(VerifyTypeEnum.Apply, team.getVerifyType());
        assertNull(TeamStore.queryTeam("t2"));
    }
}
