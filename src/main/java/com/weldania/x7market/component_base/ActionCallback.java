package com.weldania.x7market.component_base;

import com.weldania.x7market.component_base.abstrat.ComponentModule;

/**
 * Fragment、Activity与管理回调的通信接口
 *
 */


public interface ActionCallback {

    /**
     * 管理回调函数
     */
    void dispatchAction(ComponentModule module, int actionId, int actionWhat, int actionArg1);
}
