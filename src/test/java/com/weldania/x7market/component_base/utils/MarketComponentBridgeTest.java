package com.weldania.x7market.component_base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.netease.nim.uikit.impl.NimUIKitImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calls from the component base to other components, by name, through CC in this process. */
@RunWith(RobolectricTestRunner.class)
public class MarketComponentBridgeTest {

    @Test
    public void imComponentAnswersFromThisProcess() {
        NimUIKitImpl.getOptions().maxInputTextLength = 321;
        assertEquals(321, MarketComponentBridge.getInstance().getMaxInputTextLength());
    }

    @Test
    public void absentMarketComponentGivesTheCallersDefault() {
        // the market app's component is not part of the SDK
        assertEquals("com.weldania.x7market", MarketComponentBridge.getInstance().getApplicationId());
        assertFalse(MarketComponentBridge.getInstance().isUserLogin(null, "test"));
        assertFalse(MarketComponentBridge.getInstance().isBindPhone(null, "test"));
    }
}
