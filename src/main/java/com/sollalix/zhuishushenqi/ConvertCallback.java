/*
 * Reports whether a conversion succeeded and the voucher balance that results.
 */
package com.sollalix.zhuishushenqi;

public interface ConvertCallback {
  void result(boolean success, int voucherBalance);
}
