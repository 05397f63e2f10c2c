// Stand-in for the NetEase IM SDK (NIM): a packet body of numbered fields (internal com.netease.nimlib.net.packet.marshal.Property)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.packet.marshal;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

public class Property extends ProtoFieldSet {
}
