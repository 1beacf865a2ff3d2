// Stand-in for the ad network, which is not rebuilt here: it shows no ad.
package com.mivorio.dev742675.app828280;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {
    /** Loads an ad into an index screen's ad slot. */
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    /** Loads an ad of the given placement (AdPlacements.AdConstants) into a detail screen's ad slot. */
    public static void loadAd(Activity activity, LinearLayout adLayout, int placement) {
    }
}
