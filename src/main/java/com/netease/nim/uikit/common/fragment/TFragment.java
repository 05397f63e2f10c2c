package com.netease.nim.uikit.common.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base fragment of the UI kit: keeps its activity, finds views in its own view and posts work to
 * the main thread.
 */
public abstract class TFragment extends Fragment {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** The activity this fragment is attached to; null while detached. */
    public Activity activity;

    private boolean destroyed;

    /**
     * The host's activity, also a plain Activity (getActivity() casts it to a FragmentActivity);
     * the support library calls this from onAttach(Context), a panel host calls it directly.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        // the support Fragment's onDestroy casts its host's activity to a FragmentActivity (a plain
        // Activity's panel host keeps no view models to clear)
        if (activity == null || activity instanceof FragmentActivity) {
            super.onDestroy();
        }
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    protected final Handler getHandler() {
        return handler;
    }

    /** Posts to the main thread; the runnable is skipped once this fragment is gone. */
    protected final void postRunnable(final Runnable runnable) {
        postDelayed(runnable, 0);
    }

    protected final void postDelayed(final Runnable runnable, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                runnable.run();
            }
        }, delay);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        View view = getView();
        return view == null ? null : (T) view.findViewById(resId);
    }

    /** The attached activity, or null while detached. */
    protected Activity getAppActivity() {
        return activity;
    }
}
