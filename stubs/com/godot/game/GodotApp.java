/*
 * Stand-in for the game's main activity, which the Godot engine brings. It loads the swipe
 * settings on create and hands every touch to the engine's input handler.
 */
package com.godot.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import org.godotengine.godot.input.GodotInputHandler;
import org.godotengine.godot.input.SwipeCfg;

public class GodotApp extends Activity {

    private final GodotInputHandler input = new GodotInputHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeCfg.setAct(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return input.onTouchEvent(event);
    }
}
