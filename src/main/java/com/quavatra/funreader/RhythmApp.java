/*
 * Registers the application as a static instance, starts the reader SDK and the analytics SDK, and
 * watches activity lifecycles to notice when the app comes back after a long time in the
 * background. onActivityStarted raises a counter of started activities and onActivityStopped
 * lowers it. When the count drops to zero the time is saved. The next first start more than five
 * minutes later shows a red pocket or, if the stored check_info preference is non-empty, an ad.
 * The static post helpers let other code run work through one shared Handler.
 */
package com.quavatra.funreader;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.quavatra.funreader.ad.AdManager;
import com.quavatra.funreader.config.AppConfig;
import com.quavatra.funreader.util.PrefsUtils;
import com.quavatra.funreader.redpocket.RedPocketHelper;
import com.umeng.commonsdk.UMConfigure;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

public class RhythmApp extends Application {
    public static RhythmApp instance = null;
    private int startedCount = 0;//avtivity的启动个数
    private long lastExitTime = 0;
    /**
     * Built when the class is first loaded, so it is tied to the Looper of the thread that loads
     * it; post and postDelayed both go through it.
     */
    private static Handler handler = new Handler();

    public static void post(Runnable runnable){
        handler.post(runnable);
    }
    public static void postDelayed(Runnable runnable, long delay){
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK calls so that code they trigger can already read instance.
        instance = this;
        ZSReaderSDK.init(instance, "YOUR_APP_ID", "老子搜书");
        initUmeng();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String name = activity.getClass().getSimpleName();
                long currTime = System.currentTimeMillis();
                startedCount++;
                // lastExitTime stays 0 until the first full trip to the background, so a cold
                // launch never triggers this; e.g. left at 1000000 ms and back at 1400000 ms gives
                // 400000 > 300000 and shows something, while back at 1200000 ms gives 200000 and
                // shows nothing. A start through SplashActivity also skips it.
                if (startedCount == 1 && !"SplashActivity".equals(name) && lastExitTime > 0 && (currTime - lastExitTime > 300000/*1000 * 60 * 5*/)) {
                    if (RedPocketHelper.shouldShowRedPocket(activity)) {
                        RedPocketHelper.showRedPocket(activity);
                    } else if (!TextUtils.isEmpty(PrefsUtils.get(activity, "check_info"))) {
                        AdManager.getInstance().showAd(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A new activity starts before the old one stops, so the count reaches zero only
                // when no activity of the app is visible.
                startedCount--;
                if (startedCount == 0) {
                    lastExitTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void initUmeng() {
        try {
            // Channel and app key come from manifest meta-data; if the package lookup fails they
            // keep whatever AppConfig already held.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            AppConfig.channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            AppConfig.appKey = applicationInfo.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(this, 1, null);
        UMConfigure.init(this, AppConfig.appKey, AppConfig.channel, 1, null);
    }

}
