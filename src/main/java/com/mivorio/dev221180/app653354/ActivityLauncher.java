/*
 * Starts a screen by handing the intent to the given activity's startActivity, so callers share
 * one entry point.
 */
package com.mivorio.dev221180.app653354;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {
    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
