/*
 * A TokenCode response carrying the list of TocSource entries, null until filled.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class TocSourceRoot extends TokenCode {
  private List<TocSource> sources;

  public List<TocSource> getSources() {
    return sources;
  }
}
