/*
 * Sends intents either system-wide through the Context or only inside the app process through
 * LocalBroadcastManager; the String overloads first wrap a bare action in an otherwise empty
 * Intent.
 */
package com.weldania.x7market.component_base.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtils {

  public static void sendBroadcast(Context context, Intent intent) {
    context.sendBroadcast(intent);
  }

  public static void sendBroadcast(Context context, String action) {
    Intent intent = new Intent();
    intent.setAction(action);
    sendBroadcast(context, intent);
  }

  public static void sendLocalBroadcast(Context context, Intent intent) {
    // The manager is looked up through getInstance on each call, so this class holds no reference
    // to it.
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public static void sendLocalBroadcast(Context context, String action) {
    Intent intent = new Intent();
    intent.setAction(action);
    sendLocalBroadcast(context, intent);
  }
}
