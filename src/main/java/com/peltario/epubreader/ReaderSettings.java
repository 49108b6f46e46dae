package com.peltario.epubreader;

import android.content.Context;

/**
 * Settings of the epub engine.
 */
public class ReaderSettings {

    /** Images are fitted to the page and centred; off, only images larger than the page shrink. */
    public static boolean centerImages = false;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
