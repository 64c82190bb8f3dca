/*
 * Watches activity lifecycles for the whole app and reacts only to the activity whose class is
 * com.godot.game.GodotApp. On its first resume it starts the update checker once. It also
 * schedules one toast that waits for the window to gain focus, and pausing that activity cancels a
 * toast that is still waiting. All of this state is touched only on the main thread, because the
 * lifecycle callbacks and the main-looper handler both run there.
 */
package org.lorvolin.pacnic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import io.avm.update.UpdateChecker;

public final class Entry extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Bound to the main looper, so retries run on the same thread as the callbacks that read and
     * clear pendingToast.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean bannerStarted;
    private boolean toastShown;
    private Runnable pendingToast;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override public void onActivityCreated(Activity activity, Bundle bundle) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
    @Override public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!activity.getClass().getName().equals("com.godot.game.GodotApp")) return;

        if (!bannerStarted) {
            // The flag is set before the call, so a start that throws is never retried on later
            // resumes.
            bannerStarted = true;
            try { UpdateChecker.start(activity); } catch (Throwable t) {
                Log.w("AV-PACNIC", "Update check unavailable", t);
            }
        }

        // The null check keeps a second resume from starting another retry chain while one is
        // still waiting.
        if (!toastShown && pendingToast == null) {
            // Show the toast once the game window has focus, retrying for a few seconds.
            pendingToast = new Runnable() {
                private int attempts;

                @Override
                public void run() {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (activity.hasWindowFocus()) {
                            Toast.makeText(activity, "MODSITE.EXAMPLE", Toast.LENGTH_LONG).show();
                            toastShown = true;
                        } else if (++attempts <= 20) {
                            handler.postDelayed(this, 250);
                            return;
                        }
                    }
                    // Reached on success, on giving up, or when the activity is finishing.
                    // Clearing it lets a later resume schedule again if no toast was shown.
                    pendingToast = null;
                }
            };
            handler.postDelayed(pendingToast, 700);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (pendingToast != null && activity.getClass().getName().equals("com.godot.game.GodotApp")) {
            // Retries repost this same Runnable instance, so removing it also cancels any retry
            // still queued.
            handler.removeCallbacks(pendingToast);
            pendingToast = null;
        }
    }
}
