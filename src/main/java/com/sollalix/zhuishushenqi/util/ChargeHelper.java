/*
 * Starts a payment and handles its result. A paid charge refreshes the balance with the current
 * login token; an unpaid one shows a short toast that payment did not finish and nothing was
 * topped up.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.pay.BillingService;

/** Pays through the billing service; a paid charge refreshes the balance. */
public class ChargeHelper {
  private final Activity activity;

  public ChargeHelper(Activity activity) {
    this.activity = activity;
  }

  public void charge() {
    BillingService.pay(activity, paid -> {
      if (paid) ZSReaderSDK.get().refreshBalance(LoginUtil.getToken());
      else Toast.makeText(activity, "支付未完成，未充值", Toast.LENGTH_SHORT).show();
    });
  }
}
