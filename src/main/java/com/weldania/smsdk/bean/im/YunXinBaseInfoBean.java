package com.weldania.smsdk.bean.im;

public class YunXinBaseInfoBean {

    /**
     * 群解散状态 0 未解散 此时走正常逻辑 1 解散中 不进行聊天IM初始化 只弹解散对话框
     */
    public String is_group_dissolution;
    public String is_have_group;
    public String group_id;
    public String group_tid;
    public String together_id;
    public String yunxin_accid;
    public String yunxin_token;
    public String is_join;
    /**
     * Both booleans default to false until local logic sets them.
     */
    public boolean isInitYunXin ;// 是否初始化云信 本地判断 不是返回的字段
    public boolean isSwitchExit ;// 退出团购之后 是否掉IM接口 进入UI时有逻辑判断稍微使用下
    public String teamNoticeContent;//通知窗口内容
    /**
     * Values 0 and 1 mirror the dissolution states, while 3 and 4 report whether the role is
     * online.
     */
    public String appStatus;//角色进出状态 上线3 离线4 已解散1 未解散0
}
