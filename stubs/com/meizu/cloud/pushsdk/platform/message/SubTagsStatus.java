// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): no push arrives here.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
