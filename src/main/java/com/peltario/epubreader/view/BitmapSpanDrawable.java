package com.peltario.epubreader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An image span's decoded bitmap, drawn into the bounds it is given.
 */
public class BitmapSpanDrawable extends BitmapDrawable {

    public BitmapSpanDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }
}
