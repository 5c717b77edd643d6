/*
 * Two public static fields with no synchronisation, read and written in place by any code in the
 * process.
 */
package com.mivorio.dev660743.app830017;

/**
 * App-wide state of the shared-element transition between the dashboard and the screen it opens.
 */
public final class AppState {

    public static boolean sharedTransitionPending = false;
    public static int sharedTransitionCount = 0;

    private AppState() {
    }
}
