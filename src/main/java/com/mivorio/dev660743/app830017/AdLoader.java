/*
 * Logs one info line naming the requested ad kind and the activity's simple class name. It never
 * adds a view to the given layout.
 */
package com.mivorio.dev660743.app830017;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.mivorio.dev660743.app830017.ads.AdSettings;

/**
 * Stand-in for the ad service, which is not part of this build: it shows no ad and leaves the ad
 * layout empty.
 */
public final class AdLoader {

    private AdLoader() {
    }

    /**
     * activity must not be null, because its class is read for the log line.
     */
    public static void loadAd(Activity activity, LinearLayout layout, AdSettings settings) {
        Log.i("AdLoader", "no ad shown (stand-in): " + settings + " ad on "
                + activity.getClass().getSimpleName());
    }
}
