// Stand-in for the NetEase IM SDK (NIM): marks which packets a response class reads (internal com.netease.nimlib.service.response.ProtocolInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.service.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProtocolInfo {
    int serviceId();

    String[] versions();
}
