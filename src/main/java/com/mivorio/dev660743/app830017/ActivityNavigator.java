package com.mivorio.dev660743.app830017;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /** Starts the activity of this app named by its full class name. */
    public static void launch(Activity activity, String className) {
        start(activity, new Intent().setClassName(activity, className));
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
