package com.weldania.x7market.component_base.myinterface;

/**
 * Result of a download: the bytes or the error (null for a non-200 reply).
 */
public interface BytesCallback {

    void onFinish(byte[] bytes);

    void onError(Exception e);
}
