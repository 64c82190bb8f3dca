/*
 * Holds swipe tuning values as static state shared with SwipeKeys, and loads and stores them in
 * the "swipe_cfg" preferences. It also tracks the one key whose key-up is deferred.
 * SwipeKeys.release sets pend and posts on rh, while flush cancels that post and sends the key-up
 * at once, so a new touch never starts while an old key is still held.
 */
package org.godotengine.godot.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * Persisted swipe settings and the key release that is still pending.
 */
public class SwipeCfg {

    private static Handler longPressHandler = null;
    private static Runnable longPressTask = null;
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


    /**
     * A press held for 1.5 s without moving past the swipe threshold opens the settings list.
     */
    public static void lp(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressX = e.getX(); pressY = e.getY();
                armed = true;
                if (longPressHandler == null) {
                    longPressHandler = new Handler(Looper.getMainLooper());
                    longPressTask = new Runnable() {
                        @Override
                        public void run() {
                            if (armed) { armed = false; openList(0); }
                        }
                    };
                }
                longPressHandler.postDelayed(longPressTask, 1500);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(e.getX() - pressX, e.getY() - pressY) > SwipeKeys.threshold()) disarm();
                break;
            default:
                disarm();
        }
    }

    private static void disarm() {
        armed = false;
        if (longPressHandler != null) longPressHandler.removeCallbacks(longPressTask);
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

    public static void save(String key, int value) {
        // Does nothing until setAct has run. The keys "hold" and "thr" are the ones setAct reads
        // back.
        if (act == null) return;
        act.getSharedPreferences("swipe_cfg", Context.MODE_PRIVATE)
           .edit().putInt(key, value).apply();
    }


    /**
     * 0 lists both settings with their current values, 1 the release delays D, 2 the thresholds T.
     */
    public static void openList(int viewIdx) {
        if (act == null) return;
        String[] titles = {"Swipe settings", "Key release delay", "Swipe threshold"};
        String[] items;
        if (viewIdx == 0) {
            items = new String[] {"Key release delay: " + delayMs + " ms", "Swipe threshold: " + thrDp + " dp"};
        } else {
            int[] vals = viewIdx == 1 ? D : T;
            items = new String[vals.length];
            for (int i = 0; i < vals.length; i++) items[i] = vals[i] + (viewIdx == 1 ? " ms" : " dp");
        }
        new AlertDialog.Builder(act).setTitle(titles[viewIdx]).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int i) {
                if (viewIdx == 0) openList(i + 1);
                else if (viewIdx == 1) { delayMs = D[i]; save("hold", delayMs); }
                else { thrDp = T[i]; save("thr", thrDp); }
            }
        }).show();
    }
}
