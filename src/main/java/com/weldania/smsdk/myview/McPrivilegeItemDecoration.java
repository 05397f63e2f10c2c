/*
 * Spaces RecyclerView items by adapter position, adding a 15dp bottom gap to the first two and a
 * 5dp side gap whose side alternates with parity.
 */
package com.weldania.smsdk.myview;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldania.base.utils.AppContextHolder;

/**
 * 会员权益带上下间隔装饰器
 */
public class McPrivilegeItemDecoration extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		
		if (parent.getChildAdapterPosition(view) <= 1){
			outRect.bottom = AppContextHolder.dpToPx(15);
		}
		// Position 2 gives 3, so it gets right 5dp; position 3 gives 4, so it gets left 5dp;
		// NO_POSITION (-1) gives 0, so it gets left 5dp and, from the check above, the bottom gap.
		if ((parent.getChildAdapterPosition(view)+1) % 2 == 0){
			outRect.left = AppContextHolder.dpToPx(5);
		}else {
			outRect.right = AppContextHolder.dpToPx(5);
		}
	}
}
