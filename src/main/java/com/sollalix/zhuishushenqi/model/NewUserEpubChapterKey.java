package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class NewUserEpubChapterKey extends TokenCode {
  private List<ChaptersBean> chapters;

  public List<ChaptersBean> getChapters() {
    return chapters;
  }

  /** A chapter's key, as a FreeKey. */
  public static class ChaptersBean extends FreeKey {
  }
}
