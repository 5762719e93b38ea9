package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, with only the members that SettingsActivity calls. It
 * records and sends nothing.
 */
public final class FlurryAgent {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
