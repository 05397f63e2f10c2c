// Stand-in for the NetEase IM SDK (NIM): marks a class as an SDK plugin (internal com.netease.nimlib.plugin.PluginAnnotation)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginAnnotation {
}
