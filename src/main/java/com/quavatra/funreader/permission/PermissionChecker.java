/*
 * Checks runtime permissions against the application context. Keeping that context means a checker
 * created from an activity does not hold on to the activity.
 */
package com.quavatra.funreader.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean hasDeniedPermission(String... permissions) {
        for (String permission : permissions) {
            // Returns true at the first denied permission; false only when every one passed is
            // granted.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
                return true;
        }
        return false;
    }
}
