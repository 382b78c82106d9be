/*
 * Reads two device values for ad requests: the secure-settings ANDROID_ID and the platform's
 * http.agent system property, both looked up afresh on every call.
 */
package com.qualara.sdk.util;

import android.content.Context;
import android.provider.Settings;

public final class Util {

    /**
     * The device's Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The platform's default user agent, or null where it has none.
     */
    public static String getDefaultUserAgent() {
        return System.getProperty("http.agent");
    }
}
