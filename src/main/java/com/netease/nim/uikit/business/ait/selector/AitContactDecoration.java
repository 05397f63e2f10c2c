/*
 * Draws list dividers as its parent does, but skips items whose adapter view type was passed in
 * the ignore list.
 */
package com.netease.nim.uikit.business.ait.selector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.DividerItemDecoration;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 联系人选择
 */
public class AitContactDecoration extends DividerItemDecoration {

    private Set<Integer> ignoreDecorations;

    public AitContactDecoration(Context context, int orientation, List<Integer> ignoreViewTypes) {
		super(context,orientation);
		if (ignoreViewTypes != null) {
			ignoreDecorations = new HashSet<>(ignoreViewTypes);
		}
	}

	@Override
	protected boolean needDrawDecoration(RecyclerView recyclerView, int viewPosition) {
		// 特殊类型忽略分割线
		if (ignoreDecorations != null) {
			// The view type is looked up through the adapter at each position; with no ignore
			// list, every row keeps its divider.
			int viewType = recyclerView.getAdapter().getItemViewType(viewPosition);
			if (ignoreDecorations.contains(viewType)) {
				return false;
			}
		}

		return true;
	}
}
