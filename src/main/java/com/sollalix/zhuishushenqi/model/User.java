/*
 * A user profile of id, nickname, avatar, level, gender, mobile and a blockManager array, each
 * with a getter and setter.
 */
package com.sollalix.zhuishushenqi.model;

public class User {
  private String id;
  private String nickname;
  private String avatar;
  private int lv;
  private String gender;
  /**
   * Stored as a long, so a number's leading zeros or plus sign are not kept as written.
   */
  private long mobile;
  private String[] blockManager;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public int getLv() {
    return lv;
  }

  public void setLv(int lv) {
    this.lv = lv;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public long getMobile() {
    return mobile;
  }

  public void setMobile(long mobile) {
    this.mobile = mobile;
  }

  /**
   * Returns the array itself, so a caller's changes to its elements show up in this user.
   */
  public String[] getBlockManager() {
    return blockManager;
  }

  public void setBlockManager(String[] blockManager) {
    this.blockManager = blockManager;
  }
}
