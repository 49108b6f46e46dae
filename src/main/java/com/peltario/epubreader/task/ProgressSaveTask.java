package com.peltario.epubreader.task;

import com.peltario.epubreader.book.BookContent;
import com.peltario.epubreader.view.ContentParser;
import com.sdk.EpubReaderManager;
import com.sdk.FileManager;

/**
 * Saves the chapter being shown as the book's progress.
 */
public class ProgressSaveTask extends TaskQueue.Task<Void, Void> {

    private final BookContent content;

    public ProgressSaveTask(BookContent content, ContentParser parser) {
        this.content = content;
    }

    @Override
    protected Void doInBackground(Void... params) {
        EpubReaderManager.CategoryFile file = EpubReaderManager.getInstance().getCategoryFile();
        if (content != null && file != null) {
            FileManager.getInstance().saveProgress(file.totalPage, file.currentPage, content.getCurrentIndex());
        }
        return null;
    }
}
