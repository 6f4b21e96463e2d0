/* Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which the SDK 35 device
 * lacks: Robolectric 4.18.1's WallpaperManager shadow names it in a method signature, so without
 * it WallpaperManager cannot load. Nothing here uses it; the class only needs to exist. */
package android.app.wallpaper;

public final class WallpaperDescription {
}
