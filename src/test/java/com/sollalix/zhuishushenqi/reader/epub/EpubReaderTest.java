/*
 * Drives epub reading end to end against a StubServer: read sets the login account and new-user
 * flag and asks BookModeHelper to open an epub shelf record, open then builds EpubReaderActivity
 * from the intent the shelf activity received and waits for text, and the tests tap and click as a
 * user would. Reader state is read through the ReaderController singleton's bookView, keys through
 * SdkUtils and the cover from the app's files. The tests cover paid, free and new-user keys, a
 * refused token, re-fetching a missing key, links, the contents list, saved progress, page fitting
 * after restyling and the settings panel.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.ReaderController;
import com.quavatra.funreader.AppTestRunner;
import com.reader.stub.StubServer;
import com.sdk.EpubReaderActivity;
import com.sdk.EpubReaderManager;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.util.BookModeHelper;
import com.sollalix.zhuishushenqi.util.LoginUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Epub books opened from the shelf, on the stub server, and read as a user does. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpubReaderTest {
    StubServer server;
    Application app = RuntimeEnvironment.getApplication();
    Activity shelf;
    ActivityController<EpubReaderActivity> reader;
    /**
     * Every reader is read through this one ReaderController instance, so it must be the
     * controller the current activity drives.
     */
    ReaderController c = ReaderController.getInstance();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.freshData());
        shelf = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (reader != null) reader.destroy();
        server.stop();
    }

    /**
     * Polls up to 100 times, sleeping 30 ms and idling the main looper 100 ms each round; a
     * non-null value other than FALSE ends the wait and null comes back on timeout, so a supplier
     * giving false, as tap passes, just idles all 100 rounds.
     */
    static <T> T await(Supplier<T> s) throws Exception {
        for (int i = 0; i < 100; i++) {
            T t = s.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    void read(String bookId, boolean free, String token, boolean newUser) throws Exception {
        // Any earlier reader is destroyed first so a second open in the same test starts fresh, as
        // the progress check needs.
        if (reader != null) reader.destroy();
        reader = null;
        // Both the login helper and the SDK account are cleared, so a null token reads logged out.
        LoginUtil.clearAccount();
        ZSReaderSDK.get().removeAccount();
        if (token != null) {
            Account account = new Account();
            account.setToken(token);
            account.setUser(new User());
            // The user id is set to the token as well.
            account.getUser().setId(token);
            ZSReaderSDK.saveAccountToLocal(account);
        }
        // This flag decides whether the new-user key route is taken.
        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "is_new_user", newUser);
        BookReadRecord book = new BookReadRecord(bookId, bookId, new Date());
        book.setEpub(true);
        book.setFree(free);
        // When keys are refused nothing is started and a toast shows, which
        // freeBookNewUserAndUnknownToken checks.
        new BookModeHelper(shelf).read(book);
    }

    void open(String bookId, boolean free, String token, boolean newUser) throws Exception {
        read(bookId, free, token, newUser);
        // The launch happens asynchronously, so the shelf's next started intent is awaited before
        // the reader is built from it.
        reader = Robolectric.buildActivity(EpubReaderActivity.class, await(() -> shadowOf(shelf).getNextStartedActivity())).setup();
        await(() -> text().length() > 0);
    }

    String text() {
        return c.bookView.textView.getText().toString();
    }

    void tap(float x, float y) throws Exception {
        // Down and up at one point with zero times count as a tap; the idle rounds after it let
        // page turns and link loads finish.
        c.bookView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        c.bookView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        await(() -> false);
    }

    void tapWord(String word) throws Exception {
        BookView v = c.bookView;
        Layout layout = v.textView.getLayout();
        // Finds the word's first offset and its line, then taps 2 pixels right of its leading edge
        // at mid-line, shifted by the text view's padding into bookView coordinates.
        int offset = text().indexOf(word), line = layout.getLineForOffset(offset);
        tap(v.textView.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 2,
                v.textView.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the string, returning the first in
     * child order or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void payingUserReadsLinksTocChaptersAndProgress() throws Exception {
        open("e2", false, "t-good", false);
        // The first chapter opens at its heading; the message shows the actual text on failure.
        assertTrue(text(), text().startsWith("第一章 出海\n港口的汽笛响了三声"));
        // Keys were fetched for the paid book, and order 1 must hold the stub server's key.
        assertEquals("c3a283b07487072fcc43c4a1d1d72359", SdkUtils.getPaidKeys("e2").get(1));
        byte[] cover = Files.readAllBytes(new File(app.getFilesDir(), "epub/e2.jpg").toPath());
        // The saved cover must begin with 0xFFD8, the JPEG start-of-image marker.
        assertEquals(0xFFD8, (cover[0] & 0xFF) << 8 | cover[1] & 0xFF);
        // U+FFFC is the object replacement character used for an inline image; tapping it must
        // start a viewer given the image's src.
        tapWord("\ufffc");
        assertEquals("images/pic.png", shadowOf(reader.get()).getNextStartedActivity().getStringExtra("src"));

        // A footnote link shows the note alone; a tap at the left edge returns to the chapter, and
        // a link with a missing target shows the dead_link string.
        tapWord("注释");
        assertEquals("注释：第一章", text().trim());
        tap(20, 60);
        tapWord("失效");
        assertEquals(app.getString(com.peltario.epubreader.R.string.dead_link), text().trim());

        // A centre tap opens the menu; item 0 of the contents dialog goes to the first chapter,
        // and the in-text next-chapter link to index 1.
        tap(160, 100);
        find(reader.get().getWindow().getDecorView(), "目录").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> false);
        assertTrue(text().startsWith("第一章 出海"));
        tapWord("下一章");
        assertEquals(1, c.getCurrentPageIndex());
        assertTrue(text().contains("海上起了风暴"));
        // Two taps on the right side move forward to chapter index 2, the island text.
        tap(300, 60);
        tap(300, 60);
        assertTrue(text().contains("远处出现了一座岛"));

        // Reopening the book must restore chapter index 2.
        open("e2", false, "t-good", false);
        assertEquals(2, c.getCurrentPageIndex());
        assertTrue(text().contains("远处出现了一座岛"));
    }

    @Test
    public void chapterWithoutKeyGetsTheKeysAgain() throws Exception {
        String users = server.read("users.json");
        // With the balance lowered from 100 to 60 the first fetch gets only 2 paid keys; after the
        // data is restored, reaching the chapter without a key fetches again and the store holds
        // 3.
        server.write("users.json", users.replace("\"balance\": 100", "\"balance\": 60"));
        open("e2", false, "t-good", false);
        assertEquals(2, SdkUtils.getPaidKeys("e2").size());
        server.write("users.json", users);
        View next = find(reader.get().getWindow().getDecorView(), "下一章");
        next.performClick();
        await(() -> text().contains("海上起了风暴"));
        next.performClick();
        // assertNotNull because await returns null if the text never appears.
        assertNotNull(await(() -> text().contains("远处出现了一座岛")));
        assertEquals(3, SdkUtils.getPaidKeys("e2").size());
    }

    @Test
    public void freeBookNewUserAndUnknownToken() throws Exception {
        // Logged out, the free book gets 3 free keys; a new user with token t-new gets 3 new-user
        // keys for paid book e2.
        open("e1", true, null, false);
        assertTrue(text().contains("渡船在岸边轻轻摇晃"));
        assertEquals(3, SdkUtils.getFreeKeys("e1").size());
        open("e2", false, "t-new", true);
        assertTrue(text().contains("港口的汽笛响了三声"));
        assertEquals(3, SdkUtils.getNewUserKeys("e2").size());

        // Only read is called here since no reader starts: the latest toast must be the
        // key-failure message and the shelf must start nothing.
        read("e2", false, "t-bad", false);
        assertEquals("章节密钥获取失败", await(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(shelf).getNextStartedActivity());
    }

    /** Reads chapter one page by page: each page's lines fit its text area, and each line is read once. */
    void readFirstChapter(int lines) throws Exception {
        StringBuilder read = new StringBuilder();
        // Taps the lower right until the page index leaves 0, failing past 20 pages; each page's
        // layout height must fit the text view's height less its compound padding.
        for (int page = 0; c.getCurrentPageIndex() == 0; page++) {
            assertTrue(page < 20);
            TextView v = c.bookView.textView;
            assertTrue(read.toString(), v.getLayout().getHeight() <= v.getHeight() - v.getCompoundPaddingTop() - v.getCompoundPaddingBottom());
            read.append(text());
            tap(300, 440);
        }
        for (int i = 1; i <= lines; i++) {
            String line = "第" + i + "行，渡船在岸边轻轻摇晃，船夫说过了这条河就是另一个世界。";
            // First and last index equal means each numbered line appears exactly once, so no line
            // is lost or repeated at a page break.
            assertTrue(line, read.indexOf(line) >= 0 && read.indexOf(line) == read.lastIndexOf(line));
        }
    }

    @Test
    public void longChapterPagesFitTheirTextArea() throws Exception {
        StringBuilder body = new StringBuilder();
        // Forty numbered lines replace one sentence of the free book's first chapter; the escaped
        // backslash writes a JSON newline escape into books.json.
        for (int i = 1; i <= 40; i++) body.append("第").append(i).append("行，渡船在岸边轻轻摇晃，船夫说过了这条河就是另一个世界。\\n");
        server.write("books.json", server.read("books.json").replace("河面上起了风，渡船在岸边轻轻摇晃。", body));
        open("e1", true, null, false);
        readFirstChapter(40);
        // After the first pass a larger text size and big line height change the pagination;
        // root_ll closes the panel and a left-edge tap goes back to chapter one for the second
        // pass.
        tap(160, 100);
        reader.get().findViewById(R.id.btn_increase).performClick();
        reader.get().findViewById(R.id.big).performClick();
        reader.get().findViewById(R.id.root_ll).performClick();
        tap(20, 60);
        readFirstChapter(40);
    }

    @Test
    public void settingsPanelControlsReachTheReader() throws Exception {
        open("e1", true, null, false);
        tap(160, 100);
        EpubReaderActivity a = reader.get();
        // EpubSettingPanel is a singleton; the centre tap must have made its view visible.
        View panel = EpubSettingPanel.getInstance().getView();
        assertEquals(View.VISIBLE, panel.getVisibility());
        float size = c.bookView.textView.getTextSize();
        a.findViewById(R.id.btn_increase).performClick();
        assertTrue(c.bookView.textView.getTextSize() > size);
        a.findViewById(R.id.big).performClick();
        // Big line height here means 8 dp of extra spacing, not a multiple of the text size as in
        // the text reader.
        assertEquals(SdkUtils.dp2px(a, 8), c.bookView.textView.getLineSpacingExtra(), 0.01);
        a.findViewById(R.id.epub_reader_model_jj).performClick();
        assertEquals(EpubReaderManager.PageMode.Cover, c.getSetting().getPageMode());
        a.findViewById(R.id.reader_set_bg_3).performClick();
        // Background 3 also recolours panel icons, checked by the decrease button bitmap's
        // top-left pixel.
        assertEquals(0xFF729477, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.btn_decrease)).getDrawable()).getBitmap().getPixel(0, 0));
        a.findViewById(R.id.reader_set_bg_2).performClick();
        assertEquals(0xFFE9DFC7, ((ColorDrawable) c.bookView.getBackground()).getColor());
        SeekBar brightness = a.findViewById(R.id.sb_brightness);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 80, true);
        assertEquals(0.8f, a.getWindow().getAttributes().screenBrightness, 0.001);
        // Clicking the root layout hides both panel and menu and leaves the chapter text in place.
        a.findViewById(R.id.root_ll).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(EpubMenuManager.getInstance().isMenuShowing());
        assertTrue(text().contains("渡船在岸边轻轻摇晃"));
    }
}
