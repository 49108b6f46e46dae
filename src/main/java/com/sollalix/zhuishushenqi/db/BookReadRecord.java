/*
 * Maps each shelf book to one row through ActiveAndroid and offers static queries that split rows
 * by the feeding flag. Shelf queries take feeding 0 rows, pinned first, then by update time or by
 * read time. Feed queries take feeding 1 rows, optionally only the fat ones, newest update first.
 * Setters change only the object in memory.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

/** A book on the shelf; feeding books sit in the feed area, "fat" ones have enough new chapters. */
@Table(name = "BookReadRecord")
public class BookReadRecord extends Model {
  @Column(name = "book_id")
  private String bookId;
  @Column(name = "title")
  private String title;
  @Column(name = "top")
  private boolean top;
  @Column(name = "unread")
  private boolean unread;
  @Column(name = "feeding")
  private boolean feeding;
  @Column(name = "fat")
  private boolean fat;
  @Column(name = "epub")
  private boolean epub;
  @Column(name = "free")
  private boolean free;
  @Column(name = "updated")
  private Date updated;
  /**
   * Sort key for the by-read shelf query. Both constructors leave it null, and SQLite's DESC order
   * puts such rows after any dated ones.
   */
  @Column(name = "readTime")
  public Date readTime;
  @Column(name = "lastActionTime")
  public long lastActionTime;

  /**
   * ActiveAndroid builds loaded rows through this no-argument constructor.
   */
  public BookReadRecord() {
  }

  public BookReadRecord(String bookId, String title, Date updated) {
    this.bookId = bookId;
    this.title = title;
    this.updated = updated;
  }

  public static List<BookReadRecord> getAllWithTopNoFeed() {
    // Booleans are stored as 0 and 1, so feeding = 0 keeps shelf books; top DESC lists pinned ones
    // before the rest.
    return new Select().from(BookReadRecord.class).where("feeding = 0").orderBy("top DESC, updated DESC").execute();
  }

  public static List<BookReadRecord> getAllWithTopNoFeedByRead() {
    return new Select().from(BookReadRecord.class).where("feeding = 0").orderBy("top DESC, readTime DESC").execute();
  }

  public static List<BookReadRecord> getAllFeeding() {
    return new Select().from(BookReadRecord.class).where("feeding = 1").orderBy("updated DESC").execute();
  }

  public static List<BookReadRecord> getAllFeedFat() {
    // Both flags must be 1, so a fat book with feeding 0 is left out.
    return new Select().from(BookReadRecord.class).where("feeding = 1 AND fat = 1").orderBy("updated DESC").execute();
  }

  /**
   * Removes the row through Model.delete; a null record throws.
   */
  public static void delete(BookReadRecord record) {
    record.delete();
  }

  public String getBookId() {
    return bookId;
  }

  public String getTitle() {
    return title;
  }

  public boolean isTop() {
    return top;
  }

  public void setTop(boolean top) {
    this.top = top;
  }

  public boolean isUnread() {
    return unread;
  }

  public void setUnread(boolean unread) {
    this.unread = unread;
  }

  public void setFeeding(boolean feeding) {
    this.feeding = feeding;
  }

  public void setFat(boolean fat) {
    this.fat = fat;
  }

  public boolean isEpub() {
    return epub;
  }

  public void setEpub(boolean epub) {
    this.epub = epub;
  }

  public boolean isFree() {
    return free;
  }

  public void setFree(boolean free) {
    this.free = free;
  }

  public Date getUpdated() {
    return updated;
  }
}
