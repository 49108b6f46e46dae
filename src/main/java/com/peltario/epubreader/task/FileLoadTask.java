package com.peltario.epubreader.task;

import com.peltario.epubreader.view.ReaderController;
import com.sdk.EpubReaderManager;

import java.io.File;

import jedi.option.None;
import nl.siegmann.epublib.domain.Book;

/**
 * Builds the book from its file in the background and tells the listeners.
 */
public class FileLoadTask extends TaskQueue.Task<None, Book> {

    private final String filePath;

    public FileLoadTask(String filePath) {
        this.filePath = filePath;
    }

    @Override
    protected Book doInBackground(None... params) {
        try {
            return filePath != null && new File(filePath).isFile() ? ReaderController.getInstance().buildBook() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void done(Book book) {
        ReaderController c = ReaderController.getInstance();
        if (book != null) {
            c.notifyBookReady(book);
        } else {
            c.notifyMessage("文件打开失败");
            EpubReaderManager.getInstance().setBookOpenStatus(c.getContext(), EpubReaderManager.Status.Fail);
        }
    }
}
