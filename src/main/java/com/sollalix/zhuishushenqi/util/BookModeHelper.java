package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Intent;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.epub.EpubChapterLoader;

/** Opens a shelf book in its mode: epub books in the epub reader, the others in the text reader. */
public class BookModeHelper {

	private final Activity activity;

	public BookModeHelper(Activity activity) {
		this.activity = activity;
	}

	public void read(BookReadRecord book) {
		if (book.isEpub()) {
			new EpubChapterLoader(activity, book).load();
			return;
		}
		Intent intent = new Intent(activity, ReaderActivity.class);
		intent.putExtra("book_id", book.getBookId());
		intent.putExtra("book_title", book.getTitle());
		activity.startActivity(intent);
	}
}
