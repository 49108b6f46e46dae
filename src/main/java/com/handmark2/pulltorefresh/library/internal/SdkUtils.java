package com.handmark2.pulltorefresh.library.internal;

import android.content.Context;
import android.text.TextUtils;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.util.LoginUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Small helpers of the SDK: text, sizes, files, a book's local data and first-sync records. */
public class SdkUtils {
  public static boolean isEmpty(String s) {
    return TextUtils.isEmpty(s);
  }

  public static int parseInt(String s, int def) {
    try {
      return Integer.parseInt(s);
    } catch (Exception ex) {
      return def;
    }
  }

  /** dp to px. */
  public static int dp2px(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
  }

  /** sp to px. */
  public static int sp2px(Context context, int sp) {
    return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
  }

  /** px to sp. */
  public static int px2sp(Context context, int px) {
    return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
  }

  public static ArrayList<String> listFileNames(File dir) {
    String[] names = dir.list();
    return names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
  }

  /** A book's local data folder (chapter files and keys). */
  public static File bookDir(Context context, String bookId) {
    return new File(context.getFilesDir(), "book/" + bookId);
  }

  /** Removes the book's local data: its folder and its epub files. */
  public static void deleteBookData(Context context, String bookId) {
    delete(bookDir(context, bookId));
    File[] epubs = new File(context.getFilesDir(), "epub").listFiles();
    if (epubs != null)
      for (File f : epubs)
        if (f.getName().startsWith(bookId + ".")) f.delete();
  }

  private static void delete(File f) {
    File[] children = f.listFiles();
    if (children != null)
      for (File child : children) delete(child);
    f.delete();
  }

  /** First sync: the shelf's book records (type 0). */
  public static void addShelfSyncRecords(Context context, String[] bookIds) {
    addSyncRecords(bookIds, 0);
  }

  /** First sync: the feeding books (type 1). */
  public static void addFeedSyncRecords(Context context, String[] bookIds) {
    addSyncRecords(bookIds, 1);
  }

  private static void addSyncRecords(String[] bookIds, int type) {
    for (String bookId : bookIds) {
      BookSyncRecord record = new BookSyncRecord();
      record.setUserId(LoginUtil.getUserId());
      record.setBookId(bookId);
      record.setType(type);
      record.setUpdated(System.currentTimeMillis());
      record.save();
    }
  }

  /** Epub chapter keys of a free book. */
  public static void saveFreeKeys(String bookId, HashMap<Integer, String> keys) {
    saveKeys(bookId, "free", keys);
  }

  public static HashMap<Integer, String> getFreeKeys(String bookId) {
    return readKeys(bookId, "free");
  }

  /** Epub chapter keys for a new user. */
  public static void saveNewUserKeys(String bookId, HashMap<Integer, String> keys) {
    saveKeys(bookId, "newuser", keys);
  }

  public static HashMap<Integer, String> getNewUserKeys(String bookId) {
    return readKeys(bookId, "newuser");
  }

  /** Epub chapter keys of a paid book. */
  public static void savePaidKeys(String bookId, HashMap<Integer, String> keys) {
    saveKeys(bookId, "paid", keys);
  }

  public static HashMap<Integer, String> getPaidKeys(String bookId) {
    return readKeys(bookId, "paid");
  }

  private static File keyFile(String bookId, String kind) {
    return new File(bookDir(ZSReaderSDK.getApp(), bookId), "keys_" + kind);
  }

  private static void saveKeys(String bookId, String kind, HashMap<Integer, String> keys) {
    File file = keyFile(bookId, kind);
    file.getParentFile().mkdirs();
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(keys);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @SuppressWarnings("unchecked")
  private static HashMap<Integer, String> readKeys(String bookId, String kind) {
    File file = keyFile(bookId, kind);
    if (!file.exists()) return null;
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
      return (HashMap<Integer, String>) in.readObject();
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
