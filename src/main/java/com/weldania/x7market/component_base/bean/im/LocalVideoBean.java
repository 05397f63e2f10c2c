package com.weldania.x7market.component_base.bean.im;

/**
 * A video picked on the device, handed to the video upload listeners.
 */
public class LocalVideoBean {
}
