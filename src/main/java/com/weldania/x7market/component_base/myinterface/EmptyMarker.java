package com.weldania.x7market.component_base.myinterface;

/**
 * 空的Marker
 */
public interface EmptyMarker {
}
