/*
 * A profile response on top of TokenCode: nickname, avatar, level, mobile and gender, all
 * read-only here. As in User, mobile is a long.
 */
package com.sollalix.zhuishushenqi.model;

public class UserInfo extends TokenCode {
  private String nickname;
  private String avatar;
  private int lv;
  private long mobile;
  private String gender;

  public String getNickname() {
    return nickname;
  }

  public String getAvatar() {
    return avatar;
  }

  public int getLv() {
    return lv;
  }

  public long getMobile() {
    return mobile;
  }

  public String getGender() {
    return gender;
  }
}
