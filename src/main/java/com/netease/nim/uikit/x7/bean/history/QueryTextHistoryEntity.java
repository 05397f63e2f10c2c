/*
 * Response model for a text history query: error number and message, a tips type and title, a list
 * of ChatList entries and a paging flag. Each field is private behind a plain accessor pair with
 * no checks.
 */
package com.netease.nim.uikit.x7.bean.history;

import java.util.List;

public class QueryTextHistoryEntity {
    private int errorno;
    private String errormsg;
    private int tips_type;
    private String tips_title;
    /**
     * Starts null until set; the getter returns the stored list itself, not a copy.
     */
    private List<ChatList> chatList;
    /**
     * Held as a String rather than a boolean, so it holds whatever text was set.
     */
    private String isNeedPage;
    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }
    public int getErrorno() {
        return errorno;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
    public String getErrormsg() {
        return errormsg;
    }

    public void setTips_type(int tips_type) {
        this.tips_type = tips_type;
    }
    public int getTips_type() {
        return tips_type;
    }

    public void setTips_title(String tips_title) {
        this.tips_title = tips_title;
    }
    public String getTips_title() {
        return tips_title;
    }

    public void setChatList(List<ChatList> chatList) {
        this.chatList = chatList;
    }
    public List<ChatList> getChatList() {
        return chatList;
    }

    public void setIsNeedPage(String isNeedPage) {
        this.isNeedPage = isNeedPage;
    }
    public String getIsNeedPage() {
        return isNeedPage;
    }

}
