/*
 * Defines a method-only annotation kept at runtime so reflection can see it.
 */
package com.netease.nim.uikit.support.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限申请未通过并且禁止下次再问(单个权限)
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionNeverAskAgain {
    /**
     * Required int, no default, so every use must give one.
     */
    int value();
}
