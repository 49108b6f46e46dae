/*
 * Assembles the home bookshelf from book records in the chosen order, one optional feed entry
 * grouping feed books, and local text files, then sorts everything with ShelfComparator. On the
 * first load only, it also queues sync records for every book and feed id. It then sets a
 * preference so the sync is not repeated. Failures while sorting or syncing are reported as
 * analytics events instead of being thrown.
 */
package com.sollalix.zhuishushenqi.util.shelf;

import android.content.Context;

import com.activeandroid.util.SQLiteUtils;
import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookFeed;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.model.TxtFileObject;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ShelfBuilder
{
	private Context context;
	/**
	 * Value returned by addTxtFiles on the last loadShelf call; it is 0 before any load.
	 */
	private int itemCount;

	public ShelfBuilder(Context context)
	{
		this.itemCount = 0;
		this.context = context;
	}

	/**
	 * Adds local text files to shelves and returns the new size, or 0 when there are no text
	 * files, even if shelves is not empty. Pinned files are set aside and inserted together after
	 * the others are placed.
	 */
	private static int addTxtFiles(List<BookShelf> shelves)
	{
		int i = 0;
		List<BookFile> txtFiles = TxtFileObject.getTxtFiles();
		if ((txtFiles == null) || (txtFiles.isEmpty()))
			return i;
		ArrayList<BookShelf> noTops = new ArrayList<BookShelf>();
		ArrayList<BookShelf> tops = new ArrayList<BookShelf>();
		for (BookFile file : txtFiles)
		{
			BookShelf shelf = new BookShelf();
			shelf.setTxt(file);
			if (file.isTop())
			{
				tops.add(shelf);
				continue;
			}
			noTops.add(shelf);
		}
		// Files without an update date go to the end. The others are placed by comparing only
		// against entries that have a book record and a type of 0 or 2.
		for (BookShelf shelf : noTops)
		{
			Date fileTime = shelf.getTxt().getUpdated();
			if (fileTime == null)
			{
				shelves.add(shelf);
				continue;
			}
			int k;
			BookShelf otherShelf;
			BookReadRecord record;
			// insert before the first non-top book that was updated earlier, else append
			for (k = 0; ; k++)
			{
				if (k >= shelves.size()) {
					shelves.add(shelf);
					break;
				}
				otherShelf = shelves.get(k);
				record = otherShelf.getBookRecord();
				if (record == null)
					continue;
				if (record.isTop())
					continue;
				if ((otherShelf.getType() != 0) && (otherShelf.getType() != 2))
					continue;
				// Ties keep the file after the record: a file and a record both updated at 1000 do
				// not trigger insertion.
				if (fileTime.getTime() <= record.getUpdated().getTime())
					continue;
				shelves.add(k, shelf);
				break;
			}
		}
		// i counts pinned type-0 entries met before the first unpinned type-0 entry; entries of
		// other types are skipped without being counted. Example: [type 0 pinned, type 1, type 0
		// pinned, type 0 unpinned] gives i = 2, so pinned files go in at index 2.
		for (BookShelf shelf : shelves)
		{
			if (shelf.getType() != 0) {
				continue;
			}
			if (!shelf.isTop()) {
				break;
			}
			i++;
		}
		shelves.addAll(i, tops);
		return shelves.size();
	}

	/**
	 * Appends one feed entry timed by the largest non-zero lastActionTime in feedList, or 0 if all
	 * are zero; for example, times 0, 500 and 300 give 500. Without fat records, the title uses
	 * the size of feedList; otherwise it names the first fat record.
	 */
	private void addFeedEntry(List<BookShelf> shelves, List<BookReadRecord> feedList)
	{
		BookFeed feed = new BookFeed();
		List<BookReadRecord> feedFatList = BookReadRecord.getAllFeedFat();
		long maxActionTime = 0L;
		for (BookReadRecord record : feedList)
		{
			if (record.lastActionTime != 0L)
			{
				if (maxActionTime == 0L)
				{
					maxActionTime = record.lastActionTime;
					continue;
				}
				if (maxActionTime < record.lastActionTime) {
					maxActionTime = record.lastActionTime;
				}
			}
		}
		if (feedFatList.isEmpty())
		{
			feed.setFat(false);
			String title = String.format(this.context.getString(R.string.shelf_feed_title), feedList.size());
			feed.setTitle(title);
		}
		else
		{
			feed.setFat(true);
			feed.setTitle(String.format(this.context.getString(R.string.shelf_feed_fat_title), feedFatList.get(0).getTitle()));
		}
		BookShelf shelf = new BookShelf();
		shelf.setBookFeed(feed);
		feed.setLastActionTime(maxActionTime);
		shelves.add(shelf);
	}

	public final List<BookShelf> loadShelf()
	{
		ArrayList<BookShelf> list = new ArrayList<BookShelf>();
		// The sort mode defaults to 1. Mode 0 loads records with the query without "ByRead" and
		// makes the comparator use update time; any other value uses read time.
		int sortMode = SharedPreferencesUtil.get(this.context, "key_shelf_sort", 1);
		List<BookReadRecord> records = null;
		if (sortMode == 0)
			records = BookReadRecord.getAllWithTopNoFeed();
		else
			records = BookReadRecord.getAllWithTopNoFeedByRead();
		Iterator<BookReadRecord> recordIterator = records.iterator();
		List<BookReadRecord> feedList = BookReadRecord.getAllFeeding();
		boolean hasFeed = feedList.size() > 0;
		long updateTime = 0L;
		if (hasFeed)
		{
			// The stored feed update time defaults to now when never saved, which places the feed
			// before the first record not updated after now.
			updateTime = SharedPreferencesUtil.getLong(this.context, "FeedUpdateTime", System.currentTimeMillis());
		}
		boolean isPinFeed = false;
		while (true)
		{
			if (!(recordIterator.hasNext()))
				break;
			BookReadRecord record = recordIterator.next();
			long updated = record.getUpdated().getTime();
			// The feed entry is inserted once, just before the first record updated at or before
			// updateTime. If no record matches, it is appended after the text files instead.
			if ((!isPinFeed) && (hasFeed) && (updateTime >= updated))
			{
				isPinFeed = true;
				addFeedEntry(list, feedList);
			}
			BookShelf shelf = new BookShelf();
			shelf.setBookRecord(record);
			if (record.readTime != null)
				shelf.setLastRead(record.readTime.getTime());
			if ((record.getUpdated() != null))
				shelf.setLastUpdate(record.getUpdated().getTime());
			list.add(shelf);
		}
		// Text files are added after the records but before any feed entry not yet placed.
		this.itemCount = addTxtFiles(list);
		if ((!isPinFeed) && (hasFeed))
			addFeedEntry(list, feedList);
		try
		{
			// If the comparator throws, the list keeps whatever order it reached and an event is
			// logged.
			Collections.sort(list, new ShelfComparator(this, sortMode));
		} catch (Exception e)
		{
			MobclickAgent.onEvent(this.context, "zhuishu_catch_exception", "HomeShelfFragment_createShelf:" + e.getMessage());
		}
		try
		{
			boolean synced = SharedPreferencesUtil.get(this.context, "unsync_bookrecord_first", false);
			// The flag is set only after both sync calls succeed, so an exception makes the next
			// load try again.
			if (!synced)
			{
				String[] recordIds = new String[records.size()];
				for (int k = 0; ; k++)
				{
					if (k >= records.size())
					{
						SdkUtils.addShelfSyncRecords(this.context, recordIds);
						String[] feedIds = new String[feedList.size()];
						for (int l = 0; ; l++)
						{
							if (l >= feedList.size())
							{
								SdkUtils.addFeedSyncRecords(this.context, feedIds);
								SharedPreferencesUtil.put(this.context, "unsync_bookrecord_first", true);
								return list;
							}
							feedIds[l] = feedList.get(l).getBookId();
						}
					}
					recordIds[k] = records.get(k).getBookId();
				}
			}
		}
		catch (Exception syncException)
		{
			String message = "HomeShelfFragment_createShelf:" + syncException.getMessage();
			MobclickAgent.onEvent(this.context, "zhuishu_catch_exception", message);
			message = syncException.getMessage();
			// A missing sync table is created here. This load still skips the sync, and the next
			// load retries because the flag was not set.
			if (message != null && message.contains("no such table: BookSyncRecord"))
			{
				try
				{
					SQLiteUtils.execSql("CREATE TABLE IF NOT EXISTS BookSyncRecord (id integer primary key AutoIncrement,userId varchar(20),bookId varchar(20), type int,updated long);");
				} catch (Exception createException)
				{
					MobclickAgent.onEvent(this.context, "zhuishu_catch_exception", "HomeShelfFragment_createTableBookSyncRecord:" + createException.getMessage());
				}
			}
		}
		return list;
	}

	/**
	 * Returns 0 when the last load found no text files, whatever the shelf size.
	 */
	public final int getItemCount()
	{
		return this.itemCount;
	}
}
