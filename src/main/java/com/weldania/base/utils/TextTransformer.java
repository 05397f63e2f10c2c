/*
 * Abstract hook that subclasses implement to map one string to another.
 */
package com.weldania.base.utils;

public abstract class TextTransformer {
	public abstract String transform(String str);
}
