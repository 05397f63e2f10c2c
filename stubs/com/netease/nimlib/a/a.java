// Stand-in for the NetEase IM SDK (NIM): the SDK's keep-this-name marker annotation (internal com.netease.nimlib.a.a)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface a {
}
