/*
 * Exercises ZSReaderSDK's account calls against the StubServer. AsyncTask work runs inline, so
 * after each call plus idle the network work is done and its results are posted. Each test starts
 * logged out with a stored balance of 7, so an unchanged 7 shows that a call left the balance
 * alone. login replaces the stored account with one for the given token and user u1; the tests
 * treat t-good as valid and t-gone as rejected. Where events matter, the test registers itself on
 * the Otto bus and records account and balance events in seen.
 */
package com.sollalix.zhuishushenqi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavatra.funreader.AppTestRunner;
import com.reader.stub.StubServer;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.event.AccountUpdatedEvent;
import com.sollalix.zhuishushenqi.event.BalanceUpdatedEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.util.LoginUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Account calls against the stub server: user info and balance, ticket conversion, charge, logout and shelf sync. */
@RunWith(AppTestRunner.class)
public class AccountTest {
  private StubServer server;
  private final List<Object> seen = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server = StubServer.start(StubServer.freshData());
    // Runs AsyncTask bodies on the calling thread; reset in tearDown restores the default
    // executor.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    ZSReaderSDK.removeAccount();
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance", 7);
  }

  @After
  public void tearDown() {
    server.stop();
    ShadowPausedAsyncTask.reset();
  }

  private static void login(String token) {
    ZSReaderSDK.removeAccount();
    save(token, "u1");
  }

  private static void save(String token, String userId) {
    Account account = new Account();
    account.setToken(token);
    User user = new User();
    user.setId(userId);
    account.setUser(user);
    ZSReaderSDK.saveAccountToLocal(account);
  }

  private static int pref(String key) {
    // -1 when missing, which tells an absent value apart from a stored 0.
    return SharedPreferencesUtil.get(ZSReaderSDK.getApp(), key, -1);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Subscribe
  public void on(AccountUpdatedEvent event) {
    seen.add(event);
  }

  @Subscribe
  public void on(BalanceUpdatedEvent event) {
    seen.add(event);
  }

  @Test
  public void accountAndBalanceFromServer() {
    login("t-good");
    // Registered only around this call, so seen counts just the events it posts.
    BusProvider.getInstance().register(this);
    ZSReaderSDK.get().getAccountAndBanlanceInfoFromServer("t-good");
    idle();
    BusProvider.getInstance().unregister(this);
    // Balance, vouchers, nickname and mobile come from the stub server's data for t-good.
    assertEquals(120, pref("user_account_balance"));
    assertEquals(20, pref("user_voucher_balance"));
    assertEquals("读者", ((UserInfo) ZSReaderSDK.get().readObject("savedObject_userinfo")).getNickname());
    assertEquals(13800000000L, ZSReaderSDK.get().getLocalAccount().getUser().getMobile());
    assertEquals(2, seen.size());
  }

  @Test
  public void unknownTokenLogsOut() {
    login("t-gone");
    ZSReaderSDK.get().getAccountAndBanlanceInfoFromServer("t-gone");
    idle();
    assertFalse(ZSReaderSDK.isLogin());
    assertTrue(ShadowToast.showedToast("帐号无效或过期，请退出登录后重试"));
  }

  @Test
  public void serverDownChangesNothing() {
    login("t-good");
    // With the server down the refresh fails; the login and the balance of 7 must stay.
    server.stop();
    ZSReaderSDK.get().refreshBalance("t-good");
    idle();
    assertTrue(ZSReaderSDK.isLogin());
    assertEquals(7, pref("user_account_balance"));
  }

  @Test
  public void convertTicket() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ConvertCallback callback = (ok, vouchers) -> seen.add(ok + ":" + vouchers);
    login("t-good");
    ZSReaderSDK.get().ConvertTicket(activity, "5", "male", "b1", callback);
    idle();
    ZSReaderSDK.get().ConvertTicket(activity, "0", "male", "b1", callback);
    idle();
    login("t-gone");
    ZSReaderSDK.get().ConvertTicket(activity, "5", "male", "b1", callback);
    idle();
    assertFalse(ZSReaderSDK.isLogin());
    server.stop();
    ZSReaderSDK.get().ConvertTicket(activity, "5", "male", "b1", callback);
    idle();
    // Four conversions: 5 with t-good succeeds with 25, 0 fails but still reports 25, t-gone fails
    // with 0 and logs out, and with the server down it fails with 0 and shows the network toast.
    assertEquals("[true:25, false:25, false:0, false:0]", seen.toString());
    assertTrue(ShadowToast.showedToast("兑换失败，请检查网路后重试"));
  }

  @Test
  public void savedAccountIsTheOneUsedNext() {
    login("t-good");
    assertEquals("u1", ZSReaderSDK.getUserId());
    // The newer saved account replaces the first and is the one the conversion and getUserId use;
    // this one reports 10.
    save("t-new", "u2");
    ZSReaderSDK.get().ConvertTicket(Robolectric.buildActivity(Activity.class).setup().get(), "5", "female", "b1",
        (ok, vouchers) -> seen.add(ok + ":" + vouchers));
    idle();
    assertEquals("[true:10]", seen.toString());
    assertEquals("u2", ZSReaderSDK.getUserId());
    // The trailing comma leaves no empty last entry.
    ZSReaderSDK.saveUserBlockManager("b1,b2,");
    assertArrayEquals(new String[] {"b1", "b2"}, ZSReaderSDK.getAccount().getUser().getBlockManager());
  }

  @Test
  public void chargeUnpaid() {
    login("t-good");
    // Unpaid charge shows the unfinished-payment toast and keeps the balance at 7.
    ZSReaderSDK.get().charge(Robolectric.buildActivity(Activity.class).setup().get());
    idle();
    assertEquals("支付未完成，未充值", ShadowToast.getTextOfLatestToast());
    assertEquals(7, pref("user_account_balance"));
  }

  @Test
  public void logoutAndSyncShelf() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Not logged in: only the login-required toast, no request.
    ZSReaderSDK.get().syncBookShelf(activity, true);
    assertEquals("请登录后再操作", ShadowToast.getTextOfLatestToast());
    login("t-good");
    BookSyncRecord record = new BookSyncRecord();
    record.setBookId("b2");
    record.setType(1);
    record.save();
    // Pushes the pending b2 record into the stub's users.json shelf and empties the local record
    // table.
    ZSReaderSDK.get().syncBookShelf(activity, false);
    idle();
    assertTrue(server.read("users.json").contains("\"shelf\":{\"b2\":{\"type\":1"));
    assertTrue(new com.activeandroid.query.Select().from(BookSyncRecord.class).execute().isEmpty());
    new BookReadRecord("b1", "山间小记", new Date()).save();
    // Logout clears read records and the login, and stores a balance of 0 rather than removing it.
    ZSReaderSDK.get().logout(activity, true);
    assertTrue(BookReadRecord.getAllWithTopNoFeed().isEmpty());
    assertFalse(ZSReaderSDK.isLogin());
    assertEquals(0, pref("user_account_balance"));

    login("t-gone");
    record = new BookSyncRecord();
    record.setBookId("b3");
    record.save();
    // With a rejected token the sync logs out, shows the re-login toast and keeps the b3 record
    // for a later try.
    ZSReaderSDK.get().syncBookShelf(activity, false);
    idle();
    assertFalse(ZSReaderSDK.isLogin());
    assertEquals("帐号无效或过期，请重新登录", ShadowToast.getTextOfLatestToast());
    assertEquals(1, new com.activeandroid.query.Select().from(BookSyncRecord.class).where("bookId = ?", "b3").execute().size());
  }
}
