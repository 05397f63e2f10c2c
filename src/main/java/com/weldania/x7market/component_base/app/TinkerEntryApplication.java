/*
 * Tinker entry Application that enables all patch types and hands lifecycle work to a delegate
 * class named by string.
 */
package com.weldania.x7market.component_base.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class TinkerEntryApplication extends TinkerApplication {
    public TinkerEntryApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.weldania.x7market.component_base.app.BaseCommonApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);


    }
}
