/*
 * Starts the app at its launcher screen and checks that it lists 17 galleries, the first titled
 * "Gallery 160236", that the action bar shows "Jardines Verticales", and that the titles shown in
 * the content view match the gallery_titles array in order.
 */
package com.mivorio.dev742675.app828280;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheTitleAndListsTheGalleries() throws Exception {
        Activity home = StartApp.launch();
        String[] titles = home.getResources().getStringArray(R.array.gallery_titles);
        assertEquals(17, titles.length);
        assertEquals("Gallery 160236", titles[0]);
        assertEquals("Jardines Verticales", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(titles), StartApp.shown(home.findViewById(android.R.id.content)));
    }
}
