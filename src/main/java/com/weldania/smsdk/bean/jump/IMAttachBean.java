/*
 * Wraps the jump_info entry as one JumpDataBean.
 */
package com.weldania.smsdk.bean.jump;

public class IMAttachBean {
    /**
     * jump_info : {"jump_type":0,"jump_id":"","extra_id_1":"","extra_id_2":""}
     */

    public JumpDataBean jump_info;
}
