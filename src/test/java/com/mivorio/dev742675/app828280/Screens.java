package com.mivorio.dev742675.app828280;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

    /** Opens gallery i from the home screen and taps its photo p; returns the intent the tap starts. */
    static Intent tapPhoto(int i, int p) throws Exception {
        Activity gallery = openGallery(i);
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(p).itemView.performClick();
        return shadowOf(gallery).getNextStartedActivity();
    }

    /** Every index and detail screen, each showing the second photo of its gallery. */
    static List<Activity> everyScreen() throws Exception {
        List<Activity> screens = new ArrayList<>();
        for (int i = 0; i < GALLERIES.length; i++) {
            screens.add(openGallery(i));
            screens.add(start(tapPhoto(i, 1)));
        }
        return screens;
    }

    /** The second photo on an index screen, the photo shown on a detail screen. */
    static View photo(Activity screen) {
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        return recycler != null ? recycler.findViewHolderForAdapterPosition(1).itemView
                : page(screen, 1).findViewById(R.id.photo);
    }

    /** The asset path of the second photo of the screen's gallery. */
    static String photoShown(Activity screen) {
        return assetPath(screen.getClass().getSimpleName().substring(7, 13), "photo2.jpg");
    }

    /** The view of page p of a detail screen, which its pager holds while p is shown or beside it. */
    static View page(Activity screen, int p) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, p)).getView();
    }

    /** The entries of the context menu shown last. */
    static List<String> latestMenu() {
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            titles.add(((MenuItem) menu.getItemAtPosition(i)).getTitle().toString());
        }
        return titles;
    }

    /** Long-presses the view and picks the context menu entry of the given title. */
    static void longPressAndChoose(View view, int title) {
        view.performLongClick();
        int entry = latestMenu().indexOf(view.getContext().getString(title));
        if (entry < 0) {
            throw new AssertionError(view.getContext() + " offers no " + view.getContext().getString(title));
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Empties the process-wide photo cache, so each screen opened starts with none decoded. */
    static void clearImageCache() throws Exception {
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Activity start(Intent intent) throws Exception {
        return launch(intent).get();
    }

    static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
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
