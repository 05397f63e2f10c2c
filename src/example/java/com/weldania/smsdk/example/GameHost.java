package com.weldania.smsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.ServerConfig;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.app.AppManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.platform.PlatformServer;

/**
 * The host's part under Robolectric: starts the example game's activity, lets the main looper and
 * the SDK's background requests run, and keeps the screens the SDK starts as Android does: a stack
 * over the game, where a finished screen is destroyed, its result goes to the screen that started
 * it for one, and the screen beneath comes back (the game pauses under them and resumes). Intents
 * for other apps are kept to be shown.
 */
public class GameHost {

    private static final Class<?> ACTIVITY_THREAD =
            ReflectionHelpers.loadClass(GameHost.class.getClassLoader(), "android.app.ActivityThread");
    private static final long QUIET_MS = 1500;
    private static final long MAX_WAIT_MS = 120000;
    /** How long (the host's time) after the SDK's work was last seen running the looper's clock still waits. */
    private static final long HAND_OVER_MS = 250;
    /** The packages of the SDK, the stand-ins (the MQTT broker's too) and the HTTP and image clients the SDK sends with. */
    private static final String[] WORK = {"com.weldania.", "com.netease.", "server.", "io.moquette.", "okhttp3.", "com.bumptech.glide.", "com.nostra13."};
    /** How far the clock may run past a span for the frames its tasks ask for (Robolectric's are 15 ms apart). */
    private static final long FRAMES_MS = 100;
    /** How far ahead of the looper's clock a step the SDK posted holds settle (the mall claim's 2 s). */
    private static final long DUE_MS = 3000;
    /** The page each WebView was last told it loaded. */
    private static final Map<WebView, String> PAGES = new WeakHashMap<>();

    private final ActivityController<ExampleGameActivity> gameController;
    private final ExampleGameActivity game;
    private final Instrumentation instrumentation;
    /** The started screens, the game's at the bottom, the one on top last. */
    private final List<Screen> stack = new ArrayList<>();
    /** What the intents for other apps (no component) since the last look asked for. */
    private final List<String> outside = new ArrayList<>();
    /** The steps the SDK posted that this settle saw, each with the time it was due (-1: it repeats). */
    private final Map<String, Long> steps = new HashMap<>();
    /** The services the SDK started, by class: created once, as Android does. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    /**
     * The registered receivers, where a receiver registered again from the same context with an
     * equal filter stays registered once, as Android's ActivityManager keeps it (Robolectric adds
     * it again, and it would get each broadcast twice).
     */
    private static final class ReceiverList extends ArrayList<ShadowApplication.Wrapper> {
        @Override
        public boolean add(ShadowApplication.Wrapper registration) {
            for (ShadowApplication.Wrapper known : this) {
                if (known.broadcastReceiver == registration.broadcastReceiver && known.context == registration.context
                        && IntentFilter.filterEquals(known.intentFilter, registration.intentFilter)) {
                    return false;
                }
            }
            return super.add(registration);
        }
    }

