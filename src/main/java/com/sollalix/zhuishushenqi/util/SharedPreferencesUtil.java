/*
 * Typed reads and writes of the app's default shared preferences, plus a batch path for the
 * separate private online_params file. Each put method applies one value on its own. Online params
 * are instead collected on one editor from getOnlinePararSPEditor, filled by setOnlineParam and
 * written only by commitOnlineParam.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {
  /**
   * Every get and put goes to the default preferences of the context's package.
   */
  private static SharedPreferences sp(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * A missing key reads as false.
   */
  public static boolean get(Context context, String key) {
    return sp(context).getBoolean(key, false);
  }

  public static boolean get(Context context, String key, boolean def) {
    return sp(context).getBoolean(key, def);
  }

  public static int get(Context context, String key, int def) {
    return sp(context).getInt(key, def);
  }

  public static long get(Context context, String key, long def) {
    return sp(context).getLong(key, def);
  }

  public static String get(Context context, String key, String def) {
    return sp(context).getString(key, def);
  }

  public static long getLong(Context context, String key, long def) {
    return sp(context).getLong(key, def);
  }

  /**
   * apply writes to disk in the background, but the new value can be read at once.
   */
  public static void put(Context context, String key, boolean value) {
    sp(context).edit().putBoolean(key, value).apply();
  }

  public static void put(Context context, String key, int value) {
    sp(context).edit().putInt(key, value).apply();
  }

  public static void put(Context context, String key, long value) {
    sp(context).edit().putLong(key, value).apply();
  }

  public static void put(Context context, String key, String value) {
    sp(context).edit().putString(key, value).apply();
  }

  public static SharedPreferences.Editor getOnlinePararSPEditor(Context context) {
    return context.getSharedPreferences("online_params", Context.MODE_PRIVATE).edit();
  }

  public static void setOnlineParam(SharedPreferences.Editor editor, String key, String value) {
    editor.putString(key, value);
  }

  /**
   * Stored as a string through String.valueOf, so null becomes "null" and 5 becomes "5".
   */
  public static void setOnlineParam(SharedPreferences.Editor editor, String key, Object value) {
    editor.putString(key, String.valueOf(value));
  }

  /**
   * commit writes synchronously, on the calling thread.
   */
  public static void commitOnlineParam(SharedPreferences.Editor editor) {
    editor.commit();
  }
}
