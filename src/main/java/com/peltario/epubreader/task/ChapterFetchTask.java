package com.peltario.epubreader.task;

import android.os.AsyncTask;

import com.peltario.epubreader.util.ChapterIndex;

/**
 * Reads the book's saved page offsets into the index.
 */
public class ChapterFetchTask extends AsyncTask<Void, Void, Void> {

    private final String filePath;
    private final ChapterIndex index;

    public ChapterFetchTask(String filePath, ChapterIndex index) {
        this.filePath = filePath;
        this.index = index;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (index != null && filePath != null) index.load(filePath);
        return null;
    }
}
