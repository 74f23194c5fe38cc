/*
 * Stands in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * method signatures but SDK 35's android-all lacks; without it WallpaperManager can't be used.
 */
package android.app.wallpaper;

/**
 * The class has no members, because only its name is needed on the test classpath.
 */
public final class WallpaperDescription {
}
