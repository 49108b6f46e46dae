/*
 * Holds the feed area's title, fat flag and last action time as plain settable values. Until a
 * setter runs, they keep Java's zero and null defaults.
 */
package com.sollalix.zhuishushenqi.model;

/** The shelf's feed-area entry. */
public class BookFeed {
  private String title;
  private boolean fat;
  private long lastActionTime;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setFat(boolean fat) {
    this.fat = fat;
  }

  public long getLastActionTime() {
    return lastActionTime;
  }

  public void setLastActionTime(long lastActionTime) {
    this.lastActionTime = lastActionTime;
  }
}
