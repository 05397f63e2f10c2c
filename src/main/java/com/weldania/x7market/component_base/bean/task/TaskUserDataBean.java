/*
 * Serializable record of one user's identity and expected task reward, all kept as Strings.
 */
package com.weldania.x7market.component_base.bean.task;

import java.io.Serializable;

public class TaskUserDataBean implements Serializable {
    public String nickname;//用户手机号
    public String avatar;//用户头像
    public String mid;//用户id
    public String reward_vmoney;//领取任务预计奖励
}
