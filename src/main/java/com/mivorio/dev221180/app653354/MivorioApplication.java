package com.mivorio.dev221180.app653354;

import android.app.Application;
import android.content.Context;

/**
 * Application class named in the manifest; keeps the application context for code that has none.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
