/*
 * Reads and writes string values in a single private preferences file named "funreader".
 */
package com.quavatra.funreader.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("funreader", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        // A key that was never stored reads as an empty string.
        return prefs(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // apply() writes to disk in the background; the new value is readable at once.
        prefs(context).edit().putString(key, value).apply();
    }
}
