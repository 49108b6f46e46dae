/*
 * Receives the zip stream for one image and places the image over a fixed range of a chapter's
 * SpannableStringBuilder. ImageTagHandler creates it with the resolved href, the range and the
 * forceReload flag, and copies the tag's sizing in through setSizing. ZipResourceLoader later
 * calls either onLoadResource with the entry stream or showUri with a cached file URI. When the
 * flag is set, only a blank rectangle of the fitted size is placed. Otherwise the image is saved
 * to the cache and shown as a resizable URI span, or, if that is not possible, decoded into a
 * bitmap fitted to the book view and stored in ContentParser for reuse.
 */
package com.peltario.epubreader.image;

import nl.siegmann.epublib.domain.Resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.Pair;

import com.peltario.epubreader.book.ZipResourceLoader;
import com.peltario.epubreader.util.ChapterIndex;
import com.peltario.epubreader.util.ImageUtils;
import com.peltario.epubreader.util.NameUtils;
import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.BitmapSpanDrawable;
import com.peltario.epubreader.view.ContentParser;
import com.peltario.epubreader.view.ReaderController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import jedi.option.Option;

public class ImageResourceHandler implements ZipResourceLoader.ResourceListener {

    private String href;
    private int start;
    private int end;
    private SpannableStringBuilder builder;
    /**
     * Holds the constructor's forceReload argument. When true, onLoadResource only measures the
     * image and places a placeholder.
     */
    private boolean shapeOnly;

    // The sizing of this image's own tag, kept for when the zip load comes after later tags.
    private int width;
    private int height;
    /**
     * A scale of 1.0 means no percentage scaling, which is the value ResizableImageSpan tests for.
     */
    private float widthScale = 1.0f;
    private float heightScale = 1.0f;

    public ImageResourceHandler(String href, SpannableStringBuilder builder, int start, int end, boolean forceReload) {
        this.builder = builder;
        this.start = start;
        this.end = end;
        this.href = href;
        this.shapeOnly = forceReload;
    }

    public void setSizing(int width, int height, float widthScale, float heightScale) {
        this.width = width;
        this.height = height;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    /**
     * Uses the view's height minus vertical padding on both sides and bottomOffset, and its width
     * minus horizontal padding on both sides. Example: a 1080x1920 view with 40 horizontal
     * padding, 50 vertical padding and a 100 bottom offset gives a 1000x1720 area. A 2000x1000
     * image (ratio 2) first becomes 3438x1719, which is too wide, so it becomes 999 by
     * (int)(999*0.5) = 499.
     */
    private Pair<Integer, Integer> fitSize(int width, int height) {

        BookView view = ReaderController.getInstance().bookView;

        final int bookHeight = view.getHeight() - view.verticalPadding * 2 - view.bottomOffset;
        final int bookWidth = view.getWidth() - view.horizontalPadding * 2;
        // resize if bigger than the view, or always for centered images
        if (width > bookWidth || height > bookHeight || ReaderController.getInstance().bookContent.isImageCentered()) {

            int newWidth = bookWidth;
            int newHeight = bookHeight;

            float ratio = (float) width / (float) height;

            // Sizes are kept one pixel under the area on whichever side limits the image.
            newHeight--;
            newWidth = (int) (newHeight * ratio);
            if (newWidth > bookWidth - 1) {
                newWidth = bookWidth - 1;
                newHeight = (int) (newWidth * (1.0f / ratio));
            }

            // A result is used only if at least one side is positive; otherwise the original size
            // is returned.
            if (newWidth > 0 || newHeight > 0) {
                return new Pair<Integer, Integer>(newWidth, newHeight);
            }
        }

        return new Pair<Integer, Integer>(width, height);

    }

    private void loadImage(InputStream in) {

        // First tries to save the stream into a cache folder named after the current resource's
        // href. If that gives a URI, the image is placed as a resizable span with this tag's
        // sizing and decoding is skipped.
        Option<Resource> some = ReaderController.getInstance().bookContent.getCurrentResource();
        if(some != null) {
            Resource current = some.unsafeGet();
            Uri resaveUrl = ImageUtils.saveImage(in, ContentParser.cacheDir+"/"+NameUtils.toFileName
                    (current.getHref()), NameUtils.toFileName(href));
            if(resaveUrl != null) {
                ReaderController.getInstance().imageHandler.appendUri(builder,resaveUrl,start,end,width,height,widthScale,heightScale);
                return;
            }
        }

        Bitmap img = null;

        try {
            img = decodeBitmap(in);

            // A failed decode, or a bitmap with a zero height or width, places nothing over the
            // range.
            if (img == null || img.getHeight() < 1) {
                return;
            }

            if (img.getWidth() < 1) {
                return;
            }
        } catch (OutOfMemoryError e) {
            Log.d("reader_debug", "我艹又内存溢出了======================");
        }

        if (img != null) {
            BitmapSpanDrawable drawable = new BitmapSpanDrawable(img);
            drawable.setBounds(0, 0, img.getWidth(), img.getHeight());
            ReaderController.getInstance().imageHandler.appendDrawable(builder, drawable, start, end);
            Log.e("IMAGE", "-------------------storedHref------------------------------------"+href);
            // Stored under the resolved href, so a later tag for the same image reuses this
            // drawable through ContentParser.hasImage.
            ContentParser.getInstance().putImage(href, drawable);
        }
    }

    /**
     * Called by ZipResourceLoader when a cached copy already exists. It uses the same sizing as
     * the fresh-load path.
     */
    public void showUri(Uri uri) {

        if (uri != null)
            ReaderController.getInstance().imageHandler.appendUri(builder, uri, start, end, width, height, widthScale, heightScale);
        else
            Log.d("reader_debug", "uri is null======================");
    }

    protected void showPlaceholder(InputStream in) {

        // Bounds-only decoding reads the dimensions without allocating pixels, so the placeholder
        // costs almost no memory.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        
        Pair<Integer, Integer> size = fitSize(opts.outWidth, opts.outHeight);

        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.setBounds(0, 0, size.first, size.second);
        ReaderController.getInstance().imageHandler.appendDrawable(builder, shape, start, end);
    }

    protected Bitmap decodeBitmap(InputStream inputStream) {

        // When enabled, read the whole stream into a byte array before decoding.
        InputStream in;

        // When the flag is set, the whole stream is read into memory first. An I/O error falls
        // back to decoding the original stream.
        if (ChapterIndex.decodeFromBytes) {
            byte[] bytes;
            try {
                bytes = nl.siegmann.epublib.util.IOUtil.toByteArray(inputStream);
                in = new ByteArrayInputStream(bytes);
            } catch (IOException e) {
                in = inputStream;
            }
        } else {
            in = inputStream;
        }

        BitmapFactory.Options o = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha channel, half the memory of the
        // default ARGB_8888.
        o.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap decoded = BitmapFactory.decodeStream(in, null, o);

        if (decoded != null) {
            int width = decoded.getWidth();
            int height = decoded.getHeight();

            Pair<Integer, Integer> resized = fitSize(width, height);
            int newWidth = resized.first;
            int newHeight = resized.second;

            // A scaled copy is made only when fitSize changed a dimension.
            if (newHeight != height || newWidth != width) {
                decoded = Bitmap.createScaledBitmap(decoded, newWidth, newHeight, true);
            }
        }
        return decoded;
    }

    @Override
    public void onLoadResource(String href, InputStream in) {

        // The href argument is ignored; the handler uses the resolved href it was constructed
        // with.
        if (shapeOnly) {
            showPlaceholder(in);
        } else {
            loadImage(in);
        }
    }

}
