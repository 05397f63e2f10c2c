// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core, not served): loads the SDK's native part
// in the original; there is none here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
