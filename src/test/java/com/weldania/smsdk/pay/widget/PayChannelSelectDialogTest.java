/*
 * Tests the pay screen's sub-channel chooser when its request cannot reach the server. The test
 * opens a pay screen and builds a MyCard pay way from JSON with has_channel_details set to 1. It
 * then points the server setting at a loopback port that nothing listens on while the chooser is
 * shown. The setting is restored in finally before the toast is checked.
 */
package com.weldania.smsdk.pay.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.weldania.base.pay.PayWayBean;
import com.weldania.smsdk.R;
import com.weldania.smsdk.ServerConfig;
import com.weldania.smsdk.activity.pay.PayWays;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The pay screen's chooser of a channel's sub-channels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class PayChannelSelectDialogTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    /** The sub-channel request fails on the network: the chooser can't open, and the player is told why. */
    @Test
    public void aFailedChannelRequestTellsThePlayer() throws Exception {
        GameHost host = platform.loggedIn("13900006826");
        try {
            Activity screen = PayWays.firstPay(host, "6");
            // has_channel_details "1" marks this pay way as one with sub-channels, so showing it
            // makes the chooser ask the server for them.
            PayWayBean myCard = new Gson().fromJson("{\"pay_way\":\"5\",\"payment_type\":\"5\",\"payment_type_desc\":\"MyCard\","
                    + "\"is_effect\":\"1\",\"has_channel_details\":\"1\"}", PayWayBean.class);
            PayChannelSelectDialog dialog = new PayChannelSelectDialog(screen);
            String server = ServerConfig.server();
            int port;
            // Binding to port 0 picks a free loopback port, and try-with-resources closes the
            // socket again. A connection to that port is then refused rather than answered.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = closed.getLocalPort();
            }
            // Only work done while this value is set goes to the closed port.
            System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:" + port);
            try {
                dialog.showWithLinker(new PayWayLinker(myCard), "6");
                host.settle();
            } finally {
                System.setProperty(ServerConfig.SERVER_PROPERTY, server);
            }
            // The player is told through a toast whose text is the x7_net_abnormity string.
            assertEquals(screen.getString(R.string.x7_net_abnormity), host.toast());
        } finally {
            host.close();
        }
    }
}
