/*
 * Remembers which team ids have their swipe rows open and restores that state on recycled item
 * views. Single mode holds one id in mOpenedTeamId, Multiple mode a set in mOpenedTeamIds, and
 * isOpen reads whichever the current mode uses. The adapter calls bind for each row, which
 * attaches a SwipeMemory that updates the record from swipe callbacks and an OnLayoutListener that
 * opens or closes the layout from isOpen on each layout pass. openItem and closeItem change the
 * record and then notify the adapter, while the swipe callbacks change it silently.
 */
package com.netease.nim.uikit.x7.myview.swipe;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Swipe的策略管理类，其实主要是为了将一些不需要用到的函数对外隐藏起来，使得接口更清晰。
 *
 * 记录ItemView是否slide了，以便我们当我们回收ItemView时可以再次恢复它的状态；
 * 在滑动的时候关闭除了本身以外的SwipeLayout;
 */
public class TeamListSwipeItemManagerImpl  implements SwipeItemMangerInterface<String>{
  private Attributes.Mode mode = Attributes.Mode.Single;

  private String mOpenedTeamId = null;
  private Set<String> mOpenedTeamIds = new HashSet<>();
  /**
   * Every SwipeLayout that has gone through bind; closeAllExcept and closeAllItems reach only
   * these, and being a set, binding the same recycled layout again adds nothing.
   */
  private Set<SwipeLayout> mShownLayouts = new HashSet<>();

  /**
   * 在必须的时候我们可以知道是哪个需要刷新
   */
  private SwipeAdapterInterface<String> swipeAdapterInterface;

  public TeamListSwipeItemManagerImpl(@NonNull SwipeAdapterInterface<String> swipeAdapterInterface) {
    this.swipeAdapterInterface = swipeAdapterInterface;
  }

  /**
   * 作为SwipeLayout的tag，保存与之绑定的{@link OnLayoutListener}和{@link SwipeMemory}。
   */
  class ValueBox {
    SwipeMemory swipeMemory;
    OnLayoutListener onLayoutListener;
    String teamId;

    ValueBox(String teamId, SwipeMemory swipeMemory, OnLayoutListener onLayoutListener) {
      this.swipeMemory = swipeMemory;
      this.onLayoutListener = onLayoutListener;
      this.teamId = teamId;
    }
  }

  @Override
  public Attributes.Mode getMode() {
    return mode;
  }

  @Override
  public void setMode(Attributes.Mode mode) {
    this.mode = mode;
    //避免残留的垃圾数据，复用时在bindviewHolder中如果发现open的集合中有它的话会马上调用他的open函数。
    mOpenedTeamIds.clear();
    mShownLayouts.clear();
  }

  @Override
  public void openItem(String teamId) {
    if (mode == Attributes.Mode.Multiple) {
      if (!mOpenedTeamIds.contains(teamId)) {//由于加入了控制，不允许重复的调用。
        mOpenedTeamIds.add(teamId);
      }
    } else {
      mOpenedTeamId = teamId;
    }
    // Both modes end by calling notifySwipedChanged on the adapter, unlike the SwipeMemory
    // callbacks, which change the record without it.
    swipeAdapterInterface.notifySwipedChanged();
  }

  @Override
  public void closeItem(String teamId) {
    if (mode == Attributes.Mode.Multiple) {
      mOpenedTeamIds.remove(teamId);
    } else {
      if (mOpenedTeamId != null && mOpenedTeamId.equals(teamId)) {
        mOpenedTeamId = null;
      }
    }
    swipeAdapterInterface.notifySwipedChanged();
  }

  @Override
  public void closeAllExcept(SwipeLayout layout) {
    for (SwipeLayout s : mShownLayouts) {
      if (s != layout) {
        s.close();
      }
    }
  }

  @Override
  public void closeAllItems() {
    if (mode == Attributes.Mode.Multiple) {
      mOpenedTeamIds.clear();
    } else {
      mOpenedTeamId = null;
    }
    for (SwipeLayout layout : mShownLayouts) {
      layout.close(false, true);
    }
  }

  @Override
  public void removeShownLayouts(SwipeLayout layout) {
    mShownLayouts.remove(layout);
  }

