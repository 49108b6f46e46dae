/*
 * An ImageSpan that builds its drawable from a content URI each time it is asked, with no caching
 * of the result. setSizing supplies the size: with a scale of 1.0 a fixed pixel width is used, or
 * the screen width when none is set; otherwise the natural width is scaled. The height follows the
 * aspect ratio, and ImageUtils.fitToScreen then caps the result. If loading fails, an empty
 * rectangle shape is returned instead of null, and after an out-of-memory error that shape takes
 * the image's measured size. getSource reports the URI string given at construction.
 */
package com.peltario.epubreader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Pair;

import com.peltario.epubreader.ReaderSettings;
import com.peltario.epubreader.util.ImageUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ResizableImageSpan extends ImageSpan {

    /**
     * A value of 0 means no pixel size was given.
     */
    private int fixedWidth;
    private int fixedHeight;
    private int resourceId;

    private Uri uri;
    private String source;

    private Drawable cachedDrawable;

    private Context context;

    private float widthScale = 1.0f;
    private float heightScale = 1.0f;

    public ResizableImageSpan(Context context, Uri uri) {
        this(context, uri, ALIGN_BOTTOM);
    }

    public ResizableImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);

        this.context = context;
        this.uri = uri;
        this.fixedWidth = 0;
        this.fixedHeight = 0;
        this.source = uri.toString();
    }

    /**
     * A widthScale of 1.0 is replaced by heightScale, so a tag with only a height percentage still
     * scales the image. For example, width 1.0 and height 0.5 give a widthScale of 0.5.
     * getDrawable reads only widthScale and takes the height from the aspect ratio.
     */
    public void setSizing(int width, int height, float widthScale, float heightScale) {
        this.fixedWidth = width;
        this.fixedHeight = height;
        this.widthScale = widthScale;
        this.heightScale = heightScale;

        // If no width scale is set, use the height scale.
        if (this.widthScale == 1.0f) {
            this.widthScale = this.heightScale;
        }
    }

    /**
     * Reads the image from the content URI and scales it to the configured
     * sizing.
     */
    @Override
    public Drawable getDrawable() {
        Drawable d = null;
        if (cachedDrawable != null) {
            return cachedDrawable;
        }

        if (uri != null) {

            InputStream is = null;
            try {

                is = context.getContentResolver().openInputStream(uri);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);

                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    // r is height over width, so a 300x200 bitmap gives about 0.667.
                    float r = (float) bitmap.getHeight() / width;

                    // With a scale of 1, a fixed width (and height, if given) is used, and with no
                    // fixed width the image is stretched to screen width. Otherwise its natural
                    // width is scaled, so a 300x200 image at 0.5 becomes 150x100 before fitToScreen.
                    boolean fixed = fixedWidth != 0 && this.widthScale == 1.0f;
                    if (fixed) {
                        width = fixedWidth;
                    } else if (this.widthScale == 1.0f) {
                        // With no fixed width and a scale of 1, a 300x200 image on a
                        // 1080-pixel-wide screen becomes 1080 by (int)(1080*0.667) = 720 before
                        // fitToScreen.
                        width = ReaderSettings.getScreenWidth(context);
                    } else {
                        width = (int) (width * widthScale);
                    }

                    // A fixed height is used only together with a fixed width; otherwise the
                    // height follows the aspect ratio.
                    int height = fixed && fixedHeight != 0 ? fixedHeight : (int) (width * r);

                    Pair<Integer, Integer> resized = ImageUtils.fitToScreen(width, height);

                    int newWidth = resized.first;
                    int newHeight = resized.second;

                    // A scale other than 1.0 always rescales, even when the computed size equals
                    // the bitmap's size.
                    if (newHeight != bitmap.getHeight() || newWidth != bitmap.getWidth() || widthScale != 1.0f) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    }

                }

                d = new BitmapDrawable(context.getResources(), bitmap);

                // Bounds follow the drawable's intrinsic size, which is the scaled bitmap's size
                // adjusted for the resources' density.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            } catch (Exception e) {

                Log.e("sms", "Failed to loaded content " + uri, e);
                // An empty shape keeps the span's size and draw code working.
                d = new ShapeDrawable(new RectShape());

            } catch (OutOfMemoryError error) {

                error.printStackTrace();

                // Fall back to an empty shape of the image's size
                d = new ShapeDrawable(new RectShape());
                // The size is read from a second stream. If it cannot be read, the shape keeps
                // zero bounds.
                try {
                    Pair<Integer, Integer> size = ImageUtils.readImageSize(context.getContentResolver().openInputStream(uri));
                    if (size != null) {
                        d.setBounds(0, 0, size.first, size.second);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } finally {
                // Closes the first stream on every path, including after errors.
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                d = context.getResources().getDrawable(resourceId);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } catch (Exception e) {
                // Swallow, return null
                Log.e("sms", "Unable to find resource: " + resourceId);
            }
        }

        return d;
    }

    @Override
    public String getSource() {
        // Returns the URI string captured in the constructor.
        return source;
    }

}
