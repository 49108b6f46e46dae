package com.peltario.epubreader.view;

import android.text.Spanned;

/**
 * Shows a chapter's text in a BookView. The position is a character offset in the chapter.
 */
public abstract class PageRenderer {

    protected BookView bookView;
    protected Spanned content;
    protected String contentUrl;
    protected int position;
    protected boolean paused;

    public void attach(BookView bookView) {
        this.bookView = bookView;
    }

    public void setContent(Spanned content, String contentUrl) {
        this.content = content;
        this.contentUrl = contentUrl;
        relayout();
    }

    public void clearView() {
        content = null;
        bookView.textView.setText("");
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        refresh();
    }

    /** Lays the content out again (new size or text settings) and shows the current position. */
    public abstract void relayout();

    public abstract void setCurrentPage(int page);

    public abstract void refresh();

    public abstract boolean isAtStart();

    public abstract boolean isAtEnd();

    /** Turns one page; false when already at that end of the chapter. */
    public abstract boolean turn(boolean forward);
}
