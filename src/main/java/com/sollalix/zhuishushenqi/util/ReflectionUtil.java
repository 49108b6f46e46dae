/*
 * Small static helpers: a short toast, and reading or writing a reflected field after setting its
 * accessible flag to the given value.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ReflectionUtil {
  public static void showToast(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  public static Object getFieldValue(Field field, Object target, boolean accessible) throws IllegalAccessException {
    // Passing false leaves access checks on, so get on a field not reachable from here throws
    // IllegalAccessException.
    field.setAccessible(accessible);
    return field.get(target);
  }

  public static void setFieldValue(Field field, Object target, Object value, boolean accessible) throws IllegalAccessException {
    field.setAccessible(accessible);
    field.set(target, value);
  }
}
