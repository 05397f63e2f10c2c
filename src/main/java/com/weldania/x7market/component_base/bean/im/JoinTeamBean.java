/*
 * Holds group and IM identifiers for joining a team, and liveEntrance picks between 0, the default
 * position, and 1, the live position.
 */
package com.weldania.x7market.component_base.bean.im;

public class JoinTeamBean {
    public String group_id;
    public String together_id;//机器人id
    public String group_tid;
    public String is_join;
    public String is_user_im;
    public String messageId;
    public String groupScoreCardId;
    public int liveEntrance;//0 默认Entrance位置,1直播位置
}
