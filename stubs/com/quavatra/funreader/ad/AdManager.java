// Stand-in for the app's ad service: a plain placeholder banner and a placeholder ad dialog.
package com.quavatra.funreader.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.funreader.util.PrefsUtils;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public interface AdCallback {
        void onAdResult(String data, String state, int errorCode);
    }

    public static AdManager getInstance() {
        return instance;
    }

    /** Shows the banner when the remote config enabled an ad channel (pref channel_gdt). */
    public void loadBanner(RelativeLayout layout, AdCallback callback) {
        String channel = PrefsUtils.get(layout.getContext(), "channel_gdt");
        if (channel.isEmpty()) {
            callback.onAdResult("", "error", -1);
            return;
        }
        TextView banner = new TextView(layout.getContext());
        banner.setText("广告");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        layout.addView(banner, new RelativeLayout.LayoutParams(-1, -1));
        callback.onAdResult(channel, "success", 0);
    }

    public void showAd(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("广告").setPositiveButton("关闭", null).show();
    }
}
