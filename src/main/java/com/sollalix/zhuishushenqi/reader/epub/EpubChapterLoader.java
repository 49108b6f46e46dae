/*
 * Fetches a book's epub chapter keys on an AsyncTask and hands the result to a DataCallback; the
 * shared listener then leads to onKeysLoaded. onKeysLoaded either gives the keys to the reader
 * already showing this book, or downloads the file, saves its cover and opens it. chapterKeys and
 * refetched are the state kept between calls: while chapterKeys is null, getChapterKeys falls back
 * to the keys stored for the book. refetch handles a chapter whose key is missing, and
 * reloadChapter redraws the reader's chapter once keys are in place.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.peltario.epubreader.view.ReaderController;
import com.sdk.EpubReaderManager;
import com.sdk.FileManager;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiServiceProvider;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.interfaceutil.DataCallback;
import com.sollalix.zhuishushenqi.util.LoginUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * Opens a book in epub mode: gets its chapter keys (free book, new user or paid), downloads the
 * book file and opens it in the epub reader at its saved progress.
 */
public class EpubChapterLoader {

    /** The IV (hex) the book server encrypts every chapter with. */
    static final String CHAPTER_IV = "30313233343536373839616263646566";

    /**
     * Outcome of a step; the constructor sets one instance as both keyListener and readerListener.
     */
    interface Listener {
        void onLoaded();

        void onFailed();
    }

    private final Activity activity;
    final String bookId;
    boolean isFreeBook;
    /**
     * Keys by chapter order; null until assigned, and cleared again by refetch. While null,
     * getChapterKeys reads the stored keys.
     */
    HashMap<Integer, String> chapterKeys;
    Listener keyListener;
    Listener readerListener;
    /**
     * Chapter order of the last refetch; -1 before the first, so refetch(-1) on a fresh loader
     * does nothing.
     */
    private int refetched = -1;

    public EpubChapterLoader(final Activity activity, BookReadRecord book) {
        this.activity = activity;
        bookId = book.getBookId();
        isFreeBook = book.isFree();
        // One listener serves both roles: a success goes on to onKeysLoaded, and a failure only
        // shows a short toast that the chapter keys could not be fetched.
        keyListener = readerListener = new Listener() {
            @Override
            public void onLoaded() {
                onKeysLoaded();
            }

            @Override
            public void onFailed() {
                Toast.makeText(activity, "章节密钥获取失败", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /** The keys loaded here, else those stored for this book (free, new user or paid). */
    HashMap<Integer, String> getChapterKeys() {
        if (chapterKeys != null) return chapterKeys;
        // Example: a free book gets the free keys whatever the new-user flag says; a paid book
        // gets the new-user keys only while that pref flag is true.
        return isFreeBook ? SdkUtils.getFreeKeys(bookId) : LoginUtil.isNewUser(ZSReaderSDK.getApp()) ? SdkUtils.getNewUserKeys(bookId) : SdkUtils.getPaidKeys(bookId);
    }

    public void load() {
        // The new-user key endpoint is used while the is_new_user pref is true.
        fetch(LoginUtil.isNewUser(ZSReaderSDK.getApp()), new ChapterKeyLoadCallback(this));
    }

    /** The open book lacks the key of chapter order: gets the keys again (once per order) and reopens the chapter. */
    public void refetch(int order) {
        // Only the last order is remembered: refetch(5) twice fetches once, but refetch(5),
        // refetch(6), refetch(5) fetches three times.
        if (order == refetched) return;
        refetched = order;
        chapterKeys = null;
        // Always the regular key endpoint here, whatever the new-user flag.
        fetch(false, new ChapterKeyCallback(this, true));
    }

    private void fetch(final boolean newUser, final DataCallback callback) {
        // The request runs off the main thread. An IOException is returned as the result, so
        // onError, like onSuccess, is called on the main thread in onPostExecute.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    ApiService api = ApiServiceProvider.getInstance();
                    return newUser ? api.getNewUserEpubChapterKeys(bookId, LoginUtil.getToken())
                            : api.getEpubChapterKeys(bookId, LoginUtil.getToken());
                } catch (IOException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof IOException) {
                    callback.onError(result);
                    return;
                }
                callback.onSuccess(result);
            }
        }.execute();
    }

    void onEmptyKeyData() {
        readerListener.onFailed();
    }

    /** With this book open, the reader takes the keys; else the file is downloaded and opened. */
    void onKeysLoaded() {
        final File file = new File(activity.getFilesDir(), "epub/" + bookId + ".epub");
        EpubReaderManager.CategoryFile open = EpubReaderManager.getInstance().getCategoryFile();
        // The same path open with a live setting means the reader is showing this book: it only
        // takes the current keys, and nothing is downloaded again.
        if (open != null && file.getPath().equals(open.filePath) && EpubReaderManager.getInstance().getSetting() != null) {
            open.keys = getChapterKeys();
            return;
        }
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    // Creates the epub folder on a first download. Any exception from here through
                    // the cover step is returned and ends in readerListener.onFailed on the main
                    // thread.
                    file.getParentFile().mkdirs();
                    ApiServiceProvider.getInstance().downloadEpub(bookId, file);
                    // The cover is read from the downloaded file, so this must follow the
                    // download.
                    saveCover(file);
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception error) {
                if (error != null) {
                    readerListener.onFailed();
                    return;
                }
                EpubReaderManager.CategoryFile categoryFile = new EpubReaderManager.CategoryFile();
                categoryFile.filePath = file.getPath();
                FileManager.getInstance().restore(categoryFile);
                categoryFile.keys = getChapterKeys();
                // subIndex is read after restore. For example, keys for orders 0 and 3 with
                // subIndex 3 give order 3's key, and subIndex 1 gives null; no keys at all also
                // leaves it null.
                categoryFile.chapterKey = categoryFile.keys == null ? null : categoryFile.keys.get(categoryFile.subIndex);
                categoryFile.chapterIv = CHAPTER_IV;
                categoryFile.loader = EpubChapterLoader.this;
                EpubReaderManager.getInstance().open(activity, categoryFile);
            }
        }.execute();
    }

    /** Saves the book's cover image next to the file as JPEG. */
    private void saveCover(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        Resource cover = new EpubReader().readEpub(in).getCoverImage();
        in.close();
        if (cover != null) {
            byte[] data = cover.getData();
            new BitmapSaveCallback(this, new File(file.getParent(), bookId + ".jpg").getPath())
                    .onSuccess(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
    }

    /** Shows the open reader's chapter again, now with the keys held. */
    void reloadChapter() {
        // Without a reader setting nothing is reopened.
        if (EpubReaderManager.getInstance().getSetting() != null) ReaderController.getInstance().reopen();
    }
}
