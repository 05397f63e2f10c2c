/*
 * Holds one jump target, all as strings: type, id, game id, game type and extra parameters.
 */
package com.weldania.smsdk.bean.jump;

public class JumpDataBean {
    /**
     * jump_type : 0
     * jump_id :
     * extra_id_1 :
     * extra_id_2 :
     */
    public String gid;
    public String jump_type;
    public String jump_id;
    public String extraData;// 运营跳转传的extra_id_1
    public String extra_id_1,extra_id_2;// 跳转需要的参数 1
    public String gameType;
}
