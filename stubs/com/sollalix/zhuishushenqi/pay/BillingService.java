/*
 * Stand-in for the billing service, which can't be reached here: every payment answers unpaid,
 * unless a test's own call has set it to paid.
 */
package com.sollalix.zhuishushenqi.pay;

import android.app.Activity;

public final class BillingService {
  public interface PayCallback {
    void onResult(boolean paid);
  }

  private static boolean paid;

  /** Only for a test's own call. */
  public static void setPaid(boolean value) {
    paid = value;
  }

  public static void pay(Activity activity, PayCallback callback) {
    callback.onResult(paid);
  }
}
