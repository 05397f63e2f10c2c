package com.weldania.smsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.app.AppManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    private static final long MAX_WAIT_MS = 20000;
    /** How far the clock may run past a span for the frames its tasks ask for (Robolectric's are 15 ms apart). */
    private static final long FRAMES_MS = 100;

    private final ActivityController<ExampleGameActivity> gameController;
    private final ExampleGameActivity game;
    private final Instrumentation instrumentation;
    /** The started screens, the game's at the bottom, the one on top last. */
    private final List<Screen> stack = new ArrayList<>();
    /** What the intents for other apps (no component) since the last look asked for. */
    private final List<String> outside = new ArrayList<>();
    /** The services the SDK started, by class: created once, as Android does. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    /** A screen on the stack, with the screen that started it and its request code (-1: no result asked). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Activity starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }
    }

    public GameHost() {
        // Android keeps the running ActivityThread in this field (the SDK's frame windows hook
        // its Instrumentation there); Robolectric keeps it elsewhere.
        ReflectionHelpers.setStaticField(ACTIVITY_THREAD, "sCurrentActivityThread", RuntimeEnvironment.getActivityThread());
        instrumentation = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation");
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
                (screen.resumed ? screen.controller.pause() : screen.controller).stop().destroy();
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

    /** Runs the main looper (its clock with the host's) and keeps the stack of screens until nothing has happened for a while. */
    public void settle() {
        long start = System.currentTimeMillis();
        long lastChange = start;
        int callbacks = game.callbacks.size();
        while (System.currentTimeMillis() - lastChange < QUIET_MS
                && System.currentTimeMillis() - start < MAX_WAIT_MS) {
            // The main looper's clock moves on as the host's does, so delayed posts run too.
            run(50);
            shareReceivers();
            if (updateStack()) {
                lastChange = System.currentTimeMillis();
            }
            if (game.callbacks.size() != callbacks) {
                callbacks = game.callbacks.size();
                lastChange = System.currentTimeMillis();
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
     * Robolectric keeps the registered receivers in the shadow of the ActivityThread's
     * Instrumentation, which the frame kit's hook replaces while a frame window is open (Android
     * keeps them elsewhere): the hook's Instrumentation gets the same list, so a receiver
     * registered under it is found when unregistered after the hook is gone, and the other way round.
     */
    private void shareReceivers() {
        Instrumentation current = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation");
        List<Object> own = ReflectionHelpers.getField(shadowOf(instrumentation), "registeredReceivers");
        List<Object> hooked = ReflectionHelpers.getField(shadowOf(current), "registeredReceivers");
        if (hooked != own) {
            own.addAll(hooked);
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
        List<ShadowActivity.IntentForResult> starts = ReflectionHelpers.getField(shadowOf(instrumentation), "startedActivitiesForResults");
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
            stack.add(new Screen(open(start.intent), starter, start.requestCode));
            changed = true;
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
                screen.controller.stop().destroy();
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

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup();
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
            type(R.id.ed_register_phone, phone);
            top().findViewById(R.id.tv_register_get_verify_code).performClick();
            settle();
            type(R.id.ed_register_code, server.sentCode(phone));
            top().findViewById(R.id.btn_switch_account).performClick();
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
            subAccounts.performItemClick(null, 0, 0);
            settle();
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

    private void type(int id, String text) {
        EditText field = top().findViewById(id);
        field.setText(text);
        run(0);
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Taps, as the player does, the view with the id name (e.g. tv_login_out) on a dialog showing or on the screen on top. */
    public void tap(String idName) throws ReflectiveOperationException {
        int id = R.id.class.getField(idName).getInt(null);
        View view = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = dialog.findViewById(id);
            }
        }
        if (view == null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("nothing showing has the view " + idName);
        }
        view.performClick();
    }

    /** The text of the last toast shown, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
