/*
 * Abstract base whose subclasses supply a text description through describe().
 */
package com.weldania.base.utils;

/**
 * 获取描述信息
 */
public abstract class TextDescribable {
    public abstract String describe();
}
