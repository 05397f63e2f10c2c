package com.weldania.x7market.component_base;

/**
 * 定义管理命名接口规范
 *
 */


    public interface Named {
/**
 * 返回已命名 module 的名称
 * @return name
 */
String getName();
}
