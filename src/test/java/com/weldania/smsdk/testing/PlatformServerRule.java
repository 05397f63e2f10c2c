package com.weldania.smsdk.testing;

import com.weldania.smsdk.ServerConfig;
import com.weldania.smsdk.example.GameHost;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.SessionMessageQueue;
import io.moquette.broker.config.MemoryConfig;
import server.platform.PlatformServer;

/**
 * Starts the stand-in platform server (stubs/server) and the MQTT broker beside it once per test
 * JVM, on free 127.0.0.1 ports (broker = HTTP port + 1), registers the game TEST_APPKEY and
 * points the setting smsdk.server at it. Use as {@code @Rule public PlatformServerRule platform =
 * new PlatformServerRule();} and reach the stand-in through {@link #server()} (sentCode,
 * markPaid, publish, log). main() starts both for the start command.
 */
public class PlatformServerRule extends ExternalResource {

    public static final String TEST_APPKEY = "test_appkey";

    private static PlatformServer server;
    private static Server broker;

    @Override
    protected void before() throws Throwable {
        start(freePortPair());
    }

    public PlatformServer server() {
        return server;
    }

    /** The game, inited, with the phone's player logged in on the SDK's screens. */
    public GameHost loggedIn(String phone) throws IOException {
        GameHost host = new GameHost();
        host.game().init(TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(server, TEST_APPKEY, phone, "secret123");
        return host;
    }

    /**
     * Whether a push the stand-in sent hasn't been taken yet: the stand-in still publishes it, the
     * broker's loops hold a step for it, or the broker holds it for a connected client that hasn't
     * acknowledged it (the SDK's client acknowledges once its callback has returned).
     */
    public static boolean pushing() {
        if (server == null) {
            return false;
        }
        if (server.publishing()) {
            return true;
        }
        Object loops = ReflectionHelpers.getField(ReflectionHelpers.getField(broker, "dispatcher"), "sessionLoops");
        for (Collection<?> steps : ReflectionHelpers.<Collection<?>[]>getField(loops, "sessionQueues")) {
            if (!steps.isEmpty()) {
                return true;
            }
        }
        for (Object session : ReflectionHelpers.<Map<String, ?>>getField(ReflectionHelpers.getField(broker, "sessions"), "pool").values()) {
            if (ReflectionHelpers.<Boolean>callInstanceMethod(session, "connected")
                    && (!ReflectionHelpers.<Map<?, ?>>getField(session, "inflightWindow").isEmpty()
                    || !ReflectionHelpers.<SessionMessageQueue<?>>getField(session, "sessionQueue").isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /** A busy machine: the broker's loop serving each connected client does nothing else for ms. */
    public void holdUpBroker(long ms) {
        Object postOffice = ReflectionHelpers.getField(broker, "dispatcher");
        Callable<String> wait = () -> {
            Thread.sleep(ms);
            return "held up";
        };
        for (ClientDescriptor client : broker.listConnectedClients()) {
            ReflectionHelpers.callInstanceMethod(postOffice, "routeCommand", ClassParameter.from(String.class, client.getClientID()),
                    ClassParameter.from(String.class, "hold up"), ClassParameter.from(Callable.class, wait));
        }
    }

    /** Starts the stand-in server on port and the broker on port + 1, once; sets the setting. */
    public static synchronized PlatformServer start(int port) throws IOException {
        if (server == null) {
            broker = new Server();
            Properties props = new Properties();
            props.setProperty("host", "127.0.0.1");
            props.setProperty("port", String.valueOf(port + 1));
            props.setProperty("websocket_port", "disabled");
            props.setProperty("allow_anonymous", "true");
            props.setProperty("persistence_enabled", "false");
            broker.startServer(new MemoryConfig(props));
            server = new PlatformServer(port).start();
            server.addGame(TEST_APPKEY, "测试游戏");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                server.stop();
                broker.stopServer();
            }));
        }
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
        return server;
    }

    private static int freePortPair() throws IOException {
        for (int i = 0; i < 20; i++) {
            int port;
            try (ServerSocket first = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = first.getLocalPort();
            }
            try (ServerSocket second = new ServerSocket(port + 1, 1, InetAddress.getLoopbackAddress())) {
                return port;
            } catch (IOException busy) {
                // try another pair
            }
        }
        throw new IOException("no free port pair on 127.0.0.1");
    }

    /** Start command: [port (default 18080)] [appkey...]; runs until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        PlatformServer started = start(port);
        for (int i = 1; i < args.length; i++) started.addGame(args[i], args[i]);
    }
}
