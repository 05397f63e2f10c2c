/*
 * Mutable holder for one gift package's details, kept almost entirely as strings, plus the list of
 * packages offered once a self-select package is opened and an attached dialog bean. Nothing here
 * parses or checks values, so numeric-looking fields such as the surplus percentage or the counts
 * stay text. Any caller doing arithmetic on them must parse them and handle null or non-numeric
 * input itself. Fields that have a getter and no setter cannot be assigned directly by other
 * classes.
 */
package com.weldania.smsdk.bean;

import java.util.List;

public class GiftInfoBean {
    /**
     * No setter exists for this field, so other classes can read it but cannot assign it directly.
     */
    private String pid;//游戏ID

    private String id;
    private String description;
    private String instruction;
    private String use_range;
    private String sn;
    private String time_string;
    private String use_requirement;
    private String card_state;
    /**
     * Percentage kept as text; a caller turning it into a progress value must parse it first, e.g.
     * "35" to 35, and decide what null or an unparsable value means.
     */
    private String surplus_percentage;
    private String is_vip;
    private String cardname;
    private String card_surplus;
    private String lb_send_type;
    private String lb_email_type;

    /**
     * Like pid, this has a getter and no setter.
     */
    private String is_role;

    /**
     * Held as a string with no setter; compare it with checked_count only after parsing both.
     */
    private String optional_num;//自选礼包可领取次数
    private String checked_count;//自选礼包已经选择礼包数量(用于过滤)
    private String self_choose_card_state;//自选卡大批量状态异常
    /**
     * getExtend hands back this same list object, so adding to or removing from the returned list
     * changes the bean's contents; with no setter here, it stays null unless something else fills
     * it.
     */
    private List<SelfSelectOrFundsGiftBean> extend;//自选礼包开启后的礼包列表
    /**
     * Stored by reference: setEditBean keeps the caller's object, so later edits to that object
     * show through getEditBean.
     */
    private SelfSelectGiftDialogBean editBean;


    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCard_surplus() {
        return card_surplus;
    }

    public void setCard_surplus(String card_surplus) {
        this.card_surplus = card_surplus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getUse_range() {
        return use_range;
    }

    public void setUse_range(String use_range) {
        this.use_range = use_range;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTime_string() {
        return time_string;
    }

    public void setTime_string(String time_string) {
        this.time_string = time_string;
    }

    public String getUse_requirement() {
        return use_requirement;
    }

    public void setUse_requirement(String use_requirement) {
        this.use_requirement = use_requirement;
    }

    public String getCard_state() {
        return card_state;
    }

    public void setCard_state(String card_state) {
        this.card_state = card_state;
    }

    public String getSurplus_percentage() {
        return surplus_percentage;
    }

    public void setSurplus_percentage(String surplus_percentage) {
        this.surplus_percentage = surplus_percentage;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getLb_send_type() {
        return lb_send_type;
    }

    public String getLb_email_type() {
        return lb_email_type;
    }

    public void setLb_send_type(String lb_send_type) {
        this.lb_send_type = lb_send_type;
    }

    public void setLb_email_type(String lb_email_type) {
        this.lb_email_type = lb_email_type;
    }

    public String getIs_role() {
        return is_role;
    }

    public String getOptional_num() {
        return optional_num;
    }

    public List<SelfSelectOrFundsGiftBean> getExtend() {
        return extend;
    }

    public String getChecked_count() {
        return checked_count;
    }

    public void setChecked_count(String checked_count) {
        this.checked_count = checked_count;
    }

    public String getSelf_choose_card_state() {
        return self_choose_card_state;
    }

    public void setSelf_choose_card_state(String self_choose_card_state) {
        this.self_choose_card_state = self_choose_card_state;
    }

    public String getPid() {
        return pid;
    }

    public SelfSelectGiftDialogBean getEditBean() {
        return editBean;
    }

    public void setEditBean(SelfSelectGiftDialogBean editBean) {
        this.editBean = editBean;
    }


}
