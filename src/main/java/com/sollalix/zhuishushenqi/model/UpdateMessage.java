/*
 * Holds an update check result: ok, a constraint flag, and the apk, log and version strings. All
 * are plain fields with getters and setters. Unlike the TokenCode types, it declares its own ok
 * and has no code.
 */
package com.sollalix.zhuishushenqi.model;

public class UpdateMessage {
  private boolean ok;
  private boolean constraint;
  private String apk;
  private String log;
  private String version;

  public boolean isOk() {
    return ok;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  public boolean isConstraint() {
    return constraint;
  }

  public void setConstraint(boolean constraint) {
    this.constraint = constraint;
  }

  public String getApk() {
    return apk;
  }

  public void setApk(String apk) {
    this.apk = apk;
  }

  public String getLog() {
    return log;
  }

  public void setLog(String log) {
    this.log = log;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
