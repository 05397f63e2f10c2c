// Stand-in for CC (com.billy.android:cc 2.1.x, not served): a component that CC calls by name.
// onCall returns true when the component sends its result later through CC.sendCCResult.
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    boolean onCall(CC cc);
}
