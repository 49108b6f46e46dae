package com.sollalix.zhuishushenqi.model;

import com.activeandroid.query.Select;
import com.sollalix.zhuishushenqi.db.BookFile;

import java.util.List;

/** The local txt files kept on the shelf. */
public class TxtFileObject {
  public static List<BookFile> getTxtFiles() {
    return new Select().from(BookFile.class).orderBy("updated DESC").execute();
  }

  public static void delete(BookFile file) {
    file.delete();
  }
}
