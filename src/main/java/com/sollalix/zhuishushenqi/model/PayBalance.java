/*
 * A read-only balance response on top of TokenCode. It holds the balance and voucher balance as
 * ints, a monthly flag with a long monthly value, a new-user flag and a long time.
 */
package com.sollalix.zhuishushenqi.model;

public class PayBalance extends TokenCode {
  private int balance;
  private int voucherBalance;
  private boolean isMonthly;
  private long monthly;
  private boolean isNewUser;
  private long time;

  public int getBalance() {
    return balance;
  }

  public int getVoucherBalance() {
    return voucherBalance;
  }

  public boolean isMonthly() {
    return isMonthly;
  }

  public long getMonthly() {
    return monthly;
  }

  public boolean isNewUser() {
    return isNewUser;
  }

  public long getTime() {
    return time;
  }
}
