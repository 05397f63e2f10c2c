package com.weldania.x7market.component_base;

import com.weldania.base.utils.LogUtils;

public class ComponentLog {
    public static void logCall(String methodName, com.billy.cc.core.component.CCResult cc) {
        // Writes one line made of "[CC]" and methodName, then the result's code and its error
        // message labelled as description.
        LogUtils.log("[CC]" + methodName + ", code = " + cc.getCode() + ", description = " + cc.getErrorMessage());
    }
}
