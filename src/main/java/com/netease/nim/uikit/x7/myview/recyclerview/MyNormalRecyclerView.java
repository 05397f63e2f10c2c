/*
 * A MyBaseRecyclerView, horizontal by default, that keeps a typed reference to its adapter when
 * that adapter is an X7MyJoinTeamAdapter.
 */
package com.netease.nim.uikit.x7.myview.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.netease.nim.uikit.x7.adapter.X7MyJoinTeamAdapter;

public class MyNormalRecyclerView extends MyBaseRecyclerView {
  X7MyJoinTeamAdapter mX7MyJoinTeamAdapter;

  public MyNormalRecyclerView(Context context) {
    super(context);

  }

  public MyNormalRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyNormalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    super.setAdapter(adapter);
    // A null adapter or any other adapter type leaves the stored X7MyJoinTeamAdapter reference as
    // it was; only a matching adapter replaces it.
    if (adapter != null) {
      if (adapter instanceof X7MyJoinTeamAdapter)
        mX7MyJoinTeamAdapter = (X7MyJoinTeamAdapter) adapter;
    }
  }

  private int downX, moveX, dx;
  private int downY, moveY, dy;
}
