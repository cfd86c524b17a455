/*
 * Starts the given intent from an activity, with no checks or fallback of its own.
 */
package com.mivorio.dev623845.app649906;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
