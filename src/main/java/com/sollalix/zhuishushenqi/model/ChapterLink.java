/*
 * A chapter's title and link, read-only here because no setters exist.
 */
package com.sollalix.zhuishushenqi.model;

public class ChapterLink {
  private String title;
  private String link;

  public String getTitle() {
    return title;
  }

  public String getLink() {
    return link;
  }
}
