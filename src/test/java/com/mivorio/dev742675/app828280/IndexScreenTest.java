/*
 * Robolectric tests of the gallery index screens opened from the home list. They check the action
 * bar title "Gallery <id>", a grid with one cell per entry of the gallery's
 * Gallery<id>_photo_index_files array, each thumbnail showing the cached drawable, and Up back to
 * MainActivity. Two more tests check that a cell bound after its photo is cached shows it at once,
 * and that a cell rebound before an older decode finishes keeps its newer photo.
 */
package com.mivorio.dev742675.app828280;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    private static ImageView thumbnail(RecyclerView.ViewHolder holder) {
        return (ImageView) holder.itemView.findViewById(R.id.thumbnail);
    }

    private static RecyclerView grid(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler);
    }

    @Test
    public void eachGalleryOpensFromHomeWithItsTitleAGridOfItsPhotosAndUpHome() throws Exception {
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = Screens.GALLERIES[i];
            Activity screen = Screens.openGallery(i);
            ActionBar actionBar = ((AppCompatActivity) screen).getSupportActionBar();
            assertEquals("Gallery " + gallery, actionBar.getTitle());
            Screens.decodePhotos();
            RecyclerView recycler = grid(screen);
            String[] files = screen.getResources().getStringArray(screen.getResources().getIdentifier(
                    "Gallery" + gallery + "_photo_index_files", "array", screen.getPackageName()));
            // The grid's item count must equal the length of the gallery's index file array.
            assertEquals(gallery, files.length, recycler.getAdapter().getItemCount());
            for (int p = 0; p < files.length; p++) {
                // findViewHolderForAdapterPosition gives null for a position with no laid-out
                // holder, so this loop needs every cell laid out on the default screen.
                ImageView cell = thumbnail(recycler.findViewHolderForAdapterPosition(p));
                // The default 320x470 screen gives 4 columns of 80 pixels.
                assertEquals(gallery, 80, cell.getLayoutParams().width);
                String path = Screens.assetPath(gallery, files[p]);
                // A null task is only safe because decodePhotos has cached each photo; on a miss
                // getDrawable would start it.
                assertSame(gallery + " " + p, ImageCache.getInstance(screen).getDrawable(path, null), cell.getDrawable());
            }

            // Up is shown only when the screen reports its parent as reachable.
            assertTrue(gallery, (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(gallery, MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue(gallery, screen.isFinishing());
        }
    }

    @Test
    public void aCellShowsItsPhotoOnceDecodedAndACachedOneAtOnce() throws Exception {
        Activity screen = Screens.openGallery(0);
        RecyclerView recycler = grid(screen);
        ImageView cell = thumbnail(recycler.findViewHolderForAdapterPosition(0));
        // Before decoding, the cache misses, getDrawable returns null and only starts the task, so
        // the cell is still empty.
        assertNull(cell.getDrawable());
        Screens.decodePhotos();
        assertNotNull(cell.getDrawable());

        RecyclerView.Adapter adapter = recycler.getAdapter();
        // A fresh holder bound to position 0 after the photo is cached must get the same drawable
        // straight away, with no task to wait for.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, 0);
        assertSame(cell.getDrawable(), thumbnail(holder).getDrawable());
    }

    @Test
    public void aRecycledCellKeepsThePhotoItWasBoundToLast() throws Exception {
        Activity screen = Screens.openGallery(0);
        RecyclerView recycler = grid(screen);
        // The first cell's photo is decoded and cached; the second cell's is still on its way when
        // that cell is bound to the first photo.
        Screens.decodeFirstPhoto();
        RecyclerView.ViewHolder second = recycler.findViewHolderForAdapterPosition(1);
        // What is checked below rests on ImageLoadTask.onPostExecute, which sets a photo only
        // while the view's tag still equals the task's asset path.
        recycler.getAdapter().bindViewHolder(second, 0);
        Screens.decodePhotos();
        String first = Screens.assetPath("160236", "photo1.jpg");
        assertSame(ImageCache.getInstance(screen).getDrawable(first, null), thumbnail(second).getDrawable());
    }
}
