/*
 * Stand-in for the ad service's banner, which is not rebuilt here: it shows no ad and leaves the
 * ad layout empty, so that the screens run.
 */
package com.mivorio.dev221180.app653354;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    public static void load(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.AdPlacement placement) {
    }
}
