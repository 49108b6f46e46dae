/*
 * Serves as a process-wide entry point for an embedded reader: a lazily created singleton holds
 * per-session state such as the current reader, book info, download lists, UI configuration and
 * the ticket-conversion callback, while static methods set up libraries and store account data.
 * init must be called first with the Application; it stores the context that getApp returns and
 * then initOncreate starts the database, share, comics and image libraries in that order. Account,
 * user, update and attribute data are written as string properties through AppConfig and read back
 * with getProperty, and whole objects are serialized to private files by saveObject and
 * readObject. Network work runs in nested async tasks whose results are written to
 * SharedPreferences and then announced on the event bus or passed to the ConvertCallback.
 */
package com.sollalix.zhuishushenqi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.util.ReflectionUtils;
import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.integralblue.httpresponsecache.HttpResponseCache;
import com.zenririo.comicsreader.config.app.ComicsReaderConfig;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sollalix.zhuishushenqi.api.ApiServiceProvider;
import com.sollalix.zhuishushenqi.task.ApiAsyncTask;
import com.sollalix.zhuishushenqi.task.DialogAsyncTask;
import com.sollalix.zhuishushenqi.db.AccountInfo;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.db.BookClickRecord;
import com.sollalix.zhuishushenqi.db.BookDlRecord;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookList.BookListRecord;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.BookRecordV3;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.db.CloudReadRecord;
import com.sollalix.zhuishushenqi.db.DnsCacheRecord;
import com.sollalix.zhuishushenqi.db.DownModelRecord;
import com.sollalix.zhuishushenqi.db.DownloadChapterInfo;
import com.sollalix.zhuishushenqi.db.DownloadItem;
import com.sollalix.zhuishushenqi.db.DownloadItemInfo;
import com.sollalix.zhuishushenqi.db.DownloadStatusRecord;
import com.sollalix.zhuishushenqi.db.MixTocRecord;
import com.sollalix.zhuishushenqi.db.ReadHistory.ReadHistoryInfo;
import com.sollalix.zhuishushenqi.db.SourceRecord;
import com.sollalix.zhuishushenqi.db.SourceWebReadRecord;
import com.sollalix.zhuishushenqi.db.SyncAccount;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.db.cartoonDownState.DownStateInfo;
import com.sollalix.zhuishushenqi.event.AccountUpdatedEvent;
import com.sollalix.zhuishushenqi.event.BalanceUpdatedEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolManager;
import com.sollalix.zhuishushenqi.interfaceutil.LoginCallback;
import com.sollalix.zhuishushenqi.interfaceutil.LoginListener;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ConvertTicketDate;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.ShareBean;
import com.sollalix.zhuishushenqi.model.TxtFileObject;
import com.sollalix.zhuishushenqi.model.UGCNewCollection;
import com.sollalix.zhuishushenqi.model.UpdateMessage;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.ui.feed.FeedIntroActivity;
import com.sollalix.zhuishushenqi.ui.feed.FeedListActivity;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.util.BookModeHelper;
import com.sollalix.zhuishushenqi.util.ChargeHelper;
import com.sollalix.zhuishushenqi.util.ReflectionUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.StatisticsUtil;
import com.sollalix.zhuishushenqi.util.LoginUtil;
import com.sollalix.zhuishushenqi.util.shelf.ShelfBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ZSReaderSDK
{
  public static boolean canStore = false;
  public static boolean isCanStore = false;
  public static boolean isFromBookShelf = false;
  public static boolean isFromPage = false;
  public static boolean isMonthly = false;
  public static boolean isFromReader = false;
  public static boolean needUpdate = false;
  public static String bookListID = null;
  public static boolean fromChargeActivity = false;
  public static int buttonNumber = 0;
  public static String mSenderType = "A";
  public static float mchargeFee = 0.0F;
  public static boolean mShareHasSuccess = false;
  public static boolean goToTaskCenter = false;
  public static boolean isSearchStatus = false;
  public static String mABtestInfo = "";
  public static boolean mHomeBack = false;
  public static int mOldDBVersion = 0;
  public static boolean isSendVoucher = false;
  public static String sSendVoucherNum = "";
  public static boolean sIsShowingUpdateSendVoucherDialog = false;
  /**
   * A single static list shared by all callers; nothing here copies it, so changes made by one
   * caller are seen by every other.
   */
  public static List<String> mBookIds = new ArrayList();
  public static boolean mNeedPush = false;
  public static boolean mNewHongBaoEnterShow = false;
  /**
   * 24 h × 60 min × 60 s × 1000 ms = 86400000, the length of one day in milliseconds.
   */
  private static long one_day_ms = 86400000L;
  static String TAG = "myapplication";
  /**
   * getSDKVersion returns this string, so the "V" prefix is part of the value callers receive.
   */
  private static String VERSION = "V" + "1.9.9.5";
  public static boolean openUserAction = false;
  /**
   * Set by init, or filled lazily by getApp through reflection when init has not run; every static
   * helper below reaches the app context through getApp.
   */
  private static Application application;
  private UIConfiguration configuration;
  private static int count;
  private LoginListenerWrapper loginListenerWrapper;
  private static ZSReaderSDK instance;
  private Reader mReader;
  private BookInfo mBookInfo;
  private int mBookMode;
  private List<String> mDlBooks;
  /**
   * Maps a String key to an array of chapter links; getDlChapterLinksMap creates it on first
   * access, so callers never get null.
   */
  private Map<String, ChapterLink[]> mDlChapterLinksMap;
  private String mTocMatchBook = null;
  private List<String> mDownloadAds = null;
  private List<String> mDownloadGames = null;
  private List<Long> mDownloadIds = null;

  private String channelName;
  private String promoterId;

  private String mgTicket = "";
  public MonthChargePlan mMonthChargePlan;
  public UGCNewCollection mUGCNewCollection;
  /**
   * Holds only the most recent callback passed to ConvertTicket; both conversion tasks read it
   * through get() when they finish.
   */
  private ConvertCallback callback;
  private boolean shareVisible = false;
  private static Activity mActivity;
  /**
   * Guards init so that the library setup in initOncreate runs at most once per process.
   */
  private static boolean isInitOK = false;
  public static String mCallBackParam;
  public static String mCallBackMethod;
  public static String mNewCallBackParam;
  public static String mNewCallBackMethod;

  /**
   * Private so that get() is the only way to obtain the shared instance.
   */
  private ZSReaderSDK() {
  }

  public static void attachBaseContext(Application app) {
    // MultiDex.install has to run from the Application's attachBaseContext, before code in
    // secondary dex files is loaded, so the host app calls this from there.
    MultiDex.install(app);
  }

  public static void init(Application context,String promoterId,String channelName)
  {
    // The flag is set before any setup work, so a second call returns at once, even when the first
    // call's checks failed.
    if(isInitOK)
    {
      // 已经初始化了
      return;
    }
    isInitOK = true;
    // The context is assigned before initOncreate, because every library set up there gets its
    // context from getApp.
    application = context;
    ZSReaderSDK.get().promoterId = promoterId;
    ZSReaderSDK.get().channelName = channelName;
    // An empty promoterId or channelName only produces a toast; the values are still stored and
    // initialization continues.
    if(TextUtils.isEmpty(promoterId))
    {
      // 验证参数
      ReflectionUtil.showToast(getApp(), "promoterId不能为空");
    }
    if(TextUtils.isEmpty(channelName))
    {
      // 验证参数
      ReflectionUtil.showToast(getApp(), "channelName不能为空");
    }
    // The wrapped listener's onLogin body is empty, so login requests routed through the wrapper
    // do nothing beyond the optional toast.
    LoginListener listener = new LoginListener()
    {
      @Override
      public void onLogin()
      {
      }
    };

    ZSReaderSDK.get().loginListenerWrapper = new LoginListenerWrapper(listener);
    initOncreate();
  }

  /**
   * Double-checked creation: the outer null test skips the lock once the instance exists, and the
   * inner test under the class lock stops two threads that both saw null from each making an
   * instance.
   */
  public static ZSReaderSDK get() {
    if (instance == null) {
      synchronized (ZSReaderSDK.class) {
        if (instance == null) {
          instance = new ZSReaderSDK();
        }
      }
    }
    return instance;
  }

  /**
   * Each log call prints the milliseconds since the single start time, so the figures add up: if
   * the database and share setup take 30 ms and the image loader 10 ms more, the logs read 30, 40
   * and then 40 plus the thread-pool submit.
   */
  private static void initOncreate() {
    long time = System.currentTimeMillis();
    // Database setup runs first; the model classes must be registered before any record class is
    // saved or queried.
    initActiveAndroid();
    MobSDK.init(application);
    ComicsReaderConfig.initComicsReader(application);
    LogUtil.log(TAG, "耗时:" + (System.currentTimeMillis() - time));
    // Builds the image loader configuration with default settings; ImageLoader.getInstance().init
    // must run before the loader is used to display images.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApp()).build();
    ImageLoader.getInstance().init(config);
    LogUtil.log(TAG, "耗时:" + (System.currentTimeMillis() - time));

    // Submits an empty task to the shared thread pool; only the elapsed-time log that follows
    // depends on it.
    ThreadPoolManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
      }
    });
    LogUtil.log(TAG, "耗时:" + (System.currentTimeMillis() - time));
  }

  static void enableHttpResponseCache() {
    // The cache directory is the "http2" subfolder of the app's cache dir.
    File cacheDir = new File(getApp().getCacheDir(), "http2");
    try {
      // The size limit is 209715200 bytes, which is 200 × 1024 × 1024, or 200 MiB; a failure
      // during install is only printed, so the app runs without the response cache.
      HttpResponseCache.install(cacheDir, 209715200L);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void initActiveAndroid() {
    // Builds the database configuration from the application context, with the model classes
    // listed explicitly.
    Configuration.Builder builder = new Configuration.Builder(getApp());
    // Every record class that is saved or queried through the database has to be in this array, or
    // the library does not create a table for it.
    builder.addModelClasses(new Class[]{
            AccountInfo.class,
            BookClickRecord.class,
            BookDlRecord.class,
            BookFile.class,
            BookReadRecord.class,
            BookRecordV3.class,
            BookSyncRecord.class,
            DnsCacheRecord.class,
            DownloadChapterInfo.class,
            DownloadItem.class,
            DownloadItemInfo.class,
            DownloadStatusRecord.class,
            DownModelRecord.class,
            MixTocRecord.class,
            DownStateInfo.class,
            SourceRecord.class,
            SourceWebReadRecord.class,
            SyncAccount.class,
            TocReadRecord.class,
            CloudReadRecord.class,
            ReadHistoryInfo.class,
            BookCityInfo.class,
            BookListRecord.class
    });
    // Opens the database with the assembled configuration; this must finish before any record in
    // the list above is read or written.
    ActiveAndroid.initialize(builder.create());
  }

  private static int getMetaDataDatabaseVersionOrDefault() {
    // Reads the integer manifest meta-data entry named AA_DB_VERSION from the application.
    Integer version = (Integer) ReflectionUtils.getMetaData(getApp(), "AA_DB_VERSION");
    // A missing or zero entry is treated as version 1, so the method never returns 0 or null.
    if (version == null || version.intValue() == 0) {
      version = 1;
    }
    Log.i("AA_DB_VERSION====", "" + version);
    return version;
  }

  /**
   * Returns the context stored by init; if none is stored, it tries the reflective lookup and
   * keeps that result, and a null result leads to another attempt on the next call.
   */
  public static Application getApp() {
    if (application == null) {
      application = getAppIfAppNotFound();
    }
    return application;
  }

  /**
   * Reads the process's initial Application from the framework's ActivityThread by reflection; any
   * reflection failure is printed and null is returned.
   */
  private final static Application  getAppIfAppNotFound(){
    Application application = null;
    try {
      Class activityThread = Class.forName("android.app.ActivityThread");
      Method thread = activityThread.getDeclaredMethod("currentActivityThread");
      thread.setAccessible(true);
      Object actThread = thread.invoke(null);
      Field app = activityThread.getDeclaredField("mInitialApplication");
      app.setAccessible(true);
      application =  (Application)app.get(actThread);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return application;
  }

  /**
   * Checks for a file in the app's private files directory, the same place openFileOutput writes
   * to in saveObject.
   */
  private boolean isExistDataCache(String file) {
    boolean exist = false;
    File data = getApp().getFileStreamPath(file);
    if (data.exists())
      exist = true;
    return exist;
  }

  public static Account getAccount() {
    return LoginUtil.getAccount();
  }

  public static String getPackageName() {
    return getApp().getPackageName();
  }

  /**
   * Asks the activity manager for the running processes and matches them against this process's
   * pid.
   */
  private static String getCurrentProcessName() {
    String processName = null;
    int pid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) getApp().getSystemService(Context.ACTIVITY_SERVICE))
            .getRunningAppProcesses()) {
      // the last entry with this pid wins
      if (process.pid == pid) {
        processName = process.processName;
      }
    }
    return processName;
  }

  /**
   * Returns the first running-process entry that has this pid and a non-null name, or null when
   * the list is null or has no such entry.
   */
  private static String getProcessName(Context context) {
    List pids = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
    if (pids != null) {
      Iterator iter = pids.iterator();
      while (true) {
        if (!iter.hasNext())
          break;
        ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)iter.next();
        if ((process.pid == android.os.Process.myPid()) && (process.processName != null)) {
          return process.processName;
        }
      }
    }
    return null;
  }

  public static String getToken()
  {
    return LoginUtil.getToken();
  }

  public static String getUserId()
  {
    return LoginUtil.getUserId();
  }

  /**
   * Writes the user's fields as string properties; a null string field is skipped, so any earlier
   * value under that key is not overwritten.
   */
  private static void saveUser(User user)
  {
    Properties properties = new Properties();
    if (user.getId() != null)
      properties.setProperty("user.id", user.getId());
    if (user.getNickname() != null)
      properties.setProperty("user.name", user.getNickname());
    if (user.getAvatar() != null)
      properties.setProperty("user.avatar", user.getAvatar());
    // Level and mobile are always written, turned into text with String.valueOf; getLocalAccount
    // parses them back into numbers.
    properties.setProperty("user.lv", String.valueOf(user.getLv()));
    if (user.getGender() != null)
      properties.setProperty("user.gender", user.getGender());
    properties.setProperty("user.mobile", String.valueOf(user.getMobile()));
    // The entries are joined with a comma after each one, so ["a", "b"] is stored as "a,b,";
    // String.split in getLocalAccount drops the trailing empty part and gives back ["a", "b"].
    String[] blockManager = user.getBlockManager();
    if (blockManager != null) {
      StringBuilder builder = new StringBuilder();
      for (String item : blockManager) {
        builder.append(item).append(",");
      }
      properties.setProperty("user.blockManager", builder.toString());
    }
    // All keys collected above are handed to AppConfig in a single setProperties call.
    setProperties(properties);
  }

  /**
   * Stores the block-manager string exactly as given, then calls LoginUtil.clearAccount once the
   * property is written.
   */
  public static void saveUserBlockManager(String blockManager) {
    Properties properties = new Properties();
    if (blockManager != null)
      properties.setProperty("user.blockManager", blockManager);
    setProperties(properties);
    LoginUtil.clearAccount();
  }

  /**
   * Deletes the listed keys from the AppConfig store of the application.
   */
  public static void removeProperty(String... keys) {
    AppConfig config = AppConfig.getInstance(getApp());
    config.removeProperty(keys);
  }

  public static void setProperties(Properties properties) {
    AppConfig.getInstance(getApp()).setProperties(properties);
  }

  private static void updateUmengOnlineConfig() {
  }

  public static boolean isLogin() {
    return LoginUtil.isLogin();
  }

  /**
   * Clears the login state through LoginUtil, then removes the token and user fields that
   * saveAccountToLocal and saveUser wrote.
   */
  public static void removeAccount() {
    LoginUtil.clearAccount();
    removeProperty("account.token", "user.id", "user.name",
            "user.avatar", "user.lv", "user.gender",
            "user.mobile");
  }

  /**
   * Stores update information as properties; a null message returns without writing, and the two
   * flags are written as "true" or "false", which getUpdateMessage compares against.
   */
  public void saveUpdate(UpdateMessage update) {
    if (update == null)
      return;
    Properties props = new Properties();
    props.setProperty("updateMessage.isOk", String.valueOf(update.isOk()));
    if (update.getApk() != null)
      props.setProperty("updateMessage.apkurl", update.getApk());
    if (update.getLog() != null)
      props.setProperty("updateMessage.log", update.getLog());
    props.setProperty("updateMessage.isConstraint", String.valueOf(update.isConstraint()));
    if (update.getVersion() != null)
      props.setProperty("updateMessage.version", update.getVersion());
    setProperties(props);
  }

  public static String getSDKVersion() {
    return VERSION;
  }

  /**
   * The token and ok flag are written first, then saveUser writes the user fields, and only after
   * both does LoginUtil.clearAccount run.
   */
  public static void saveAccountToLocal(Account account) {
    Properties props = new Properties();
    props.setProperty("account.ok", String.valueOf(account.isOk()));
    if (account.getToken() != null)
      props.setProperty("account.token", account.getToken());
    setProperties(props);

    saveUser(account.getUser());
    LoginUtil.clearAccount();
  }

  /**
   * Copies fresh profile fields into the account returned by getAccount, saves it locally, then
   * posts AccountUpdatedEvent; without an account nothing happens, and any failure while saving or
   * posting is ignored.
   */
  private static void updateAccountInfo(UserInfo userInfo) {
    Account account = ZSReaderSDK.getAccount();
    if (account != null) {
      User user = account.getUser();
      user.setNickname(userInfo.getNickname());
      user.setAvatar(userInfo.getAvatar());
      user.setLv(userInfo.getLv());
      user.setMobile(userInfo.getMobile());
      // The gender is copied only when SdkUtils.isEmpty reports the incoming gender as empty.
      if (SdkUtils.isEmpty(userInfo.getGender()))
        user.setGender(userInfo.getGender());
      try {
        get().saveAccountToLocal(account);
        BusProvider.getInstance().post(new AccountUpdatedEvent());
      } catch (Exception e) {
      }
    }
  }

  public LoginListenerWrapper getLoginListenerWrapper()
  {
    return loginListenerWrapper;
  }

  /**
   * Adapts a LoginListener; when no listener is set, every onLogin variant does nothing, including
   * the hint toast.
   */
  public static class LoginListenerWrapper
  {
    private LoginListener mBase;

    public LoginListenerWrapper()
    {
    }

    public LoginListenerWrapper(LoginListener l) {
      mBase = l;
    }

    /**
     * Same as onLogin(false): asks for login without showing the hint.
     */
    public void onLogin() {
      onLogin(false);
    }

    /**
     * When showHint is true, a toast asking the user to log in first is shown before the wrapped
     * listener is called.
     */
    public void onLogin(boolean showHint) {
      if (mBase != null) {
        if (showHint) ReflectionUtil.showToast(ZSReaderSDK.getApp(), "请登录后再操作");
        mBase.onLogin();
      }
    }

    /**
     * Shows the given message as a toast, then calls the wrapped listener.
     */
    public void onLogin(String message) {
      if (mBase != null) {
        ReflectionUtil.showToast(getApp(), message);
        mBase.onLogin();
      }
    }

    public void onLogin(LoginCallback callback){
      onLogin(false, callback);
    }

    /**
     * Shows the same hint as onLogin(boolean) when asked, then calls the wrapped listener.
     */
    public void onLogin(boolean showHint, LoginCallback callback) {
      if (mBase != null) {
        if (showHint) ReflectionUtil.showToast(ZSReaderSDK.getApp(), "请登录后再操作");
        mBase.onLogin();
      }
    }
  }

  /**
   * Display settings passed to readBook; getConfiguration returns the instance later, and readBook
   * without a configuration sets it to null.
   */
  public static class UIConfiguration
  {
    private int loginUILogoResId;
    private int themeColorResId;
    private int tabBarBGColorResId;
    private int navBarTxtColorResId;
    private int mineUIBGColorResId;
    private int mineUITextColorResId;
    private boolean isBookshelfUIGridview;

    public int getLoginUILogoResId()
    {
      return loginUILogoResId;
    }

    public boolean isBookshelfUIGridview()
    {
      return isBookshelfUIGridview;
    }

    public void setBookshelfUIGridview(boolean bookshelfUIGridview)
    {
      isBookshelfUIGridview = bookshelfUIGridview;
    }

    public void setLoginUILogoResId(int loginUILogoResId)
    {
      this.loginUILogoResId = loginUILogoResId;
    }
  }

  public void setReader(Reader reader)
  {
    this.mReader = reader;
  }

  public Reader getReader()
  {
    return this.mReader;
  }

  public int getBookMode()
  {
    return this.mBookMode;
  }

  public void setBookMode(int bookMode)
  {
    this.mBookMode = bookMode;
  }

  public BookInfo getBookInfo()
  {
    return this.mBookInfo;
  }

  public void setBookInfo(BookInfo bookInfo)
  {
    this.mBookInfo = bookInfo;
  }

  /**
   * Created on first access and then returned as the same list each time, so callers add to and
   * remove from the shared instance.
   */
  public List<String> getDlBooks()
  {
    if (this.mDlBooks == null)
      this.mDlBooks = new ArrayList();
    return this.mDlBooks;
  }

  public Map<String, ChapterLink[]> getDlChapterLinksMap()
  {
    if (this.mDlChapterLinksMap == null)
      this.mDlChapterLinksMap = new HashMap();
    return this.mDlChapterLinksMap;
  }

  public void setMonthChargePlan(MonthChargePlan monthChargePlan) {
    mMonthChargePlan = monthChargePlan;
  }

  public MonthChargePlan getMonthChargePlan() {
    return mMonthChargePlan;
  }

  /**
   * Monthly status needs both the stored flag and a stored time greater than the current time in
   * seconds: with the clock at 1000 s and a stored 2000, 1000 - 2000 < 0 gives true. Without the
   * flag the result is false whatever the time, and the static isMonthly field is separate and not
   * read here.
   */
  public boolean isMonthly() {
    boolean monthly = SharedPreferencesUtil.get(getApp(), "user_account_monthly", false);
    long time = SharedPreferencesUtil.get(getApp(), "user_account_monthly_time", 0L);
    return monthly ? System.currentTimeMillis()/1000-time<0 : false;
  }

  /**
   * Fetches the pay balance for a token and stores the combined and voucher balances;
   * ConvertTicketTask starts it after a successful conversion.
   */
  static class ExchangeVoucherTask extends DialogAsyncTask<String, PayBalance>
  {
    public ExchangeVoucherTask(Activity activity)
    {
      super(activity);
    }

    public ExchangeVoucherTask(Activity activity, String message)
    {
      super(activity, message);
    }

    @Override
    public void doStuffWithResult(PayBalance payBalance)
    {
      try {
        // Only a non-null result marked ok is stored and reported; any other result leaves the
        // stored values as they were and does not call the callback.
        if ((payBalance != null) && (payBalance.isOk())) {
          // The stored total is coin balance plus voucher balance, for example 100 + 20 = 120, and
          // the voucher part is stored alone as well.
          SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance",
                  payBalance.getBalance() + payBalance.getVoucherBalance());
          SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance",
                  payBalance.getVoucherBalance());
          // Success is reported with the new voucher balance, not the total.
          if (ZSReaderSDK.get().callback != null)
            ZSReaderSDK.get().callback.result(true, payBalance.getVoucherBalance());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public PayBalance doTaskInBackground(String[] params) {
      // An IOException from the API is printed and null is returned, which doStuffWithResult then
      // ignores.
      PayBalance payBalance = null;
      try
      {
        ApiServiceProvider.getInstance();
        payBalance = ApiServiceProvider.getApi().getPayBalance(params[0], false);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return payBalance;
    }
  }

  /**
   * Sends the conversion request and reports its outcome to the singleton's callback, directly on
   * failure or through ExchangeVoucherTask on success.
   */
  static class ConvertTicketTask extends DialogAsyncTask<String, ConvertTicketDate> {
    public ConvertTicketTask(Activity activity, String message) {
      super(activity, message);
    }

    @Override
    public void doStuffWithResult(ConvertTicketDate convertTicketDatas) {
      // The voucher balance stored before the request is read first, so every failure report
      // carries this previous value.
      int voucher = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_voucher_balance", 0);
      try {
        if (convertTicketDatas != null) {
          if (convertTicketDatas.isOk()) {
            // On success the result is not reported here. The balance is refetched first, and
            // ExchangeVoucherTask reports the new voucher balance to the callback. If there is no
            // account, the token lookup throws, and the catch below reports failure.
            new ZSReaderSDK.ExchangeVoucherTask(getActivity(), "正在更新资产信息...")
                    .start(new String[] { ZSReaderSDK.getAccount().getToken() });
          } else if (ZSReaderSDK.get().callback != null) {
            ZSReaderSDK.get().callback.result(false, voucher);
          }
        } else {
          // A null result is treated as a network failure: a toast asks the user to check the
          // connection, and failure is reported.
          ReflectionUtil.showToast(getActivity(), "兑换失败，请检查网路后重试");
          if (ZSReaderSDK.get().callback != null)
            ZSReaderSDK.get().callback.result(false, voucher);
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (ZSReaderSDK.get().callback != null)
          ZSReaderSDK.get().callback.result(false, voucher);
      }
    }

    @Override
    public ConvertTicketDate doTaskInBackground(String[] params) {
      // The parameters are passed in array order; ConvertTicket builds the array as gender, count,
      // bookId, then "Android".
      ApiServiceProvider.getInstance();
      return ApiServiceProvider.getApi().convertTicket(params[0], params[1], params[2], params[3]);
    }
  }

  public void logout(Context context, boolean clearShelf) {
    LoginUtil.logout(context, clearShelf);
  }

  public void syncBookShelf(Activity activity, boolean needLogin) {
    LoginUtil.syncBookShelf(activity, needLogin);
  }

  /**
   * Rebuilds the user attributes from stored properties: only the exact string "1" means true, so
   * a missing key or "0" gives false.
   */
  public UserAttribute getUserAttribue() {
    UserAttribute userAttribute = null;
    try {
      String isPurchase = getProperty("userAttribute.isPurchase");
      String isCharge = getProperty("userAttribute.isCharge");
      String isRegister = getProperty("userAttribute.isRegister");

      userAttribute = new UserAttribute();

      if ("1".equals(isPurchase))
        userAttribute.setPurchase(true);
      else userAttribute.setPurchase(false);
      if ("1".equals(isCharge))
        userAttribute.setCharge(true);
      else userAttribute.setCharge(false);
      if ("1".equals(isRegister))
        userAttribute.setRegister(true);
      else
        userAttribute.setRegister(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userAttribute;
  }

  /**
   * A null argument writes nothing; each flag is stored as "1" or "0", the form getUserAttribue
   * reads.
   */
  public void saveUserAttribue(UserAttribute userAttribute) {
    if (userAttribute == null) return;
    Properties props = new Properties();
    props.put("userAttribute.isPurchase", userAttribute.isPurchase() ? "1" : "0");
    props.put("userAttribute.isCharge", userAttribute.isCharge() ? "1" : "0");
    props.put("userAttribute.isRegister", userAttribute.isRegister() ? "1" : "0");
    setProperties(props);
  }

  /**
   * Rebuilds an account from stored properties; it returns null unless both the user id and the
   * token are present.
   */
  public Account getLocalAccount() {
    Account account = null;
    String id = getProperty("user.id");
    String token = getProperty("account.token");
    if ((id != null) && (token != null)) {
      account = new Account();
      User user = new User();
      user.setId(id);
      user.setNickname(getProperty("user.name"));
      user.setAvatar(getProperty("user.avatar"));
      // The level is read back through SdkUtils.parseInt with 0 as the second argument.
      user.setLv(SdkUtils.parseInt(getProperty("user.lv"), 0));
      user.setGender(getProperty("user.gender"));
      // Mobile and block manager share one try: a missing or unparseable mobile skips the
      // block-manager line as well, and a missing block-manager entry leaves it unset; the account
      // is returned in either case.
      try {
        user.setMobile(Long.parseLong(getProperty("user.mobile")));
        user.setBlockManager(getProperty("user.blockManager").split(","));
      } catch (Exception e) {
      }
      // The ok flag is set to true here rather than read from the stored "account.ok" value.
      account.setOk(true);
      account.setToken(token);
      account.setUser(user);
    }
    return account;
  }

  /**
   * Serializes the object into a private file under the given name and returns true after the
   * flush succeeds; any exception is printed and false is returned.
   */
  public boolean saveObject(Serializable ser, String file) {
    ObjectOutputStream oos = null;
    FileOutputStream fos = null;
    try {
      try {
        // MODE_PRIVATE replaces any existing file of the same name.
        fos = getApp().openFileOutput(file, Context.MODE_PRIVATE);
        oos = new ObjectOutputStream(fos);
        oos.writeObject(ser);
        oos.flush();
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    } finally {
      // The object stream and the file stream are closed separately, so a failure closing one
      // still lets the other be closed; errors while closing are ignored.
      try {
        if (oos != null)
          oos.close();
      } catch (Exception e) {
      }
      try {
        if (fos != null)
          fos.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Returns the object serialized under the given name, or null when the file is absent or cannot
   * be read.
   */
  public Serializable readObject(String file) {
    Serializable ser = null;
    if (!isExistDataCache(file)) return ser;
    ObjectInputStream ois = null;
    FileInputStream fis = null;
    try {
      try {
        fis = getApp().openFileInput(file);
        ois = new ObjectInputStream(fis);
        return (Serializable)ois.readObject();
      } catch (FileNotFoundException notFound) {
        // nothing cached under this name
      } catch (Exception e) {
        e.printStackTrace();
        // A stored object whose class no longer matches cannot be read again, so its file is
        // deleted; later reads then find no file and return null at once.
        if ((e instanceof InvalidClassException)) {
          File data = getApp().getFileStreamPath(file);
          data.delete();
        }
      }
      return ser;
    } finally {
      try {
        if (ois != null)
          ois.close();
      } catch (Exception e) {
      }
      try {
        if (fis != null)
          fis.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Starts the user-info and balance requests independently; nothing orders them, so either may
   * finish first.
   */
  public void getAccountAndBanlanceInfoFromServer(String token) {
    new GetUserInfoTask().start(new String[] { token });
    new GetBalanceTask().start(new String[] { token });
  }

  /**
   * Starts only the balance request; its results go to SharedPreferences and are announced by
   * BalanceUpdatedEvent.
   */
  public void refreshBalance(String token) {
    new GetBalanceTask().start(new String[] { token });
  }

  public void setTocMatchBook(String bookId) {
    mTocMatchBook = bookId;
  }

  public String getTocMatchBook() {
    return mTocMatchBook;
  }

  /**
   * Looks the key up in the AppConfig properties; a missing key gives null.
   */
  public String getProperty(String key) {
    AppConfig config = AppConfig.getInstance(getApp());
    return config.getProperties().getProperty(key);
  }

  public void setProperty(String key, String value) {
    AppConfig config = AppConfig.getInstance(getApp());
    config.setProperty(key, value);
  }

  /**
   * Created on first access and then returned as the same list each time.
   */
  public List<String> getDownloadAds() {
    if (this.mDownloadAds == null)
      this.mDownloadAds = new ArrayList();
    return this.mDownloadAds;
  }

  public List<String> getDownloadGames() {
    if (this.mDownloadGames == null)
      this.mDownloadGames = new ArrayList();
    return this.mDownloadGames;
  }

  public List<Long> getDownloadIds() {
    if (this.mDownloadIds == null)
      this.mDownloadIds = new ArrayList();
    return this.mDownloadIds;
  }

  /**
   * Rebuilds an update message from stored properties; a flag is true only when its stored text is
   * exactly "true", as written by saveUpdate.
   */
  public UpdateMessage getUpdateMessage() {
    UpdateMessage message = null;
    try {
      message = new UpdateMessage();
      message.setApk(getProperty("updateMessage.apkurl"));
      if ("true".equals(getProperty("updateMessage.isConstraint")))
        message.setConstraint(true);
      else
        message.setConstraint(false);
      if ("true".equals(getProperty("updateMessage.isOk")))
        message.setOk(true);
      else
        message.setOk(false);
      message.setLog(getProperty("updateMessage.log"));
      message.setVersion(getProperty("updateMessage.version"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return message;
  }

  /**
   * Builds a share bean from the "shareBean." properties; keys that are missing leave the matching
   * fields null.
   */
  public ShareBean getShareBean() {
    ShareBean share = null;
    try {
      share = new ShareBean();
      share.setDescription(getProperty("shareBean.description"));
      share.setLink(getProperty("shareBean.link"));
      share.setTitle(getProperty("shareBean.title"));
      share.setPicture(getProperty("shareBean.picture"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return share;
  }

  public String getPromoterId()
  {
    return promoterId;
  }

  public String getChannelName()
  {
    return channelName;
  }

  public String getMgTicket()
  {
    return mgTicket;
  }

  public void charge(Activity activity)
  {
    new ChargeHelper(activity).charge();
  }

  public boolean isSupportShare()
  {
    return shareVisible;
  }

  public void supportShare()
  {
    shareVisible = true;
  }

  /**
   * Loads the shelf through ShelfBuilder; if loading throws, the exception is printed and null is
   * returned, so callers must allow for null.
   */
  public List<BookShelf> getBookShelfData()
  {
    List bookShelf = null;
    try {
      bookShelf = new ShelfBuilder(ZSReaderSDK.getApp()).loadShelf();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bookShelf;
  }

  /**
   * The numeric-looking values stay strings and are passed to the API unchanged.
   */
  public void ConvertTicket(Activity activity, String count, String gender, String bookId, ConvertCallback cb)
  {
    // The callback is kept on the singleton, so only the most recently registered callback
    // receives results. Both ConvertTicketTask and ExchangeVoucherTask read it.
    this.callback = cb;
    // The array order is gender, count, bookId, platform; ConvertTicketTask passes it to the API
    // in that order.
    new ConvertTicketTask(activity, "兑换中...").start(new String[] { gender, count, bookId, "Android" });
  }

  public void readFromBookShelf(final Activity activity, final BookShelf shelf, final BookShelfRefreshListener listener) {
    Intent intent = null;
    // The shelf type chooses the action: 0 opens a book record, 1 opens the feed area, 2 opens a
    // local text file, and any other value does nothing.
    switch (shelf.getType()){
      case 0:
        BookReadRecord book = shelf.getBookRecord();
        // A shelf entry of type 0 without a book record is ignored.
        if(book!=null){
          new BookModeHelper(activity).read(book);
          // The unread mark is cleared and saved only once, and the listener is told to refresh
          // only when the mark actually changes.
          if (book.isUnread()) {
            book.setUnread(false);
            book.save();
            if (listener != null) {
              listener.onRefresh();
            }
          }
        }
        return;
      case 1:
        StatisticsUtil.trackEvent(activity, "书架进入养肥区点击量");
        // The "feed_intro" preference chooses between the intro screen and the feed list.
        boolean isFirst = SharedPreferencesUtil.get(activity, "feed_intro");
        if(isFirst){
          intent = new Intent(activity, FeedIntroActivity.class);
        } else {
          intent = new Intent(activity, FeedListActivity.class);
        }
        break;
      case 2:
        // Type 2 entries must carry a BookFile; its path is checked before opening.
        final BookFile txt = shelf.getTxt();
        File file = new File(txt.getFilePath());
        // A missing file is reported, its record is deleted and a shelf refresh event is posted,
        // so the stale entry disappears from the shelf.
        if (!file.exists()) {
          ReflectionUtil.showToast(activity, "书籍不存在");
          TxtFileObject.delete(txt);
          BusProvider.getInstance().post(new RefreshHomeShelfEvent());
          return;
        }
        String fileName = txt.getPathAndName();
        // The text reader is started by an implicit action string, with the file's path and name
        // in the "file_name" extra.
        intent = new Intent("com.sollalix.zhuishushenqi.zssdk.ACTION_READ_TXT");
        intent.putExtra("file_name", fileName);
        break;
      default:
        // Every case that reaches startActivity has set intent, so startActivity is never called
        // with null.
        return;
    }
    activity.startActivity(intent);
  }

  /**
   * Entries without a book record are ignored; deletion happens in deleteBookRecord.
   */
  public void removeBook(final BookShelf shelf, final boolean synchronous) {
    if(shelf.getBookRecord()!=null){
      deleteBookRecord(shelf.getBookRecord(), synchronous);
    }
  }

  /**
   * 删除书架上的书，不做同步
   */
  public void removeAllBooks(final List<BookShelf> shelfList,final boolean synchronous) {
    // Unlike deleteBookRecord, exceptions from deletion are not caught here, so a failing entry
    // stops the loop and later entries stay on the shelf.
    for(BookShelf shelf:shelfList){
      if(shelf.getBookRecord()!=null){
        deleteBookRecordNotSync(shelf.getBookRecord(), synchronous);
        SdkUtils.deleteBookData(getApp(), shelf.getBookRecord().getBookId());
      }
    }
  }

  /**
   * The record and its local data are deleted inside one try, so a failure is printed and
   * deleteDownload still runs when synchronous is true.
   */
  private void deleteBookRecord(BookReadRecord book, final boolean synchronous) {
    // The id is read before deletion so it can still be used for the data and download cleanup.
    final String bookId = book.getBookId();
    try {
      BookReadRecord.delete(book);
      SdkUtils.deleteBookData(getApp(), bookId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if(synchronous) {
      deleteDownload(bookId);
    }
  }

  /**
   * Deletes only the database record; removeAllBooks deletes the book data itself afterwards.
   */
  private void deleteBookRecordNotSync(BookReadRecord book, final boolean synchronous) {
    final String bookId = book.getBookId();
    BookReadRecord.delete(book);
    if(synchronous) {
      deleteDownload(bookId);
    }
  }

  /**
   * Starts a new thread per call with an empty run method.
   */
  private void deleteDownload(final String bookId) {
    new Thread() {
      @Override
      public void run() {
      }
    }.start();
  }

  /**
   * Clears any earlier UI configuration before the home screen starts, so getConfiguration returns
   * null for this session.
   */
  public void readBook(Activity activity) {
    get().configuration = null;
    Intent intent = HomeActivity.createIntent(activity);
    activity.startActivity(intent);
  }

  /**
   * Stores the configuration on the singleton before starting the home screen, so screens that
   * call getConfiguration while the session runs can see it.
   */
  public void readBook(Activity activity, UIConfiguration configuration) {
    get().configuration = configuration;
    Intent intent = HomeActivity.createIntent(activity);
    activity.startActivity(intent);
  }

  public UIConfiguration getConfiguration() {
    return configuration;
  }

  /**
   * Fetches the pay balance for a token, stores balance, new-user and monthly fields in
   * SharedPreferences and posts BalanceUpdatedEvent.
   */
  static class GetBalanceTask extends ApiAsyncTask<String, Void, PayBalance> {
    public GetBalanceTask() {
      super(ZSReaderSDK.getApp());
    }

    /**
     * An IOException is printed and null is returned; onPostExecute then does nothing.
     */
    public PayBalance doInBackground(String[] params) {
      PayBalance payBalance = null;
      try {
        ApiServiceProvider.getInstance();
        payBalance = ApiServiceProvider.getApi().getPayBalance(params[0], false);
      } catch (IOException e) {
        e.printStackTrace();
      }

      return payBalance;
    }

    public void onPostExecute(PayBalance payBalance) {
      if (payBalance != null)
        try {
          if (payBalance.isOk()) {
            // The monthly flag and time written here are the two values isMonthly reads.
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "is_new_user", payBalance.isNewUser());
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_user_overtime", payBalance.getTime());
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly", payBalance.isMonthly());
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly_time", payBalance.getMonthly());
            // The same sum as in ExchangeVoucherTask, for example 100 + 20 = 120.
            // "user_corn_balance" keeps the coin part alone.
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance", payBalance.getBalance() + payBalance.getVoucherBalance());
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_corn_balance", payBalance.getBalance());
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance", payBalance.getVoucherBalance());
            // The event is posted only after all values are stored, so listeners read the new
            // figures.
            BusProvider.getInstance().post(new BalanceUpdatedEvent());
          } else {
            // An invalid token shows a long toast; other error codes are silently ignored.
            if ("TOKEN_INVALID".equals(payBalance.getCode())) {
              Toast.makeText(ZSReaderSDK.getApp(), "帐号无效或过期，请退出登录后重试", Toast.LENGTH_LONG).show();
              return;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Fetches the profile for a token, caches it to a private file and merges it into the stored
   * account.
   */
  static class GetUserInfoTask extends ApiAsyncTask<String, Void, UserInfo> {
    public GetUserInfoTask() {
      super(ZSReaderSDK.getApp());
    }

    /**
     * An IOException is printed and null is returned; onPostExecute then does nothing.
     */
    protected UserInfo doInBackground(String[] params) {
      UserInfo userInfo = null;
      try {
        ApiServiceProvider.getInstance();
        userInfo = ApiServiceProvider.getApi().getUserInfo(params[0]);
      } catch (IOException e) {
        e.printStackTrace();
      }

      return userInfo;
    }

    protected void onPostExecute(UserInfo userInfo)
    {
      super.onPostExecute(userInfo);
      if (userInfo != null) {
        if (userInfo.isOk()) {
          // The profile is serialized under "savedObject_userinfo", which readObject with the same
          // name returns, before the account fields are updated.
          ZSReaderSDK.get().saveObject(userInfo, "savedObject_userinfo");
          ZSReaderSDK.updateAccountInfo(userInfo);
        } else if ("TOKEN_INVALID".equals(userInfo.getCode())) {
          // Token expiry is handled by LoginUtil.handleTokenInvalid with the application context.
          LoginUtil.handleTokenInvalid(ZSReaderSDK.getApp());
        }
      }
    }
  }
}
