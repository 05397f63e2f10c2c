/*
 * Declares a class with no fields, methods or constructors.
 */
package com.weldania.smsdk.utils;

public class EmptyHolder {
}
