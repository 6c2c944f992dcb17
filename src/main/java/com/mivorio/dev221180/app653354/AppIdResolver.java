package com.mivorio.dev221180.app653354;

import android.content.Context;

/**
 * Reads the app's numeric id from its package name: "...app653354" gives 653354.
 */
public final class AppIdResolver {
    static int resolve(Context context) {
        String packageName = context.getPackageName();
        return Integer.parseInt(packageName.substring(packageName.lastIndexOf("app") + 3));
    }
}
