/*
 * Event carrying one mute flag, which is false unless set.
 */
package com.weldania.x7market.component_base.bean.yunxinbean;

/**
 * 群聊成员禁言状态事件
 */
public class QueryMemberEvent {
    public boolean isMute;//用户当前账户禁言状态   true：禁言，false：不禁言
}
