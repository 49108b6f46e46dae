/*
 * A response carrying a token and a user, along with the ok flag and code inherited from
 * TokenCode.
 */
package com.sollalix.zhuishushenqi.model;

public class Account extends TokenCode {
  private String token;
  private User user;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }
}
