package com.mivorio.dev742675.app828280;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Where a photo is set as wallpaper: through the "set as" chooser, or the device's own wallpaper
 * screen when no app takes that chooser.
 */
public class WallpaperHelper {
    /**
     * True when an app takes "set as" for images, so the chooser is used even where the SDK would
     * set the wallpaper directly.
     */
    public static boolean isChooserForced() {
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(setAs, 0).isEmpty();
    }

    /**
     * True when the device offers its own wallpaper screen.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
