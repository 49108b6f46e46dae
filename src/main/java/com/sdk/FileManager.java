/*
 * Keeps reading progress for each epub file path in the epub_progress preferences file, as one
 * "total,current,chapter,position" string. Every save also copies the values into the CategoryFile
 * that EpubReaderManager holds. saveProgress takes the offset from ReaderController's renderer,
 * reset stores offset 0, and restore reads the string back into a file's fields.
 */
package com.sdk;

import android.content.SharedPreferences;

import com.peltario.epubreader.view.ReaderController;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

/**
 * Reading progress of each epub file (pages, page, chapter, position), kept in preferences.
 */
public class FileManager {

    private static FileManager instance;

    public static synchronized FileManager getInstance() {
        if (instance == null) instance = new FileManager();
        return instance;
    }

    private SharedPreferences prefs() {
        return ZSReaderSDK.getApp().getSharedPreferences("epub_progress", 0);
    }

    public void saveProgress(int total, int current, int chapter) {
        ReaderController c = ReaderController.getInstance();
        // With no renderer the offset is saved as 0.
        save(total, current, chapter, c.renderer == null ? 0 : c.renderer.getPosition());
    }

    /** Saves the progress with the position back at 0. */
    public void reset(int total, int current, int chapter) {
        save(total, current, chapter, 0);
    }

    private void save(int total, int current, int chapter, int position) {
        EpubReaderManager.CategoryFile file = EpubReaderManager.getInstance().getCategoryFile();
        // Nothing is stored when no file was opened through EpubReaderManager.
        if (file == null) return;
        file.totalPage = total;
        file.currentPage = current;
        file.subIndex = chapter;
        file.storePos = position;
        // For example, 10 pages, page 3, chapter 2 and offset 1800 are stored as "10,3,2,1800"
        // under the file's path.
        prefs().edit().putString(file.filePath, total + "," + current + "," + chapter + "," + position).apply();
    }

    /** Fills the file's progress fields from what was saved for its path. */
    public void restore(EpubReaderManager.CategoryFile file) {
        String saved = prefs().getString(file.filePath, null);
        // With no saved entry the file's fields keep their values.
        if (saved == null) return;
        // The fields are read in the same order save() writes them.
        String[] p = saved.split(",");
        file.totalPage = Integer.parseInt(p[0]);
        file.currentPage = Integer.parseInt(p[1]);
        file.subIndex = Integer.parseInt(p[2]);
        file.storePos = Integer.parseInt(p[3]);
    }
}
