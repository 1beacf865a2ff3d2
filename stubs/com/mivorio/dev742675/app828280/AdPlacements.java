// Stand-in for the ad network's placements, which are not rebuilt here.
package com.mivorio.dev742675.app828280;

public class AdPlacements {
    public static class AdConstants {
        public static final int CONTENT = 1;
    }
}
