/*
 * Stores the SDK's key-value properties in sdk_config.properties in the context's files folder.
 * Every read loads the file again. Every write loads it, merges or removes keys, and rewrites the
 * whole file. These methods synchronize on the single instance, so one read-merge-write cannot
 * interleave with another. getInstance keeps that instance, and builds a new one only when the
 * files folder path differs.
 */
package com.sollalix.zhuishushenqi;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** The SDK's properties, kept in a file in the app's files folder. */
public class AppConfig {
  private static AppConfig instance;
  private final File file;

  private AppConfig(File file) {
    this.file = file;
  }

  public static synchronized AppConfig getInstance(Context context) {
    File file = new File(context.getFilesDir(), "sdk_config.properties");
    if (instance == null || !instance.file.equals(file)) instance = new AppConfig(file);
    return instance;
  }

  public synchronized Properties getProperties() {
    Properties props = new Properties();
    // A missing file gives empty properties. A read error is printed and the properties are still
    // returned rather than thrown.
    if (file.exists()) {
      try (FileInputStream in = new FileInputStream(file)) {
        props.load(in);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return props;
  }

  /**
   * Wraps one pair in a Properties and merges it through setProperties, which takes the lock.
   */
  public void setProperty(String key, String value) {
    Properties props = new Properties();
    props.setProperty(key, value);
    setProperties(props);
  }

  public synchronized void setProperties(Properties properties) {
    Properties props = getProperties();
    // Incoming keys overwrite stored keys of the same name; other stored keys stay.
    props.putAll(properties);
    save(props);
  }

  public synchronized void removeProperty(String... keys) {
    Properties props = getProperties();
    for (String key : keys) props.remove(key);
    save(props);
  }

  private void save(Properties props) {
    // The folder is created if absent. A write error is printed, not thrown, so callers see no
    // failure.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      props.store(out, null);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
