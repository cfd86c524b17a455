/*
 * Stores the application context in a static field when the process's Application is created;
 * getAppContext returns null until onCreate has run.
 */
package com.mivorio.dev623845.app649906;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
