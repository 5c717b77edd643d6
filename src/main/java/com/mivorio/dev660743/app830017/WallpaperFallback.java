/*
 * Checks whether any app accepts an image through the attach-data action and whether a
 * set-wallpaper activity resolves, and starts that activity.
 */
package com.mivorio.dev660743.app830017;

import android.app.Activity;
import android.content.Intent;

/**
 * Where no app takes a photo through the "set as" chooser: the system's own wallpaper activity,
 * found by the platform's set-wallpaper action.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /** Whether any app takes an image through ACTION_ATTACH_DATA. */
    public static boolean supportsAttachData() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flags 0 counts every matching activity, not only those in the default category.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(attach, 0).isEmpty();
    }

    public static boolean hasKnownWallpaperActivity() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void startKnownWallpaperActivity(Activity activity) {
        // Throws ActivityNotFoundException when nothing resolves the action, so
        // hasKnownWallpaperActivity should be checked first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
