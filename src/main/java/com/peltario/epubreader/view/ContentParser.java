package com.peltario.epubreader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.css.CompiledRule;

import org.htmlcleaner.TagNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jedi.option.Option;
import jedi.option.Options;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * Turns the book's chapters into text with spans. It keeps the decoded images, the stylesheets'
 * rules and the anchor positions of the chapter last parsed.
 */
public class ContentParser extends HtmlSpanner {

    /** Where images are saved; the app's cache folder once a book is loaded. */
    public static String cacheDir;

    private static ContentParser instance;

    private final Map<String, Drawable> images = new HashMap<>();
    private final Map<String, List<CompiledRule>> cssRules = new HashMap<>();
    private final Map<String, Integer> anchors = new HashMap<>();
    private Book book;
    private String parsedHref;

    public static ContentParser getInstance() {
        if (instance == null) {
            instance = new ContentParser();
        }
        return instance;
    }

    private ContentParser() {
        registerHandler("link", new LinkTagHandler(this));
    }

    public Book loadBook(String filePath) throws IOException {
        Context context = ReaderController.getInstance().getContext();
        cacheDir = context.getCacheDir().getPath();
        new CachedFontResolver(this, context);
        try (InputStream in = new FileInputStream(filePath)) {
            book = new EpubReader().readEpub(in);
        }
        return book;
    }

    /**
     * Decrypts and parses a chapter, then loads the images its tags registered; none when it can't
     * be read or decrypted.
     */
    public Option<Spannable> parse(Resource chapter) {
        try {
            byte[] html = ReaderController.getInstance().decryptChapter(chapter.getData());
            if (html == null) return Options.none();
            parsedHref = chapter.getHref();
            Spannable text = fromHtml(new String(html));
            ReaderController.getInstance().bookStore.loadResources(false, false, false);
            return Options.some(text);
        } catch (IOException e) {
            return Options.none();
        }
    }

    @Override
    protected void onElement(TagNode node, int start) {
        String id = node.getAttributeByName("id");
        if (id != null) anchors.put(id, start);
    }

    /** The text position of the anchor in the chapter href, if that chapter was parsed last. */
    public Option<Integer> findAnchor(String href, String anchor) {
        return href.equals(parsedHref) ? Options.option(anchors.get(anchor)) : Options.<Integer>none();
    }

    /** The rules of the stylesheet at href (relative to the current chapter), read once. */
    public List<CompiledRule> getCssRules(String href) {
        String path = ReaderController.getInstance().bookContent.resolveHref(href);
        List<CompiledRule> rules = cssRules.get(path);
        if (rules == null) {
            rules = new ArrayList<>();
            Resource css = book.getResources().getByHref(path);
            try {
                if (css != null) rules = CompiledRule.parse(new String(css.getData(), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            cssRules.put(path, rules);
        }
        return rules;
    }

    public void putImage(String href, Drawable drawable) {
        images.put(href, drawable);
    }

    public boolean hasImage(String href) {
        return images.containsKey(href);
    }

    public Drawable getImage(String href) {
        return images.get(href);
    }

    /** Before each chapter: forgets the last chapter's anchors. */
    public void reset() {
        anchors.clear();
        parsedHref = null;
    }

    /** When the reader closes: forgets the book, its images and stylesheets. */
    public void release() {
        reset();
        images.clear();
        cssRules.clear();
        book = null;
    }
}
