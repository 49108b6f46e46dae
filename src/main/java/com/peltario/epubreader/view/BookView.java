package com.peltario.epubreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.EpubReaderManager;
import com.sdk.Setting;

import java.util.List;

/**
 * The view the reader draws pages into. A tap on a link follows it; a tap on the left or right
 * third turns the page (or the chapter at its end); a tap in the middle is a click.
 */
public class BookView extends FrameLayout {

    /** The text view that holds the page; it ignores taps until blockUntil. */
    public static class PageTextView extends TextView {
        private long blockUntil;

        public PageTextView(Context context) {
            super(context);
        }

        public void setBlockUntil(long time) {
            blockUntil = time;
        }
    }

    public final PageTextView textView;
    public final int horizontalPadding;
    public final int verticalPadding;
    public final int bottomOffset;
    private String filePath;

    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        horizontalPadding = (int) (16 * density);
        verticalPadding = (int) (20 * density);
        bottomOffset = (int) (10 * density);
        textView = new PageTextView(context);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding + bottomOffset);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() >= textView.blockUntil) {
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        ReaderController c = ReaderController.getInstance();
        List<ClickableSpan> spans = c.getClickableSpansAt(x - textView.getTotalPaddingLeft(),
                y - textView.getTotalPaddingTop() + textView.getScrollY());
        if (!spans.isEmpty()) {
            if (spans.get(0) instanceof URLSpan) {
                c.handleLink(((URLSpan) spans.get(0)).getURL());
            } else {
                spans.get(0).onClick(textView);
            }
        } else if (x < getWidth() / 3f || x > getWidth() * 2 / 3f) {
            boolean forward = x > getWidth() / 2f;
            if (c.renderer != null && !c.renderer.turn(forward)) turnChapter(forward ? 1 : -1);
        } else {
            performClick();
        }
    }

    public void turnChapter(int delta) {
        ReaderController c = ReaderController.getInstance();
        int chapter = c.getCurrentPageIndex() + delta;
        if (c.bookContent == null || chapter < 0 || chapter >= c.bookContent.size()) return;
        c.renderer.clearView();
        c.renderer.setPosition(0);
        c.bookContent.setCurrentIndex(chapter);
        c.loadContent();
    }

    /** The page mode's effect: Slide moves the new page in, Cover fades it in, None shows it. */
    void turnEffect(boolean forward) {
        Setting setting = ReaderController.getInstance().getSetting();
        EpubReaderManager.PageMode mode = setting == null ? EpubReaderManager.PageMode.None : setting.getPageMode();
        if (mode == EpubReaderManager.PageMode.Slide) {
            textView.setTranslationX(forward ? getWidth() : -getWidth());
            textView.animate().translationX(0).setDuration(200);
        } else if (mode == EpubReaderManager.PageMode.Cover) {
            textView.setAlpha(0);
            textView.animate().alpha(1).setDuration(200);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final ReaderController c = ReaderController.getInstance();
        if (c.bookView != this || c.renderer == null) return;
        if (oldw > 0 && c.pageLoader != null) c.pageLoader.clear(filePath);
        post(c.renderer::relayout);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ReaderController.getInstance().drawOverlay(canvas);
        ReaderController.getInstance().notifyFrameDone();
    }
}
