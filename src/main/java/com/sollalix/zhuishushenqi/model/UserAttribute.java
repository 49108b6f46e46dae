/*
 * Three independent flags for purchase, charge and register. Each is a plain boolean that starts
 * false and changes only through its setter.
 */
package com.sollalix.zhuishushenqi.model;

public class UserAttribute {
  private boolean purchase;
  private boolean charge;
  private boolean register;

  public boolean isPurchase() {
    return purchase;
  }

  public void setPurchase(boolean purchase) {
    this.purchase = purchase;
  }

  public boolean isCharge() {
    return charge;
  }

  public void setCharge(boolean charge) {
    this.charge = charge;
  }

  public boolean isRegister() {
    return register;
  }

  public void setRegister(boolean register) {
    this.register = register;
  }
}
