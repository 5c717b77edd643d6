/*
 * Two link helpers: one hands back the URI unchanged, the other lower-cases its scheme.
 */
package com.mivorio.dev660743.app830017;

import android.net.Uri;

public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * The URI handed to the intent. The callers pass a number with it that nothing here gives a
     * meaning to, so the URI is handed on as it is.
     */
    public static Uri adjustUri(Uri uri, int code) {
        return uri;
    }

    /** The URI a non-web link is opened with outside the app: its scheme in lower case. */
    public static Uri toExternalUri(Uri uri) {
        // "TEL:123" becomes "tel:123", and the rest of the URI is left as it is. Intent filters
        // match schemes case-sensitively.
        return uri.normalizeScheme();
    }
}
