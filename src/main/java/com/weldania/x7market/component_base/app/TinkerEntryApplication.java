package com.weldania.x7market.component_base.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TinkerEntryApplication extends TinkerApplication {
    public TinkerEntryApplication() {
        // The delegate and loader classes are given as strings, so moving or renaming either class
        // must be mirrored here.
        super(15,
                "com.weldania.x7market.component_base.app.BaseCommonApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);


    }
}
