package android.app.wallpaper;

/**
 * Host harness: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * method signatures, which SDK 35's android-all lacks; the shadow cannot be read without it. Nothing
 * on SDK 35 creates one.
 */
public final class WallpaperDescription {
}
