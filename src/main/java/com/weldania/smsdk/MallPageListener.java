package com.weldania.smsdk;

/**
 * Told by the mall's list adapters which page (stage) of the list is current.
 */
public interface MallPageListener {
    void onPageSelected(int position);
}
