/*
 * Robolectric tests of the photo detail screens, each run once per entry of Screens.GALLERIES on a
 * screen opened by the intent from Screens.tapPhoto. The helpers find the pager, read views of the
 * page at a position, move the pager and read a gallery's string arrays by their built name. The
 * tests cover the opening page and swiping both ways, the captions menu item with an activity
 * recreate in between, the long-press menu, Up to the home screen with a black window background,
 * and the opening position with and without an extra.
 */
package com.mivorio.dev742675.app828280;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    private static ViewPager pager(Activity screen) {
        return (ViewPager) screen.findViewById(R.id.pager);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean captionShown(Activity screen, int p) {
        return Screens.page(screen, p).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    /**
     * Switches pages without smooth scrolling, then idles the main looper so pending pager and
     * fragment work is done before anything is asserted.
     */
    private static void showPage(Activity screen, int p) {
        pager(screen).setCurrentItem(p, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The resource name is built from the gallery id: gallery "160236" with name "photo_titles"
     * looks up the array Gallery160236_photo_titles. An unknown name gives identifier 0, and
     * getStringArray then throws.
     */
    private static String[] array(Activity screen, String gallery, String name) {
        return screen.getResources().getStringArray(screen.getResources().getIdentifier(
                "Gallery" + gallery + "_" + name, "array", screen.getPackageName()));
    }

    /**
     * The photo must already be cached here, since on a miss ImageCache.getDrawable would start
     * the null task; assertSame then proves the page shows the very drawable held in the cache.
     */
    private static void assertPage(Activity screen, String gallery, int p) {
        View page = Screens.page(screen, p);
        assertEquals(gallery, p, pager(screen).getCurrentItem());
        assertEquals(gallery, array(screen, gallery, "photo_titles")[p], text(page, R.id.title));
        assertEquals(gallery, array(screen, gallery, "photo_captions")[p], text(page, R.id.caption));
        String path = Screens.assetPath(gallery, array(screen, gallery, "photo_files")[p]);
        assertSame(gallery, ImageCache.getInstance(screen).getDrawable(path, null),
                ((ImageView) page.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void aTappedPhotoOpensWithItsTitleAndCaptionAndSwipesToItsNeighbours() throws Exception {
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = Screens.GALLERIES[i];
            Intent tap = Screens.tapPhoto(i, 1);
            // The tap intent carries the tapped position in the extra "index_position".
            assertEquals(gallery, 1, tap.getIntExtra("index_position", -1));
            Activity screen = Screens.start(tap);
            Screens.decodePhotos();
            assertPage(screen, gallery, 1);
            // Going 1, then 2, then 0 checks a neighbour on each side of the opening page.
            showPage(screen, 2);
            Screens.decodePhotos();
            assertPage(screen, gallery, 2);
            showPage(screen, 0);
            Screens.decodePhotos();
            assertPage(screen, gallery, 0);
        }
    }

    @Test
    public void theCaptionsItemHidesAndShowsEveryCaptionAndSurvivesRecreation() throws Exception {
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = Screens.GALLERIES[i];
            ActivityController<? extends Activity> controller = Screens.launch(Screens.tapPhoto(i, 1));
            Activity screen = controller.get();
            // One click hides the caption on every live page; with the pager's default offscreen
            // limit of one, opening at position 1 keeps pages 0, 1 and 2 alive, so all three are
            // checked.
            shadowOf(screen).clickMenuItem(R.id.captions);
            for (int p = 0; p < 3; p++) {
                assertEquals(gallery + " " + p, false, captionShown(screen, p));
            }
            // PhotoViewerFragment.setCaptionVisible writes the flag into the page's arguments,
            // which lets pages rebuilt after recreate come back with the caption hidden.
            screen = controller.recreate().get();
            assertEquals(gallery, false, captionShown(screen, 1));
            showPage(screen, 2);
            assertEquals(gallery, false, captionShown(screen, 2));
            // After recreate the second click must show captions again on the current page and on
            // its neighbour.
            shadowOf(screen).clickMenuItem(R.id.captions);
            assertEquals(gallery, true, captionShown(screen, 2));
            assertEquals(gallery, true, captionShown(screen, 1));
        }
    }

    @Test
    public void aLongPressOnThePhotoOffersWallpaperAndShare() throws Exception {
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            Activity screen = Screens.start(Screens.tapPhoto(i, 0));
            // The photo view is registered for the context menu by its page, so a long press opens
            // the menu whose titles are compared in order.
            Screens.page(screen, 0).findViewById(R.id.photo).performLongClick();
            assertEquals(Screens.GALLERIES[i], java.util.Arrays.asList(
                    screen.getString(R.string.photo_context_menu_wallpaper), screen.getString(R.string.photo_context_menu_share)),
                    Screens.latestMenu());
        }
    }

    @Test
    public void upReturnsHomeAndTheScreenRunsPinned() throws Exception {
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = Screens.GALLERIES[i];
            Activity screen = Screens.start(Screens.tapPhoto(i, 0));
            TypedValue background = new TypedValue();
            screen.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
            assertEquals(gallery, Color.BLACK, background.data);
            // The base class's Up handling starts the first parent class that loads, with
            // FLAG_ACTIVITY_CLEAR_TOP, and finishes this screen, so the next started activity is
            // MainActivity and the screen is finishing.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertEquals(gallery, MainActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(gallery, screen.isFinishing());
        }
    }

    @Test
    public void aPhotoOpensAtTheLastPageAndAtTheFirstWithoutAPosition() throws Exception {
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = Screens.GALLERIES[i];
            Intent tap = Screens.tapPhoto(i, 2);
            Activity last = Screens.start(tap);
            Screens.decodePhotos();
            assertPage(last, gallery, 2);
            // Same component but no extras: the screen must then open at page 0.
            Activity first = Screens.start(new Intent().setComponent(tap.getComponent()));
            Screens.decodePhotos();
            assertPage(first, gallery, 0);
        }
    }
}
