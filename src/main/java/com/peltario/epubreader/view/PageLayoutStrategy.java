package com.peltario.epubreader.view;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a chapter into pages that fit the text view: the start offset of each page.
 */
public class PageLayoutStrategy {

    public List<Integer> splitPages(CharSequence text, TextView view) {
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        int height = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        // Built as the view builds its own layout, so that a line is measured as tall as it is drawn.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), view.getPaint(), Math.max(width, 1))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setTextDirection(view.getTextDirectionHeuristic())
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding()).setUseLineSpacingFromFallbacks(view.isFallbackLineSpacing())
                .setBreakStrategy(view.getBreakStrategy()).setHyphenationFrequency(view.getHyphenationFrequency())
                .setJustificationMode(view.getJustificationMode()).build();
        List<Integer> pages = new ArrayList<>();
        pages.add(0);
        int top = 0;
        for (int line = 0; line < layout.getLineCount(); line++) {
            if (layout.getLineBottom(line) - top > height && layout.getLineStart(line) > pages.get(pages.size() - 1)) {
                pages.add(layout.getLineStart(line));
                top = layout.getLineTop(line);
            }
        }
        return pages;
    }
}
