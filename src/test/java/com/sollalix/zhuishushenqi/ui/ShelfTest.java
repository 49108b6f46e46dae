package com.sollalix.zhuishushenqi.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.quavatra.funreader.AppTestRunner;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.model.TxtFileObject;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.ui.feed.FeedIntroActivity;
import com.sollalix.zhuishushenqi.ui.feed.FeedListActivity;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shelf (ShelfBuilder's order, first sync), opening its entries, removing books. */
@RunWith(AppTestRunner.class)
public class ShelfTest {
  static final String FEED = "养肥区（1本）";
  Application app = RuntimeEnvironment.getApplication();
  ZSReaderSDK sdk = ZSReaderSDK.get();
  File txt;

  static BookReadRecord book(String id, long updated, Long read, boolean top) {
    BookReadRecord book = new BookReadRecord(id, "T" + id, new Date(updated));
    book.readTime = read == null ? null : new Date(read);
    book.setTop(top);
    book.save();
    return book;
  }

  @Before
  public void setUp() throws Exception {
    BookReadRecord unread = book("A", 100, 500L, true);
    unread.setUnread(true);
    unread.save();
    book("B", 300, 400L, false);
    book("C", 200, 600L, false);
    sdk.getBookShelfData(); // the first-sync step, run once
    BookReadRecord feed = book("F", 50, null, false);
    feed.setFeeding(true);
    feed.lastActionTime = 450;
    feed.save();
    txt = new File(app.getFilesDir(), "x.txt");
    txt.createNewFile();
    new BookFile(txt.getPath(), "X", false, new Date(350)).save();
    new BookFile(new File(app.getFilesDir(), "gone.txt").getPath(), "P", true, new Date(10)).save();
    SharedPreferencesUtil.put(app, "FeedUpdateTime", 250L);
  }

  static AbsListView list(Activity a) {
    return (AbsListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
  }

  static List<String> titles(Activity a) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list(a).getAdapter().getCount(); i++) titles.add((String) list(a).getAdapter().getItem(i));
    return titles;
  }

  static Intent tap(Activity a, String title) {
    int position = titles(a).indexOf(title);
    list(a).performItemClick(null, position, position);
    return shadowOf(a).getNextStartedActivity();
  }

  static List<String> shelfTitles() {
    List<String> titles = new ArrayList<>();
    for (BookShelf s : ZSReaderSDK.get().getBookShelfData())
      titles.add(s.getType() == 0 ? s.getBookRecord().getTitle() : s.getType() == 1 ? s.getBookFeed().getTitle() : s.getTxt().getName());
    return titles;
  }

  @Test
  public void homeShowsTheShelfAsListOrGridAndReloads() {
    Activity host = buildActivity(Activity.class).setup().get();
    sdk.readBook(host);
    HomeActivity home = buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    assertTrue(list(home) instanceof GridView);
    assertEquals(shelfTitles(), titles(home));
    book("D", 900, 900L, false);
    BusProvider.getInstance().post(new RefreshHomeShelfEvent());
    assertEquals("TD", titles(home).get(2));
    ZSReaderSDK.UIConfiguration config = new ZSReaderSDK.UIConfiguration();
    config.setBookshelfUIGridview(false);
    sdk.readBook(host, config);
    HomeActivity listed = buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    assertTrue(list(listed) instanceof ListView);
    assertEquals(7, titles(listed).size());
  }

  @Test
  public void shelfOrder() {
    // pinned first; then newest first by read time (the feed by its latest action, txt by update)
    assertEquals(asList("TA", "P", "TC", FEED, "TB", "X"), shelfTitles());
    SharedPreferencesUtil.put(app, "key_shelf_sort", 0);
    assertEquals(asList("TA", "P", FEED, "X", "TB", "TC"), shelfTitles());
    BookReadRecord fat = book("G", 40, null, false);
    fat.setFeeding(true);
    fat.setFat(true);
    fat.save();
    assertEquals("养肥区：《TG》已养肥", shelfTitles().get(2));
  }

  @Test
  public void openEachKindOfEntry() {
    HomeActivity home = buildActivity(HomeActivity.class).setup().get();
    Intent intent = tap(home, "TA");
    assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("A", intent.getStringExtra("book_id"));
    assertFalse(BookReadRecord.getAllWithTopNoFeed().get(0).isUnread());
    intent = tap(home, FEED);
    assertEquals(FeedListActivity.class.getName(), intent.getComponent().getClassName());
    FeedListActivity feeds = buildActivity(FeedListActivity.class, intent).setup().get();
    assertEquals(asList("TF"), titles(feeds));
    assertEquals("F", tap(feeds, "TF").getStringExtra("book_id"));
    SharedPreferencesUtil.put(app, "feed_intro", true);
    intent = tap(home, FEED);
    FeedIntroActivity intro = buildActivity(FeedIntroActivity.class, intent).setup().get();
    ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0).performClick();
    assertEquals(FeedListActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    intent = tap(home, "X");
    assertEquals("com.sollalix.zhuishushenqi.zssdk.ACTION_READ_TXT", intent.getAction());
    assertEquals(txt.getPath(), intent.getStringExtra("file_name"));
    assertNull(tap(home, "P"));
    assertEquals("书籍不存在", ShadowToast.getTextOfLatestToast());
    assertEquals(1, TxtFileObject.getTxtFiles().size());
    assertFalse(titles(home).contains("P"));
  }

  @Test
  public void removeBookAndAllBooksWithTheirLocalData() throws Exception {
    File dir = new File(app.getFilesDir(), "book/B");
    dir.mkdirs();
    File epub = new File(app.getFilesDir(), "epub/A.epub");
    epub.getParentFile().mkdirs();
    epub.createNewFile();
    List<BookShelf> shelf = sdk.getBookShelfData();
    sdk.removeBook(shelf.get(shelfTitles().indexOf("TB")), false);
    assertFalse(dir.exists());
    assertEquals(2, BookReadRecord.getAllWithTopNoFeed().size());
    sdk.removeAllBooks(sdk.getBookShelfData(), false);
    assertFalse(epub.exists());
    assertTrue(BookReadRecord.getAllWithTopNoFeed().isEmpty());
    assertEquals(1, BookReadRecord.getAllFeeding().size());
  }

  static List<String> syncRows() {
    List<String> rows = new ArrayList<>();
    for (BookSyncRecord r : new Select().from(BookSyncRecord.class).orderBy("type, bookId").<BookSyncRecord>execute())
      rows.add(r.getBookId() + r.getType());
    return rows;
  }

  @Test
  public void firstSyncRecordsShelfAndFeedOnceAndMakesAMissingTable() {
    assertEquals(asList("A0", "B0", "C0"), syncRows());
    SQLiteUtils.execSql("DROP TABLE BookSyncRecord");
    SharedPreferencesUtil.put(app, "unsync_bookrecord_first", false);
    sdk.getBookShelfData();
    assertFalse(SharedPreferencesUtil.get(app, "unsync_bookrecord_first"));
    sdk.getBookShelfData();
    sdk.getBookShelfData();
    assertEquals(asList("A0", "B0", "C0", "F1"), syncRows());
  }
}
