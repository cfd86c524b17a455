package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its methods, so
 * WallpaperManager cannot load at SDK 35 without it. Empty: nothing at SDK 35 calls those methods.
 */
public final class WallpaperDescription {
}
