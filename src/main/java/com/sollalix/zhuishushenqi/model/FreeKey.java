/*
 * One key with its order; order is boxed, so it may be null.
 */
package com.sollalix.zhuishushenqi.model;

public class FreeKey {
  private Integer order;
  private String key;

  public Integer getOrder() {
    return order;
  }

  public String getKey() {
    return key;
  }
}
