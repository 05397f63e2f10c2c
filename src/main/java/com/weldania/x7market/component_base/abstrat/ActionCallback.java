/*
 * Abstract callback whose single execute method runs a caller-supplied action.
 */
package com.weldania.x7market.component_base.abstrat;

public abstract class ActionCallback {

    /**
     * 需要执行的动作
     */
    public abstract void execute();
}
