/*
 * Classifies link URIs and formats them for display and dialling.
 */
package com.mivorio.dev660743.app830017;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public final class UriUtils {

    /** The longest link text shortenUrl leaves whole. */
    private static final int MAX_DISPLAY_LENGTH = 40;

    private UriUtils() {
    }

    /** A mivorio: link names another screen of this app. */
    public static boolean isAppLink(Uri uri) {
        // A URI without a scheme gives null here, so it is not an app link.
        return "mivorio".equalsIgnoreCase(uri.getScheme());
    }

    /** A link the WebView loads itself. */
    public static boolean isWebLink(Uri uri) {
        String scheme = uri.getScheme();
        // The comparison ignores case, so "HTTPS" counts too.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme);
    }

    /**
     * The text shown for a link: the link without its scheme, decoded. For example,
     * "https://example.com/a%20b" gives "example.com/a b".
     */
    public static String getDisplayUrl(Uri uri) {
        String text = uri.getSchemeSpecificPart();
        if (text == null) {
            return uri.toString();
        }
        // Only a leading "//" is removed, so "tel:555" shows as "555".
        return text.startsWith("//") ? text.substring(2) : text;
    }

    /** Cuts text longer than MAX_DISPLAY_LENGTH, ending it with "...". */
    public static String shortenUrl(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // Keeps 37 characters and adds three dots, so the result is exactly 40 characters long: a
        // 41-character link becomes its first 37 characters plus "...".
        return text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }

    /** The tel: URI the dialer takes: the number without its visual separators. */
    public static Uri toDialUri(Uri uri) {
        // "tel:(555) 123-4567" gives the number 5551234567, and fromParts encodes whatever
        // remains.
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }
}
