package com.sollalix.zhuishushenqi;

import com.sollalix.zhuishushenqi.util.LoginUtil;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Tests share one JVM, where init runs once: this lets it run again on the test's own Application. */
public class SdkTestSupport {
  public static void reset() {
    try {
      Field initOk = ZSReaderSDK.class.getDeclaredField("isInitOK");
      initOk.setAccessible(true);
      initOk.set(null, false);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    LoginUtil.clearAccount();
  }

  public static void reinit(String promoterId, String channelName) {
    reset();
    ZSReaderSDK.init(RuntimeEnvironment.getApplication(), promoterId, channelName);
  }
}
