/*
 * Demo SDK proxy that overrides nothing beyond keeping its parent's name.
 */
package com.netease.nim.uikit.x7.cc;

public class XIMDemoSDKCCProxy extends SDKCCProxy {

    @Override
    public String getName() {
        return super.getName();
    }
}
