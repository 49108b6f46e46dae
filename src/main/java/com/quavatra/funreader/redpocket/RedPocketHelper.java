/*
 * Decides from the "red_pocket" preference whether to show a dialog, and shows it. Any non-empty
 * stored value means show. A missing key reads as an empty string, so an unset preference means no
 * dialog. The dialog's button only dismisses it.
 */
package com.quavatra.funreader.redpocket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.quavatra.funreader.R;
import com.quavatra.funreader.util.PrefsUtils;

public class RedPocketHelper {
    public static boolean shouldShowRedPocket(Context context) {
        return !TextUtils.isEmpty(PrefsUtils.get(context, "red_pocket"));
    }

    public static void showRedPocket(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_red_pocket_title)
                .setMessage(R.string.app_red_pocket_text)
                .setPositiveButton(R.string.app_red_pocket_ok, null)
                .show();
    }
}
