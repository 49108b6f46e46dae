package net.nightwhistler.htmlspanner.style;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.peltario.epubreader.view.ReaderController;

/**
 * Shows a book image, named by the extra "src", on its own screen; a tap closes it.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        ReaderController.getInstance().loadResource(getIntent().getStringExtra("src"),
                (href, in) -> image.setImageBitmap(BitmapFactory.decodeStream(in)));
    }
}
