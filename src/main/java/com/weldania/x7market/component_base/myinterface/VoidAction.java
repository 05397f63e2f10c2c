/*
 * No-argument, no-result action run through a single execute method.
 */
package com.weldania.x7market.component_base.myinterface;

public interface VoidAction {
    void execute();
}
