package com.weldania.x7market.component_base.bean.yunxinbean;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

public class MyTeamBean {
    public RecentContact recentContact;//最近联系人
    public Team team;//群组
    public String teamId;//群组id
    public String messageContent;//最近一条消息内容
    /**
     * -1 marks unpinned and any pin time in milliseconds is larger, so descending order by this
     * value lists pinned entries first.
     */
    public long isTop;//若为置顶消息，时间不为-1，数值为置顶设置时的毫秒。非置顶消息值为-1，==最近联系人的属性tag
    public SessionTypeEnum sessionTypeEnum;//消息类型
    public String teamManagerType;//管理员类型
    public boolean haveAitMessage;//是否有@我的消息
    public boolean haveApply;//是否有未处理的入群申请
    public boolean scrollRightTag;//是否右滑过（right ） 控制 是否初始化置顶和删除按钮
    public boolean isPlayTogether;//判断是否是一起玩该通知消息【该消息更新游戏名字，游戏头像，游戏通知消息类型】
    //一起玩通知消息中的 游戏头像
    public String x7TogetherGameAvatar;
    //一起玩通知消息中的 游戏名称
    public String x7TogetherGameName;
    //一起玩通知消息中的 开服时间
    public int x7TogetherGameKfTime;
}
