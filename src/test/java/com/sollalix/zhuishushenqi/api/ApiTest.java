/*
 * Tests the SDK's network helpers against the StubServer with AsyncTask work run inline. It covers
 * online parameters kept in the online_params preferences, TOC source lookup, rotation among
 * chapter hosts and DNS resolution. Each test starts a fresh server, and tests rewrite its JSON
 * files or stop it to reach the failure paths.
 */
package com.sollalix.zhuishushenqi.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quavatra.funreader.AppTestRunner;
import com.reader.stub.StubServer;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.host.ChapterUrlManager;
import com.sollalix.zhuishushenqi.api.host.DnsResolver;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.task.OnlineParamLoader;
import com.sollalix.zhuishushenqi.task.TocSourceTask;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Online params, TOC sources, chapter hosts and HttpDNS against the stub server. */
@RunWith(AppTestRunner.class)
public class ApiTest {
  private StubServer server;

  @Before
  public void setUp() throws Exception {
    server = StubServer.start(StubServer.freshData());
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @After
  public void tearDown() {
    server.stop();
    ShadowPausedAsyncTask.reset();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void onlineParams() throws Exception {
    OnlineParamLoader.load(ZSReaderSDK.getApp());
    idle();
    SharedPreferences prefs = ZSReaderSDK.getApp().getSharedPreferences("online_params", Context.MODE_PRIVATE);
    assertEquals("欢迎使用", prefs.getString("notice_text", null));
    assertEquals("chapterup.reader.example|chapterup01.reader.example", prefs.getString("chapter_hosts", null));
    assertEquals("true", prefs.getString("show_feed", null));
    // The default data turns openUserAction on.
    assertTrue(ZSReaderSDK.openUserAction);
    server.write("online_params.json", "{\"new_user_action_switch\":\"0\"}");
    OnlineParamLoader.load(ZSReaderSDK.getApp());
    idle();
    assertFalse(ZSReaderSDK.openUserAction);
    // An array body is loaded without failing the test; the next load with "1" turns the switch
    // back on.
    server.write("online_params.json", "[]");
    OnlineParamLoader.load(ZSReaderSDK.getApp());
    idle();
    server.write("online_params.json", "{\"new_user_action_switch\":\"1\"}");
    OnlineParamLoader.load(ZSReaderSDK.getApp());
    idle();
    assertTrue(ZSReaderSDK.openUserAction);
  }

  @Test
  public void tocSources() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<Object> seen = new ArrayList<>();
    // b1 has sources, "none" has none, and b2 is asked for with the server stopped, which also
    // ends in onNoSources.
    for (String book : new String[] {"b1", "none", "b2"}) {
      if (book.equals("b2")) server.stop();
      new TocSourceTask(activity, false) {
        @Override
        protected void onSourcesLoaded(TocSourceRoot root) {
          // Records the name of the second source.
          seen.add(root.getSources().get(1).getName());
        }

        @Override
        protected void onNoSources() {
          seen.add(book);
        }
      }.start(new String[] {book});
      idle();
    }
    assertEquals("[备用站, none, b2]", seen.toString());
  }

  @Test
  public void chapterHostSwitch() throws Exception {
    // urlIndex is static and outlives a test, so it is reset to 0 by reflection before the host
    // checks.
    Field index = ChapterUrlManager.class.getDeclaredField("urlIndex");
    index.setAccessible(true);
    index.setInt(null, 0);
    // A stored chapter_url_key is returned as the current host.
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "chapter_url_key", "http://chapterup03.reader.example");
    assertEquals("http://chapterup03.reader.example", ChapterUrlManager.getChapterUrl());
    ChapterUrlManager.switchChapterUrl();
    ApiService api = ApiServiceProvider.getInstance();
    server.write("down_hosts.json", "[\"chapterup.reader.example\"]");
    assertTrue(api.getChapterText("b2/1").startsWith("街角的书铺"));
    assertEquals("http://chapterup01.reader.example", ChapterUrlManager.getChapterUrl());
    // Four more switches land on the bare chapterup host.
    for (int i = 0; i < 4; i++) ChapterUrlManager.switchChapterUrl();
    assertEquals("http://chapterup.reader.example", ChapterUrlManager.getChapterUrl());
    // 503 on a chapter host counts as retryable; 302 on it, or 503 on the api host, does not.
    assertTrue(ChapterUrlManager.isRetryableError("503", "chapterup02.reader.example"));
    assertFalse(ChapterUrlManager.isRetryableError("302", "chapterup02.reader.example"));
    assertFalse(ChapterUrlManager.isRetryableError("503", "api.reader.example"));
  }

  @Test
  public void dnsDegradesUnderProxy() throws Exception {
    assertNull(DnsResolver.resolveUrl(new URL("http://localhost/x")));
    System.clearProperty("http.proxyHost");
    assertEquals("http://127.0.0.1/x", String.valueOf(DnsResolver.resolveUrl(new URL("http://localhost/x"))));
  }
}
