package com.mivorio.dev221180.app653354;

import android.app.Activity;
import android.content.Intent;

/**
 * Choices for setting the wallpaper when the "set as" chooser is not the whole answer.
 */
public final class WallpaperHelper {
    /** The chooser route is taken even below API 9. */
    static boolean isChooserForced() {
        return true;
    }

    /** True when a system wallpaper picker is there to fall back on. */
    static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
