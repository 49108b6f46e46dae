/*
 * Splits a chapter into pages and shows one page of the content in the book view's text view. Each
 * page is stored as its start offset in the content. refresh() takes the current chapter's offsets
 * from the chapter index when they still fit the text; otherwise it computes them with the layout
 * strategy and saves them. It then picks the page that holds the position, or a page asked for
 * earlier, and show() puts that page's text on screen and reports the page to ReaderController.
 * relayout() drops the pages so the next refresh computes them again. setLayoutStrategy must be
 * called before a refresh that has to compute pages.
 */
package com.peltario.epubreader.view;

import android.text.TextUtils;

import com.peltario.epubreader.util.ChapterIndex;

import java.util.List;

/**
 * Shows one page of the chapter at a time. Page offsets come from the index when saved there,
 * else they are computed and saved.
 */
public class PagedRenderer extends PageRenderer {

    private ChapterIndex index;
    private PageLayoutStrategy strategy;
    /**
     * Ascending start offsets, one per page. Null until refresh loads or computes them, and null
     * again after relayout.
     */
    private List<Integer> pages;
    /**
     * 0-based index into pages.
     */
    private int page;
    /**
     * 1-based page waiting for the next refresh; 0 means none is waiting.
     */
    private int requestedPage;

    public PagedRenderer(ChapterIndex index) {
        this.index = index;
    }

    public void setLayoutStrategy(PageLayoutStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        // A new offset cancels any page request, so the next refresh lands on the offset.
        requestedPage = 0;
    }

    /** 1-based; applied at the next refresh, once the pages are known. */
    @Override
    public void setCurrentPage(int page) {
        requestedPage = page;
    }

    @Override
    public void relayout() {
        pages = null;
        refresh();
    }

    @Override
    public void refresh() {
        // Splitting pages needs the view's measured width. So nothing happens while paused, with
        // no content, or before layout; resume or a later refresh does the work.
        if (paused || content == null || bookView.textView.getWidth() <= 0) return;
        ReaderController c = ReaderController.getInstance();
        if (index == null) index = c.pageLoader;
        int chapter = c.getCurrentPageIndex();
        // Text shown without a chapter href (e.g. a dead link notice) is not saved as that chapter's pages.
        boolean saved = !TextUtils.isEmpty(contentUrl) && index != null;
        if (pages == null && saved) {
            List<List<Integer>> all = index.getPageOffsets(bookView.getFilePath()).getOrElse((List<List<Integer>>) null);
            List<Integer> offsets = all != null && all.size() > chapter ? all.get(chapter) : null;
            // Saved offsets are used only when they are non-empty and the last start lies inside
            // the text. For example, [0, 900, 1800] against content of length 1500 is rejected and
            // computed again.
            if (offsets != null && !offsets.isEmpty() && offsets.get(offsets.size() - 1) < content.length()) {
                pages = offsets;
            }
        }
        if (pages == null) {
            pages = strategy.splitPages(content, bookView.textView);
            if (saved) index.setPageOffsets(bookView.getFilePath(), chapter, pages);
        }
        if (requestedPage > 0) {
            // The request is clamped to the page count: page 12 of a 10-page chapter reads
            // pages.get(9), the start of the last page.
            position = pages.get(Math.min(requestedPage, pages.size()) - 1);
            requestedPage = 0;
        }
        // Finds the last page that starts at or before the position. With [0, 900, 1800] and
        // position 1000, page starts at 2, drops to 1 because 1800 > 1000, and stops. A position
        // before every start leaves page 0.
        page = pages.size() - 1;
        while (page > 0 && pages.get(page) > position) page--;
        show();
    }

    private void show() {
        int end = page + 1 < pages.size() ? pages.get(page + 1) : content.length();
        bookView.textView.setText(content.subSequence(pages.get(page), end));
        // The position snaps to the page start, so a later relayout finds the page that holds it.
        position = pages.get(page);
        ReaderController c = ReaderController.getInstance();
        c.saveProgress(pages.size(), page + 1);
        c.notifyPageChanged(page + 1, pages.size());
        if (isAtStart()) c.notifyPageStart();
        if (isAtEnd()) c.notifyPageEnd();
        c.notifyPageReady();
    }

    @Override
    public boolean isAtStart() {
        // With no pages yet this counts as both start and end, so turn() returns false.
        return pages == null || page == 0;
    }

    @Override
    public boolean isAtEnd() {
        return pages == null || page >= pages.size() - 1;
    }

    @Override
    public boolean turn(boolean forward) {
        // At the end it is going towards, turn leaves the page as it is and draws nothing.
        if (forward ? isAtEnd() : isAtStart()) return false;
        page += forward ? 1 : -1;
        bookView.turnEffect(forward);
        show();
        return true;
    }
}
