/*
 * The base of the response types: an ok flag and a code. Being Serializable lets subclasses pass
 * through Java serialization.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class TokenCode implements Serializable {
  private boolean ok;
  private String code;

  public boolean isOk() {
    return ok;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  public String getCode() {
    return code;
  }
}
