package com.mivorio.dev742675.app828280;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the manifest's MAIN/LAUNCHER activity under Robolectric as a
 * device would, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The device's media store as the app was written for it, in place of the host's
        if (!(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) instanceof LegacyMediaStore)) {
            Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Each text shown under the view, and each entry of a list, whether scrolled into view or not. */
    static List<String> shown(View view) {
        List<String> lines = new ArrayList<>();
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                lines.add(String.valueOf(adapter.getItem(i)));
            }
        } else if (view instanceof TextView && view.isShown()) {
            lines.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                lines.addAll(shown(group.getChildAt(i)));
            }
        }
        return lines;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(activity.getTitle());
        for (String line : shown(activity.findViewById(android.R.id.content))) {
            System.out.println(line);
        }
    }
}
