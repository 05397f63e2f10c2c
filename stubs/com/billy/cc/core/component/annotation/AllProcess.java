// Stand-in for CC (com.billy.android:cc 2.1.x, not served): the annotation that marks a component
// as callable from every process. This stand-in runs components in process only.
package com.billy.cc.core.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AllProcess {
}
