// Stand-in for the NetEase IM SDK (NIM): the signalling plugin contract (internal com.netease.nimlib.plugin.interact.ISignallingInteract)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.plugin.interact;

public interface ISignallingInteract {
    /** the last value of an observer key, handed to an observer as it registers */
    Object query(String key);
}
