/*
 * Finds where an activity's own class name sits in its list of class names.
 */
package com.mivorio.dev660743.app830017;

import java.util.Arrays;

public final class AppIdLookup {

    private AppIdLookup() {
    }

    /**
     * Returns the position of the activity's own class name in its getParentClassNamesArray, or
     * -1 when it is not listed.
     */
    public static int lookup(MivorioActivity activity) {
        // Compares full class names with equals, so the first match wins. For example, the list
        // {"a.B", "a.C"} gives 1 for an activity of class a.C.
        return Arrays.asList(activity.getParentClassNamesArray()).indexOf(activity.getClass().getName());
    }
}
