/*
 * Keeps the logged-in Account in a static field loaded lazily from the SDK, and derives the token,
 * user id and login state from it. Logout removes the account and resets the new-user, monthly and
 * balance prefs; with clearShelf it also empties the shelf and posts a RefreshHomeShelfEvent.
 * Shelf sync sends local BookSyncRecord rows on an ApiAsyncTask and logs out when the server
 * answers TOKEN_INVALID.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.task.ApiAsyncTask;

import java.util.List;

public class LoginUtil {
  /**
   * Cached account; clearAccount resets it, so the next getAccount reads from the SDK again.
   */
  private static Account account;

  public static Account getAccount() {
    // A null from the SDK is not cached, so each call asks again until an account exists.
    if (account == null) account = ZSReaderSDK.get().getLocalAccount();
    return account;
  }

  public static String getToken() {
    Account account = getAccount();
    return account == null ? null : account.getToken();
  }

  public static String getUserId() {
    Account account = getAccount();
    return account == null ? null : account.getUser().getId();
  }

  public static boolean isLogin() {
    return getAccount() != null;
  }

  public static void clearAccount() {
    account = null;
  }

  /** The balance prefs are cleared where the balance tasks write them, in the SDK's app. */
  public static void logout(Context context) {
    ZSReaderSDK.removeAccount();
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "is_new_user", false);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_user_overtime", 0L);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly", false);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance", 0);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_corn_balance", 0);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance", 0);
  }

  public static void logout(Context context, boolean clearShelf) {
    logout(context);
    if (clearShelf) {
      // Removes every entry of the current shelf data, then posts the event that makes the home
      // shelf reload.
      ZSReaderSDK.get().removeAllBooks(ZSReaderSDK.get().getBookShelfData(), false);
      BusProvider.getInstance().post(new RefreshHomeShelfEvent());
    }
  }

  public static void handleTokenInvalid(Context context) {
    Toast.makeText(context, "帐号无效或过期，请重新登录", Toast.LENGTH_LONG).show();
    logout(context);
  }

  public static boolean isNewUser(Context context) {
    return SharedPreferencesUtil.get(context, "is_new_user", false);
  }

  public static void syncBookShelf(Activity activity, boolean needLogin) {
    // When logged out, it asks the login listener to log in only if needLogin is true; otherwise
    // it does nothing.
    if (isLogin()) new SyncShelfTask(activity).start(getToken());
    else if (needLogin) ZSReaderSDK.get().getLoginListenerWrapper().onLogin(true);
  }

  /**
   * Sends the BookSyncRecord rows; the server keeps them, so the sent rows are deleted. A refused
   * token logs out with the message, as the user info task does.
   */
  static class SyncShelfTask extends ApiAsyncTask<String, Void, TokenCode> {
    SyncShelfTask(Context context) {
      super(context);
    }

    @Override
    protected TokenCode doInBackground(String... params) {
      try {
        List<BookSyncRecord> records = new Select().from(BookSyncRecord.class).execute();
        // No rows means no request; the null answer also skips the logout check.
        if (records.isEmpty()) return null;
        TokenCode answer = getApiService().syncBookShelf(params[0], records);
        // Rows are deleted only after an ok answer, so a failed sync keeps them for the next one.
        if (answer.isOk()) for (BookSyncRecord record : records) record.delete();
        return answer;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(TokenCode answer) {
      super.onPostExecute(answer);
      // Only the TOKEN_INVALID code logs out; other answers are left as they are.
      if (answer != null && "TOKEN_INVALID".equals(answer.getCode())) handleTokenInvalid(context);
    }
  }
}
