/*
 * Stores the given user agent under "user_agent" in the app's preferences.
 */
package com.quavatra.funreader.util;

import android.content.Context;

public class UserAgentHelper {
    public static void save(Context context, String userAgent) {
        PrefsUtils.put(context, "user_agent", userAgent);
    }
}
