package com.weldania.smsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: starts the example game's activity, lets the main looper and
 * the SDK's background requests run, and opens each screen that the SDK starts, as Android would.
 */
public class GameHost {

    private static final long QUIET_MS = 1500;
    private static final long MAX_WAIT_MS = 20000;

    private final ExampleGameActivity game;
    private Activity top;

    public GameHost() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        top = game;
    }

    public ExampleGameActivity game() {
        return game;
    }

    /** The activity on top: the game's, or the last screen the SDK started. */
    public Activity top() {
        return top;
    }

    /** Runs the main looper and opens started screens until nothing has happened for a while. */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        long lastChange = start;
        int callbacks = game.callbacks.size();
        while (System.currentTimeMillis() - lastChange < QUIET_MS
                && System.currentTimeMillis() - start < MAX_WAIT_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                top = open(started);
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

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no screen " + intent.getComponent(), e);
        }
    }

    /** The texts that the screen on top shows, in view order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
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

    /** The text of the last toast shown, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
