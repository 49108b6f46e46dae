package com.peltario.epubreader.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.ReaderController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nl.siegmann.epublib.util.IOUtil;

public final class ImageUtils {

    /** Writes the stream to dir/name; the file's URI, or null when it can't be written. */
    public static Uri saveImage(InputStream in, String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            IOUtil.copy(in, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The size scaled down, keeping its ratio, to fit the page's text area (the screen's, before
     * the page is laid out); a smaller size is kept.
     */
    public static Pair<Integer, Integer> fitToScreen(int width, int height) {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        BookView page = ReaderController.getInstance().bookView;
        boolean laidOut = page != null && page.getWidth() > 0;
        int areaWidth = laidOut ? page.getWidth() - page.horizontalPadding * 2 : screen.widthPixels;
        int areaHeight = laidOut ? page.getHeight() - page.verticalPadding * 2 - page.bottomOffset : screen.heightPixels;
        float scale = Math.min(1f, Math.min((float) areaWidth / width, (float) areaHeight / height));
        return new Pair<>((int) (width * scale), (int) (height * scale));
    }

    /** The image's width and height, or null when the stream isn't an image. */
    public static Pair<Integer, Integer> readImageSize(InputStream in) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        return opts.outWidth < 1 ? null : new Pair<>(opts.outWidth, opts.outHeight);
    }
}
