package com.netease.nim.uikit.x7.myview.swipe;

import java.util.List;

/**
 * menu which providing an interface to open, close, and see the status list of items:
 *
 * 定义swipe操作的一些相关的标准。这个作为Manager需要继承的类
 */
public interface SwipeItemMangerInterface<T> {

  /**
   * 开启指定的Item
   *
   * @param teamId 条目所对应的数据源
   */
  void openItem(T teamId);

  /**
   * 关闭指定的Item
   *
   * @param teamId 条目所对应的数据源
   */
  void closeItem(T teamId);

  /**
   * 关闭除了layout外的Item
   *
   * @param layout 不需要关闭的SwipeLayout
   */
  void closeAllExcept(SwipeLayout layout);

  /**
   * 关闭全部的item
   */
  void closeAllItems();

  /**
   * 返回当前已经开启的所有的item的列表，(可能是一个单独的id也可能是一个id的集合。)这取决于我们选择的模式进行决定
   *
   * @return 当选择复数模式的时候，返回的是一个id的集合的列表。
   */
  List<T> getOpenItemTags();

  /**
   * @return 当前显示中的所有SwipeLayout
   */
  List<SwipeLayout> getOpenLayouts();

  /**
   * 从显示中的SwipeLayout集合里移除指定的布局
   *
   * @param layout 要移除的SwipeLayout
   */
  void removeShownLayouts(SwipeLayout layout);

  /**
   * 判断当前指定的条目是否是打开的
   *
   * @param teamId 条目所对应的数据源
   */
  boolean isOpen(T teamId);

  /**
   * The mode decides whether open state is recorded as one id or as a set of ids.
   */
  Attributes.Mode getMode();

  /**
   * TeamListSwipeItemManagerImpl also clears its recorded open ids and shown layouts when the mode
   * is set.
   */
  void setMode(Attributes.Mode mode);
}
