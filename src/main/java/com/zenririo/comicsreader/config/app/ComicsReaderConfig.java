package com.zenririo.comicsreader.config.app;

import android.content.Context;

import com.zenririo.comicsreader.utils.LogUtils;

/** Set-up of the comics reader module, called by the SDK's init. */
public class ComicsReaderConfig {
  private static Context context;

  public static void initComicsReader(Context ctx) {
    context = ctx.getApplicationContext();
    LogUtils.i("ComicsReaderConfig", "init " + context.getPackageName());
  }
}
