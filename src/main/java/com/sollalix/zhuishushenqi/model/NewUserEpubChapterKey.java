package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class NewUserEpubChapterKey extends TokenCode {
  private List<ChaptersBean> chapters;

  public List<ChaptersBean> getChapters() {
    return chapters;
  }

  public static class ChaptersBean {
    private Integer order;
    private String key;

    public Integer getOrder() {
      return order;
    }

    public String getKey() {
      return key;
    }
  }
}
