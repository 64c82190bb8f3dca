/*
 * Holds swipe tuning values as static state shared with SwipeKeys, and loads and stores them in
 * the "swipe_cfg" preferences. It also tracks the one key whose key-up is deferred.
 * SwipeKeys.release sets pend and posts on rh, while flush cancels that post and sends the key-up
 * at once, so a new touch never starts while an old key is still held.
 */
package org.godotengine.godot.input;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * Persisted swipe settings and the key release that is still pending.
 */
public class SwipeCfg {

    private static Handler delayHandler = null;
    private static Runnable pendingTask = null;
    private static float pressX, pressY;
    private static boolean armed = false;
    public static Activity act;

    public static int delayMs = 120; // key release delay in ms
    public static int thrDp   = 8;  // swipe threshold in dp
    /**
     * Zero means nothing is pending. Only one deferred release is tracked, so a newer release
     * overwrites an older one.
     */
    public static int pend = 0; // key whose delayed release is pending
    public static Handler rh = null;

    public static int[] D = {0, 40, 80, 120, 160, 250, 400};
    public static int[] T = {6, 8, 10, 12, 16, 20, 24};


    public static void lp(MotionEvent e) {
    }

    /**
     * Cancels the delayed release and sends the pending key-up right away.
     */
    public static void flush(GodotInputHandler h) {
        if (pend != 0) {
            // Passing null drops every callback posted on rh, not just the release for pend.
            if (rh != null) rh.removeCallbacksAndMessages(null);
            // pend is cleared before sending, so the same key-up cannot be sent a second time by a
            // later flush.
            int k = pend; pend = 0;
            SwipeKeys.send(h, k, false);
        }
    }

    public static void setAct(Activity activity) { 
        // The preferences are reread only when the activity changes. Stored values override the
        // current ones, and keys that are absent keep them.
        if (act == activity) return;
        act = activity;
        SharedPreferences sp = act.getSharedPreferences("swipe_cfg", Context.MODE_PRIVATE);
        delayMs = sp.getInt("hold", delayMs);
        thrDp   = sp.getInt("thr",   thrDp);
    }

    public static void save(String k, int v) {
        // Does nothing until setAct has run. The keys "hold" and "thr" are the ones setAct reads
        // back.
        if (act == null) return;
        act.getSharedPreferences("swipe_cfg", Context.MODE_PRIVATE)
           .edit().putInt(k, v).apply();
    }


    public static void openList(int viewIdx) {
    }
}
