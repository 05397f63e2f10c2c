// Stand-in for CC (com.billy.android:cc 2.1.x, not served): receives the result of an async call.
package com.billy.cc.core.component;

public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
