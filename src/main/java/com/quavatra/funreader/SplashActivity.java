/*
 * Runs the launch sequence: it measures the screen into AppConfig, sizes the ad area, saves the
 * WebView user agent off the main thread, and makes sure the storage and phone-state permissions
 * are granted first. Once permissions are in place it sets the storage directory and calls
 * checkConfig. checkConfig downloads a per-version JSON list on a worker thread and writes the
 * check_info, channel_gdt and red_pocket preferences when the matching entry names this channel.
 * The result decides the path: no response shows an exit dialog, an empty check_info goes straight
 * to the reader, and a non-empty one shows a banner ad and then an update screen unless praise_ok
 * is "true". Request codes tie the steps together through onActivityResult, and every route to the
 * reader ends in openBook, which finishes this activity.
 */
package com.quavatra.funreader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavatra.funreader.activity.UpdateActivity;
import com.quavatra.funreader.ad.AdManager;
import com.quavatra.funreader.config.AppConfig;
import com.quavatra.funreader.http.HttpClientFactory;
import com.quavatra.funreader.util.PrefsUtils;
import com.quavatra.funreader.util.TaskRunner;
import com.quavatra.funreader.util.UserAgentHelper;
import com.quavatra.funreader.permission.PermissionActivity;
import com.quavatra.funreader.permission.PermissionChecker;
import com.quavatra.funreader.permission.PermissionsActivity;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Shared by the lifecycle and the ad callback: onResume sets it, onPause clears it, and a
     * non-error ad result that arrives while paused sets it so the next onResume continues.
     */
    private boolean resumed;
    private Context context;
    private boolean permissionGranted = false;
    
    private RelativeLayout adLayout;
    private PermissionChecker permissionChecker;
    private final long cutoffTime = 1535644799000L;

    private void showAd() {
        AdManager.getInstance().loadBanner(adLayout, new AdManager.AdCallback() {
            @Override
            public void onAdResult(String data, String state, int errorCode) {
                // An error result continues at once; a normal result continues at once only while
                // the activity is in the foreground, otherwise it defers to onResume, which posts
                // checkAndProceed after 1500 ms.
                if ("error".equals(state))
                    checkAndProceed();
                else {
                    if (resumed)
                        checkAndProceed();
                    else
                        resumed = true;
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so the worker in checkConfig uses it to get
     * back to the UI.
     */
    private Handler handler = new Handler();

    // Will be set according to whether need to show ad
    private int splashDelay = 2000;

    private void initAdLayout() {
        adLayout = (RelativeLayout) findViewById(R.id.layoutAd);
        // Needs AppConfig.screenHeight, which onCreate fills before calling this; on a
        // 1920-pixel-high screen the ad area is 1920*4/5 = 1536 pixels high.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.screenHeight * 4 / 5);
        adLayout.setLayoutParams(lp);
        // The WebView is built here on the main thread only to read its default user agent; just
        // the saving is moved to TaskRunner.
        final String userAgent = new WebView(this).getSettings().getUserAgentString();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                UserAgentHelper.save(SplashActivity.this, userAgent);
            }
        });
    }

    private void loadVersionInfo() {
        try {
            // Version name, code and package name go into AppConfig; checkConfig later builds its
            // URL from versionName and matches entries against it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConfig.versionName = packageInfo.versionName;
            AppConfig.versionCode = packageInfo.versionCode;
            AppConfig.packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void checkConfig() {
        String checkNet = PrefsUtils.get(SplashActivity.this, "CheckNet");
        // Any value other than "true", including a missing one, takes the network path; "true"
        // sends the user to PermissionActivity instead.
        if (TextUtils.isEmpty(checkNet) || !"true".equals(checkNet)) {
            // Cleared first, so a failed or non-matching check leaves it empty and startup skips
            // both the ad and the update screen.
            PrefsUtils.put(SplashActivity.this, "check_info", "");
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // The file name carries versionName, so each release reads its own list.
                    String url = "http://conf.reader.example/app/android/com.quavatra.funreader/check_" + AppConfig.versionName + ".txt";
                    HttpGet httpget = new HttpGet(url);
                    HttpClient client = HttpClientFactory.create();
                    String response = "";
                    try {
                        HttpResponse httpResponse = client.execute(httpget);
                        // The body is decoded as GBK and must be a JSON array of objects, each
                        // with at least version and channel strings.
                        response = EntityUtils.toString(httpResponse.getEntity(), "gbk");
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            String version = jsonObj.getString("version");
                            String channel = jsonObj.getString("channel");
                            // Because of the break, only the first entry whose version equals
                            // versionName is used; that match alone cuts the wait from 2000 to 200
                            // ms, even if this channel is not listed.
                            if (AppConfig.versionName.equals(version)) {
                                splashDelay = 200;
                                // contains is a substring test, so a list such as "a,b" matches
                                // channel "b".
                                if (channel.contains(AppConfig.channel))
                                    PrefsUtils.put(SplashActivity.this, "check_info", channel);
                                if (jsonObj.has("channel_gdt") && jsonObj.getString("channel_gdt").contains(AppConfig.channel))
                                    PrefsUtils.put(SplashActivity.this, "channel_gdt", jsonObj.getString("channel_gdt"));
                                if (jsonObj.has("red_pocket") && jsonObj.getString("red_pocket").contains(AppConfig.channel))
                                    PrefsUtils.put(SplashActivity.this, "red_pocket", jsonObj.getString("red_pocket"));
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so the client is shut down and released whether the
                    // request or the parsing failed.
                    client.getConnectionManager().shutdown();
                    HttpClientFactory.release();
                    // response stays empty only when the request threw or returned an empty body;
                    // a body that is not valid JSON is non-empty and still leads to the ad or
                    // reader path.
                    if (TextUtils.isEmpty(response)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Avoids showing the dialog over an activity that is already
                                // closing.
                                if (!isFinishing()) {
                                    AlertDialog.Builder hint = new AlertDialog.Builder(SplashActivity.this);
                                    hint.setTitle("提示");
                                    hint.setMessage("网络连接不可用，不能访问外网，请检查网络是否通畅！");
                                    hint.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(android.content.DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    });
                                    // Dismissing the dialog in any way also finishes, so the user
                                    // cannot stay on the splash without a connection.
                                    hint.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(android.content.DialogInterface dialogInterface) {
                                            finish();
                                        }
                                    });
                                    hint.create().show();
                                }
                            }
                        });
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Read again here, after the worker wrote it, to choose between
                                // the ad and going straight on.
                                if (TextUtils.isEmpty(PrefsUtils.get(SplashActivity.this, "check_info")))
                                    checkAndProceed();
                                else
                                    showAd();
                            }
                        }, splashDelay);
                    }
                }
            });
        } else {
            // Reached when CheckNet is "true"; onActivityResult handles request code 1 by
            // finishing and ending the process whatever the result.
            Intent intent = new Intent(SplashActivity.this, PermissionActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private void enterMain() {
        openBook();
    }

    private void openBook() {
        MobclickAgent.onEvent(context, "to_zhuishu");
        ZSReaderSDK.UIConfiguration uiConfig = new ZSReaderSDK.UIConfiguration();
        uiConfig.setBookshelfUIGridview(false); // 使用 ListView 显示书架, 默认 GridView.
        uiConfig.setLoginUILogoResId(R.drawable.ic_launcher); // 用于登录页面的 Logo 图标
        // Hands the UI to the reader SDK with a list-style bookshelf and the launcher icon on its
        // login page; finish then removes the splash from the back stack.
        ZSReaderSDK.get().readBook(this, uiConfig);
        finish();
    }

    private void checkAndProceed() {
        // openBook finishes the activity, so this guard turns later calls from the ad callback or
        // onResume into no-ops.
        if (!isFinishing()) {
            try {
                if (!TextUtils.isEmpty(PrefsUtils.get(SplashActivity.this, "check_info")))
                    checkPraise();
                else
                    enterMain();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while checking falls back to the reader.
                enterMain();
            }
        }
    }

    private void checkPraise() {
        // Only the exact string "true" skips the update screen; that screen's result comes back as
        // request code 2.
        if ("true".equals(PrefsUtils.get(SplashActivity.this, "praise_ok")))
            enterMain();
        else {
            Intent intent = new Intent(SplashActivity.this, UpdateActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the permission screen started in onCreate. Result 1 closes the splash, and
        // result 0 repeats the storage setup and checkConfig that onCreate skipped. Other result
        // codes for request 0 do nothing.
        if (requestCode == 0 && resultCode == 1) {
            this.finish();
        } else if (requestCode == 0 && resultCode == 0) {
            String path = "";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Uses a laozi folder on external storage when it is mounted, otherwise a fixed
                // internal path.
                path = Environment.getExternalStorageDirectory() + "/laozi/";
            } else {
                // 无外部存储时使用内置存储路径
                path = "/mnt/emmc/laozi/";
            }
            AppConfig.storageDir = path;
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                // mkdir creates only the last folder of the path.
                dirFile.mkdir();
            }
            checkConfig();
        } else if (requestCode == 2) {
            // Any result from the update screen continues to the reader.
            enterMain();
        } else if (requestCode == 201) {
            enterMain();
        } else if (requestCode == 1) {
            // System.exit ends the whole process right after finishing.
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // openBook later uses context for its analytics event.
        this.context = this;
        super.onCreate(savedInstanceState);
        //获取屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size is stored before initAdLayout, which derives the ad height from it.
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        AppConfig.density = dm.density;
        setContentView(R.layout.activity_splash);
        //启动页面统计
        MobclickAgent.onEvent(this, "onCreate");
        permissionChecker = new PermissionChecker(this);
        loadVersionInfo();
        initAdLayout();

        // If the checker reports a denied permission, PermissionsActivity starts with request code
        // 0 and the rest of startup waits for onActivityResult.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        permissionGranted = false;
        if (permissionChecker.hasDeniedPermission(permissions)) {
            permissionGranted = false;
            PermissionsActivity.startForResult(SplashActivity.this, 0, permissions);
        } else
            permissionGranted = true;

        if (permissionGranted) {
            String path = "";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory() + "/laozi/";
            } else {
                // 无外部存储时使用内置存储路径
                path = "/mnt/emmc/laozi/";
            }
            AppConfig.storageDir = path;
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            // Same setup as the request-0 branch of onActivityResult, for the case where the
            // permissions were already granted.
            checkConfig();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics SDK can track foreground time.
        MobclickAgent.onPause(this);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // True here only when the ad callback ran while the activity was paused, since onPause
        // always clears it; checkAndProceed then runs 1500 ms after returning.
        if (resumed)
            RhythmApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAndProceed();
                }
            }, 1500);
        // Marks the activity as in the foreground for the ad callback.
        resumed = true;
    }
    
}
