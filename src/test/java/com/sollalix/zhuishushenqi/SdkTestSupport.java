package com.sollalix.zhuishushenqi;

import com.sollalix.zhuishushenqi.util.LoginUtil;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Tests share one JVM, where init runs once: this runs it again on the test's own Application. */
public class SdkTestSupport {
  public static void reinit(String promoterId, String channelName) throws Exception {
    Field initOk = ZSReaderSDK.class.getDeclaredField("isInitOK");
    initOk.setAccessible(true);
    initOk.set(null, false);
    ZSReaderSDK.init(RuntimeEnvironment.getApplication(), promoterId, channelName);
    LoginUtil.clearAccount();
  }
}
