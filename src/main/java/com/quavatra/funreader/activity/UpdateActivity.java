/*
 * Shows the app_update layout. Its button stores "true" under "praise_ok" in the app's preferences
 * through PrefsUtils, then closes the screen.
 */
package com.quavatra.funreader.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavatra.funreader.R;
import com.quavatra.funreader.util.PrefsUtils;

public class UpdateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update);
        findViewById(R.id.app_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is written before finish(), so it is stored even though the screen
                // closes.
                PrefsUtils.put(UpdateActivity.this, "praise_ok", "true");
                finish();
            }
        });
    }
}
