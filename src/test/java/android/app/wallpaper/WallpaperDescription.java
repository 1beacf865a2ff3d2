// Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
// methods, and android-all for SDK 35 has none, so WallpaperManager could not load under the tests.
package android.app.wallpaper;

public final class WallpaperDescription {
}
