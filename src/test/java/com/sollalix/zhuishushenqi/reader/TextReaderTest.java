/*
 * Opens the text reader the way a shelf entry does, through ZSReaderSDK.readFromBookShelf, then
 * drives it with touches, panel clicks and dialogs to check paging, auto reading, restyling, line
 * breaking and font download. Each test clears preferences and fonts, starts a StubServer on fresh
 * data and runs AsyncTasks inline; asynchronous results are then settled by await, which sleeps
 * and idles the main looper until a condition holds. The static helpers clean, await, touch and
 * tap are shared with ReaderWidgetsTest.
 */
package com.sollalix.zhuishushenqi.reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatra.funreader.AppTestRunner;
import com.reader.stub.StubServer;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.util.font.FontManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** The text reader opened from the shelf as HomeActivity opens entries: fonts, page turns and settings. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextReaderTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		clean();
		server = StubServer.start(StubServer.freshData());
		// Running AsyncTask bodies on the calling thread makes background loads finish while the
		// looper is idled; reset in stop undoes this for later tests.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop();
		ShadowPausedAsyncTask.reset();
	}

	/** ZSReaderSDK keeps the first test's app: clear its prefs and fonts. */
	static void clean() {
		// commit writes synchronously, so the cleared values are gone before the reader reads any
		// setting.
		PreferenceManager.getDefaultSharedPreferences(ZSReaderSDK.getApp()).edit().clear().commit();
		// The directory is created first because listFiles returns null for a missing directory
		// and the loop would then throw.
		FontManager.createFontDir();
		for (File f : new File(AppConstants.FONT_PATH).listFiles()) f.delete();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds, idling the main looper each round so
		// posted results run; the final assert fails the test on timeout.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; dispatching lets the view's own touch handling
		// decide between tap and drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A tap in region 1, 2 or 0. */
	static void tap(View v, int region) {
		// x is 10%, 90% or 50% of the width at half height: on a 300-wide view region 1 taps at
		// 30, region 2 at 270 and any other value at 150.
		float x = v.getWidth() * (region == 1 ? 0.1F : region == 2 ? 0.9F : 0.5F);
		touch(v, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2F);
		touch(v, MotionEvent.ACTION_UP, x, v.getHeight() / 2F);
		// Nothing draws here: drive the page scroller.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		v.computeScroll();
	}

	private ReaderActivity open(BookShelf shelf) throws Exception {
		// A bare Activity acts as the launching screen; its shadow records the intent the SDK
		// starts.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		ZSReaderSDK.get().readFromBookShelf(home, shelf, null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Resolving through the package manager checks the intent really reaches ReaderActivity as
		// the manifest declares it.
		assertEquals(ReaderActivity.class.getName(), home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		// Pagination finishes asynchronously, so the test waits until at least one page exists.
		await(() -> !reader.pages.isEmpty());
		return reader;
	}

	private ReaderActivity openTxt() throws Exception {
		// Sixty copies of one line give at least three pages, which the paging and auto-read
		// checks need.
		return openTxt("一本书的第一段，说的是山里的事。他走了很久，终于看见了小屋。\n".repeat(60));
	}

	private ReaderActivity openTxt(String content) throws Exception {
		File txt = new File(ZSReaderSDK.getApp().getFilesDir(), "long.txt");
		Files.write(txt.toPath(), content.getBytes("UTF-8"));
		BookShelf shelf = new BookShelf();
		// A shelf entry holding only a txt file sends the reader down the local-file path.
		shelf.setTxt(new BookFile(txt.getPath(), "long", false, new Date()));
		return open(shelf);
	}

	@Test
	public void bookChaptersComeFromTheChapterHost() throws Exception {
		BookShelf shelf = new BookShelf();
		// With a book record instead of a file the chapters come from the stub server; a region-2
		// tap must in time replace the pages with the next chapter's text.
		shelf.setBookRecord(new BookReadRecord("b1", "山间小记", new Date()));
		ReaderActivity reader = open(shelf);
		assertTrue(reader.pages.get(0).startsWith("清晨的雾还没有散开"));
		tap(reader.pager, 2);
		await(() -> reader.pages.get(0).startsWith("天色渐暗"));
	}

	@Test
	public void tapsTurnPagesAndAutoReadRuns() throws Exception {
		ReaderActivity reader = openTxt();
		tap(reader.pager, 2);
		assertEquals(1, reader.pager.getCurrentItem());
		tap(reader.pager, 1);
		assertEquals(0, reader.pager.getCurrentItem());
		tap(reader.pager, 0);
		assertTrue(reader.panel.isPanelShowing());
		View auto = reader.panel.findViewById(R.id.reader_auto_start);
		// Frames only as the clock moves.
		ShadowChoreographer.setPaused(true);
		// Auto reading advances only as idleFor moves the clock: 200 steps of 100 ms, 20 seconds,
		// must carry it from page 0 to page 2.
		auto.performClick();
		for (int i = 0; i < 200; i++) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, reader.pager.getCurrentItem());
		// A centre tap reopens the panel so the same button stops auto reading, after which the
		// auto view is hidden.
		tap(reader.pager, 0);
		auto.performClick();
		assertEquals(View.INVISIBLE, reader.autoView.getVisibility());
	}

	@Test
	public void panelControlsRestyleThePages() throws Exception {
		ReaderActivity reader = openTxt();
		SettingWidget panel = reader.panel;
		int count = reader.pages.size();
		// Page count and text size before the change; a larger size must give more pages.
		float size = page(reader).getTextSize();
		panel.findViewById(R.id.btn_increase).performClick();
		assertTrue(reader.pages.size() > count && page(reader).getTextSize() > size);
		panel.findViewById(R.id.big).performClick();
		// Big line height sets the extra spacing to 0.85 of the text size, the same 0.85 that
		// ReaderWidgetsTest reads from ReaderSettings.
		assertEquals(page(reader).getTextSize() * 0.85F, page(reader).getLineSpacingExtra(), 0.01F);
		panel.findViewById(R.id.reader_set_bg_3).performClick();
		assertEquals(0xFFEADDBB, ((ColorDrawable) reader.pager.getBackground()).getColor());
		// The hant button converts the pages to traditional characters, so the third character of
		// the opening changes.
		panel.findViewById(R.id.iv_font_hant).performClick();
		assertTrue(reader.pages.get(0).startsWith("一本書"));
		panel.findViewById(R.id.iv_protect_eye).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_eye).getVisibility());
		SeekBar bar = (SeekBar) panel.findViewById(R.id.sb_brightness);
		// The listener is called directly since nothing moves the bar here; progress 30 becomes
		// window brightness 0.3.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
		assertEquals(0.3F, reader.getWindow().getAttributes().screenBrightness, 0.001F);
		panel.findViewById(R.id.reader_set_more).performClick();
		// The first item of the dialog opened by the more button must change the background away
		// from background 3's colour.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(0xFF1C1C1C, ((ColorDrawable) reader.pager.getBackground()).getColor());
	}

	@Test
	public void linesBreakWhereThePageIsFull() throws Exception {
		String paragraph = "Line 1 of my own notes, read in the evening by the window. ".repeat(12);
		ReaderActivity reader = openTxt(paragraph);
		Paint paint = page(reader).getPaint();
		// Usable line width is taken as the pager width less two paddings, with the top padding
		// used for both sides.
		float width = reader.pager.getWidth() - 2 * page(reader).getPaddingTop();
		String[] lines = String.join("", reader.pages).split("\n");
		// Joining the lines must give back the paragraph, so breaking only inserts newlines and
		// drops no characters.
		assertEquals(paragraph, String.join("", lines));
		for (int i = 0; i < lines.length - 1; i++) {
			assertTrue(paint.measureText(lines[i]) <= width);
			// Each line fits and adding the next line's first character would overflow, so every
			// break falls after the last character that fits; the failing line is the message.
			assertTrue(lines[i], paint.measureText(lines[i] + lines[i + 1].charAt(0)) > width);
		}
	}

	private static TextView page(ReaderActivity reader) {
		return (TextView) reader.pager.getChildAt(0);
	}

	/**
	 * Opens the font dialog from the panel and picks an item; the first pick of a font not on disk
	 * starts its download and a later pick applies it.
	 */
	private static void pickFont(ReaderActivity reader, int item) {
		reader.panel.findViewById(R.id.rl_font_set).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void fontButtonDownloadsAndAppliesFonts() throws Exception {
		ReaderActivity reader = openTxt();
		pickFont(reader, 1);
		// Right after the pick font 1 is in state 3 while downloading; the wait ends once it
		// reaches state 2, on disk.
		assertEquals(3, FontManager.buildFontList("system_font_default", false, 6).get(1).getState());
		await(() -> FontManager.buildFontList("system_font_default", false, 6).get(1).getState() == 2);
		pickFont(reader, 1);
		// The second pick makes it current, state 4, both in the reader's list and in a list built
		// with syht.TTF as the current name.
		assertEquals(4, reader.fonts.get(1).getState());
		assertEquals(4, FontManager.buildFontList("syht.TTF", false, 6).get(1).getState());
		assertNotSame(android.graphics.Typeface.DEFAULT, page(reader).getTypeface());
	}
}
