package com.netease.nim.uikit.x7.myview.swipe;

/**
 * 这个和SwipeItemMangerInterface并不是同级别的，这个作为Adapter需要继承或参考的东西。
 * we use this interface to abstract the mode we used in setting on SwipeItemMangerInterface interface. it can be a integer which indicates the position, or a string
 * toke indicates the id of each item. so we make this adapter abstract and replaceable.
 */
public interface SwipeAdapterInterface<T> {

  /**
   * 获取每一个条目内的划开布局的id
   *
   * @param teamId 当前RecyclerView绑定的数据源中的对象
   */
  int getSwipeLayoutResourceId(T teamId);

  /**
   * call this while onClose or onOpen is called in SwipeListener.
   */
  void notifySwipedChanged();
}
