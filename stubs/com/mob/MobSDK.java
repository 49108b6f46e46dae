// Stand-in for the MobSDK share SDK: it only logs the init (its maker's server can't be reached).
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    public static void init(Context context) {
        Log.i("MobSDK", "init " + context.getPackageName());
    }
}
