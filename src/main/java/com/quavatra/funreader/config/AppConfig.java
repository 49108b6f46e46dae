/*
 * App-wide values kept as static fields. Nothing here assigns them, so until other code sets them
 * they read as null or 0.
 */
package com.quavatra.funreader.config;

public class AppConfig {
    public static String channel;
    public static String appKey;
    public static String versionName;
    public static int versionCode;
    public static String packageName;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static String storageDir;
}
