package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;

/** One shelf entry: a book record (type 0), the feed area (1) or a local txt file (2). */
public class BookShelf {
  private int type;
  private BookReadRecord bookRecord;
  private BookFeed bookFeed;
  private BookFile txt;
  private long lastRead;
  private long lastUpdate;

  public int getType() {
    return type;
  }

  public BookReadRecord getBookRecord() {
    return bookRecord;
  }

  public void setBookRecord(BookReadRecord bookRecord) {
    this.type = 0;
    this.bookRecord = bookRecord;
  }

  public BookFeed getBookFeed() {
    return bookFeed;
  }

  public void setBookFeed(BookFeed bookFeed) {
    this.type = 1;
    this.bookFeed = bookFeed;
  }

  public BookFile getTxt() {
    return txt;
  }

  /** A txt file's update time serves as both its read and its update time. */
  public void setTxt(BookFile txt) {
    this.type = 2;
    this.txt = txt;
    if (txt.getUpdated() != null)
      lastRead = lastUpdate = txt.getUpdated().getTime();
  }

  public boolean isTop() {
    return type == 0 ? bookRecord.isTop() : type == 2 && txt.isTop();
  }

  public long getLastRead() {
    return lastRead;
  }

  public void setLastRead(long lastRead) {
    this.lastRead = lastRead;
  }

  public long getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(long lastUpdate) {
    this.lastUpdate = lastUpdate;
  }
}
