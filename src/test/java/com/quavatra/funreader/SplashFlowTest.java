/*
 * Drives SplashActivity through its start under Robolectric against a StubServer. It asserts which
 * activity comes next, what ends up in preferences and which dialogs show. Each test gets a new
 * server with fresh data and both needed permissions granted; tests change check.json or the
 * permissions before building the activity. The splash helper builds the activity and then runs
 * StartApp.settle, so assertions see the state after background work and five seconds of looper
 * time. next, started and prefs read the outcome: the next activity started for a result, its
 * class name, and preference values joined with ';'.
 */
package com.quavatra.funreader;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.view.*;
import com.quavatra.funreader.activity.UpdateActivity;
import com.quavatra.funreader.config.AppConfig;
import com.quavatra.funreader.permission.*;
import com.quavatra.funreader.util.PrefsUtils;
import com.reader.stub.StubServer;
import java.io.File;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The app's start from the splash (remote check, permissions, banner, praise, return from the background), then the check's rules. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.quavatra.funreader.RhythmApp") // to run its clock on the looper's
public class SplashFlowTest {
  /**
   * Class name the splash hands off to at the end of a successful start; compared with
   * started(...).
   */
  static final String HOME = "com.sollalix.zhuishushenqi.ui.home.HomeActivity";
  Application app = RuntimeEnvironment.getApplication();
  StubServer server;

