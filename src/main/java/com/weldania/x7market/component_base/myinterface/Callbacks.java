/*
 * Holder interface whose nested Done type offers a single no-argument execute hook.
 */
package com.weldania.x7market.component_base.myinterface;

public interface Callbacks {
    interface Done {
        void execute();
    }
}
