/*
 * Has a single no-argument method, onLogin, which passes no data.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

public interface LoginListener {
  void onLogin();
}
