/*
 * A placeholder frame that sets the window's visibility from WINDOW_VISIBLE_KEY on resume, and on
 * destroy shows the window again when no activity frame is showing, 250 ms later if deferShow is
 * set.
 */
package com.weldania.smsdk.framekit;

import android.os.Handler;

class SilentFrame extends Frame {

    public static final String WINDOW_VISIBLE_KEY = "window_visible";

    boolean deferShow = false;

    @Override
    protected void onResume() {
        super.onResume();
        getFrameWindow().setVisible(getArguments().getExtra(WINDOW_VISIBLE_KEY, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!FrameManager.getInstance().isActivityFrameShowing(getActivity())) {
            if (!deferShow) {
                getFrameWindow().setVisible(true);
            } else {	//延迟250ms再显示窗口
                new Handler().postDelayed(() -> getFrameWindow().setVisible(true), 250);
            }
        }
    }
}
