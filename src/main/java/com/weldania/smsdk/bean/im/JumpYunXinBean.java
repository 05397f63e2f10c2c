/*
 * Serializable bundle of chat-jump data (account, token, group ids, mute flag, network flag and
 * unread count), so it can be passed between screens as one object.
 */
package com.weldania.smsdk.bean.im;

import java.io.Serializable;

public class JumpYunXinBean implements Serializable {
    public String packageName;
    public String username;
    public String yunxin_token;
    public String yunxin_accid;
    public String teamId;//云信群组号
    public String is_join;
    public String appKey;
    public String together_id;
    public String teamIsMute;//0 允许看不允许讲话 1 可讲话
    public boolean isDefaultInit;//是否初始化
    public String mid;//云信用户账号id 还有新消息的人
    public String customerServiceUrl;//客服地址 社群不使用
    public String guid;
    public String group_id;
    public String group_tid;
    /**
     * Typed as Object, so whatever it holds must itself be serializable for the whole bundle to
     * serialize.
     */
    public Object im_data;
    public boolean isInternet;//是否联网
    public String unReadAmount;//显示未读消息
}
