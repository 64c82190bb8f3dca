/*
 * Runs code whenever one activity, matched by its class name, comes to the front: it checks for
 * updates and shows a long toast once per process. The main-thread handler, the shown flag and the
 * pending runnable are shared by the resume and pause callbacks. Pausing that activity cancels a
 * toast still waiting, so the next resume schedules it again.
 */
package org.lorvolin.pacmanforever;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import io.avm.update.UpdateChecker;

public final class Entry extends Application implements Application.ActivityLifecycleCallbacks {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean toastShown;
    private Runnable pendingToast;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here routes every activity's lifecycle events to this object.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!activity.getClass().getName().equals("com.godot.game.GodotApp")) return;
        // A RuntimeException from the check is only logged, so the toast scheduling below still
        // runs.
        try {
            UpdateChecker.check(activity);
        } catch (RuntimeException exception) {
            Log.w("APPHUB", "Update check unavailable", exception);
        }
        // The null check keeps repeated resumes from queueing a second runnable.
        if (!toastShown && pendingToast == null) {
            pendingToast = new Runnable() {
                private int attempts;

                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        pendingToast = null;
                        return;
                    }
                    if (activity.hasWindowFocus()) {
                        Toast.makeText(activity, "APPHUB.EXAMPLE", Toast.LENGTH_LONG).show();
                        toastShown = true;
                        pendingToast = null;
                    } else if (++attempts > 20) {
                        pendingToast = null;
                    } else {
                        handler.postDelayed(this, 250);
                    }
                }
            };
            handler.postDelayed(pendingToast, 700);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clearing the field lets the next resume build a fresh runnable with attempts reset.
        if (pendingToast != null && activity.getClass().getName().equals("com.godot.game.GodotApp")) {
            handler.removeCallbacks(pendingToast);
            pendingToast = null;
        }
    }

    /**
     * The interface requires these callbacks; they do nothing here.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
