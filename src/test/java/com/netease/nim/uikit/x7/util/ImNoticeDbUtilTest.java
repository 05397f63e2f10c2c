/*
 * Tests ImNoticeDbUtil.getTopShowNoticeBeanAndUpdate against a LitePal database. For a team
 * session, the method returns the notice to show on top, or null, and keeps one NoticeUpdateBean
 * row per notice. In the first test, two new notices return the first one and store two rows. Once
 * every row is marked clicked, nothing is shown, and the row of a notice missing from the new list
 * is removed. In the second test, a read and clicked notice whose edit time is now later than its
 * read time is shown again. Its flags are cleared and the new edit time is stored.
 */
package com.netease.nim.uikit.x7.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.netease.nim.uikit.x7.bean.NoticeUpdateBean;
import com.netease.nim.uikit.x7.bean.team.X7ImNewGroupNoticeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The team's group notices: which one the chat shows on top, with the read state kept in LitePal. */
@RunWith(RobolectricTestRunner.class)
public class ImNoticeDbUtilTest {
    /**
     * Both tests share one instance, so each uses its own session id ("team1" or "team2") to keep
     * their rows apart.
     */
    private final ImNoticeDbUtil util = ImNoticeDbUtil.getInstance();

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    private static X7ImNewGroupNoticeBean notice(String id, String editTime) {
        X7ImNewGroupNoticeBean notice = new X7ImNewGroupNoticeBean();
        notice.relation_id = id;
        notice.edit_time = editTime;
        // Every notice built here is flagged as a top notice.
        notice.is_top_notice = "1";
        return notice;
    }

    private static List<NoticeUpdateBean> stored(String sessionId) {
        return LitePal.where("sessionId = ?", sessionId).find(NoticeUpdateBean.class);
    }

    @Test
    public void firstNewNoticeIsShownUntilClickedAndExpiredOnesAreDropped() {
        X7ImNewGroupNoticeBean a = notice("a", "0");
        X7ImNewGroupNoticeBean b = notice("b", "0");
        assertSame(a, util.getTopShowNoticeBeanAndUpdate(Arrays.asList(a, b), "team1"));
        assertEquals(2, stored("team1").size());

        // a click on the notice bar marks every stored notice of the team clicked
        NoticeUpdateBean clicked = new NoticeUpdateBean();
        clicked.topNoticeHasClick = true;
        // Sets topNoticeHasClick on every stored row of team1, as a click on the bar does.
        clicked.updateAll("sessionId = ?", "team1");

        assertNull(util.getTopShowNoticeBeanAndUpdate(Arrays.asList(b), "team1"));
        List<NoticeUpdateBean> left = stored("team1");
        assertEquals(1, left.size());
        // Only b remains, because a is not in the list passed on the second call.
        assertEquals("b", left.get(0).notice_id);
    }

    @Test
    public void noticeEditedAfterReadingIsShownUnreadAgain() {
        util.getTopShowNoticeBeanAndUpdate(Arrays.asList(notice("a", "0")), "team2");
        NoticeUpdateBean row = stored("team2").get(0);
        row.hasRead = true;
        row.topNoticeHasClick = true;
        row.save();

        // The edit time is made later than the stored read time: a read_time of "1000" gives
        // "1060", so the edit counts as newer than the reading.
        String later = String.valueOf(Long.parseLong(row.read_time) + 60);
        X7ImNewGroupNoticeBean edited = notice("a", later);
        assertSame(edited, util.getTopShowNoticeBeanAndUpdate(Arrays.asList(edited), "team2"));
        row = stored("team2").get(0);
        assertFalse(row.hasRead);
        assertFalse(row.topNoticeHasClick);
        assertEquals(later, row.edit_time);
    }
}