  @Before
  public void setUp() throws Exception {
    // A new server per test, stopped in tearDown, so files written to it do not carry into other
    // tests.
    server = StubServer.start(StubServer.freshData());
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  SplashActivity splash(String check) throws Exception {
    // Single quotes become double quotes so JSON can be written inline in Java strings; null
    // leaves the server's check.json as it is.
    if (check != null) server.write("check.json", check.replace('\'', '"'));
    SplashActivity s = buildActivity(SplashActivity.class).setup().get();
    StartApp.settle();
    return s;
  }

  static ShadowActivity.IntentForResult next(Activity a) {
    return shadowOf(a).getNextStartedActivityForResult();
  }

  static String started(Activity a) {
    return next(a).intent.getComponent().getClassName();
  }

  String prefs(String... keys) {
    String s = "";
    // Each value is followed by ';', so keys holding "official" and "" give "official;;".
    for (String k : keys) s += PrefsUtils.get(app, k) + ";";
    return s;
  }

  @Test
  public void startOpensHome() throws Exception {
    PrefsUtils.put(app, "praise_ok", "true");
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    SplashActivity s = splash(null);
    assertEquals("official funreader_appkey 1.0.0", AppConfig.channel + " " + AppConfig.appKey + " " + AppConfig.versionName);
    assertTrue(new File(AppConfig.storageDir).isDirectory() && prefs("user_agent").length() > 9);
    assertEquals(HOME, started(s));
  }

  @Test
  public void noAnswerShowsHintThatFinishes() throws Exception {
    // Without check.json the remote check has no answer; both the positive button and a plain
    // dismiss must finish the splash without starting anything.
    server.file("check.json").delete();
    for (boolean click : new boolean[] {true, false}) {
      SplashActivity s = splash(null);
      AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
      assertTrue(StartApp.texts(d.getWindow().getDecorView()).contains("提示"));
      if (click) d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      else d.dismiss();
      // Runs the click or dismiss callbacks before finishing is checked.
      shadowOf(getMainLooper()).idle();
      assertTrue(s.isFinishing() && next(s) == null);
    }
  }

  @Test
  public void deniedPermissionIsAskedFor() throws Exception {
    for (boolean grant : new boolean[] {false, true}) {
      // Denied again on every pass because setUp grants it and the granting pass grants it back.
      shadowOf(app).denyPermissions(READ_PHONE_STATE);
      SplashActivity s = splash(null);
      var req = next(s);
      PermissionsActivity p = buildActivity(PermissionsActivity.class, req.intent).setup().get();
      String[] asked = shadowOf(p).getLastRequestedPermission().requestedPermissions;
      // Reading the request removes it from the queue.
      next(p); // the system's dialog
      if (grant) shadowOf(app).grantPermissions(asked);
      // Grant results come from the permissions' actual state, so the first pass reports denial
      // and the second a grant.
      p.onRequestPermissionsResult(0, asked, java.util.Arrays.stream(asked).mapToInt(p::checkSelfPermission).toArray());
      shadowOf(s).receiveResult(req.intent, shadowOf(p).getResultCode(), null);
      StartApp.settle();
      // Granted: result code 0 and check_info saved from the default data; denied: result code 1
      // and check_info left empty.
      assertEquals(grant ? "0 official,应用宝;" : "1 ;", shadowOf(p).getResultCode() + " " + prefs("check_info"));
      assertEquals(!grant, s.isFinishing());
    }
  }

  @Test
  public void checkNetOpensPermissionScreenThenExits() throws Exception {
    PrefsUtils.put(app, "CheckNet", "true");
    SplashActivity s = splash(null);
    var req = next(s);
    buildActivity(PermissionActivity.class, req.intent).setup().get().findViewById(R.id.app_button).performClick();
    System.setSecurityManager(new SecurityManager() { // System.exit throws instead
      @Override public void checkPermission(java.security.Permission perm) {}
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    // The exit happens while the result is delivered; assertThrows catches it, and the message
    // carries the status passed to exit.
    try {
      assertEquals("exit 0", assertThrows(SecurityException.class, () -> shadowOf(s).receiveResult(req.intent, 0, null)).getMessage());
    } finally {
      // Cleared in finally so the rest of the JVM runs without the exit trap.
      System.setSecurityManager(null);
    }
    assertTrue(s.isFinishing());
  }

  @Test
  public void checkInfoShowsBannerThenPraiseOnce() throws Exception {
    SplashActivity s = splash(null); // the default data matches
    // The matching default entry stores these three preference values.
    assertEquals("official,应用宝;official;official;", prefs("check_info", "channel_gdt", "red_pocket"));
    // Exactly one banner view is added to layoutAd.
    assertEquals(1, ((ViewGroup) s.findViewById(R.id.layoutAd)).getChildCount());
    var req = next(s);
    UpdateActivity u = buildActivity(UpdateActivity.class, req.intent).setup().get();
    // The button sets the prompt's result, which is handed back to the splash before it opens
    // home.
    u.findViewById(R.id.app_button).performClick();
    shadowOf(s).receiveResult(req.intent, shadowOf(u).getResultCode(), null);
    assertEquals(HOME, started(s));
  }

  @Test
  public void backAfterFiveMinutesShowsRedPocketOrAd() throws Exception {
    PrefsUtils.put(app, "check_info", "official");
    PrefsUtils.put(app, "red_pocket", "official");
    var c = buildActivity(UpdateActivity.class).setup();
    String shown = "";
    // Two six-minute absences, then a four-minute one: the first return shows the red-pocket
    // dialog and the second, with red_pocket cleared, the ad. The third is under the five-minute
    // threshold, so no dialog shows and "-" is recorded.
    for (int minutes : new int[] {6, 6, 4}) {
      c.pause().stop();
      shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(minutes));
      c.restart().resume();
      Dialog d = ShadowDialog.getLatestDialog();
      // Characters 2 and 3, past the two-space indent that texts adds, tell the dialogs apart.
      shown += d.isShowing() ? StartApp.texts(d.getWindow().getDecorView()).substring(2, 4) : "-";
      d.dismiss();
      // Clearing red_pocket after each round is what turns the second long absence into the ad
      // case.
      PrefsUtils.put(app, "red_pocket", "");
    }
    assertEquals("红包广告-", shown);
  }

  @Test
  public void versionMatchShortensWait() throws Exception {
    for (String version : new String[] {"1.0.0", "2.0.0"}) {
      server.write("check.json", "[{\"version\":\"" + version + "\",\"channel\":\"other\"}]");
      SplashActivity s = buildActivity(SplashActivity.class).setup().get();
      long start = SystemClock.uptimeMillis();
      // Timing starts before the background work so the measured wait includes the whole hand-off.
      StartApp.background(); // the clock stands still meanwhile
      while (next(s) == null) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
      // A matching version waits 200 ms, any other 2000 ms; polling in 100 ms steps makes the
      // measured time the first multiple of 100 at or after the start.
      assertEquals(version.equals("1.0.0") ? 200 : 2000, SystemClock.uptimeMillis() - start);
    }
  }

  @Test
  public void noMatchOrNoJsonLeavesCheckInfoEmptyAndContinues() throws Exception {
    // Unparseable JSON, and two entries where one fails on version and the other on channel, must
    // both clear check_info and still reach home.
    for (String check : new String[] {"not json",
        "[{'version':'2','channel':'official','channel_gdt':'official'},{'version':'1.0.0','channel':'store','red_pocket':'official'}]"}) {
      // Preset on each pass so that clearing it can be observed.
      PrefsUtils.put(app, "check_info", "official");
      assertEquals(HOME, started(splash(check)));
    }
    assertEquals(";;official;", prefs("check_info", "channel_gdt", "red_pocket"));
  }
}