  @Override
  public List<String> getOpenItemTags() {
    if (mode == Attributes.Mode.Multiple) {
      return new ArrayList<>(mOpenedTeamIds);
    } else {
      //单选模式下返回只有一个元素的列表，该元素可能为null
      return Collections.singletonList(mOpenedTeamId);
    }
  }

  @Override
  public List<SwipeLayout> getOpenLayouts() {
    return new ArrayList<>(mShownLayouts);
  }

  @Override
  public boolean isOpen(String teamId) {
    if (mode == Attributes.Mode.Multiple) {
      return mOpenedTeamIds.contains(teamId);
    } else {
      return mOpenedTeamId != null && mOpenedTeamId.equals(teamId);
    }
  }

  /**
   * Swipe listener tied to one row; bind rewrites its teamId when the layout is recycled for
   * another team.
   */
  class SwipeMemory extends SimpleSwipeListener {
    private String teamId;

    SwipeMemory(String teamId) {
      this.teamId = teamId;
    }

    @Override
    public void onClose(SwipeLayout layout) {
      if (mode == Attributes.Mode.Multiple) {
        mOpenedTeamIds.remove(teamId);//直接修改状态，不通知适配器
      } else {
        // Single mode clears the record only when it holds this item's id.
        if (mOpenedTeamId != null && mOpenedTeamId.equals(teamId)) {
          mOpenedTeamId = null;
        }
      }
    }

    @Override
    public void onStartOpen(SwipeLayout layout) {
      // In Single mode the other rows start closing as soon as this one begins to open, not only
      // once it is fully open.
      if (mode == Attributes.Mode.Single) {
        closeAllExcept(layout);
      }
    }

    @Override
    public void onOpen(SwipeLayout layout) {
      if (mode == Attributes.Mode.Multiple) {
        mOpenedTeamIds.add(teamId);//直接修改状态，不通知适配器
      } else {
        // Opening replaces whatever id was recorded: with "A" recorded, fully opening "B" sets the
        // id to "B", so isOpen("A") turns false and A's layout closes on its next layout pass.
        closeAllExcept(layout);
        mOpenedTeamId = teamId;//直接修改状态，不通知适配器
      }
    }
  }

  /**
   * 布局时根据记录的状态恢复SwipeLayout的开合
   */
  class OnLayoutListener implements SwipeLayout.OnLayout {
    private String teamId;

    OnLayoutListener(String teamId) {
      this.teamId = teamId;
    }

    @Override
    public void onLayout(SwipeLayout v) {
      // This runs on every layout, so a recycled view shows the state recorded for the team it now
      // holds rather than the one it held before.
      if (isOpen(teamId)) {
        v.open(false, false);
      } else {
        v.close(false, false);
      }
    }
  }

  /**
   * Bind the memory to the encapsulation vh
   * 将滑动删除布局的自己写的已封装好了的操作移动到子类的bindViewHolder方法中使用。
   *
   * @param teamId 条目所对应的群id
   */
  public void bind(View itemView, String teamId) {
    int resId = swipeAdapterInterface.getSwipeLayoutResourceId(teamId);
    SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(resId);
    if (swipeLayout == null) {
      throw new IllegalStateException("can not find SwipeLayout in target view");
    }

    // A null tag marks a layout bound for the first time: the listeners are added once and kept in
    // a ValueBox stored under the same resource id.
    if (swipeLayout.getTag(resId) == null) {
      OnLayoutListener onLayoutListener = new OnLayoutListener(teamId);
      SwipeMemory swipeMemory = new SwipeMemory(teamId);
      swipeLayout.addOnLayoutListener(onLayoutListener);
      swipeLayout.addSwipeListener(swipeMemory);
      swipeLayout.setTag(resId, new ValueBox(teamId, swipeMemory, onLayoutListener));
      mShownLayouts.add(swipeLayout);
    } else {
      ValueBox valueBox = (ValueBox) swipeLayout.getTag(resId);
      // A recycled layout keeps its listeners; only their teamId is pointed at the new team, so
      // callbacks and layout restores follow the row's current data without stacking duplicate
      // listeners.
      valueBox.swipeMemory.teamId = teamId;
      valueBox.onLayoutListener.teamId = teamId;
      valueBox.teamId = teamId;
      mShownLayouts.add(swipeLayout);
    }
  }
}
