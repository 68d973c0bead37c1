/*
 * Holds preference keys, a debug flag, and a market URL format whose %s is filled with a package
 * name.
 */
package com.dorvivio.android.font;

public class Constants {
    public static final String PREF_NEXT_ALARM="NEXT_ALARM";
    public static final String PREF_RATED="RATED";
    public static final String APP_PREFS="PREFS";
    public static final boolean DEBUG=false;
    public static final String MARKET_PACKAGE_URL = "market://details?id=%s";
}
