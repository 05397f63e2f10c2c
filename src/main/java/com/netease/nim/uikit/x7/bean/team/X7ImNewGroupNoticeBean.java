package com.netease.nim.uikit.x7.bean.team;

/**
 * 群公告
 */
public class X7ImNewGroupNoticeBean {

    public String group_notice_name; // 公告名称
    public String group_notice_content; // 公告展示内容
    public String relation_id; // 公告跳转id
    public String jump_type; // 公告跳转类型
    public String jump_url; // 跳转url
    /**
     * sort is kept as a String.
     */
    public String sort;
    public String starttime; // 起始时间
    /**
     * Flags such as is_show_name and is_top_notice are Strings, not booleans.
     */
    public String is_show_name; // 是否显示公告名称
    public String is_support_many; // 是否支持多语言
    public IMNoticeBean jumpData; // 跳转区分
    public String is_top_notice; // 是否是顶部公告
    public String edit_time; // 更新时间

}
