/*
 * Stand-in for the update checker of the site that hands out the app; its server can't be had
 * here, so each call only logs that it was made.
 */
package io.avm.update;

import android.app.Activity;
import android.util.Log;

public final class UpdateChecker {

    private UpdateChecker() { }

    public static void start(Activity activity) {
        Log.i("UpdateChecker", "start");
    }

    public static void check(Activity activity) {
        Log.i("UpdateChecker", "check");
    }
}
