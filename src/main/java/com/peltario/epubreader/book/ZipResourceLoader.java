/*
 * Opens the EPUB zip at the given path and passes the stream of each matching non-directory entry
 * to listeners registered by path suffix. Callers register suffix and listener pairs with
 * addRegistration, which URL-decodes the suffix, and then call loadResources. That method scans
 * every entry once, matches each entry name by endsWith, and clears all registrations afterwards,
 * whether it succeeds or fails. Unless loadAll is set, entries named "mimetype" and entries with
 * markup, package, style or ncx extensions are skipped. Image handlers are given a cached file URI
 * instead of the stream when a cached copy exists and no reload is forced.
 */
package com.peltario.epubreader.book;

import android.text.TextUtils;
import android.util.Log;

import com.peltario.epubreader.image.ImageResourceHandler;
import com.peltario.epubreader.util.NameUtils;
import com.peltario.epubreader.util.StreamUtils;
import com.peltario.epubreader.view.ReaderController;
import com.peltario.epubreader.view.ContentParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceLoader {

    /**
     * Pairs a URL-decoded path suffix with the listener to call for each entry whose name ends
     * with it.
     */
    private class Registration {

        String suffix;
        ResourceListener listener;
    }

    /**
     * Set by each loadResources call and read by matchListeners to decide whether text and markup
     * entries are skipped.
     */
    private boolean loadAll;

    private long timestamp = 0;
    private String epubPath;

    public interface ResourceListener {

        void onLoadResource(String href, InputStream in);
    }

    public ZipResourceLoader(String epubPath) {
        this.epubPath = epubPath;
    }

    private List<Registration> registrations = new ArrayList<Registration>();

    /**
     * Returns an empty list for an empty href, when nothing is registered, or for a skipped type.
     * The type test is case-insensitive, but suffix matching is case-sensitive, so the suffix
     * "a.png" does not match the entry "Images/a.PNG".
     */
    private List<ResourceListener> matchListeners(String href) {

        List<ResourceListener> result = new ArrayList<ZipResourceLoader.ResourceListener>();

        if (TextUtils.isEmpty(href))
            return result;

        if (registrations.size() <= 0) {
            return result;
        }

        String hrefLowerCase = href.toLowerCase();

        // For example, "OEBPS/Text/ch1.XHTML" lowercases to a name ending in ".xhtml", so it gets
        // no listeners unless loadAll is true.
        if (!loadAll
                && (TextUtils.equals(hrefLowerCase, "mimetype")
                        || hrefLowerCase.endsWith(".xml")
                        || hrefLowerCase.endsWith(".xhtml")
                        || hrefLowerCase.endsWith(".html")
                        || hrefLowerCase.endsWith(".opf")
                        || hrefLowerCase.endsWith(".css")
                || hrefLowerCase.endsWith(".ncx"))) {
            return result;
        }

        for (final Registration reg : registrations) {

            // The same listener registered twice for a matching suffix is added, and therefore
            // called, twice.
            if (href.endsWith(reg.suffix)) {
                result.add(reg.listener);
            }
        }

        return result;

    }

    public void clearRegistrations() {
        this.registrations.clear();
    }

    /**
     * Decoding lets a percent-encoded href such as "My%20Image.png" match the raw zip entry name
     * "My Image.png". If the default charset is not supported, UTF-8 is used instead.
     */
    public void addRegistration(String suffix, ResourceListener listener) {
        Registration reg = new Registration();

        String charsetName = Charset.defaultCharset().name();

        if (!Charset.isSupported(charsetName)) {
            charsetName = "UTF-8";
        }

        try {
            reg.suffix = URLDecoder.decode(suffix, charsetName);
        } catch (UnsupportedEncodingException e) {
            // Decoding with a charset already checked as supported leaves this checked exception
            // no expected path, so it is rethrown unchecked.
            throw new AssertionError(e);
        }

        reg.listener = listener;
        registrations.add(reg);
    }

    /** Loads one entry (and any other registered ones) now. */
    public void loadResource(String href, ResourceListener listener) {
        // Any registrations already pending are served by the same pass and then cleared with this
        // one. I/O failures are logged rather than thrown.
        addRegistration(href, listener);
        try {
            loadResources(false, false, false);
        } catch (IOException e) {
            Log.e("reader_debug", "Failed to load " + href, e);
        }
    }

    /**
     * Entries are visited in zip order. Each stream comes from the open ZipFile, which is closed
     * in the finally block, so a listener must read the stream during its callback.
     */
    public void loadResources(boolean loadAll, boolean loadFromCacheDir, boolean forceReload) throws IOException {

        this.loadAll = loadAll;
        ZipFile zipFile = null;
        
        try {

            zipFile = new ZipFile(epubPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    String href = entry.getName();
                    List<ResourceListener> matchListeners = matchListeners(href);
                    if (!matchListeners.isEmpty()) {
                        for (ResourceListener resourceListener : matchListeners) {
                            if (resourceListener != null) {
                                if (resourceListener instanceof ImageResourceHandler) {
                                    // The cache path is built from the cache dir, a file name
                                    // derived from the current book's path, and the entry's name
                                    // inside the zip.
                                    String chapterCachePath = ContentParser.cacheDir + "/" + NameUtils
                                            .toFileName(ReaderController.getInstance().filePath) + "/" + href;
                                    // A cached file is shown by URI and the zip stream is never
                                    // opened; forceReload always takes the stream.
                                    if (!forceReload && new File(chapterCachePath).exists()) {
                                        ((ImageResourceHandler) resourceListener).showUri(StreamUtils.toUri(chapterCachePath));
                                    } else {
                                        Log.d("reader_debug", "分页==============++++=========");
                                        resourceListener.onLoadResource(href, zipFile.getInputStream(entry));
                                    }
                                } else {
                                    resourceListener.onLoadResource(href, zipFile.getInputStream(entry));
                                }
                            }
                        }
                    }
                }
            }

        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
            // Clearing here, even when an exception is thrown, means each registration serves at
            // most one load.
            this.registrations.clear();
        }

    }
}
