package com.quavatra.funreader;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.LoginUtil;

import java.lang.reflect.Field;

/**
 * Robolectric's stand-in for RhythmApp ("Test" + its name): each test is a new process of the app,
 * so the SDK, which starts once per process, starts again on this test's Application.
 */
public class TestRhythmApp extends RhythmApp {
  @Override
  public void onCreate() {
    try {
      Field initOk = ZSReaderSDK.class.getDeclaredField("isInitOK");
      initOk.setAccessible(true);
      initOk.set(null, false);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    LoginUtil.clearAccount();
    super.onCreate();
  }
}
