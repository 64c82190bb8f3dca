/*
 * Runs GodotApp under the pacmanforever Entry application and checks two of its reactions: an
 * UpdateChecker log entry for each resume, and one toast shortly after window focus.
 */
package org.lorvolin.pacmanforever;

import static org.junit.Assert.assertEquals;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import com.godot.game.GodotApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The other version's application class, set here since the manifest names the pacnic one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Entry.class)
public class EntryTest {

    @Test
    public void everyResumeChecksAndFocusShowsOneToastThatPauseCancels() {
        ActivityController<GodotApp> game = Robolectric.buildActivity(GodotApp.class).setup();
        // Pausing straight after setup leaves no toast even after ten seconds.
        game.pause();
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());

        // Focus after resume brings the toast within 700 ms.
        game.resume().windowFocusChanged(true);
        ShadowLooper.idleMainLooper(700, MILLISECONDS);
        assertEquals("APPHUB.EXAMPLE", ShadowToast.getTextOfLatestToast());

        // Another pause and resume adds no toast but logs again; three resumes in all give three
        // entries.
        game.pause().resume();
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(3, ShadowLog.getLogsForTag("UpdateChecker").size());
    }
}
