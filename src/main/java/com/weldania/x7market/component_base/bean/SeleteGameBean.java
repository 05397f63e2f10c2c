/*
 * Holds one game's listing data as public string fields, along with optional module, advert, task
 * and server-opening payloads, so one type can back several kinds of card. Its TransToThis methods
 * copy a shared set of display and download fields from other game beans into this instance and
 * return it. Fields a converter does not copy keep their current values. package_name is read and
 * written here but declared in the PayConditionBean superclass. Because the class is Serializable,
 * any non-null field value must also be serializable for serialization to succeed.
 */
package com.weldania.x7market.component_base.bean;

import com.weldania.x7market.component_base.bean.commentbean.GameDeailInfoBean;
import com.weldania.x7market.component_base.bean.dealbean.AlreadyBuyBean;
import com.weldania.x7market.component_base.bean.dealbean.DealNewsBean;
import com.weldania.x7market.component_base.bean.dealbean.MySellingRoleBean;
import com.weldania.x7market.component_base.bean.dealbean.ShouCangBean;
import com.weldania.x7market.component_base.bean.firstIssue.FirstIssueBean;
import com.weldania.x7market.component_base.bean.kaifu.KaiFuRecommendCommonBean;
import com.weldania.x7market.component_base.bean.mainjy.ModuleListDataBean;
import com.weldania.x7market.component_base.bean.mybean.UserMessageBean;
import com.weldania.x7market.component_base.bean.newselectbean.JiaoyiBean;
import com.weldania.x7market.component_base.bean.newselectbean.KaiFuBean;
import com.weldania.x7market.component_base.bean.paybean.PayConditionBean;
import com.weldania.x7market.component_base.bean.paybean.TagBean;
import com.weldania.x7market.component_base.bean.task.TaskDataBean;
import com.weldania.x7market.component_base.bean.task.TaskUserDataBean;
import com.weldania.x7market.component_base.bean.yunxinbean.GameDownBean;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.Serializable;
import java.util.List;

public class SeleteGameBean extends PayConditionBean  implements Serializable {

    /**
     * No converter in this class writes this field; each maps the source's gid into guid instead.
     */
    public String gid;
    /**
     * Game identifier that the converters fill. They take the source's gid first and fall back to
     * its guid only when gid is reported empty.
     */
    public String guid;
    public String show_name;
    public String game_name;
    public String typename;
    public String gamediscount;
    public String download_url;
    public String game_logo;
    public String return_rate;
    public String discount_type;
    public String gamesize;
    public String one_game_info;
    public String stopProgress;
    public String isHandStopDownload;
    public String is_h5;

    /**
     * 根据status判断游戏显示 1 普通：status:null 首发:0 内测:1
     */
    public String game_type;

    /**
     * 1 普通手游 2 ios游戏 3H5游戏
     */
    public String type;

    /**
     * 1普通 2小号
     */
    public String gametype;

    /**
     * 包id
     */
    public String pack_type;
    /**
     * 游戏类型标签
     */
    public List<GametagBean> tag;

    /**
     * 收藏的id
     */
    public String bespeak_id;

    /**
     * 预约活动的url地址
     */
    public String bespeak_page_url;

    /**
     * 组合开服字段
     */
    public List<Ser1KaifuInfo> kf_info_list;

    //服务器返回下载相关信息
    public int downloadState=0;//下载状态

    public String video_size;
    public String is_have_buy_role;//是否是官方账号上架
    public String comment_num;//游戏评论数目
    public String smallaccount_show_num;//今日上传小号数
    public String os_type;//游戏类型1andriod  ios
    public String atlas_direction_type;//竖图 1 横图 2
    public String game_versionCode;
    public String version;

    public String module_type;//模块类型 1 默认 2 开服信息
    public String tid;//模块id
    /**
     * Entries for the module that module_type, tid, module_name and module_des describe.
     */
    public List<ModuleListDataBean> module_list_data;
    //开服数据
    public KaiFuBean kf_data;
    public String module_name;//模块title名称
    public String module_des;//模块描述

    public String sign_up;//是否报名了此游戏的资质
    /**
     * 是否允许预约标识1是可预约游戏 0 不可预约
     */
    public String is_bespeak;
    /**
     * 预约人数
     */
    public String bespeak_show_num;
    /**
     * 预约活动介绍
     */
    public String bespeak_des;
    /**
     * 首页广告信息
     */
    public SeleteAdBean ad_info;

    /**
     * 游戏总库存
     */
    public String sell_all;
    /**
     * 今日总库存
     */
    public String sell_today;
    /**
     * 申请试玩按钮状态 参考游戏详情
     */
    public String off_line;
    /**
     * 武器神装
     */
    public String interface_type;

