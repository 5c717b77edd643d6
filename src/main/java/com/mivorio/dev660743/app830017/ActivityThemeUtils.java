/*
 * Resolves theme resources in two ways: the theme the manifest gives an activity, and the resource
 * id an attribute points to once a theme is applied. The second works on the application's
 * resources, so it needs no Context.
 */
package com.mivorio.dev660743.app830017;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

public final class ActivityThemeUtils {

    private ActivityThemeUtils() {
    }

    /** The theme the manifest gives the named activity, else the application's theme. */
    public static int getActivityTheme(Context context, String className) {
        try {
            return context.getPackageManager()
                    .getActivityInfo(new ComponentName(context, className), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return context.getApplicationInfo().theme;
        }
    }

    /** The resource id that attr holds in the given theme, 0 when it holds none. */
    public static int getAttributeResourceId(int theme, int attr) {
        // A fresh theme built from MivorioApplication's resources, so this works only after the
        // application's onCreate has stored the instance.
        Resources.Theme resolved = MivorioApplication.getInstance().getResources().newTheme();
        resolved.applyStyle(theme, true);
        TypedArray values = resolved.obtainStyledAttributes(new int[]{attr});
        int resourceId = values.getResourceId(0, 0);
        // The TypedArray is pooled and must be handed back once its value has been read.
        values.recycle();
        return resourceId;
    }
}
