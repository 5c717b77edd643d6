/*
 * Writes one info line, tagged Analytics, for each reported screen, joining its type and title
 * with a slash. MivorioActivity calls it on every resume.
 */
package com.mivorio.dev660743.app830017;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this build: it reports each screen
 * that is shown as a log line and sends nothing anywhere.
 */
final class Analytics {

    private Analytics() {
    }

    static void reportScreen(String type, String title) {
        Log.i("Analytics", "screen shown: " + type + " / " + title);
    }
}
