package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A running download; start_pos is the bytes received so far. */
@Table(name = "DownModelRecord")
public class DownModelRecord extends Model {
  @Column(name = "start_pos")
  private long start_pos;

  public long getStart_pos() {
    return start_pos;
  }

  public void setStart_pos(long start_pos) {
    this.start_pos = start_pos;
  }
}
