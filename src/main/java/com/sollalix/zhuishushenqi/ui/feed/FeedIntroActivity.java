/*
 * Shows the feed intro text as the whole screen; a tap on it marks the intro as seen and replaces
 * this screen with the feed list.
 */
package com.sollalix.zhuishushenqi.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/** Explains the feed area once; a tap goes on to the feed list. */
public class FeedIntroActivity extends Activity implements View.OnClickListener {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView intro = new TextView(this);
    intro.setText(R.string.feed_intro);
    intro.setOnClickListener(this);
    setContentView(intro);
  }

  @Override
  public void onClick(View v) {
    // The flag is stored before leaving, and finish keeps Back on the list from returning here.
    SharedPreferencesUtil.put(this, "feed_intro", false);
    startActivity(new Intent(this, FeedListActivity.class));
    finish();
  }
}
