/*
 * A plain holder for share content: title, description, link and picture. Each is a String with a
 * getter and setter and no checks, so any of them stays null until it is set.
 */
package com.sollalix.zhuishushenqi.model;

public class ShareBean {
  private String title;
  private String description;
  private String link;
  private String picture;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getPicture() {
    return picture;
  }

  public void setPicture(String picture) {
    this.picture = picture;
  }
}
