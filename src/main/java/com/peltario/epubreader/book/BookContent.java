package com.peltario.epubreader.book;

import android.net.Uri;

import com.peltario.epubreader.ReaderSettings;

import java.util.List;

import jedi.option.Option;
import jedi.option.Options;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.util.StringUtil;

/**
 * A loaded book's chapters (its spine) and the one being read.
 */
public class BookContent {

    private final Book book;
    private int currentIndex;
    private List<List<Integer>> pageOffsets;

    public BookContent(Book book) {
        this.book = book;
    }

    public boolean isImageCentered() {
        return ReaderSettings.centerImages;
    }

    public int size() {
        return book.getSpine().size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /** Page start offsets of each chapter. */
    public void setPageOffsets(List<List<Integer>> offsets) {
        pageOffsets = offsets;
    }

    public Option<Resource> getCurrentResource() {
        return Options.option(book.getSpine().getResource(currentIndex));
    }

    public Option<String> getCurrentHref() {
        Resource current = book.getSpine().getResource(currentIndex);
        return current == null ? Options.<String>none() : Options.some(current.getHref());
    }

    /** The table-of-contents title of the current chapter. */
    public Option<String> getCurrentTitle() {
        return Options.option(findTitle(book.getTableOfContents().getTocReferences(), getCurrentHref().getOrElse("")));
    }

    private String findTitle(List<TOCReference> refs, String href) {
        for (TOCReference ref : refs) {
            String title = ref.getResource() != null && href.equals(ref.getResource().getHref()) ? ref.getTitle()
                    : findTitle(ref.getChildren(), href);
            if (title != null) return title;
        }
        return null;
    }

    /**
     * The href in the book: kept when the book has it, else taken relative to the current chapter
     * ("../img/a.png" from "text/c1.xhtml" gives "img/a.png"). A "#anchor" is kept.
     */
    public String resolveHref(String href) {
        if (book.getResources().containsByHref(StringUtil.substringBefore(href, '#'))) return href;
        String base = getCurrentHref().getOrElse("");
        return StringUtil.collapsePathDots(base.substring(0, base.lastIndexOf('/') + 1) + href);
    }

    /** The chapter href a link points to, without its anchor. */
    public String toChapterUrl(String url) {
        return resolveHref(Uri.decode(StringUtil.substringBefore(url, '#')));
    }

    /** Makes the chapter with this href current; false when the spine has none. */
    public boolean selectChapter(String href) {
        int index = book.getSpine().getResourceIndex(href);
        if (index < 0) return false;
        currentIndex = index;
        return true;
    }
}