    /** A screen on the stack, with the screen that started it and its request code (-1: no result asked). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final int requestCode;
        boolean resumed = true;
        boolean started = true;

        Screen(ActivityController<? extends Activity> controller, Activity starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }

        /** Stops (if started) and destroys the screen. */
        void destroy() {
            (started ? controller.stop() : controller).destroy();
        }
    }

    public GameHost() {
        // Android keeps the running ActivityThread in this field (the SDK's frame windows hook
        // its Instrumentation there); Robolectric keeps it elsewhere.
        ReflectionHelpers.setStaticField(ACTIVITY_THREAD, "sCurrentActivityThread", RuntimeEnvironment.getActivityThread());
        instrumentation = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation");
        List<ShadowApplication.Wrapper> registered = ReflectionHelpers.getField(shadowOf(instrumentation), "registeredReceivers");
        List<ShadowApplication.Wrapper> once = new ReceiverList();
        once.addAll(registered);
        ReflectionHelpers.setField(shadowOf(instrumentation), "registeredReceivers", once);
        // The device's key store, where the SDK keeps its device ids.
        if (java.security.Security.getProvider("AndroidKeyStore") == null) java.security.Security.addProvider(new AndroidKeyStoreProvider());
        // A new game process: a login an earlier run in this JVM left unfinished doesn't block this one.
        AppManager.getInstance().loginInProgress = false;
        gameController = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = gameController.get();
        stack.add(new Screen(gameController, null, -1));
    }

    public ExampleGameActivity game() {
        return game;
    }

    /** Gives Robolectric back its Instrumentation, which the SDK's frame windows wrapped. */
    public void close() {
        // The SDK's frame windows (user centre, mall) go first: FrameManager would keep them into the next run.
        FrameManager.getInstance().finishAllFrames();
        run(0);
        // The frames' side bar (and its receiver, registered with this run's app) goes with them, as with the process.
        ReflectionHelpers.setStaticField(SidebarManager.class, "instance", null);
        // The screens go, top first, so that a late post from this run lays out no window in the next one.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            try {
                if (screen.resumed) {
                    screen.controller.pause();
                }
                screen.destroy();
            } catch (RuntimeException alreadyGone) {
                // destroyed by the SDK itself
            }
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        run(0);
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInstrumentation", instrumentation);
        ReflectionHelpers.setStaticField(ACTIVITY_THREAD, "sCurrentActivityThread", null);
    }

    /** The activity on top of the stack: the last screen started that is still there, or the game's. */
    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** What the intents for other apps asked for (action and address) since the last call, e.g. a browser's page. */
    public List<String> outsideIntents() {
        List<String> asked = new ArrayList<>(outside);
        outside.clear();
        return asked;
    }

    /**
     * Runs the main looper, keeps the stack of screens and loads the pages WebViews were given until
     * nothing has happened for a while of the looper's clock, no animation of a set length (the
     * turntable's spin) runs and no step the SDK posted is due within DUE_MS. While a
     * request the SDK sent or a task it gave a worker thread still runs, and for a moment after (the
     * hand-over to another thread), the looper runs what is due but its clock waits, so a slow
     * machine gives the same result; otherwise the clock moves on, so delayed posts run too.
     */
    public void settle() {
        long start = System.currentTimeMillis();
        long lastChange = SystemClock.uptimeMillis();
        long lastWork = 0;
        int callbacks = game.callbacks.size();
        boolean wasAnimating = false, endSeen = false;
        steps.clear();
        // the quiet runs past the frames a look's tasks may move the clock on, so a delay of QUIET_MS
        // that a request's answer posts, between two looks at the threads, still runs
        while ((SystemClock.uptimeMillis() - lastChange < QUIET_MS + FRAMES_MS || animating() || stepDue())
                && System.currentTimeMillis() - start < MAX_WAIT_MS) {
            if (working()) {
                lastWork = System.currentTimeMillis();
            }
            // what the looper runs while the work hands over (its frames move the clock on) counts as the work's
            boolean handingOver = System.currentTimeMillis() - lastWork < HAND_OVER_MS;
            run(handingOver ? 0 : 50);
            shareReceivers();
            boolean loaded = false;
            for (View window : new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"))) {
                loaded |= loadPages(window);
                computeScrolls(window);
            }
            // the first animation that ends in a look ran its end's code (the mall wheel's spin asks for
            // the wheel again); one that runs again and again (a marquee's) doesn't hold the look up
            boolean animatingNow = animating(), ended = wasAnimating && !animatingNow && !endSeen;
            endSeen |= ended;
            wasAnimating = animatingNow;
            if (updateStack() || game.callbacks.size() != callbacks || handingOver || loaded || ended) {
                callbacks = game.callbacks.size();
                lastChange = SystemClock.uptimeMillis();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Whether a step the SDK posted on the main looper (its handler's message or its runnable; a
     * frame is Android's) is due within DUE_MS, e.g. the mall claim's wait for the prop's issue. A
     * step posted again after it ran repeats (the float ball's swing) and doesn't count.
     */
    private boolean stepDue() {
        Object queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message step = ReflectionHelpers.getField(queue, "mMessages"); step != null; step = ReflectionHelpers.getField(step, "next")) {
                Object code = step.getCallback() != null ? step.getCallback() : step.getTarget();
                if (code == null || !sdk(code.getClass().getName())) {
                    continue;
                }
                String key = code.getClass().getName() + "@" + System.identityHashCode(step.getTarget()) + "#" + step.what;
                Long seen = steps.putIfAbsent(key, step.getWhen());
                if (seen != null && seen != step.getWhen()) {
                    steps.put(key, -1L);
                }
                if (steps.get(key) != -1L && step.getWhen() - SystemClock.uptimeMillis() < DUE_MS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the page a WebView was given, as on Android: its client hears that it started and
     * finished. Tells whether one did.
     */
    private static boolean loadPages(View view) {
        boolean loaded = false;
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (url != null && !url.startsWith("javascript:") && client != null && !url.equals(PAGES.put(web, url))) {
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
                if (shadowOf(web).getLastLoadedUrl().startsWith("javascript:")) {
                    // a javascript: URL the client loaded ran in the page, which stays (Robolectric records it as loaded)
                    ReflectionHelpers.setField(shadowOf(web), "lastUrl", url);
                    ReflectionHelpers.setField(shadowOf(web), "originalUrl", url);
                }
                loaded = true;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loaded |= loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
        return loaded;
    }

    /**
     * What a frame's drawing does for each shown view, which Robolectric doesn't draw: a scroll that
     * runs (a pager turning to the tab tapped) moves on by the clock.
     */
    private static void computeScrolls(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScrolls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Whether an animation of a set length runs on the main looper; one that repeats for ever doesn't count. */
    private static boolean animating() {
        List<?> running = ReflectionHelpers.getField(AnimationHandler.getInstance(), "mAnimationCallbacks");
        for (Object animation : running) {
            if (animation instanceof Animator && ((Animator) animation).getTotalDuration() != Animator.DURATION_INFINITE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a thread other than this one runs the SDK's or a stand-in's code, or an HTTP or image
     * client's (a request the SDK sent, a task it gave a worker thread); a thread waiting for work
     * (a pool's, a looper's, the MQTT client's reading its socket) runs none of it; or a push the
     * stand-ins sent hasn't been taken by the SDK yet.
     */
    private static boolean working() {
        if (PlatformServerRule.pushing()) {
            return true;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (sdk(frame.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the class is the SDK's, a stand-in's or the HTTP or image clients'. */
    private static boolean sdk(String className) {
        for (String code : WORK) {
            if (className.startsWith(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Robolectric keeps the registered receivers in the shadow of the ActivityThread's
     * Instrumentation, which the frame kit's hook replaces while a frame window is open (Android
     * keeps them elsewhere): the hook's Instrumentation gets the same list, so a receiver
     * registered under it is found when unregistered after the hook is gone, and the other way round.
     */
    private void shareReceivers() {
        Instrumentation current = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation");
        List<ShadowApplication.Wrapper> own = ReflectionHelpers.getField(shadowOf(instrumentation), "registeredReceivers");
        List<ShadowApplication.Wrapper> hooked = ReflectionHelpers.getField(shadowOf(current), "registeredReceivers");
        if (hooked != own) {
            for (ShadowApplication.Wrapper registration : hooked) {
                own.add(registration);
            }
            ReflectionHelpers.setField(shadowOf(current), "registeredReceivers", own);
        }
    }

    /**
     * Runs the main looper's tasks due within the next ms of its clock, in time order, and then what
     * they leave due, as Looper.idle() does, while the clock stays within a few frames of the span.
     * Robolectric runs a frame as soon as it is asked for, with its clock a frame on: an animation
     * that asks for the next frame in each (the MQTT marquee's scroll) would keep Looper.idle() from
     * ever returning; here it goes on in the next span.
     */
    private static void run(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // a task is due now (a few frames past the span at most), or the next one comes within the span (a zero time: none)
        while ((!main.isIdle() && SystemClock.uptimeMillis() <= end + FRAMES_MS) || (!main.getNextScheduledTaskTime().isZero()
                && main.getNextScheduledTaskTime().toMillis() <= end)) {
            main.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** The player scrolls the list to the row: its window lays it out again. */
    public void scroll(android.support.v7.widget.RecyclerView list, int row) {
        list.scrollToPosition(row);
        run(FRAMES_MS);
    }

    /** Opens at once the screen the SDK has just started, if any (to act before its countdown ends). */
    public Activity openStarted() {
        run(0);
        updateStack();
        return top();
    }

    /**
     * Does what Android does with the screens started and finished since the last look: opens the
     * started ones over the screen that started them (the one on top), keeps an intent for another
     * app (no component) to be shown, and destroys finished screens, handing a result to the screen
     * that asked for it; the screen that comes on top resumes. Tells whether anything changed.
     */
    private boolean updateStack() {
        boolean changed = false;
        // A service the SDK starts is created (the first time) and given the start, as Android does.
        for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; changed = true) {
            startService(start);
        }
        // Robolectric's own Instrumentation records the starts, also under the frame kit's hook, in order.
        // The starts a screen makes as it opens (a screen that starts another and finishes at once)
        // are opened too before a finished screen goes, so the one beneath doesn't come back in between.
        List<ShadowActivity.IntentForResult> starts = ReflectionHelpers.getField(shadowOf(instrumentation), "startedActivitiesForResults");
        while (!starts.isEmpty()) {
            List<ShadowActivity.IntentForResult> batch = new ArrayList<>(starts);
            starts.clear();
            ReflectionHelpers.<List<Intent>>getField(shadowOf(instrumentation), "startedActivities").clear();
            Activity starter = top();
            for (ShadowActivity.IntentForResult start : batch) {
                if (start.intent.getComponent() == null && !resolve(start.intent)) {
                    outside.add(start.intent.getAction() + " " + start.intent.getDataString());
                    continue;
                }
                // The game pauses under the SDK's screens; a screen under another stays resumed, as before
                // (with the team chat screen paused under a second one, the second's list stops following
                // its messages: CallerAppImTest's lucky bag).
                Screen below = stack.get(stack.size() - 1);
                if (below.resumed && below.controller.get() == game) {
                    below.controller.pause();
                    below.resumed = false;
                }
                stack.add(open(start.intent, starter, start.requestCode));
                changed = true;
            }
        }
        List<Screen> finished = new ArrayList<>();
        for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                finished.add(stack.remove(i));
            }
        }
        for (Screen screen : finished) {
            if (screen.resumed) {
                screen.controller.pause();
            }
            if (screen.requestCode >= 0 && !screen.starter.isDestroyed()) {
                ShadowActivity done = shadowOf(screen.controller.get());
                shadowOf(screen.starter).internalCallDispatchActivityResult(null, screen.requestCode,
                        done.getResultCode(), done.getResultIntent());
            }
        }
        Screen now = stack.get(stack.size() - 1);
        if (!now.resumed) {
            now.controller.resume();
            now.resumed = true;
        }
        for (Screen screen : finished) {
            try {
                screen.destroy();
            } catch (RuntimeException alreadyGone) {
                // destroyed by the SDK itself
            }
            changed = true;
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent start) {
        ServiceController<? extends Service> service = services.get(start.getComponent().getClassName());
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(start.getComponent().getClassName()), start).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(start.getComponent().getClassName(), service);
        }
        service.withIntent(start).startCommand(0, services.size());
    }

    /** An intent by action gets the screen whose filter takes it, as Android resolves it. */
    private static boolean resolve(Intent intent) {
        android.content.pm.ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (screen != null) intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
        return screen != null;
    }

    /**
     * Opens the screen: a screen that finishes as it is created (one that starts another and
     * finishes at once) is neither started nor resumed, and one that finishes as it starts is not
     * resumed, as on Android.
     */
    @SuppressWarnings("unchecked")
    private Screen open(Intent intent, Activity starter, int requestCode) {
        try {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Screen opened = new Screen(Robolectric.buildActivity(screen, intent).create(), starter, requestCode);
            opened.started = !opened.controller.get().isFinishing();
            if (opened.started) {
                opened.controller.start().postCreate(null);
            }
            opened.resumed = !opened.controller.get().isFinishing();
            if (opened.resumed) {
                opened.controller.resume().visible().topActivityResumed(true);
            }
            return opened;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no screen " + intent.getComponent(), e);
        }
    }

    /**
     * Registers the player's phone and password at the stand-in (its own endpoints, as the SDK's
     * register screen sends them), then does what the player does on the phone-code login screen
     * the SDK opened: types the phone, asks for a code, types the code the stand-in sent, logs in,
     * and picks the first sub-account on the sub-account screen.
     */
    public void logIn(PlatformServer server, String appKey, String phone, String password) throws IOException {
        register(server, appKey, phone, password);
        if (top().findViewById(R.id.ed_register_phone) != null) {
            try {
                if (!type("ed_register_phone", phone) || !tap("tv_register_get_verify_code")) {
                    System.out.println("can't reach the phone-code login: no shown, enabled phone field or get-code view");
                    return;
                }
                settle();
                if (!type("ed_register_code", server.sentCode(phone)) || !tap("btn_switch_account")) {
                    System.out.println("can't reach the phone-code login: no shown, enabled code field or login button");
                    return;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            settle();
        } // else the SDK logs in by itself (or failed)
        pickFirstSubAccount();
    }

    /**
     * Waits for the SDK's own login (its auto-login screen counts down 3 s first) and picks the first
     * sub-account on the sub-account screen if that opens.
     */
    public void pickFirstSubAccount() {
        ListView subAccounts = awaitSubAccounts();
        if (subAccounts != null && subAccounts.getAdapter() != null && subAccounts.getAdapter().getCount() > 0) {
            // the player taps the first row, as its list laid it out on the screen, with no dialog in front
            View row = subAccounts.getFirstVisiblePosition() == 0 ? subAccounts.getChildAt(0) : null;
            if (front() != top().getWindow() || row == null || !shows(row)) {
                System.out.println("can't reach the first sub-account: no row of its list on the screen, in the window in front");
                return;
            }
            int callbacks = game.callbacks.size();
            Activity screen = top();
            subAccounts.performItemClick(row, 0, subAccounts.getItemIdAtPosition(0));
            // a busy machine can give the game's login callback after a settle: wait for it, unless another screen asks the player
            for (int i = 0; i < 6 && game.callbacks.size() == callbacks && (top() == screen || top() == game); i++) {
                settle();
            }
        }
    }

    /** Waits for the SDK's own login and gives the sub-account screen's list, or null if none opens. */
    public ListView awaitSubAccounts() {
        int callbacks = game.callbacks.size();
        for (int i = 0; i < 6 && game.callbacks.size() == callbacks
                && top().findViewById(R.id.small_account_list) == null && !top().isFinishing(); i++) {
            settle();
        }
        return top().findViewById(R.id.small_account_list);
    }

    /**
     * Records visitor mode in the SDK's own preferences (is_visitor_mode), as the SDK does on a
     * device where a game built with visitor mode (guestmode.properties isVisitorMode=1) ran.
     */
    public static void recordVisitorMode() {
        // the SDK's preferences file, as AppManager.getPrefs opens it (it has no context before init)
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putInt("is_visitor_mode", 1).commit();
    }

    /**
     * Records the non-networked channel in the SDK's own preferences (save_inter_state "0"), as
     * AppManager.checkSavedChannel does on a device where a game of that channel ran: the SDK then
     * keeps it over the channel the APK carries.
     */
    public static void recordNonNetworkedChannel() {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("save_inter_state", "0").commit();
    }

    /** Registers a phone and password at the stand-in, through its own endpoints (no-op if known). */
    public static void register(PlatformServer server, String appKey, String phone, String password) throws IOException {
        post(server, "/sms_code/set_verify_code", "phone", phone, "codetype", "phone_reg");
        post(server, "/login_register/phone_reg", "user_from", appKey, "phone", phone, "pwd", password,
                "mobilecode", server.sentCode(phone));
    }

    /** Registers a user name and password at the stand-in, as the SDK's register screen sends them. */
    public static void registerUsername(PlatformServer server, String appKey, String username, String password) throws IOException {
        post(server, "/login_register/username_reg", "user_from", appKey, "username", username, "pwd", password);
    }

    private static String post(PlatformServer server, String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts that the screen on top and the dialogs showing over it show, in view order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        // a dialog shown again is listed again
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /** The texts an activity shows, in view order. */
    public List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof WebView) {
            pageTexts(shadowOf((WebView) view).getLastLoadedUrl(), texts);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The texts of the page a WebView loaded from the setting's server, which it shows (Robolectric's
     * WebView loads none): the page's body, between its tags.
     */
    private static void pageTexts(String page, List<String> texts) {
        if (page == null || !page.startsWith(ServerConfig.server() + "/")) {
            return;
        }
        try (InputStream in = new URL(page).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String text : html.substring(Math.max(0, html.indexOf("<body"))).split("<[^>]*>")) {
                if (!text.trim().isEmpty()) {
                    texts.add(text.trim());
                }
            }
        } catch (IOException e) {
            texts.add("page not loaded: " + e);
        }
    }

    /**
     * Taps, as the player does, the view with the id name (e.g. tv_login_out) in a window a finger
     * can touch: a finger goes down and up on its middle, and what is on top there takes the touch.
     * Tells whether the view (or what answers touches around it) took the tap.
     */
    public boolean tap(String idName) throws ReflectiveOperationException {
        View view = reachable(R.id.class.getField(idName).getInt(null));
        return view != null && touch(view);
    }

    /**
     * Taps, as the player does, the row or view that shows the text in a window a finger can touch,
     * a list that has a height scrolled to it. Tells whether it (or what answers touches around it)
     * took the tap.
     */
    public boolean tapText(String text) {
        for (View window : touchable()) {
            View view = find(window, text);
            if (view != null) {
                return shows(view) && touch(view);
            }
        }
        return false;
    }

    private View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        // the rows its window laid out, then, in a list that has a height, each row the player scrolls to
        int rows = view instanceof android.support.v7.widget.RecyclerView && view.getHeight() > 0 && ((android.support.v7.widget.RecyclerView) view).getAdapter() != null
                ? ((android.support.v7.widget.RecyclerView) view).getAdapter().getItemCount() : 0;
        for (int row = -1; row < rows; row++) {
            if (row >= 0) scroll((android.support.v7.widget.RecyclerView) view, row);
            View found = findIn(group, text);
            if (found != null) return found;
        }
        // a ListView or GridView that has a height: the player swipes it down, then up, half of it at a time
        AbsListView list = view instanceof AbsListView && view.getHeight() > 0 ? (AbsListView) view : null;
        for (int way = 1; list != null && way >= -1; way -= 2) {
            for (long was = Long.MIN_VALUE; list.canScrollList(way) && was != place(list); ) {
                was = place(list);
                list.scrollListBy(way * list.getHeight() / 2);
                run(FRAMES_MS);
                View found = findIn(group, text);
                if (found != null) {
                    // and on until its row shows whole, as far as the list goes
                    View row = found;
                    while (row.getParent() != list) row = (View) row.getParent();
                    int above = row.getTop() - list.getPaddingTop(), below = row.getBottom() - list.getHeight() + list.getPaddingBottom();
                    list.scrollListBy(below > 0 ? Math.min(below, above) : Math.min(above, 0));
                    run(FRAMES_MS);
                    return found;
                }
            }
        }
        return null;
    }

    /** Where a list is scrolled to: its first row shown and that row's top. */
    private static long place(AbsListView list) {
        return ((long) list.getFirstVisiblePosition() << 32) + list.getChildAt(0).getTop();
    }

    private View findIn(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = find(group.getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A finger's tap on the middle of the view (or on a part of it that shows, where a view in front
     * covers the middle of one that answers touches): down and up, dispatched as touches to the window a
     * finger can touch that lies on top at that point. Tells whether the view took it, a view in it,
     * or a view around it that answers touches (a click or touch listener, a list's item click);
     * a tap taken by a view in front of it lands there all the same.
     */
    private boolean touch(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // where a view in front covers the middle of one that answers touches (the panel over a
        // tap-outside area), the finger aims at a part of it that shows
        if (answers(view) && press(x, y, false) != view) {
            for (int i = 0; i < 64; i++) {
                float nx = at[0] + view.getWidth() * (i % 8 + 0.5f) / 8, ny = at[1] + view.getHeight() * (i / 8 + 0.5f) / 8;
                if (press(nx, ny, false) == view) {
                    x = nx;
                    y = ny;
                    break;
                }
            }
        }
        View taker = press(x, y, true);
        if (taker == null) return false;
        // the click the view posts, a list's item click after its row showed pressed
        run(FRAMES_MS);
        if (within(taker, view)) return taker.isEnabled();
        if (within(view, taker)) return taker.isEnabled() && answers(taker);
        System.out.println("the tap landed on " + taker.getClass().getSimpleName()
                + (taker.getId() >= 0x01000000 ? " " + taker.getResources().getResourceEntryName(taker.getId()) : "") + ", in front of it");
        return false;
    }

    /**
     * A finger down at the point on the screen, on the window a finger can touch that lies on top
     * there, then up (or, aiming, taken off as a cancel): the view the touch went down on, or null
     * if nothing took it.
     */
    private View press(float x, float y, boolean up) {
        int[] at = new int[2];
        View window = null;
        for (View root : touchable()) {
            root.getLocationOnScreen(at);
            if (window == null && x >= at[0] && y >= at[1] && x < at[0] + root.getWidth() && y < at[1] + root.getHeight()) {
                window = root;
            }
        }
        if (window == null) return null;
        window.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        if (!dispatch(window, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0), at)) return null;
        // the view the touch went down on: the end of the touch targets' chain
        View taker = window;
        for (Object target; taker instanceof ViewGroup && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
            taker = ReflectionHelpers.getField(target, "child");
        }
        dispatch(window, MotionEvent.obtain(down, SystemClock.uptimeMillis(), up ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0), at);
        return taker;
    }

    /** A touch as the screen gives it, at the point on the screen, to the window's views. */
    private static boolean dispatch(View window, MotionEvent event, int[] at) {
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        event.offsetLocation(-at[0], -at[1]);
        boolean taken = window.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    /** Whether the view is the other or lies in it. */
    private static boolean within(View view, View other) {
        for (View in = view; in != null; in = in.getParent() instanceof View ? (View) in.getParent() : null) {
            if (in == other) return true;
        }
        return false;
    }

    /** Whether the view answers touches: a click or touch listener, a list's item click. */
    private static boolean answers(View view) {
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        return view.hasOnClickListeners() || (listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null)
                || (view instanceof AdapterView && ((AdapterView<?>) view).getOnItemClickListener() != null);
    }

    /**
     * Types, as the player does, into the field with the id name in the window in front: a tap on the
     * field focuses it and opens the keyboard, the text is typed and the keyboard closes. Each time the keyboard opens or closes the window lays out again, as on Android. Tells
     * whether a shown, enabled field was there (else nothing is typed).
     */
    public boolean type(String idName, String text) throws ReflectiveOperationException {
        View field = reachable(R.id.class.getField(idName).getInt(null));
        if (!(field instanceof EditText)) {
            return false;
        }
        field.requestFocus();
        field.performClick();
        keyboard(field);
        ((EditText) field).setText(text);
        keyboard(field);
        return true;
    }

    /** The keyboard opening or closing: the field's window lays out again. */
    private void keyboard(View field) {
        field.getRootView().requestLayout();
        settle();
    }

    /** The first shown, enabled view with the id on the screen, in a window a finger can touch, or null. */
    private View reachable(int id) {
        for (View window : touchable()) {
            View found = reachable(window, id);
            if (found != null) return found;
        }
        return null;
    }

    private static View reachable(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && view.isEnabled()) {
            return shows(view) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = reachable(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the view shows on the screen, as a finger needs, once the player has scrolled the
     * scrolling views it sits in to it: its window laid it out with a width and a height, and at least
     * half of it lies inside the window's visible area (not below or beside it).
     */
    public static boolean shows(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown)
                && shown.width() * (long) shown.height() * 2 >= view.getWidth() * (long) view.getHeight();
    }

    /**
     * The window in front, which alone the player reaches: the last dialog showing on the screen on
     * top, else that screen's.
     */
    public Window front() {
        Window front = top().getWindow();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == top() && dialog.getWindow() != null) {
                front = dialog.getWindow();
            }
        }
        return front;
    }

    /**
     * The windows a finger can touch, the top one first: the touchable windows over the app's (the
     * float ball's own, type 2038), then the window in front.
     */
    private List<View> touchable() {
        List<View> windows = new ArrayList<>();
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        for (int i = views.size() - 1; i >= 0; i--) {
            if (params.get(i).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW && views.get(i).isShown()
                    && (params.get(i).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                windows.add(views.get(i));
            }
        }
        windows.add(front().getDecorView());
        return windows;
    }

    /**
     * The phone's back key, pressed and let go: the window in front's decor view hands it to the
     * window's callback, as on a device (the frame kit's dialog has its own).
     */
    public void back() {
        View decor = front().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The text of the last toast shown, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
