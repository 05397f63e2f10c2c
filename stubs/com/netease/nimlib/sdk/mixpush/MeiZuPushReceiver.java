// Stand-in for the NetEase IM SDK (NIM): the app's own Meizu push receiver base (MeiZuPushReceiver); the SDK hands it what it does not handle itself
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.mixpush;

public abstract class MeiZuPushReceiver extends com.meizu.cloud.pushsdk.MzPushMessageReceiver {
}
