package com.mivorio.dev742675.app828280;

import android.app.Application;

/**
 * The application, named in the manifest; it keeps itself for code without a context of its own,
 * such as FileAssetProvider's messages.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