    //首发模块的数据
    public FirstIssueBean module_data;
    /**0交易中，1已售出，2未出售*/
    public String show_mode;
    //任务的数据，当游戏为用户任务的时候存在
    public List<TaskUserDataBean> task_user_data;
    //任务的数据，当游戏为企业任务的时候存在
    public TaskDataBean task_data;
    public String publicity_video;//宣传视频

    public String is_profound;//是否显示徽章
    public String is_profound_color;//标签字体颜色
    /**
     * 1首发 2解锁 3商店 4底部任务区 5详情页 6中部区域
     **/
    public String ad_game_type;
    /**仅用于首页广告*/
    public String ad_tag;

    /**只存在与首页的蓝图*/
    public String blueprint_num;

    /**
     * Tag list typed by TagBean, kept apart from the GametagBean list in tag.
     */
    public List<TagBean> tags;
    /**推荐游戏数据*/
    public KaiFuRecommendCommonBean recommend_data;
    /**更多标签跳转*/
    public HomeModuleMoreDetail module_more;
    /**
     * Boxed, so it stays null until set. Unboxing it to a double while unset throws
     * NullPointerException.
     */
    public Double downTotal;
    /**
     * A single top-level server time, separate from the per-server entries in kf_info_list.
     */
    public String server_time;
    public String server_name;
    public boolean isClick;
    public String discount;

    /**
     * Accessor for package_name, which is inherited from PayConditionBean because this class
     * declares no field of that name.
     */
    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getGame_logo() {
        return game_logo;
    }

