// Small working replacement for ActiveAndroid (not served): reads the app's manifest meta-data.
package com.activeandroid.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ReflectionUtils {
    @SuppressWarnings("unchecked")
    public static <T> T getMetaData(Context context, String name) {
        try {
            return (T) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name);
        } catch (Exception e) {
            return null;
        }
    }
}
