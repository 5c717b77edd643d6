/*
 * Thin wrappers that start screens from an activity: one by class name inside this app's package
 * with an options bundle, the other with an intent the caller has built.
 */
package com.mivorio.dev660743.app830017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /** Starts the activity of this app named by its full class name, with the given options. */
    public static void launch(Activity activity, String className, Bundle options) {
        // setClassName with the activity as context fixes the package to this app's own. Null
        // options start the activity with no extra options.
        activity.startActivity(new Intent().setClassName(activity, className), options);
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
