/*
 * No-argument event hook, taken as an extra parameter by one of ImSessionManager's logout
 * overloads.
 */
package com.weldania.x7market.component_base.myinterface.im;

public interface ImEvent {
    void onEvent();
}
