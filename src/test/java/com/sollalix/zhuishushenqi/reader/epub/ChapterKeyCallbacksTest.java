/*
 * Calls ChapterKeyLoadCallback and ChapterKeyCallback directly with parsed JSON and checks which
 * SdkUtils per-book store (free, new-user or paid) receives the keys and which loader hooks each
 * branch fires. Every loader writes its hook and listener calls into one shared log in call order,
 * and the is_new_user preference set before a call selects the new-user branch.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.quavatra.funreader.AppTestRunner;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.EpubChapterKey;
import com.sollalix.zhuishushenqi.model.NewUserEpubChapterKey;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The chapter key callbacks' branches (free, new user, paid, failures). */
@RunWith(AppTestRunner.class)
public class ChapterKeyCallbacksTest {
    /**
     * Gson reads these single-quoted strings leniently. The list repeats order 0 and has an empty
     * key at order 1; the tests expect the first key per order kept and the empty one dropped,
     * giving {0: k0, 2: k2}.
     */
    static final String KEYS = "{'ok':true,'keys':[{'order':0,'key':'k0'},{'order':0,'key':'dup'},"
            + "{'order':1,'key':''},{'order':2,'key':'k2'}]}";
    /**
     * A refusal answer, ok false with an error code, which the callbacks must report as a failure.
     */
    static final String REFUSED = "{'ok':false,'code':'TOKEN_INVALID'}";
    final List<String> log = new ArrayList<>();

    EpubChapterLoader loader(String bookId, boolean free) {
        BookReadRecord book = new BookReadRecord(bookId, bookId, new Date());
        book.setFree(free);
        // The two package hooks are overridden to log instead of doing their loading work; the
        // activity is built but never set up.
        EpubChapterLoader loader = new EpubChapterLoader(Robolectric.buildActivity(Activity.class).get(), book) {
            @Override
            void onKeysLoaded() {
                log.add("keys");
            }

            @Override
            void reloadChapter() {
                log.add("reload");
            }
        };
        // One listener serves as both key and reader listener, so either route writes the same
        // loaded or failed entry.
        loader.keyListener = loader.readerListener = new EpubChapterLoader.Listener() {
            public void onLoaded() {
                log.add("loaded");
            }

            public void onFailed() {
                log.add("failed");
            }
        };
        return loader;
    }

    static EpubChapterKey keys(String json) {
        return new Gson().fromJson(json, EpubChapterKey.class);
    }

    static void newUser(boolean isNew) {
        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "is_new_user", isNew);
    }

    @Test
    public void loadCallbackMergesAndStoresByKind() {
        newUser(false);
        EpubChapterLoader paid = loader("kp1", false);
        // A paid book already holding order 2 keeps its key: new keys merge into the existing map
        // and k2 does not replace held.
        paid.chapterKeys = new HashMap<>(Map.of(2, "held"));
        new ChapterKeyLoadCallback(paid).onSuccess(keys(KEYS));
        assertEquals(Map.of(0, "k0", 2, "held"), SdkUtils.getPaidKeys("kp1"));
        EpubChapterLoader free = loader("kf1", true);
        // An empty key list must report failed, the second log entry.
        new ChapterKeyLoadCallback(free).onSuccess(keys("{'ok':true,'keys':[]}"));
        new ChapterKeyLoadCallback(free).onSuccess(keys(KEYS));
        assertEquals(Map.of(0, "k0", 2, "k2"), SdkUtils.getFreeKeys("kf1"));
        new ChapterKeyLoadCallback(free).onSuccess(keys(REFUSED));
        new ChapterKeyLoadCallback(free).onError(null);
        newUser(true);
        EpubChapterLoader fresh = loader("kn1", false);
        // With is_new_user true the callback reads the new-user shape, keys under chapters, and
        // stores them in both the new-user store and the loader's own map.
        new ChapterKeyLoadCallback(fresh).onSuccess(new Gson().fromJson(
                "{'ok':true,'chapters':[{'order':0,'key':'n0'}]}", NewUserEpubChapterKey.class));
        assertEquals(Map.of(0, "n0"), SdkUtils.getNewUserKeys("kn1"));
        assertEquals(Map.of(0, "n0"), fresh.chapterKeys);
        // Unlike the empty free list, an empty new-user chapter list still reports loaded, the
        // last log entry.
        new ChapterKeyLoadCallback(loader("kn0", false)).onSuccess(new Gson().fromJson(
                "{'ok':true,'chapters':[]}", NewUserEpubChapterKey.class));
        assertEquals(Arrays.asList("loaded", "failed", "loaded", "failed", "failed", "loaded", "loaded"), log);
    }

    @Test
    public void keyCallbackStoresByKindThenReloads() {
        newUser(true);
        // The second constructor argument picks the new-user store: false sends a free book's keys
        // to the free store even while is_new_user is true.
        new ChapterKeyCallback(loader("kf2", true), false).onSuccess(keys(KEYS));
        assertEquals(Map.of(0, "k0", 2, "k2"), SdkUtils.getFreeKeys("kf2"));
        new ChapterKeyCallback(loader("kn2", false), true).onSuccess(keys(KEYS));
        assertEquals(Map.of(0, "k0", 2, "k2"), SdkUtils.getNewUserKeys("kn2"));
        newUser(false);
        EpubChapterLoader paid = loader("kp2", false);
        new ChapterKeyCallback(paid, false).onSuccess(keys(KEYS));
        assertEquals(Map.of(0, "k0", 2, "k2"), SdkUtils.getPaidKeys("kp2"));
        // The refused answer and the null answer must each log failed rather than throw.
        new ChapterKeyCallback(paid, false).onSuccess(keys(REFUSED));
        new ChapterKeyCallback(paid, false).onSuccess(null);
        assertEquals(Arrays.asList("keys", "keys", "reload", "keys", "failed", "failed"), log);
    }
}
