/*
 * Swipe modes: Single tracks one open row, Multiple tracks several.
 */
package com.netease.nim.uikit.x7.myview.swipe;

/**
 * Swipe 的相关属性
 */
public class Attributes {

  public enum Mode {
    Single,
    Multiple
  }
}
