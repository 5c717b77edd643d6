/*
 * One enum constant, CONTENT, which DashboardActivity passes for its dashboard ad.
 */
package com.mivorio.dev660743.app830017.ads;

/**
 * The kinds of ad a screen asks AdLoader for.
 */
public enum AdSettings {
    CONTENT
}
