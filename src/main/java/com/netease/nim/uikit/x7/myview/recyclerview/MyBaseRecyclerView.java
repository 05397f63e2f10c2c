/*
 * A RecyclerView that, from every constructor, turns off the edge overscroll glow and installs a
 * horizontal linear layout manager. setOrientation can be called later with another orientation;
 * each call builds a fresh SafeLinearLayoutManager, so settings made on an earlier manager do not
 * carry over.
 */
package com.netease.nim.uikit.x7.myview.recyclerview;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.weldania.base.myview.SafeLinearLayoutManager;

public class MyBaseRecyclerView extends RecyclerView {
  public MyBaseRecyclerView(Context context) {
    super(context);
    init(context);
  }

  public MyBaseRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MyBaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context ctx) {
    // Build.VERSION.SDK is a string, so it is parsed to compare the API level against 9.
    if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
      //关闭滑动到边缘时的溢出效果
      setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    //默认水平方向
    setOrientation(ctx, LinearLayoutManager.HORIZONTAL);
  }

  public void setOrientation(Context mContext, int orientation) {
    LinearLayoutManager linearlayoutmanager = new SafeLinearLayoutManager(mContext);
    linearlayoutmanager.setOrientation(orientation);
    setLayoutManager(linearlayoutmanager);
  }
}
