/*
 * One source entry; getId reads the underscore-prefixed _id field.
 */
package com.sollalix.zhuishushenqi.model;

public class TocSource {
  private String _id;
  private String name;

  public String getId() {
    return _id;
  }

  public String getName() {
    return name;
  }
}
