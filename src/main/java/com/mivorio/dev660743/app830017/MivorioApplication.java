/*
 * Keeps the running Application in a static field so that helpers can reach resources and system
 * services without a Context.
 */
package com.mivorio.dev660743.app830017;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Helpers without a Context of their own read it
 * through getInstance.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null.
        instance = this;
    }
}
