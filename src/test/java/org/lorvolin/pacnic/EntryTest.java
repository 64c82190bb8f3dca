/*
 * Checks the manifest's own Entry application as GodotApp runs. The update checker logs only on
 * the first resume, and window focus brings one toast within 700 ms unless a pause comes first.
 * Activities other than GodotApp trigger neither.
 */
package org.lorvolin.pacnic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;

import com.godot.game.GodotApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Test
    public void firstResumeStartsUpdateCheckerOnceAndToastsOnFocus() {
        // With no @Config here, this confirms that the manifest names this package's Entry.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Entry);
        ActivityController<GodotApp> game = Robolectric.buildActivity(GodotApp.class).setup();
        game.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(700, MILLISECONDS);
        assertEquals("MODSITE.EXAMPLE", ShadowToast.getTextOfLatestToast());

        // A second resume brings no new toast and no second log entry.
        game.pause().resume();
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, ShadowLog.getLogsForTag("UpdateChecker").size());
    }

    @Test
    public void pauseCancelsWaitingToastAndOtherActivitiesAreIgnored() {
        ActivityController<GodotApp> game = Robolectric.buildActivity(GodotApp.class).setup();
        game.windowFocusChanged(true);
        // A pause before the delay ends means the toast never shows.
        game.pause();
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());

        // Clearing drops GodotApp's own entry, so only the plain activity's entries are counted.
        ShadowLog.clear();
        Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ShadowLog.getLogsForTag("UpdateChecker").isEmpty());
    }
}
