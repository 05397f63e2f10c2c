/*
 * Listener that receives an updated message amount as an int.
 */
package com.weldania.x7market.component_base.myinterface.im;

public interface MessageAmountListener {
    void onMessageAmountChange(int messageAmount);
}
