// Stand-in for the NetEase IM SDK (NIM): the app's own Xiaomi push receiver base (MiPushMessageReceiver); the SDK hands it what it does not handle itself
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.mixpush;

public class MiPushMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {
}
