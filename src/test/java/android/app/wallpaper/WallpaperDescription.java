/*
 * Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in
 * its methods, and android-all 35 lacks it, so the shadow could not be read without it.
 */
package android.app.wallpaper;

/**
 * Declares no members; the shadow's method signatures only need the type's name to resolve.
 */
public final class WallpaperDescription {
}
