package com.mivorio.dev221180.app653354;

/**
 * Switches of the app, read from its resources.
 */
public final class FeatureFlags {
    static boolean isWallpaperDisabled() {
        return MivorioApplication.getAppContext().getResources().getBoolean(R.bool.wallpaper_disabled);
    }
}
