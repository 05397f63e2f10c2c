package com.weldania.x7market.component_base.bean.mainjy;

import com.weldania.x7market.component_base.bean.module.AdDataDetail;
import com.weldania.x7market.component_base.bean.paybean.PayConditionBean;

import java.io.Serializable;

/**
 * One flat bean covers every module type; fields outside a module's own group keep their default
 * null, so readers null-check them per type. Fields of PayConditionBean come along by inheritance.
 * module_sort and the codes are Strings: parse before sorting, since text order puts "10" before
 * "9", and compare codes with equals.
 */
public class ModuleListDataBean extends PayConditionBean implements Serializable {

    /*******************************无模块或者占位组件**********************************/
    //模块id
    public String module_id;
    //模块标题
    public String module_title;
    //模块子标题
    public String module_description;
    //模块排序
    public String module_sort;
    //模块类型
    public String module_show_type;
    //人民币会更悬赏或者文案组件的活动文案
    public String reward_number;
    //聚变与钻石达人横向排版展示(0,表示左右间隔排版,1,上下间隔排版) -- 活动图片方向信息
    public String atlas_direction_type;
    //公示推广视频
    public String publicity_video;
    //广告类型 0添加链接地址 1添加直播 2添加游戏 3个人中心 4福利页面
    public String ad_type;
    //广告详情ID
    public String ad_details;

    /*******************************轮播图组件**********************************/
    //轮播广告图
    public String module_pic1;
    public String module_pic2;

    /**
     * 轮播组件(广告)集合
     */
    public AdDataDetail ad_data;

    /*******************************游戏组件**********************************/
    //游戏展示
    /**
     * 相关游戏的单选结果(注：如果是通告文案，或者大图的文案则是one_desc,如果是游戏(列表模式)则是one_game_info)
     */
    //列表展示，上架的游戏信息
    public String one_game_info;
    public String smallaccount_type;
    //游戏下载量展示
    public String install_num;
    //共享标识
    public String together_tag;
    public String together_id;
    //游戏id
    public String gid;
    //游戏名
    public String game_name;
    //游戏昵称
    public String show_name;
    //游戏icon
    public String game_logo;
    //宣传语
    public String desc1;
    //宣传语
    public String desc2;
    //展示游戏大小
    public String gamesize;
    //游戏类型（安卓／苹果）
    public String gametype;
    /**
     * 大图文案
     */
    public String state_code;
    public String state_message;

    /*******************************交易组件**********************************/
    //交易号
    public String role_id;
    //平台出售价
    public String sell_price;
    //交易状态
    public String status;
    public String status_info;
    //交易id
    public String new_id;
    //上架时间
    public String sell_time;

    /*******************************公告**********************************/
    //公告文案top,1,新闻页面 2,直播
    public String to_color;
    //公告字体颜色
    public String from_color;
}