    public void setGame_logo(String game_logo) {
        this.game_logo = game_logo;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getGamesize() {
        return gamesize;
    }

    public void setGamesize(String gamesize) {
        this.gamesize = gamesize;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getGamediscount() {
        return gamediscount;
    }

    public void setGamediscount(String gamediscount) {
        this.gamediscount = gamediscount;
    }

    public String getOne_game_info() {
        return one_game_info;
    }

    public void setOne_game_info(String one_game_info) {
        this.one_game_info = one_game_info;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
    public String getReturn_rate() {
        return return_rate;
    }

    public void setReturn_rate(String return_rate) {
        this.return_rate = return_rate;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public List<GametagBean> getTag() {
        return tag;
    }

    public void setTag(List<GametagBean> tag) {
        this.tag = tag;
    }

    /**
     * Copies the eleven shared name, type, pricing, download, logo, package, size and description
     * fields from a download record onto this instance, overwriting them even with null, then
     * resolves guid and returns this so the call can be chained.
     */
    public SeleteGameBean sellBeanTransToThis(GameDownBean bean){
        this.show_name=bean.show_name;
        this.game_name=bean.game_name;
        this.typename=bean.typename;
        this.gamediscount=bean.gamediscount;
        this.download_url=bean.download_url;
        this.game_logo=bean.game_logo;
        this.return_rate=bean.return_rate;
        this.discount_type=bean.discount_type;
        this.package_name=bean.package_name;
        this.gamesize=bean.gamesize;
        this.one_game_info=bean.one_game_info;
        // gid takes priority over guid: with gid "123" and guid "456", guid becomes "123". When
        // ArrayUtils reports both as empty, the existing guid is kept.
        if(!ArrayUtils.isEmpty(bean.gid)){
            this.guid=bean.gid;
        }else if(!ArrayUtils.isEmpty(bean.guid)){
            this.guid=bean.guid;
        }
        return this;
    }

    /**
     * Uses the same field mapping and guid priority as sellBeanTransToThis, applied to an entry
     * from the seller's listing.
     */
    public SeleteGameBean sellingListTransToThis(MySellingRoleBean.MySellingListBean bean){
        this.show_name=bean.show_name;
        this.game_name=bean.game_name;
        this.typename=bean.typename;
        this.gamediscount=bean.gamediscount;
        this.download_url=bean.download_url;
        this.game_logo=bean.game_logo;
        this.return_rate=bean.return_rate;
        this.discount_type=bean.discount_type;
        this.package_name=bean.package_name;
        this.gamesize=bean.gamesize;
        this.one_game_info=bean.one_game_info;
        if(!ArrayUtils.isEmpty(bean.gid)){
            this.guid=bean.gid;
        }else if(!ArrayUtils.isEmpty(bean.guid)){
            this.guid=bean.guid;
        }
        return this;
    }

    /**
     * Uses the same mapping for an already-bought role entry, writing guid without the this
     * qualifier.
     */
    public SeleteGameBean alreadyBuytTransToThis(AlreadyBuyBean.AlreadyBuyRoleBean bean){
        this.show_name=bean.show_name;
        this.game_name=bean.game_name;
        this.typename=bean.typename;
        this.gamediscount=bean.gamediscount;
        this.download_url=bean.download_url;
        this.game_logo=bean.game_logo;
        this.return_rate=bean.return_rate;
        this.discount_type=bean.discount_type;
        this.package_name=bean.package_name;
        this.gamesize=bean.gamesize;
        this.one_game_info=bean.one_game_info;
        if(!ArrayUtils.isEmpty(bean.gid)){
            guid=bean.gid;
        }else if(!ArrayUtils.isEmpty(bean.guid)){
            guid=bean.guid;
        }
        return this;
    }

    /**
     * Uses the same mapping for a collected deal entry.
     */
    public SeleteGameBean dealCollectionTransToThis(ShouCangBean.DealCollectionBean bean){
        this.show_name=bean.show_name;
        this.game_name=bean.game_name;
        this.typename=bean.typename;
        this.gamediscount=bean.gamediscount;
        this.download_url=bean.download_url;
        this.game_logo=bean.game_logo;
        this.return_rate=bean.return_rate;
        this.discount_type=bean.discount_type;
        this.package_name=bean.package_name;
        this.gamesize=bean.gamesize;
        this.one_game_info=bean.one_game_info;
        if(!ArrayUtils.isEmpty(bean.gid)){
            guid=bean.gid;
        }else if(!ArrayUtils.isEmpty(bean.guid)){
            guid=bean.guid;
        }
        return this;
    }

    /**
     * Uses the same mapping for a successful-order entry.
     */
    public SeleteGameBean dealSuccessOrderTransToThis(DealNewsBean.DealSuccessOrderBean bean){
        this.show_name=bean.show_name;
        this.game_name=bean.game_name;
        this.typename=bean.typename;
        this.gamediscount=bean.gamediscount;
        this.download_url=bean.download_url;
        this.game_logo=bean.game_logo;
        this.return_rate=bean.return_rate;
        this.discount_type=bean.discount_type;
        this.package_name=bean.package_name;
        this.gamesize=bean.gamesize;
        this.one_game_info=bean.one_game_info;
        if(!ArrayUtils.isEmpty(bean.gid)){
            guid=bean.gid;
        }else if(!ArrayUtils.isEmpty(bean.guid)){
            guid=bean.guid;
        }
        return this;
    }


    /**
     * Copies the same eleven fields from the game detail bean, but assigns guid straight from gid
     * with no emptiness check. A null or empty gid therefore overwrites any guid already set.
     */
    public SeleteGameBean gameDeailTransToThis(GameDeailInfoBean bean){
        this.show_name=bean.show_name;
        this.game_name=bean.game_name;
        this.typename=bean.typename;
        this.gamediscount=bean.gamediscount;
        this.download_url=bean.download_url;
        this.game_logo=bean.game_logo;
        this.return_rate=bean.return_rate;
        this.discount_type=bean.discount_type;
        this.package_name=bean.package_name;
        this.gamesize=bean.gamesize;
        this.one_game_info=bean.one_game_info;
        this.guid=bean.gid;
        return this;
    }


    /**
     * Uses the same mapping and gid-then-guid priority for the download info attached to a user
     * message.
     */
    public SeleteGameBean gameDownLoadTransToThis(UserMessageBean.MessageDetailBean.GameDownLoadInfoBean bean){
        this.show_name=bean.show_name;
        this.game_name=bean.game_name;
        this.typename=bean.typename;
        this.gamediscount=bean.gamediscount;
        this.download_url=bean.download_url;
        this.game_logo=bean.game_logo;
        this.return_rate=bean.return_rate;
        this.discount_type=bean.discount_type;
        this.package_name=bean.package_name;
        this.gamesize=bean.gamesize;
        this.one_game_info=bean.one_game_info;
        if(!ArrayUtils.isEmpty(bean.gid)){
            this.guid=bean.gid;
        }else if(!ArrayUtils.isEmpty(bean.guid)){
            this.guid=bean.guid;
        }
        return this;
    }

    /**
     * Copies only the name, logo, package and size fields. Type, pricing, download URL and
     * description are left as they were.
     */
    public SeleteGameBean jiaoyiTransToThis(JiaoyiBean bean){
        this.show_name=bean.show_name;
        this.game_name=bean.game_name;
        this.game_logo=bean.game_logo;
        this.package_name=bean.package_name;
        this.gamesize=bean.gamesize;
        // guid is replaced only when gid is non-empty, and the source's guid is never consulted,
        // so an empty gid leaves the current guid unchanged.
        if(!ArrayUtils.isEmpty(bean.gid)||!ArrayUtils.isEmpty(bean.gid)){
            this.guid=bean.gid;
        }
        return this;
    }

    /**
     * One server-opening entry of kf_info_list, holding the server name, number and time as raw
     * strings. It is a non-static inner class, so constructing one in code needs an enclosing
     * SeleteGameBean instance.
     */
    public class Ser1KaifuInfo implements Serializable{
        public String server_name;
        public String server_num;
        public String server_time;
    }
}
