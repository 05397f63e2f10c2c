// Stand-in for the NetEase IM SDK (NIM): the SDK's link between its UI and push processes (internal com.netease.nimlib.ipc.parcel.IpcClient)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.ipc.parcel;

/** Both sides run in one process here: what is sent is handed over directly. */
public interface IpcClient {
    void send(ChunkedBuffer buffer);
}
