/*
 * Checks ZSReaderSDK's setup and local storage on the Robolectric application: init with empty
 * ids, the saved account, stored update, share and user-attribute values, and the
 * serialized-object cache. The init test resets and reruns init through SdkTestSupport, so its
 * toasts and logs belong to that test.
 */
package com.sollalix.zhuishushenqi;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavatra.funreader.AppTestRunner;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.UpdateMessage;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Init, the local account, stored values, the object cache and the comics reader's logging. */
@RunWith(AppTestRunner.class)
public class SdkInitTest {
  Application app = RuntimeEnvironment.getApplication();
  ZSReaderSDK sdk = ZSReaderSDK.get();

  /**
   * A small serializable class whose serialVersionUID the cache test rewrites in the file so that
   * reading it back fails.
   */
  static class Cached implements Serializable {
    private static final long serialVersionUID = 2L;
  }

  @Test
  public void initMakesTablesAndLogsAndToastsEmptyIds() throws Exception {
    ZSReaderSDK.attachBaseContext(app);
    // Both ids empty give two toasts, the last about channelName; the database then holds 23 app
    // tables, not counting sqlite internals and android_metadata.
    SdkTestSupport.reinit("", "");
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals("channelName不能为空", ShadowToast.getTextOfLatestToast());
    Cursor c = ActiveAndroid.getDatabase().rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table'"
        + " AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null);
    c.moveToFirst();
    assertEquals(23, c.getInt(0));
    c.close();
    assertTrue(ImageLoader.getInstance().isInited());
    // The first LogUtils entry is init's message naming the app package.
    assertEquals("ComicsReaderConfig----->init com.quavatra.funreader",
        ShadowLog.getLogsForTag("LogUtils").get(0).msg);
  }

  @Test
  public void localAccount() throws Exception {
    Account account = new Account();
    account.setToken("t-good");
    User user = new User();
    user.setId("u1");
    user.setNickname("读者");
    user.setLv(3);
    user.setBlockManager(new String[] {"x", "y"});
    account.setUser(user);
    ZSReaderSDK.saveAccountToLocal(account);
    assertTrue(ZSReaderSDK.isLogin());
    assertEquals("t-good", ZSReaderSDK.getToken());
    assertEquals("u1", ZSReaderSDK.getUserId());
    User local = sdk.getLocalAccount().getUser();
    assertEquals("读者", local.getNickname());
    assertEquals(3, local.getLv());
    assertArrayEquals(new String[] {"x", "y"}, local.getBlockManager());
    // Replaces the block list; "z," stores just z.
    ZSReaderSDK.saveUserBlockManager("z,");
    assertArrayEquals(new String[] {"z"}, sdk.getLocalAccount().getUser().getBlockManager());
    // The account is persisted to sdk_config.properties in the files directory.
    assertTrue(new File(app.getFilesDir(), "sdk_config.properties").exists());
    ZSReaderSDK.removeAccount();
    assertNull(sdk.getLocalAccount());
    assertFalse(ZSReaderSDK.isLogin());
  }

  @Test
  public void storedValues() throws Exception {
    UpdateMessage update = new UpdateMessage();
    update.setOk(true);
    update.setVersion("2.0");
    sdk.saveUpdate(update);
    assertTrue(sdk.getUpdateMessage().isOk());
    assertFalse(sdk.getUpdateMessage().isConstraint());
    assertEquals("2.0", sdk.getUpdateMessage().getVersion());
    // Share fields read back from the property of the same dotted name.
    sdk.setProperty("shareBean.title", "分享");
    assertEquals("分享", sdk.getShareBean().getTitle());
    UserAttribute attribute = new UserAttribute();
    attribute.setCharge(true);
    sdk.saveUserAttribue(attribute);
    assertTrue(sdk.getUserAttribue().isCharge());
    assertFalse(sdk.getUserAttribue().isPurchase());
    SharedPreferencesUtil.put(app, "user_account_monthly", true);
    // The monthly flag counts only while its expiry, in epoch seconds, is still ahead; 60 s ahead
    // qualifies.
    SharedPreferencesUtil.put(app, "user_account_monthly_time", System.currentTimeMillis() / 1000 + 60);
    assertTrue(sdk.isMonthly());
  }

  @Test
  public void objectCacheDropsAnOlderClassVersion() throws Exception {
    assertTrue(sdk.saveObject(new ArrayList<>(Arrays.asList("a")), "list"));
    assertEquals(Arrays.asList("a"), sdk.readObject("list"));
    assertTrue(sdk.saveObject(new Cached(), "old"));
    File file = app.getFileStreamPath("old");
    byte[] data = Files.readAllBytes(file.toPath());
    byte[] name = Cached.class.getName().getBytes(StandardCharsets.UTF_8);
    // ISO-8859-1 maps bytes one to one, so the string index is the byte offset of the class name.
    // In a serialized class descriptor the 8-byte big-endian serialVersionUID follows the name, so
    // +7 is its lowest byte.
    int at = new String(data, StandardCharsets.ISO_8859_1).indexOf(new String(name, StandardCharsets.ISO_8859_1));
    data[at + name.length + 7] = 1; // serialVersionUID 2 -> 1
    Files.write(file.toPath(), data);
    // A class-version mismatch reads as null and the cache file is deleted.
    assertNull(sdk.readObject("old"));
    assertFalse(file.exists());
  }
}
