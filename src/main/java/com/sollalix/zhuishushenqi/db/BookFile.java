package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/** A local txt file on the shelf: its full path, shown name, pinned flag and update time. */
@Table(name = "BookFile")
public class BookFile extends Model {
  @Column(name = "path")
  private String path;
  @Column(name = "name")
  private String name;
  @Column(name = "top")
  private boolean top;
  @Column(name = "updated")
  private Date updated;

  public BookFile() {
  }

  public BookFile(String path, String name, boolean top, Date updated) {
    this.path = path;
    this.name = name;
    this.top = top;
    this.updated = updated;
  }

  public String getFilePath() {
    return path;
  }

  /** The full path of the file, which the txt reader opens. */
  public String getPathAndName() {
    return path;
  }

  public String getName() {
    return name;
  }

  public boolean isTop() {
    return top;
  }

  public Date getUpdated() {
    return updated;
  }
}
