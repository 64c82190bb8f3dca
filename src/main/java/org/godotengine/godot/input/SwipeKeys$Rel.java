package org.godotengine.godot.input;

/**
 * The deferred key-up that SwipeKeys.release posts on SwipeCfg.rh. If flush has not already sent
 * it, it clears SwipeCfg.pend and sends the key-up.
 */
public class SwipeKeys$Rel implements Runnable {

    private final GodotInputHandler h;
    private final int k;

    SwipeKeys$Rel(GodotInputHandler h, int k) {
        this.h = h;
        this.k = k;
    }

    @Override
    public void run() {
        if (SwipeCfg.pend == k) SwipeCfg.pend = 0;
        SwipeKeys.send(h, k, false);
    }
}
