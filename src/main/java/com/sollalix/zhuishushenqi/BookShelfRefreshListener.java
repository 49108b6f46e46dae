/*
 * One no-argument callback for refreshing the bookshelf.
 */
package com.sollalix.zhuishushenqi;

public interface BookShelfRefreshListener {
  void onRefresh();
}
