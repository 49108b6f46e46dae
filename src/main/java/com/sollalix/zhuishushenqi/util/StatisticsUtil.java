/*
 * Forwards a named event to the MobclickAgent analytics counter for the given context.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class StatisticsUtil {
  public static void trackEvent(Context context, String event) {
    MobclickAgent.onEvent(context, event);
  }
}
