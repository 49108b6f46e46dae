/*
 * Supplies the JUnit runner that every test here uses. It is Robolectric's runner with one change:
 * classes under org.apache.http are not acquired by the instrumenting class loader. They load from
 * the test class path instead of Robolectric's own copies.
 */
package com.quavatra.funreader;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric with org.apache.http left to the class path: android-all holds stale copies. */
public class AppTestRunner extends RobolectricTestRunner {
  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    // Starts from the default configuration for this method and adds only the exclusion; the
    // trailing dot limits it to that package prefix.
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("org.apache.http.")
        .build();
  }
}
