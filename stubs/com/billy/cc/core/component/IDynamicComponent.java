// Stand-in for CC (com.billy.android:cc 2.1.x, not served): a component that an app registers at
// run time (CC.registerDynamicComponent) instead of listing it.
package com.billy.cc.core.component;

public interface IDynamicComponent extends IComponent {
}
