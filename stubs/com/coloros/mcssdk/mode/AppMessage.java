// Stand-in for the OPPO push SDK (com.coloros.mcssdk, not served): no push arrives here.
package com.coloros.mcssdk.mode;

public class AppMessage {
}
