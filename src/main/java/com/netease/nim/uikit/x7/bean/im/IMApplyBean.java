/*
 * Response model with tips and error fields; join_group_verify is a non-static inner class, so
 * creating one needs an enclosing IMApplyBean instance.
 */
package com.netease.nim.uikit.x7.bean.im;

public class IMApplyBean {
    public int tips_type;
    public String tips_title;
    public String errormsg;
    public int errorno;
    public IMApplyVerifyBean join_group_verify;

    public class IMApplyVerifyBean {
        public String group_tid;
        public String joinmode_verify;
        public String joinmode;
    }
}
