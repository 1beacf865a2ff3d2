package com.mivorio.dev742675.app828280;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Tells whether the app may set a wallpaper here.
 */
public class WallpaperSupport {
    /**
     * True when this device has no wallpaper or its policy does not let the app set one.
     */
    public static boolean isDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
