/*
 * Opens the system app-details settings screen for this app's own package.
 */
package com.zentabex.baseutils.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app (its permissions).
 */
public class ToSettingUtil {

    public static void start(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity,
        // which is why the caller chooses newTask.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
