/*
 * Single-method callback that signals completion through onDone and carries no result value.
 */
package com.weldania.x7market.component_base.myinterface;

public interface DoneCallback {
    void onDone();
}
