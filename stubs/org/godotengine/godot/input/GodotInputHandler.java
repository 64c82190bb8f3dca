/*
 * Stand-in for the Godot engine's input handler, which is not part of this project. It hands
 * touches to SwipeKeys, as the patched engine does, and logs the key events that the engine would
 * pass to the game.
 */
package org.godotengine.godot.input;

import android.util.Log;
import android.view.MotionEvent;

public class GodotInputHandler {

    public boolean onTouchEvent(MotionEvent event) {
        SwipeKeys.process(this, event);
        return true;
    }

    public void handleKeyEvent(int physicalKeycode, int unicode, int keyLabel, boolean pressed, boolean echo) {
        Log.i("GodotInputHandler", physicalKeycode + (pressed ? " down" : " up"));
    }
}
