package com.peltario.epubreader.util;

import android.net.Uri;

import java.io.File;

public final class StreamUtils {

    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
