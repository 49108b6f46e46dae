package com.peltario.epubreader.view;

import android.text.Layout;
import android.widget.TextView;

/**
 * Shows the whole chapter and scrolls it a screen at a time.
 */
public class ContinuousRenderer extends PageRenderer {

    private int requestedPage;

    @Override
    public void setCurrentPage(int page) {
        requestedPage = page;
    }

    @Override
    public void relayout() {
        if (content != null) bookView.textView.setText(content);
        bookView.textView.post(this::refresh);
    }

    @Override
    public void refresh() {
        TextView view = bookView.textView;
        Layout layout = view.getLayout();
        if (paused || content == null || layout == null) return;
        int y = requestedPage > 0 ? (requestedPage - 1) * screen() : layout.getLineTop(layout.getLineForOffset(position));
        requestedPage = 0;
        scroll(y);
    }

    private int screen() {
        TextView view = bookView.textView;
        return view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
    }

    private void scroll(int y) {
        Layout layout = bookView.textView.getLayout();
        y = Math.max(0, Math.min(y, layout.getHeight() - screen()));
        bookView.textView.scrollTo(0, y);
        position = layout.getLineStart(layout.getLineForVertical(y));
        ReaderController.getInstance().notifyPageChanged(y / Math.max(screen(), 1) + 1, layout.getHeight() / Math.max(screen(), 1) + 1);
    }

    @Override
    public boolean isAtStart() {
        return bookView.textView.getScrollY() <= 0;
    }

    @Override
    public boolean isAtEnd() {
        Layout layout = bookView.textView.getLayout();
        return layout == null || bookView.textView.getScrollY() + screen() >= layout.getHeight();
    }

    @Override
    public boolean turn(boolean forward) {
        if (forward ? isAtEnd() : isAtStart()) return false;
        scroll(bookView.textView.getScrollY() + (forward ? screen() : -screen()));
        return true;
    }
}
