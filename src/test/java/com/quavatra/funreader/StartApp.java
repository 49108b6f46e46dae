/*
 * Walks the app's launch from SplashActivity and prints the visible texts of each screen; the
 * splash tests reuse its helpers. start follows each activity started for a result into a newly
 * built instance. When nothing new starts but a result is owed, it taps app_button and hands that
 * screen's result back to its parent. The walk ends when a screen neither starts anything nor owes
 * a result, or after eight screens. settle and background wait for work queued on TaskRunner and
 * then advance the main looper.
 */
package com.quavatra.funreader;

import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import com.quavatra.funreader.util.TaskRunner;
import com.reader.stub.StubServer;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as its launcher does, on the stub server, and prints each screen it reaches. */
@RunWith(AppTestRunner.class)
public class StartApp {
  @Test
  public void start() throws Exception {
    StubServer.start(StubServer.freshData());
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
    Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get(), parent = null;
    Intent request = null;
    for (int i = 0; i < 8; i++) {
      settle();
      Dialog d = ShadowDialog.getLatestDialog();
      System.out.print("== " + a.getClass().getName() + "\n" + texts(a.getWindow().getDecorView())
          + (d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : ""));
      var next = shadowOf(a).getNextStartedActivityForResult();
      if (next != null) {
        parent = a;
        // A negative request code marks a plain start, so no result is owed to the parent.
        request = next.requestCode >= 0 ? next.intent : null;
        a = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
            .asSubclass(Activity.class), next.intent).setup().get();
      } else if (request != null) { // a prompt: tap its button, as the user does, and hand back
        a.findViewById(R.id.app_button).performClick();
        shadowOf(parent).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        a = parent;
        request = null;
      } else break;
    }
  }

  static void background() throws InterruptedException {
    // Blocks until the queued countDown has run on TaskRunner.
    CountDownLatch done = new CountDownLatch(1);
    TaskRunner.execute(done::countDown);
    done.await();
  }

  /** Runs the background work, then 5 s of the looper. */
  static void settle() throws InterruptedException {
    background();
    // Ten 500 ms steps make 5 s of looper time; the 50 ms real sleeps give other threads time to
    // post their results.
    for (int i = 0; i < 10; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
  }

  static String texts(View v) {
    // Invisible views and everything under them are skipped.
    if (v.getVisibility() != View.VISIBLE) return "";
    // Each non-empty TextView gives one line indented by two spaces; children follow depth first,
    // in order.
    String s = v instanceof TextView && ((TextView) v).length() > 0 ? "  " + ((TextView) v).getText() + "\n" : "";
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
      s += texts(((ViewGroup) v).getChildAt(i));
    return s;
  }
}
