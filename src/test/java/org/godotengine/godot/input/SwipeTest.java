/*
 * Drives GodotApp with made-up touches under Robolectric and checks the swipe keys that result,
 * read from GodotInputHandler's log. Each test resets SwipeCfg's statics, launches the activity,
 * then moves the main looper's clock forward to fire delayed releases and the long-press list.
 * Settings are kept in the "swipe_cfg" shared preferences.
 */
package org.godotengine.godot.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.godot.game.GodotApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Touches go to GodotApp; key events are read back from the engine stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTest {

    private GodotApp game;

    /**
     * Statics keep their values between tests, so each test starts with act, rh and pend cleared,
     * delayMs 120, thrDp 8 and swiping on, as the timings below assume.
     */
    @Before
    public void resetStaticState() {
        SwipeCfg.act = null;
        SwipeCfg.rh = null;
        SwipeCfg.pend = 0;
        SwipeCfg.delayMs = 120;
        SwipeCfg.thrDp = 8;
        SwipeKeys.setOff(false);
    }

    private void launch() {
        // setup() runs create through resume; onCreate hands the activity to SwipeCfg, which is
        // when stored settings get read.
        game = Robolectric.buildActivity(GodotApp.class).setup().get();
    }

    private void touch(int action, float x, float y) {
        // The uptime clock only moves when the looper is idled, so events sent back to back share
        // one timestamp.
        long t = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void swipe(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    /** The key events sent so far, such as "22 down", then forgets them. */
    private static List<String> keys() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GodotInputHandler")) out.add(item.msg);
        ShadowLog.clear();
        return out;
    }

    @Test
    public void swipePressesDirectionKeyAndReleasesItLater() {
        launch();
        // A 20 px move right presses key 22 at once, on the move, and the release waits exactly
        // delayMs: nothing at 119 ms, the up at 120.
        swipe(120, 100);
        touch(MotionEvent.ACTION_UP, 120, 100);
        assertEquals(List.of("22 down"), keys());
        ShadowLooper.idleMainLooper(119, MILLISECONDS);
        assertEquals(List.of(), keys());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(List.of("22 up"), keys());

        swipe(120, 100);
        // Turning the held swipe downward releases 22 and presses 20 in the same event.
        touch(MotionEvent.ACTION_MOVE, 120, 140);
        assertEquals(List.of("22 down", "22 up", "20 down"), keys());
        touch(MotionEvent.ACTION_UP, 120, 140);
        // A new touch down releases the held key at once, and the idle after it shows no second up
        // follows from the timer.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals(List.of("20 up"), keys());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(List.of(), keys());

        // Equal 20 px moves on both axes send no key.
        swipe(120, 120);
        touch(MotionEvent.ACTION_UP, 120, 120);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(List.of(), keys());
    }

    @Test
    public void offReleasesHeldKeyAndIgnoresTouchesUntilOn() {
        launch();
        swipe(120, 100);
        keys();
        // Switching off releases the held key once; the move and swipe that follow produce
        // nothing, even after idling.
        SwipeKeys.setOff(true);
        touch(MotionEvent.ACTION_MOVE, 140, 100);
        swipe(100, 140);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(List.of("22 up"), keys());

        SwipeKeys.setOff(false);
        swipe(100, 140);
        assertEquals(List.of("20 down"), keys());
    }

    @Test
    public void settingsAreReadOnCreateAndSavedAfterIt() {
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("swipe_cfg", Context.MODE_PRIVATE);
        // Before any launch, save() writes nothing to the file.
        SwipeCfg.save("hold", 40);
        assertFalse(sp.contains("hold"));

        // Stored hold and thr reach delayMs and thrDp on create; saving after launch writes at
        // once.
        sp.edit().putInt("hold", 250).putInt("thr", 16).commit();
        launch();
        assertEquals(250, SwipeCfg.delayMs);
        assertEquals(16, SwipeCfg.thrDp);
        SwipeCfg.save("thr", 6);
        assertEquals(6, sp.getInt("thr", 0));
    }

    @Test
    public void longPressListSetsAndSavesThreshold() {
        launch();
        // Neither a swipe held two seconds nor a still press released at 1499 ms opens the list.
        swipe(120, 100);
        ShadowLooper.idleMainLooper(2, SECONDS);
        touch(MotionEvent.ACTION_UP, 120, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        ShadowLooper.idleMainLooper(1499, MILLISECONDS);
        touch(MotionEvent.ACTION_UP, 100, 100);
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A still press held 1500 ms opens it; item 1 shows the current threshold.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        ShadowAlertDialog list = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Swipe threshold: 8 dp", list.getItems()[1]);
        list.clickOnItem(1);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(16, SwipeCfg.thrDp);

        // Relaunching reads 16 back, so the choice from the second list was saved.
        SwipeCfg.thrDp = 8;
        launch();
        assertEquals(16, SwipeCfg.thrDp);
    }
}
