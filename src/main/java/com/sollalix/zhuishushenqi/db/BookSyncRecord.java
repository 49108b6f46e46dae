/*
 * Holds one pending shelf change per row: user id, book id, kind and a long time, each set through
 * a plain setter before the row is saved.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A shelf change not yet sent to the server; type 0 is a shelf book, 1 a feeding book. */
@Table(name = "BookSyncRecord")
public class BookSyncRecord extends Model {
  @Column(name = "userId")
  private String userId;
  @Column(name = "bookId")
  private String bookId;
  /**
   * The setter accepts any int and does not check it against 0 or 1.
   */
  @Column(name = "type")
  private int type;
  @Column(name = "updated")
  private long updated;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getBookId() {
    return bookId;
  }

  public void setBookId(String bookId) {
    this.bookId = bookId;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public long getUpdated() {
    return updated;
  }

  public void setUpdated(long updated) {
    this.updated = updated;
  }
}
