/*
 * Registers one Observer twice through the MsgServiceObserve proxy and posts a notification to
 * EventCenter under the proxy's key. It then unregisters the observer and posts again. One
 * recorded content shows that a duplicate registration does not double delivery and that
 * unregistering stops later events.
 */
package com.netease.nimlib.event2;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Observers registered through the service proxies: once each, until unregistered. */
@RunWith(RobolectricTestRunner.class)
public class ObserverManager2Test {

    @Test
    public void observerGetsEachEventOnceUntilUnregistered() {
        final List<String> got = new ArrayList<>();
        Observer<CustomNotification> observer = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification n) {
                got.add(n.getContent());
            }
        };
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeCustomNotification(observer, true);
        // Second registration of the same instance; if it were kept twice, the first post would
        // record two entries and the size check would fail.
        observe.observeCustomNotification(observer, true);
        CustomNotification n = new CustomNotification();
        n.setContent("first");
        // The test posts under this key, built from the interface and method names, and expects it
        // to reach the observer registered above.
        EventCenter.post("MsgServiceObserve/observeCustomNotification", n);

        observe.observeCustomNotification(observer, false);
        // The same notification object is reused; got already holds the first content string, so
        // changing it here does not alter the recorded entry.
        n.setContent("second");
        EventCenter.post("MsgServiceObserve/observeCustomNotification", n);

        assertEquals(1, got.size());
        assertEquals("first", got.get(0));
    }
}
