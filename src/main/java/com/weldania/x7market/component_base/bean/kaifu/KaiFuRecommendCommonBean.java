package com.weldania.x7market.component_base.bean.kaifu;

import java.io.Serializable;
import java.util.List;

public class KaiFuRecommendCommonBean implements Serializable {

    /**
     * recommend_id : 推荐ID
     * category_name : 分类
     * propaganda : 宣传语
     * cover_img : 封面图
     * get_coupon_num : 领取人数
     * member_avtar_list : 前二个领取头像数组
     */

    public String recommend_id;
    public String category_name;
    public String propaganda;
    public String cover_img;
    public String get_coupon_num;
    /**
     * Read as up to the first two claimers, per the note above; null when not sent.
     */
    public List<UserInfoBean> member_avtar_list;

}
