package com.weldania.x7market.component_base;

import com.weldania.base.utils.LogUtils;

public class ComponentLog {
    public static void logCall(String methodName, com.billy.cc.core.component.gsm cc) {
        // Writes one line made of "[CC]" and methodName, then cc.csm() labelled as code and
        // cc.gsm() labelled as description.
        LogUtils.log("[CC]" + methodName + ", code = " + cc.csm() + ", description = " + cc.gsm());
    }
}
