package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltario.epubreader.view.ReaderController;
import com.sollalix.zhuishushenqi.reader.epub.EpubChapterLoader;

import java.util.HashMap;

/**
 * Opens an epub file in EpubReaderActivity and passes setting changes to the open reader.
 */
public class EpubReaderManager {

    public enum Status { Success, Fail }

    public enum ThemeMode { DayLight, Night }

    public enum PageMode {
        None(0), Slide(1), Cover(2);

        public int type;

        PageMode(int type) {
            this.type = type;
        }
    }

    /** The file to read and where to start: pages of the chapter, 1-based page, chapter, offset. */
    public static class CategoryFile {
        public String filePath;
        public int currentPage;
        public int totalPage;
        public int storePos;
        public int subIndex;
        public String chapterKey;
        public String chapterIv;
        /** Every known chapter key, by chapter order. */
        public HashMap<Integer, String> keys;
        /** The loader that opened the file; it gets the keys again when one is missing. */
        public EpubChapterLoader loader;

        /** The key of the chapter the reader is on, else the key the file was opened with. */
        public String getChapterKey() {
            int order = ReaderController.getInstance().getCurrentPageIndex();
            String key = keys == null ? null : keys.get(order);
            if (key == null && loader != null) loader.refetch(order);
            return key != null ? key : chapterKey;
        }

        public String getChapterIv() {
            return chapterIv;
        }
    }

    private static EpubReaderManager instance;
    private CategoryFile categoryFile;
    EpubReaderActivity reader;

    public static synchronized EpubReaderManager getInstance() {
        if (instance == null) instance = new EpubReaderManager();
        return instance;
    }

    public void open(Context context, CategoryFile file) {
        categoryFile = file;
        Intent intent = new Intent(context, EpubReaderActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public CategoryFile getCategoryFile() {
        return categoryFile;
    }

    /** The open reader's setting, or null. */
    public Setting getSetting() {
        return reader == null ? null : reader.setting;
    }

    /** A book that failed to open closes its reader. */
    public void setBookOpenStatus(Context context, Status status) {
        if (status == Status.Fail && context instanceof Activity) ((Activity) context).finish();
    }

    public void executeCmd(Setting setting) {
        if (reader != null && reader.setting == setting) reader.apply(setting);
    }
}
