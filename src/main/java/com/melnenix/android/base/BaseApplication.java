package com.melnenix.android.base;

import android.content.pm.ApplicationInfo;

/**
 * Base of the app's Application: holds the log tag that subclasses set and whether the build is
 * debuggable.
 */
public class BaseApplication extends android.app.Application {
    /**
     * Subclasses overwrite this tag; getLogTag returns whatever value was stored last.
     */
    protected static String TAG = "App";

    private static boolean debuggable;

    @Override
    public void onCreate() {
        // This is read before super.onCreate, so isDebuggable already has the real value during
        // the rest of startup. Until then it is false.
        debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        super.onCreate();
    }

    public static String getLogTag() {
        return TAG;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
