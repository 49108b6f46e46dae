/*
 * Shared constants. FONT_PATH is the fonts folder in ZSReaderSDK's app files directory, fixed when
 * this class first loads.
 */
package com.sollalix.zhuishushenqi;

public class AppConstants {
  public static final String FONT_PATH = ZSReaderSDK.getApp().getFilesDir() + "/fonts/";
  public static final String ONLINE_PARAM_TIMESTAMP = "online_param_timestamp";
}
