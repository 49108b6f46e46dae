/*
 * A TokenCode holding FreeKey entries; getKeys and getData return the same list.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class EpubChapterKey extends TokenCode {
  private List<FreeKey> keys;

  public List<FreeKey> getKeys() {
    return keys;
  }

  public List<FreeKey> getData() {
    return keys;
  }
}
