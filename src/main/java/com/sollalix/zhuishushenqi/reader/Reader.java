/*
 * Loads chapter text either from one local file or, for a book, from the chapter links of its
 * first toc source, fetched through the API service. open must find the source before load can
 * fetch links. Each load runs on a new thread and posts its result to the main looper. The links
 * are fetched once and then reused for later chapters.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.api.ApiServiceProvider;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.task.TocSourceTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The text reader's chapter loading: a book's chapters come from its first source's toc and the
 * chapter host, a txt file is one chapter. Chapters load in the background; the callback runs on
 * the main thread, with null text when loading failed.
 */
public class Reader {

	public interface Callback {
		void onChapter(int index, String title, String text);
	}

	private final String bookId;
	private final File file;
	private String sourceId;
	/**
	 * Null until the first book chapter loads, so until then getChapterCount gives 0 for a book.
	 */
	private ChapterLink[] links;

	public Reader(String bookId, File file) {
		this.bookId = bookId;
		this.file = file;
	}

	public int getChapterCount() {
		// A file always counts as a single chapter.
		return file != null ? 1 : links == null ? 0 : links.length;
	}

	/** Loads the first chapter, after finding the book's source. */
	public void open(Activity activity, final Callback callback) {
		if (file != null) {
			load(0, callback);
			return;
		}
		new TocSourceTask(activity, true) {
			@Override
			protected void onSourcesLoaded(TocSourceRoot root) {
				// An empty source list is a failure: onNoSources reports null text for chapter 0,
				// which the caller shows as a load error.
				if (root.getSources().isEmpty()) {
					onNoSources();
					return;
				}
				sourceId = root.getSources().get(0).getId();
				load(0, callback);
			}

			@Override
			protected void onNoSources() {
				callback.onChapter(0, null, null);
			}
		}.start(new String[] { bookId });
	}

	public void load(final int index, final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String title = null;
				String text = null;
				try {
					if (file != null) {
						title = file.getName();
						text = read(new FileInputStream(file));
					} else {
						ApiService api = ApiServiceProvider.getApiService();
						// Fetched on the first load only; each later chapter indexes the same
						// array.
						if (links == null) {
							links = api.getChapterLinks(bookId, sourceId);
						}
						title = links[index].getTitle();
						text = api.getChapterText(links[index].getLink());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String t = title;
				final String x = text;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onChapter(index, t, x);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		// The bytes are decoded only after all are read, so a UTF-8 character split across two
		// buffers stays whole.
		return out.toString("UTF-8");
	}
}
