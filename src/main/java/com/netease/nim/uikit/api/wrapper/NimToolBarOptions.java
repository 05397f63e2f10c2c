package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.common.activity.ToolBarOptions;

/**
 * Tool bar options of the UI kit's screens, with its defaults.
 */
public class NimToolBarOptions extends ToolBarOptions {

    public NimToolBarOptions() {
        isNeedNavigate = true;
    }
}
