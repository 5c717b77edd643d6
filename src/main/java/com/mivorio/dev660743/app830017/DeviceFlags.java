/*
 * Starts things outside the current screen: a URL in another app, another screen of this app from
 * a mivorio: link, and an SMS intent. It also checks whether a wallpaper can be set.
 */
package com.mivorio.dev660743.app830017;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class DeviceFlags {

    private DeviceFlags() {
    }

    /**
     * Opens the URL in another app.
     *
     * @throws ActivityNotFoundException when no app takes it
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs a new task; without
        // the flag the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen of this app that a mivorio: link names: its host is the screen's class
     * name (in any case), its path the page handed on as NAVIGATION_PAGE. For example,
     * "mivorio://Custompage693392/index.html" opens Custompage693392 at "/index.html". Returns
     * false when the app has no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        try {
            // GET_ACTIVITIES is required, or the activities field of the returned PackageInfo is
            // left null.
            ActivityInfo[] activities = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                // Compares the part after the last dot (the whole name if there is no dot) with
                // the host, ignoring case. A link with no host never matches, since
                // equalsIgnoreCase(null) is false. The first listed activity that matches wins.
                if (info.name.substring(info.name.lastIndexOf('.') + 1).equalsIgnoreCase(uri.getHost())) {
                    Intent intent = new Intent().setClassName(activity, info.name);
                    // The path is passed on as it is, with its leading slash.
                    intent.putExtra("com.mivorio.dev660743.app830017.NAVIGATION_PAGE", uri.getPath());
                    activity.startActivity(intent);
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always found
        }
        return false;
    }

    /** The intent for an sms: (view) or smsto: (send to) link. */
    public static Intent createIntent(Uri uri, String scheme) {
        // The scheme is compared case-sensitively, so "SMSTO", like every scheme other than
        // "smsto", gives the view action.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /** True where the device can't take a wallpaper, or its user may not set one. */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Reads through the application instance, so this works without an activity but only after
        // MivorioApplication's onCreate.
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
