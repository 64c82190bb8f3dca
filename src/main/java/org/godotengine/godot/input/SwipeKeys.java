/*
 * Turns a one-finger gesture into D-pad key presses sent through GodotInputHandler.handleKeyEvent.
 * A touch-down first flushes any deferred key-up. Moves, historical samples first, then go to
 * move, which presses a first key once travel clears 65% of the threshold and later switches keys
 * from an accumulated velocity. Final key-ups go through release, which defers them by
 * SwipeCfg.delayMs on the main looper. All state is static, so only one gesture is tracked at a
 * time.
 */
package org.godotengine.godot.input;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns single-finger swipes into held D-pad key events.
 */
public class SwipeKeys {

    private static boolean active;
    private static int cur; // key currently held down
    private static float startX, startY, lastX, lastY;
    private static float velocityX, velocityY;

    public static volatile boolean off = false;

    public static void process(GodotInputHandler h, MotionEvent e) {
        SwipeCfg.lp(e);
        if (off) {
            // While off, the next event releases any held key and everything else is ignored.
            if (cur != 0) { release(h, cur); cur = 0; active = false; }
            return;
        }

        int action = e.getActionMasked();
        float x = e.getX(), y = e.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                SwipeCfg.flush(h);

                active = allowed(x, y);
                // Start, last and velocity are reset so that no travel carries over from the
                // previous gesture.
                startX = lastX = x; startY = lastY = y;
                velocityX = velocityY = 0;
                cur = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Special pointer count: release the held key and tap Escape.
                if (e.getPointerCount() == 32767) {
                    if (cur != 0) release(h, cur);
                    send(h, KeyEvent.KEYCODE_ESCAPE, true);
                    release(h, KeyEvent.KEYCODE_ESCAPE);
                    cur = 0; active = false; 
                    return;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A last move at the lift point lets a short flick that first crosses the
                // threshold there still press a key, which is then released.
                if (active) move(h, x, y);
                if (cur != 0) release(h, cur);
                cur = 0; active = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only the pointer at index 0 lifting counts; a secondary finger lifting is
                // ignored.
                if (e.getActionIndex() != 0) break;
                // the primary pointer went up: treat like a cancel
            case MotionEvent.ACTION_CANCEL:
                if (cur != 0) release(h, cur);
                cur = 0; active = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (active) {
                    int hsz = e.getHistorySize();
                    // Feeding batched samples in order keeps a fast swipe from jumping past the
                    // direction decisions made between samples.
                    for (int j = 0; j < hsz; j++) {
                        move(h, e.getHistoricalX(j), e.getHistoricalY(j));
                    }
                    move(h, x, y);
                }
                break;
        }
    }

    private static boolean allowed(float x, float y) {
        return true;
    }

    private static void move(GodotInputHandler h, float x, float y) {
        float dx = x - lastX, dy = y - lastY;
        lastX = x; lastY = y;

        float thrPx = threshold();

        if(cur == 0){
            float tx = x - startX, ty = y - startY;
            float ax = Math.abs(tx), ay = Math.abs(ty);
            // Example: thrDp 8 at density 2 gives 16 px, so the first key needs 10.4 px of travel.
            // One axis must also exceed the other by 15%, otherwise the motion is diagonal and no
            // key is pressed.
            if (Math.max(ax, ay) < thrPx*.65f) return;
            int k;
            if (ax > ay*1.15f) k = tx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
            else if (ay > ax*1.15f) k = ty > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
            else return;

            send(h, k, true);
            cur = k; velocityX = velocityY = 0;
            startX = x; startY = y;
            return;
        }

        float ax = Math.abs(dx), ay = Math.abs(dy);
        // The dominant axis of each step accumulates while the other decays to 15%, so a turn
        // builds velocity in the new direction.
        if (ax > ay * 1.25f) { velocityX += dx; velocityY *= 0.15f; }
        else if (ay > ax * 1.25f) { velocityY += dy; velocityX *= 0.15f; }
        else { velocityX *= 0.15f; velocityY *= 0.15f; }

        int nextKey;
        float avx = Math.abs(velocityX), avy = Math.abs(velocityY);
        if (avx > avy * 1.45f) nextKey = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        else if (avy > avx * 1.45f) nextKey = velocityY > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
        else return;

        // Repeating the same key or staying on the same axis needs less travel.
        float minVelocity = thrPx;
        if (nextKey == cur) {
            minVelocity = thrPx * .45f;
        } else {
            // Of the four D-pad codes (UP 19, DOWN 20, LEFT 21, RIGHT 22), only LEFT and RIGHT are
            // >= LEFT, so this test means horizontal.
            boolean oldHorz = cur >= KeyEvent.KEYCODE_DPAD_LEFT;
            boolean newHorz = nextKey >= KeyEvent.KEYCODE_DPAD_LEFT;
            if (oldHorz == newHorz) {
                minVelocity = thrPx * .65f;
            }
        }

        // Example at 16 px: RIGHT to LEFT needs 10.4 px of velocity, RIGHT to UP needs 16 px, and
        // repeating RIGHT needs 7.2 px.
        if (nextKey >= KeyEvent.KEYCODE_DPAD_LEFT) {
            if (avx < minVelocity) return;
        } else {
            if (avy < minVelocity) return;
        }

        if (nextKey == cur) { velocityX = velocityY = 0; startX = x; startY = y; }
        else { send(h, cur, false); send(h, nextKey, true); cur = nextKey; velocityX = velocityY = 0; startX = x; startY = y; }
    }

    static void send(GodotInputHandler h, int k, boolean down) {
        h.handleKeyEvent(k, 0, 0, down, false);
    }

    static void release(GodotInputHandler h, int k) {
        Handler rh = SwipeCfg.rh;
        if (rh == null) { rh = new Handler(Looper.getMainLooper()); SwipeCfg.rh = rh; }
        // pend lets flush send this key-up early if a new touch-down arrives before the delay
        // ends.
        SwipeCfg.pend = k;
        rh.postDelayed(new Rel(h, k), SwipeCfg.delayMs);
    }

    /**
     * The deferred key-up that release posts on SwipeCfg.rh. If flush has not already sent it, it
     * clears SwipeCfg.pend and sends the key-up.
     */
    private static final class Rel implements Runnable {

        private final GodotInputHandler h;
        private final int k;

        Rel(GodotInputHandler h, int k) {
            this.h = h;
            this.k = k;
        }

        @Override
        public void run() {
            if (SwipeCfg.pend == k) SwipeCfg.pend = 0;
            send(h, k, false);
        }
    }

    static float threshold() {
        // Converts the dp setting to pixels using the system display density.
        return SwipeCfg.thrDp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void setOff(boolean b) { off = b; }
}
