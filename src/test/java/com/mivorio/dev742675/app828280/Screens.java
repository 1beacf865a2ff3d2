package com.mivorio.dev742675.app828280;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Drives the app's screens the way a user reaches them: the home screen, a gallery chosen there,
 * and a photo tapped in it.
 */
class Screens {
    static final String[] GALLERIES = {"160236", "160238", "160239", "160240", "160241", "160242",
            "160243", "160244", "160245", "179016", "179018", "179020", "179022", "179024", "179026",
            "179027", "179028"};

    /** Holds the photo decoding that the screens start until decodePhotos runs it. */
    private static PausedExecutorService decoder;

    static String assetPath(String gallery, String file) {
        return "Gallery" + gallery + "/gallery_828280_742675_" + gallery + "/" + file;
    }

    /** Starts the home screen and taps gallery i there; returns the screen that opens. */
    static Activity openGallery(int i) throws Exception {
        clearImageCache();
        decoder = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(decoder);
        Activity home = StartApp.launch();
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, i, i);
        return start(shadowOf(home).getNextStartedActivity());
    }

    /** Empties the process-wide photo cache, so each test starts with none decoded. */
    static void clearImageCache() throws Exception {
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the first photo decoding that was started, without handing its result to the UI thread. */
    static void decodeFirstPhoto() {
        decoder.runNext();
    }

    static void decodePhotos() {
        decoder.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
