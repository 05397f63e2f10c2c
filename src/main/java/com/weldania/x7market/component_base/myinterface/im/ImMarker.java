/*
 * Empty marker interface in the IM package; it declares no members.
 */
package com.weldania.x7market.component_base.myinterface.im;

public interface ImMarker {
}
