// Robolectric 4.18.1's ShadowWallpaperManager names this class, which SDK 35 does not have yet;
// without it WallpaperManager cannot even load under the test host.
package android.app.wallpaper;

public final class WallpaperDescription {
}
