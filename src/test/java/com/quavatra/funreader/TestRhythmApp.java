package com.quavatra.funreader;

import com.sollalix.zhuishushenqi.SdkTestSupport;

/**
 * Robolectric's stand-in for RhythmApp ("Test" + its name): each test is a new process of the app,
 * so the SDK, which starts once per process, starts again on this test's Application.
 */
public class TestRhythmApp extends RhythmApp {
  @Override
  public void onCreate() {
    SdkTestSupport.reset();
    super.onCreate();
  }
}
