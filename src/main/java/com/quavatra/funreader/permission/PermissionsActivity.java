/*
 * Asks for runtime permissions for a caller and returns the outcome as the activity result.
 * startForResult passes the permission names in an intent extra. onCreate asks the system only
 * when at least one of them is denied; otherwise it finishes at once with PERMISSIONS_GRANTED.
 * onRequestPermissionsResult folds the answers into one of the two result codes, and done() sets
 * that code and closes.
 */
package com.quavatra.funreader.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionsActivity extends AppCompatActivity {
    /**
     * Result codes handed to setResult, which the caller receives with its request code.
     */
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (new PermissionChecker(this).hasDeniedPermission(permissions))
            ActivityCompat.requestPermissions(this, permissions, 0);
        else
            done(PERMISSIONS_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer array counts as denied. Otherwise any single entry that is not granted
        // makes the whole result PERMISSIONS_DENIED.
        int result = grantResults.length == 0 ? PERMISSIONS_DENIED : PERMISSIONS_GRANTED;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED)
                result = PERMISSIONS_DENIED;
        }
        done(result);
    }

    private void done(int result) {
        setResult(result);
        finish();
    }
}
