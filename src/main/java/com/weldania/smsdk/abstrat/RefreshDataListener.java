/*
 * One no-argument callback, refreshData, asking a listener to reload its data.
 */
package com.weldania.smsdk.abstrat;

public interface RefreshDataListener {
    void refreshData();
}
