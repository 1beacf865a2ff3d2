package com.mivorio.dev742675.app828280;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the index screens open.
 */
public class ActivityLauncher {
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
