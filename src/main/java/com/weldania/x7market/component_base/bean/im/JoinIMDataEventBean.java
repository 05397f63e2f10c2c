/*
 * An event payload holding one flag for whether an IM join succeeded, which is false by default.
 */
package com.weldania.x7market.component_base.bean.im;

public class JoinIMDataEventBean {
    public boolean isSucceed;
}
