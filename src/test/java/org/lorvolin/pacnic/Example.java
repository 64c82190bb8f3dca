/*
 * Runs one start-up with the manifest's application, a focused GodotApp and a rightward swipe,
 * then prints what came of it rather than asserting. The output gives the application class used,
 * the latest toast text, and every UpdateChecker and GodotInputHandler log entry.
 */
package org.lorvolin.pacnic;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.godot.game.GodotApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would: the manifest's Entry as the application, GodotApp resumed and
 * focused, then one swipe to the right. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        ActivityController<GodotApp> game = Robolectric.buildActivity(GodotApp.class).setup();
        game.windowFocusChanged(true);
        // All three events share this timestamp, since the looper clock stands still until idled;
        // the move is 40 px to the right.
        long t = SystemClock.uptimeMillis();
        game.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        game.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 140, 100, 0));
        game.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 140, 100, 0));
        // A second of idling lets pending work run, such as the toast after focus and any delayed
        // key release, so it shows in the output.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        System.out.println("application: " + game.get().getApplication().getClass().getName());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Entries are grouped by tag in this order, so update-checker lines always print before
        // key events, whenever each was logged.
        for (String tag : new String[] {"UpdateChecker", "GodotInputHandler"}) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                System.out.println(tag + ": " + item.msg);
            }
        }
    }
}
